package com.kw;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class NpdMingwCompiler {
	private String projectName = null;
	private File cDir = null;

	private ConChanges conChange = null;
	private NpdGlobal ng = NpdGlobal.getInstance();

	
	public NpdMingwCompiler(String projectName, File cDir, ConChanges conChange) {
		this.projectName = ng.simplify(projectName).toLowerCase();
		this.cDir = cDir;
		this.conChange = conChange;
	}

	
	public boolean compileCSource() {
		boolean success = false;

		// Build a custom MAKEFILE and compile the sources.
		String compiler = ng.projects.getString("C", "compiler");
		String linker = ng.projects.getString("C", "linker");
		String make = ng.projects.getString("C", "make");
		String archiver = ng.projects.getString("C", "archiver");
		
		File mkFile = new File(cDir + File.separator + "npd.mk");
		File exeDir = new File(compiler);

		// Build the library paths.
		Object [] keys = ng.projects.getSectionKeys("Libs");
		String libPaths = "";
		if( keys != null) {
			for(Object k : keys) {
				if(libPaths == null) {
					libPaths = "-L" + ng.projects.getString("Libs", k);
				}
				else {
					libPaths = libPaths + " -L" + ng.projects.getString("Libs", k);
				}
			}
		}
		// Build the include paths.
		keys = ng.projects.getSectionKeys("Incs");
		String incPaths = "";
		if( keys != null) {
			for(Object k : keys) {
				if(incPaths == null) {
					incPaths = "-I" + ng.projects.getString("Incs", k);
				}
				else {
					incPaths = incPaths + " -I" + ng.projects.getString("Incs", k);
				}
			}
		}
		
		try {
			BufferedWriter out = new BufferedWriter( new FileWriter( mkFile ) );
			
			out.write("# Makefile.\n");
			out.write("# For (" + projectName + ")\n");
			out.write("#   This makefile is executed like so\n");
			out.write("#       " + make + " -f npd.mk\n");
			out.write("#   Make sure your path environemnt variable only sees the above compiler.\n");
			out.write("#   When Jar Compiler executes the make, the path only contains the following.\n");
			out.write("#       PATH=.;" + exeDir.getParent() + ";\n");
			out.write("# DO NOT EDIT.\n\n");
			out.write("EXESVR = " + projectName + "_tcpsrv\n");
			out.write("EXECLT = " + projectName + "_tcpclt\n");
			out.write("LIBNAME = lib" + projectName + ".a\n\n");
			out.write("CC = \"" + compiler + "\"\n\n");
			out.write("LD = \"" + linker + "\"\n\n");
			out.write("all: ${LIBNAME} ${EXESVR} ${EXECLT}\n\n");
			
			File ff = new File(cDir.getAbsolutePath());
			File [] listCFiles = ff.listFiles( new ExtFilter( ".c" ) );  
			File [] listHFiles = ff.listFiles( new ExtFilter( ".h" ) );  
				
			out.write("OBJS =");
			int cnt = 0;
			for(int i=0;i<listCFiles.length;i++) {
				File sf = listCFiles[i];
				if(sf.getName().endsWith("_tcpsrv.c") || sf.getName().endsWith("_tcpclt.c")) {
					continue;					
				}
				out.write(" " + sf.getName().replace(".c", ".o"));
				cnt++;
				if(cnt%4 == 0 && (i+1 < listCFiles.length)) {
					out.write(" \\\n\t");
				}
			}			
			out.write("\n");
	
			out.write("LOBJS =");
			cnt = 0;
			for(int i=0;i<listCFiles.length;i++) {
				File sf = listCFiles[i];
				if(sf.getName().endsWith("_tcpsrv.c") || sf.getName().endsWith("_tcpclt.c")) {
					continue;					
				}
				out.write(" ${LIBNAME}(" + sf.getName().replace(".c", ".o") + ")");
				cnt++;
				if(cnt%3 == 0 && (i+1 < listCFiles.length)) {
					out.write(" \\\n\t");
				}
			}			
			out.write("\n\n");
			out.write("${LIBNAME}: ${LOBJS}\n");
			out.write("\t" + archiver + " ${LIBNAME} ${OBJS}\n\n");
			String hFiles = null;

			for(File sf : listHFiles) {
				if(hFiles==null) {
					hFiles = sf.getName();
				}
				else {
					hFiles += " " + sf.getName();					
				}
			}
				
			out.write(projectName + "_tcpsrv: " + projectName + "_tcpsrv.o\n");
			out.write("\t${CC} -o $@ $< -L./ " + libPaths + " -l" + projectName +"\n\n");
			out.write(projectName + "_tcpclt: " + projectName + "_tcpclt.o\n");
			out.write("\t${CC} -o $@ $< -L./ " + libPaths + " -l" + projectName +"\n\n");
	
			for(int i=0;i<listCFiles.length;i++) {
				File sf = listCFiles[i];
				out.write(sf.getName().replace(".c", ".o") + ": " + sf.getName() + " " + (hFiles == null ? "" : hFiles) + "\n");
				out.write("\t${CC} -c " + sf.getName() + " -I./ " + incPaths + "\n\n");
			}
			
			out.write("clean:\n");
			out.write("\trm -f *.o " + projectName + "_tcpsrv " + projectName + "_tcpclt lib" + projectName + ".a\n");
			out.close();
		} catch (IOException e1) {
			e1.printStackTrace();
			conChange.fireChange(new ConChangeEvent(3, e1.getMessage()));
			return success;
		}
	
			
		ArrayList<String> args = new ArrayList<String>();
		
		args.add("cmd");
		args.add("/C");		
		
		args.add(make);
		args.add("-f");
		args.add("npd.mk");


		for(String s : args) {
			System.out.print(s + " ");
		}
		System.out.print("\n");

		Process process = null;

		int exitValue = 0;

		try{
			ProcessBuilder pb = new ProcessBuilder();
			pb.command(args);
			pb.directory(cDir);
			Map<String, String> environment = pb.environment();
			environment.put("PATH", "." + File.pathSeparator + exeDir.getParent());

		    pb.redirectErrorStream(true);
			process = pb.start();

			StreamGobbler inGobbler = new StreamGobbler(process.getInputStream(), conChange, true);
			inGobbler.start();

			// wait for termination.
			exitValue = process.waitFor();
			success = exitValue == 0;

			if(exitValue != 0) {
		        conChange.fireChange(new ConChangeEvent(3, "Error number: "+ exitValue + "\n"));				
			}
		}
		catch(IOException e) {
			e.printStackTrace();
			conChange.fireChange(new ConChangeEvent(3, e.getMessage()));
		}
		catch(InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
		
		return success;
	}
}
