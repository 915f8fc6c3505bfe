/*
 * Accepts file names ending in a given extension, adding a leading dot when the extension lacks
 * one.
 */
package com.kw;

import java.io.File;
import java.io.FilenameFilter;

public class ExtFilter implements FilenameFilter {
	private String ext = null;
	
	public ExtFilter(String ext) {
		if (ext.charAt(0) != '.') {
			this.ext = "." + ext;
		} else {
			this.ext = ext;
		}
	}
	@Override
	public boolean accept(File dir, String name) {
		if (name.endsWith(this.ext)) return true;
		return false;
	}

}
