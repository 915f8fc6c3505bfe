/*
 * Compiles one Java source file in-process with the platform's system compiler and reports
 * problems as level-3 ConChangeEvents through the supplied ConChanges. The classpath puts javaDir
 * ahead of the running application's classpath, and the method returns the compiler's own success
 * flag.
 */
package com.kw;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

public class NpdJavaCompile {

	private File javaDir = null;
	private ConChanges conChange = null;
	
	public NpdJavaCompile(File javaDir, ConChanges conChange) {
		this.javaDir =javaDir;
		this.conChange = conChange;
	}


	public boolean compileJavaSource(File srcFile) {

		// Compile the source.
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		
		// getSystemJavaCompiler returns null when running on a plain runtime rather than a JDK, so
		// only a console message is sent and nothing is compiled.
		if(compiler==null) {
			// JDK not installed.
			conChange.fireChange(new ConChangeEvent(3, "Not using the JAVA JDK version, can not compile files."));
			return true;
		}

		DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<JavaFileObject>();
		String name = srcFile.getName();
		name = name.substring(0, name.length()-4);

		StandardJavaFileManager fileManager =
				 compiler.getStandardFileManager(diagnostics, null, null);
		
			List<String> optionList = new ArrayList<String>();
			// javaDir comes first, so classes in it are found before same-named classes on the
			// application's classpath.
			optionList.addAll(Arrays.asList("-classpath",  javaDir.getAbsolutePath()
					                                               + File.pathSeparator 
					                                               + System.getProperty("java.class.path")));

			Iterable<? extends JavaFileObject> compilationUnits = fileManager.getJavaFileObjectsFromStrings(Arrays.asList(srcFile.getAbsolutePath()));
			JavaCompiler.CompilationTask task = compiler.getTask(null,
			            fileManager,
			            diagnostics,
			            optionList,
			            null,
			            compilationUnits);

		// Holds the line of the last reported diagnostic, so of several consecutive diagnostics on
		// one line only the first is shown; -1 matches no line.
		long lastLine = -1l;	    
		boolean success = task.call();
		try {
			// The file manager is closed after the task runs, since the diagnostics stay in the
			// collector.
			fileManager.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (Diagnostic<?> diagnostic : diagnostics.getDiagnostics()) {
			if(lastLine != diagnostic.getLineNumber())	{
				lastLine = diagnostic.getLineNumber();
				try {
					String txt = "  Line: " + diagnostic.getLineNumber() + " ";
					txt = txt + " Message: " + diagnostic.getMessage(null);
			        conChange.fireChange(new ConChangeEvent(3, txt));
				}
				catch(StringIndexOutOfBoundsException se) {
					se.printStackTrace();
				}
			 }
		}
		return success;
	}
}
