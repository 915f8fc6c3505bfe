/*
 * Runs a project's code generation on a background thread, using the settings in the project's
 * project.ini. Flags set through setFlags decide the Java work: copying support files, writing
 * command and field enums, one class per command and TCP server or client sources into a fixed
 * package folder, then compiling them and optionally packing the classes into a jar in the lib
 * directory. Exec files are written on every run, and after them C sources are optionally
 * generated and compiled. Progress reaches the ConChanges listener as console events, and the run
 * ends with a type 6 event.
 */
package com.kw;

import com.rkw.IniFile;

import java.io.File;
import java.io.IOException;
import java.util.jar.JarOutputStream;

import org.apache.commons.io.FileUtils;

public class GenThread extends Thread {

	private String projectName = null;
	private ConChanges conChange = null;
	private File libs = null;
	private File cDir = null;
	private File javaDir = null;
	private File pkgDir = null;
	private boolean javaSource = false;
	private boolean cSource = false;
	private boolean jarFile = false;
	private boolean cLibrary = false;
	private IniFile prj = null;
	private NpdGlobal ng = NpdGlobal.getInstance();
	
	/**
	 * Finds the project folder in the global project list and loads its project.ini. No setting is
	 * read until run.
	 */
	public GenThread(String projectName, ConChanges conChange) {
		super();
		this.projectName = projectName;
		this.conChange = conChange;
		
		prj = new IniFile(ng.projects.getString(projectName, "path")+File.separator+"project.ini");
	}

