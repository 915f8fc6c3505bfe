package com.kw;

import com.rkw.IniFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.apache.commons.io.FileUtils;

/**
 * Process-wide holder for projects.ini and the separator settings, created on first getInstance
 * call.
 */
public class NpdGlobal {

	/**
	 * volatile is needed for the double-checked locking below, so another thread never sees a
	 * partly built instance.
	 */
	private static volatile NpdGlobal singleton = null;
	
	private NpdGlobal() {
		initGlobals();
	}

	
	private void initGlobals() {
		
		File pFile = new File(System.getProperty("user.home") + File.separator
				+ "Npd" + File.separator
				+ "projects.ini");
		// Check if the ini file exists, if not create it.
		if(!pFile.exists()) {
			try {
				// A failed touch is only printed, and the ini file is still opened on the same
				// path.
				FileUtils.touch(pFile);
			}
			catch(IOException e) {
				e.printStackTrace();
			}			
		}
		
		// Defaults are added only for sections that are missing, so paths a user has already set
		// are kept.
		projects = new IniFile(pFile.getAbsolutePath());

		// Ensure certain sections exits.
		if(!projects.sectionExists("C")) {
			// These are default paths to the compiler tools, but can be anywhere.
			projects.addSection("C");
			projects.addValuePair("C", "compiler", System.getProperty("user.home") + File.separator
					+ "npd" + File.separator
					+ "MinGw" + File.separator
					+ "bin" + File.separator
					+ "gcc.exe");
	

			projects.addValuePair("C", "linker", System.getProperty("user.home") + File.separator
					+ "npd" + File.separator
					+ "MinGw" + File.separator
					+ "bin" + File.separator
					+ "ld.exe");
	
			projects.addValuePair("C", "make", System.getProperty("user.home") + File.separator
					+ "npd" + File.separator
					+ "MinGw" + File.separator
					+ "bin" + File.separator
					+ "mingw32-make.exe");
	
			projects.addValuePair("C", "archiver", System.getProperty("user.home") + File.separator
					+ "npd" + File.separator
					+ "MinGw" + File.separator
					+ "bin" + File.separator
					+ "ar.exe");
		}
		
		if(!projects.sectionExists("Libs")) {
			projects.addSection("Libs");
		}

		if(!projects.sectionExists("Incs")) {
			projects.addSection("Incs");
		}
		
	}

	public static NpdGlobal getInstance() {
		
		// The second null check inside the lock stops two threads that both passed the first check
		// from building two instances.
		if(singleton == null) {
			synchronized (NpdGlobal.class) {
				if(singleton == null) singleton = new NpdGlobal();
			}
		}		
		return singleton ;
	}

	public IniFile projects = null;

	// Not const. The user should be able to change it if needed, but use it everywhere.
	public char npdCharSeperator = ',';
	/**
	 * Must hold the same character as npdCharSeperator. Nothing keeps the two in step.
	 */
	public String npdStrSeperator = ",";


	/**
	 * Returns true when an IOException occurred and false when the copy went through.
	 */
	public boolean copyFile(File source, File dest) {
		boolean flag = false;
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
        	fis = new FileInputStream(source);
        	fos = new FileOutputStream(dest);
        	inputChannel = fis.getChannel();
        	outputChannel = fos.getChannel();
            outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
        }
        catch(IOException e) {
        	e.printStackTrace();
        	flag = true;
        }
        // Channels and streams are closed whether or not the copy failed. Errors while closing are
        // ignored and do not change the result.
        try {
        	if(inputChannel != null) {
        		inputChannel.close();
        	}
        	if(outputChannel != null) {
        		outputChannel.close();
        	}
        	if(fis != null) {
        		fis.close();
        	}
        	if(fos != null) {
        		fos.close();
        	}
        }
        catch(IOException e) {}
		return flag;		
	}
	
	
	/**
	 * simplify, this method removes all non-word characters from the input name and 
	 * returns it with the first character being upper case.
	 * If you call this method and you pass in "jim's auto", "Jimsauto" will be returned.
	 * 
	 * @param	pName, the name to simplify.
	 * @return	String, the simplified String.
	 *
	 */
	public String simplify(String pName) {
		String name = "";
		// Simplify the name.
		name = pName.replaceAll("\\W", "");
		// \W keeps letters, digits and underscores: "a_b 1" gives "A_b1". An input with none of
		// these, such as "!!", leaves an empty string, and charAt(0) throws
		// StringIndexOutOfBoundsException.
		name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		
		return name;
	}
}
