/*
 * Generates the Java TCP server source from templates/JavaTcpServer.npd and writes it as
 * <name>TcpSrv.java in the package folder. The packet size comes from the Settings payload value.
 * A switch on pktCmd gets one case per key in Commands: the case builds the command object, loads
 * the payload, prints it and, when getResponse is true, sends a response. The port and class name
 * placeholders are then filled. If the template cannot be read, nothing is written.
 */
package com.kw;

import com.rkw.IniFile;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class WriteJavaTcpServer {
	private IniFile prj = null;
	private File pkgDir = null;
	private NpdGlobal ng = NpdGlobal.getInstance();
	
	/**
	 * The constructor takes the IniFile and the package folder as its parameters.
	 * @param prj - IniFile
	 * @param pkgDir - File
	 */
	public WriteJavaTcpServer(IniFile prj, File pkgDir) {
		this.prj = prj;
		this.pkgDir = pkgDir;
	}
	
	/**
	 * The createJavaTcpServer method creates the Java TCP server source file.
	 * @param projectName - String
	 */
	public void createJavaTcpServer(String projectName) {
		String template = null;
		Object[] cmds = prj.getSectionKeys("Commands");
		String name = ng.simplify(projectName);
		
		File javaFile = new File(pkgDir.getAbsolutePath() + File.separator + name + "TcpSrv.java");
		File tmp = new File(System.getProperty("user.dir") + File.separator + "templates" + File.separator + "JavaTcpServer.npd");

		try {
			template = FileUtils.readFileToString(tmp);
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}
		
		// If the Payload field is 1, packet size equals 8 else 9.
		int pktSize = prj.getInt("Settings", "payload");
		// A payload of 1 gives packet size 8; any other value, 0 included, gives 9.
		if (pktSize == 1)
			template = template.replaceAll(":PacketSize:", "8");
		else
			template = template.replaceAll(":PacketSize:", "9");
		
		String switchCmds = "switch (pktCmd) {\n";
		for (Object cmdObj : cmds) {
			String cmdKey = (String)cmdObj;
			// The case label is the uppercased raw key (key start gives case START:), while the
			// object uses the simplified class name and its lowercase form as the variable.
			switchCmds += "\t\t\t\tcase " + cmdKey.toUpperCase() + ":\n";
			switchCmds += "\t\t\t\t\t";
			String cmdName = ng.simplify(cmdKey);
			switchCmds += cmdName + " " + cmdName.toLowerCase() + " = new " + cmdName + "();\n";
			switchCmds += "\t\t\t\t\t";
			switchCmds += cmdName.toLowerCase() + ".setData(payload);\n";
			switchCmds += "\t\t\t\t\t";
			switchCmds += cmdName.toLowerCase() + ".printCmd();\n";
			switchCmds += "\t\t\t\t\t";
			switchCmds += "if (" + cmdName.toLowerCase() + ".getResponse()) {\n";
			switchCmds += "\t\t\t\t\t\t";
			switchCmds += "// Send response back to client\n";
			switchCmds += "\t\t\t\t\t\t";
			// The generated response copies info into response, then sets the status byte to 0
			// before writing. info, response, HEADERSTATUS and out are names from the surrounding
			// generated code.
			switchCmds += "System.arraycopy(info, 0, response, 0, info.length);\n";
			switchCmds += "\t\t\t\t\t\t";
			switchCmds += "response[HEADERSTATUS] = (byte)0;\n";
			switchCmds += "\t\t\t\t\t\t";
			switchCmds += "out.write(response);\n";
			switchCmds += "\t\t\t\t\t";
			switchCmds += "}\n";
			switchCmds += "\t\t\t\t\tbreak;\n";
		}
		switchCmds += "\t\t\t\t};\n";
		
		// Literal replace, so tabs and symbols in the switch block are inserted unchanged.
		template = template.replace(":SwitchCmds:", switchCmds);
		
		template = template.replaceAll(":ServerPort:", prj.getString("Settings", "serverPort"));
		template = template.replaceAll(":ServerName:", name + "TcpSrv");
		template = template.replaceAll("\\r", "");		// Remove all \r from string.

		try {
			// Write errors are only printed, so the output file may be missing or incomplete.
			BufferedWriter out = new BufferedWriter(new FileWriter(javaFile));
			out.write(template);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
