/*
 * Writes four launcher scripts into the libs folder: a Windows batch file and a shell script for
 * the server and for the client. Each script runs java with <lowercase simplified name>.jar on the
 * classpath and main class com.kw.npd.<name>TcpSrv or <name>TcpClt. Each file is written in its
 * own try block, so if one write fails the error is printed and the remaining files are still
 * attempted.
 */
package com.kw;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class WriteExec {
	private File libsDir = null;
	private NpdGlobal ng = NpdGlobal.getInstance();

	public WriteExec(File libsDir) {
		this.libsDir = libsDir;
	}
	
	public void createExecFiles(String prjName) {
		String name = ng.simplify(prjName);
		
		// Example: a project that simplifies to "Demo" gives DemoTcpSrv.bat containing java -cp
		// demo.jar com.kw.npd.DemoTcpSrv.
		File batSrvFile = new File(libsDir.getAbsolutePath() + File.separator + name + "TcpSrv.bat");
		File batCltFile = new File(libsDir.getAbsolutePath() + File.separator + name + "TcpClt.bat");
		File shSrvFile = new File(libsDir.getAbsolutePath() + File.separator + name + "TcpSrv.sh");
		File shCltFile = new File(libsDir.getAbsolutePath() + File.separator + name + "TcpClt.sh");

		// Write the Windows bat files.
		String cmdToEcho = "@ECHO off\nREM Executes the NPD created server program.\n";
		// The batch files turn echo off before the java line and back on after it, so only the
		// program's own output shows.
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(batSrvFile));
			out.write(cmdToEcho);
			cmdToEcho = "java -cp " + name.toLowerCase() + ".jar com.kw.npd." + name + "TcpSrv\n";
			out.write(cmdToEcho);
			cmdToEcho = "@ECHO on\n";
			out.write(cmdToEcho);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		cmdToEcho = "@ECHO off\nREM Executes the NPD created client program.\n";
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(batCltFile));
			out.write(cmdToEcho);
			cmdToEcho = "java -cp " + name.toLowerCase() + ".jar com.kw.npd." + name + "TcpClt\n";
			out.write(cmdToEcho);
			cmdToEcho = "@ECHO on\n";
			out.write(cmdToEcho);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Write the Linux sh files.
		cmdToEcho = "# Executes the NPD created server program.\n";
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(shSrvFile));
			out.write(cmdToEcho);
			cmdToEcho = "java -cp " + name.toLowerCase() + ".jar com.kw.npd." + name + "TcpSrv\n";
			out.write(cmdToEcho);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		cmdToEcho = "# Executes the NPD created client program.\n";
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(shCltFile));
			out.write(cmdToEcho);
			cmdToEcho = "java -cp " + name.toLowerCase() + ".jar com.kw.npd." + name + "TcpClt\n";
			out.write(cmdToEcho);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
