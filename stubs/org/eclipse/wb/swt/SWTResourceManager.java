/*
 * Stand-in for WindowBuilder's SWTResourceManager, which no package registry serves.
 * It holds only what NPD calls: an image read from a class's resource, and a system colour.
 */
package org.eclipse.wb.swt;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class SWTResourceManager {

	private static Map<String, Image> images = new HashMap<String, Image>();

	/**
	 * @return the image of the class's resource at path, null when there is none.
	 */
	public static Image getImage(Class<?> clazz, String path) {
		String key = clazz.getName() + '|' + path;
		Image image = images.get(key);
		if (image == null || image.isDisposed()) {
			try (InputStream in = clazz.getResourceAsStream(path)) {
				if (in == null) {
					return null;
				}
				image = new Image(Display.getCurrent(), in);
				images.put(key, image);
			} catch (IOException e) {
				return null;
			}
		}
		return image;
	}

	/**
	 * @return the display's system colour of the given SWT.COLOR_ id.
	 */
	public static Color getColor(int systemColorID) {
		return Display.getCurrent().getSystemColor(systemColorID);
	}
}