	public void run() {
		libs = new File(prj.getString("Settings", "libDir"));
		cDir = new File(prj.getString("Settings", "cDir"));
		javaDir = new File(prj.getString("Settings", "javaDir"));
		// Generated Java goes into the com/kw/npd folder below javaDir. The folder is created here
		// if absent so the copies and writers have a place to put files.
		pkgDir = new File(prj.getString("Settings", "javaDir")+File.separator+"com"+
				File.separator+"kw"+File.separator+"npd");
		if(!pkgDir.exists()) pkgDir.mkdirs();
		
		if(javaSource) {
			
			console(1,"Generating Java source files.");
			Object[] cmds = prj.getSectionKeys("Commands");
			
			console(1,"Copy support files.");
			
			copyJavaSupportFiles();
			
			console(1,"Generating Java command enum files.");
			WriteCmdEnum writeCmdEnum = new WriteCmdEnum(prj, pkgDir);
			writeCmdEnum.createCmdEnum();
			console(1,"Generating Java field enum files.");
			WriteFieldEnum writeFieldEnum = new WriteFieldEnum(prj, pkgDir);
			writeFieldEnum.createFieldEnum();
			for (Object cmd : cmds) {
				String command = (String) cmd;
				console(1,"Generating Java class file for "+command);
				WriteCmdClass writeCmdClass = new WriteCmdClass(prj, pkgDir);
				writeCmdClass.createCmdClass(command);
			}
			// A missing or non-numeric tcpudp leaves 0, so TCP is the default. A value of 0 writes
			// the TCP server and client, 1 only logs a message, and any other value writes the TCP
			// server alone.
			int tcpudp = 0;
			try {
				tcpudp = Integer.parseInt(prj.getString("Settings", "tcpudp"));
			} catch(NumberFormatException nfe) {	
			}

			if(tcpudp == 0) {
				console(1,"Generate TCP Java server file.");
				WriteJavaTcpServer writeJavaTcpServer = new WriteJavaTcpServer(prj,pkgDir);
				writeJavaTcpServer.createJavaTcpServer(projectName);
				WriteJavaTcpClient writeJavaTcpClient = new WriteJavaTcpClient(prj,pkgDir);
				writeJavaTcpClient.createJavaTcpClient(projectName);
			}
			else if(tcpudp == 1) {
				console(1,"Generate UDP Java server file.");
			}
			else {
				console(1,"Generate TCP & UDP Java server file.");
				WriteJavaTcpServer writeJavaTcpServer = new WriteJavaTcpServer(prj,pkgDir);
				writeJavaTcpServer.createJavaTcpServer(projectName);
			}
			
			File ff = new File(pkgDir.getAbsolutePath());
			File[] listOfFiles = ff.listFiles(new ExtFilter(".java"));
			for(File sf: listOfFiles) {
				console(1,"Compile Java class file for "+sf.getName());
				NpdJavaCompile npdJavaCompile = new NpdJavaCompile(javaDir,conChange);
				npdJavaCompile.compileJavaSource(sf);
			}
			// The folder is listed again after compiling so the jar gets the .class files that
			// compilation left in the package folder.
			ff = new File(pkgDir.getAbsolutePath());
			listOfFiles = ff.listFiles(new ExtFilter(".class"));

			if(jarFile) {
				console(1,"Generating Java jarfile '"+ng.simplify(projectName).toLowerCase()+".jar'");
				NpdJarFile npdJarFile = new NpdJarFile(javaDir);
				JarOutputStream joi = null;
				// If the jar can't be opened, joi stays null and the jar step is skipped. A
				// failure on one class file is printed and the remaining files are still added.
				try {
					joi = npdJarFile.openJarFile(libs.getAbsolutePath()+File.separator+
							ng.simplify(projectName).toLowerCase()+".jar");
				} catch (IOException e) {
					e.printStackTrace();
					console(3,"Can not open Java jarfile: "+e.getMessage());
				}
				if(joi != null) {
					for(File cf: listOfFiles) {
						try {
							npdJarFile.addJarFile(cf, joi);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					try {
						npdJarFile.closeJarFile(joi);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			else console(1,"Not generating Java jarfile.");
		}
		else console(1,"Not generating Java source files.");
		
		// Exec files are written whatever the flags are.
		WriteExec writeExec = new WriteExec(libs);
		writeExec.createExecFiles(projectName);
		if(cSource) {
			Object[] cmds = prj.getSectionKeys("Commands");
			copyCSupportFiles();
			WriteCHeader writeCHeader = new WriteCHeader(prj,cDir);	
			writeCHeader.createCHeader(projectName);
			WriteCServer writeCServer = new WriteCServer(prj,cDir);	
			writeCServer.createCServer(projectName);
			WriteCClient writeCClient = new WriteCClient(prj,cDir);	
			writeCClient.createCServer(projectName);
			
			for (Object cmd : cmds) {
				String command = (String) cmd;
				WriteCmdFile writeCmdFile = new WriteCmdFile(prj,cDir);	
				writeCmdFile.createCmdFile(projectName,command);
			}
			// cLibrary only chooses whether this message is logged. Once cSource is set, the C
			// files are compiled either way.
			if(!cLibrary) console(1,"Not generating C library.");
			console(1,"Compiling C files.");
			NpdMingwCompiler npdMingwCompiler = new NpdMingwCompiler(projectName, cDir, conChange);
			npdMingwCompiler.compileCSource();
		}
		else console(1,"Not generating C source files.");
		
		console(6,null);
	}
	
	/**
	 * Each JavaSupportFiles key is the target file name in the package folder, and its value is
	 * the source. A relative source is taken from templates under the working directory, so key
	 * A.java with value util/A.java copies user.dir/templates/util/A.java to pkgDir/A.java. A
	 * failed copy is printed and the loop goes on.
	 */
	private void copyJavaSupportFiles() {
		File src = null;
		File dest = null;
		Object[] keys = prj.getSectionKeys("JavaSupportFiles");
		if(keys == null) return;
		
		for(Object key: keys) {
			try {
				String s = prj.getString("JavaSupportFiles", key);
				if(!new File(s).isAbsolute()) src = new File(System.getProperty("user.dir")+File.separator+
						"templates"+File.separator+s);
				else src = new File(s);
				dest = new File(pkgDir.getAbsolutePath()+File.separator+key);
				FileUtils.copyFile(src, dest);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
	}

	/**
	 * Works like copyJavaSupportFiles, but reads CSupportFiles and copies into cDir.
	 */
	private void copyCSupportFiles() {
		File src = null;
		File dest = null;
		Object[] keys = prj.getSectionKeys("CSupportFiles");
		if(keys == null) return;
		
		for(Object key: keys) {
			try {
				String s = prj.getString("CSupportFiles", key);
				if(!new File(s).isAbsolute()) src = new File(System.getProperty("user.dir")+File.separator+
						"templates"+File.separator+s);
				else src = new File(s);
				dest = new File(cDir.getAbsolutePath()+File.separator+key);
				FileUtils.copyFile(src, dest);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
	}

	/**
	 * Each message is followed by a type 7 event that carries no text.
	 */
	private void console(int type, String txt) {
		conChange.fireChange(new ConChangeEvent(type, txt));
		conChange.fireChange(new ConChangeEvent(7, null));
	}
	
	/**
	 * Must be called before start, because run reads these fields. All of them default to false,
	 * so without this call a run only creates the package folder and the exec files.
	 */
	public void setFlags(boolean javaSource,
						 boolean cSource,
						 boolean jarFile,
						 boolean cLibrary) {
		this.javaSource = javaSource;
		this.cSource = cSource;
		this.jarFile = jarFile;
		this.cLibrary = cLibrary;
	}
}
