/*
 * Generates the Java TCP client source from templates/JavaTcpClient.npd and writes it as
 * <name>TcpClt.java in the package folder. For each key in the Commands section it emits test code
 * that creates the command object, sets every field from that command's "<command>:..." sections
 * to a sample value by type, writes the command to sock and prints the result. The port, IP
 * address, test code and class name placeholders are then filled. If the template cannot be read,
 * nothing is written.
 */
package com.kw;

import com.rkw.IniFile;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class WriteJavaTcpClient {
	private IniFile prj = null;
	private File pkgDir = null;
	private NpdGlobal ng = NpdGlobal.getInstance();

	/**
	 * The constructor takes the IniFile and the package folder as its parameters.
	 * @param prj - IniFile
	 * @param pkgDir - File
	 */
	public WriteJavaTcpClient(IniFile prj, File pkgDir) {
		this.prj = prj;
		this.pkgDir = pkgDir;
	}
	
	/**
	 * The createJavaTcpClient method creates the Java TCP client source file.
	 * @param projectName - String
	 */
	public void createJavaTcpClient(String projectName) {
		String template = null;
		String name = ng.simplify(projectName);
		
		File javaFile = new File(pkgDir.getAbsolutePath() + File.separator + name + "TcpClt.java");
		File tmp = new File(System.getProperty("user.dir") + File.separator + "templates" + File.separator + "JavaTcpClient.npd");
		
		try {
			template = FileUtils.readFileToString(tmp);
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}
		
		// The generated r is declared once and reused for every command's write result.
		String testCode = "//Test code here.\n\t\t\tint r = 0;\n";
		Object[] cmds = prj.getSectionKeys("Commands");
		for (Object cmdObj : cmds) {
			String command = (String)cmdObj;
			// The raw key becomes the variable name and its simplified form the class name.
			testCode += "\t\t\t" + ng.simplify(command) + " " + command + " = new " + ng.simplify(command) + "();\n";
			// The full section list is fetched again for each command and scanned for the
			// "<command>:" prefix.
			Object[] secs = prj.getSectionNames();
			for (Object secObj : secs) {
				String section = (String)secObj;
				if (section.startsWith(cmdObj + ":")) {
					String n = prj.getString(section, "name");
					String t = prj.getString(section, "type");
					// The length is only used for bytes fields.
					int len = prj.getInt(section, "flength");
					switch (t) {
						// Bits fields get bits 0, 3 and 6 set, all in the first byte.
						case "bits":
							testCode += "\t\t\t// Set a few bits in the first byte.\n";
							testCode += "\t\t\t" + command + ".setBitField(FieldEnum." + command.toUpperCase() + "_" + n.toUpperCase() + ", 0);\n";
							testCode += "\t\t\t" + command + ".setBitField(FieldEnum." + command.toUpperCase() + "_" + n.toUpperCase() + ", 3);\n";						
							testCode += "\t\t\t" + command + ".setBitField(FieldEnum." + command.toUpperCase() + "_" + n.toUpperCase() + ", 6);\n\n";						
							break;
						case "bytes": {
							testCode += "\t\t\t// Set some bytes.\n";
							testCode += "\t\t\t" + command + ".setField(FieldEnum." + command.toUpperCase() + "_" + n.toUpperCase() + ", \"";
							int x = 0;
							// The sample string cycles through A to Z: a length of 28 gives
							// "ABCDEFGHIJKLMNOPQRSTUVWXYZAB", because x wraps to 0 after 25.
							for (int y = 0; y < len; y++) {
								testCode += Character.toString((char)(x + 65));		// Add uppercase letters A-Z to the byte string.
								x++;
								if (x > 25)
									x = 0;
							}
							testCode += "\".getBytes());\n\n";
							break;
						}
						// Numeric fields get fixed sample values (1234, 567, 98765). Unknown types
						// add no code.
						case "int":
							testCode += "\t\t\t// Set int value.\n";
							testCode += "\t\t\t" + command + ".setField(FieldEnum." + command.toUpperCase() + "_" + n.toUpperCase() + ", new Integer(1234));\n\n";						
							break;
						case "short":
							testCode += "\t\t\t// Set short value.\n";
							testCode += "\t\t\t" + command + ".setField(FieldEnum." + command.toUpperCase() + "_" + n.toUpperCase() + ", new Short((short)567));\n\n";						
							break;
						case "long":
							testCode += "\t\t\t// Set long.\n";
							testCode += "\t\t\t" + command + ".setField(FieldEnum." + command.toUpperCase() + "_" + n.toUpperCase() + ", new Long(98765));\n\n";						
							break;
					}
				}
			}
			// In the generated code, a nonzero result from write is reported as failure.
			testCode += "\t\t\tSystem.out.println(\"Writing " + command + "\");\n";
			testCode += "\t\t\tr = " + command + ".write(sock);\n";
			testCode += "\t\t\tif (r != 0)\n";
			testCode += "\t\t\t\tSystem.out.println(\"Command " + command + " failed.\");\n";
			testCode += "\t\t\telse\n";
			testCode += "\t\t\t\tSystem.out.println(\"Command " + command + " successed.\");\n\n";						
		}
		
		// replaceAll treats the replacement text as a Matcher replacement, so a $ or backslash in
		// these INI values or the test code is interpreted, not copied.
		template = template.replaceAll(":ServerPort:", prj.getString("Settings", "serverPort"));
		template = template.replaceAll(":IpAddress:", prj.getString("Settings", "ipaddr"));
		template = template.replaceAll(":TestCommands:", testCode);
		template = template.replaceAll(":ClientName:", name + "TcpClt");
		template = template.replaceAll("\\r", "");

		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(javaFile));
			out.write(template);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
