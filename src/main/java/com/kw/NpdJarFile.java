package com.kw;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Packs the compiled classes of the java directory into a jar file.
 */
public class NpdJarFile {
	private File javaDir = null;

	public NpdJarFile(File javaDir) {
		this.javaDir = javaDir;
	}

	public JarOutputStream openJarFile(String path) throws IOException {
		Manifest manifest = new Manifest();
		manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
		return new JarOutputStream(new FileOutputStream(path), manifest);
	}

	/**
	 * Adds the class file under its path in the java directory, i.e. com/kw/npd/X.class.
	 */
	public void addJarFile(File classFile, JarOutputStream jos) throws IOException {
		String name = javaDir.getAbsoluteFile().toPath().relativize(classFile.getAbsoluteFile().toPath()).toString();
		JarEntry entry = new JarEntry(name.replace(File.separatorChar, '/'));
		entry.setTime(classFile.lastModified());
		jos.putNextEntry(entry);
		jos.write(Files.readAllBytes(classFile.toPath()));
		jos.closeEntry();
	}

	public void closeJarFile(JarOutputStream jos) throws IOException {
		jos.close();
	}
}
