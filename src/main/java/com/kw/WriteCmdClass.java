/*
 * Generates the Java source for one command by filling the placeholders in templates/CmdClass.npd
 * with data from the project ini. Bit constants come from "bits:<cmd>:<field>" sections, and
 * NpdField setup code comes from "<cmd>:<field>" sections. The command's data size is the sum of
 * the field byte lengths, and it is substituted into the generated header call. The result is
 * written as <simplified name>.java in pkgDir.
 */
package com.kw;

import com.rkw.IniFile;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Java class to write the java command class.
 */
public class WriteCmdClass {

	private IniFile prj = null;
	private File pkgDir = null;

	private NpdGlobal ng = NpdGlobal.getInstance();

	public WriteCmdClass(IniFile prj, File pkgDir) {
		this.prj = prj;
		this.pkgDir = pkgDir;
	}

	/**
	 * Create java command class.
	 * 
	 * @param cmdName command name.
	 */
	public void createCmdClass(String cmdName) {

		String template = null;

		String name = ng.simplify(cmdName);
		File javaFile = new File(pkgDir.getAbsolutePath() + File.separator + name + ".java");

		File tmp = new File(System.getProperty("user.dir") + File.separator + "templates" + File.separator + "CmdClass.npd");

		try {
			template = FileUtils.readFileToString(tmp);
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}

		String cmdDesc = prj.getString("Commands", cmdName);

		// If the Commands entry is missing or empty, :CmdDesc: stays in the output unreplaced.
		if (cmdDesc != null && cmdDesc.length() > 0) {
			String[] a = cmdDesc.split(ng.npdStrSeperator);
			if (a.length > 0 && a[0].length() > 0) {
				template = template.replace(":CmdDesc:", "// Command description.\n\tstatic final String cmdDesc = \"" + a[0] + "\";\n");
			} else {
				template = template.replace(":CmdDesc:", "// No command description defined.\n");
			}
		}

		// Insert command name.
		template = template.replaceAll(":CmdName:", "\"" + cmdName + "\"");

		// Collect bit field constants for this command.
		String bitFields = "// Define bit fields for this command.\n";
		Object[] secs = prj.getSectionNames();
		boolean bitFound = false;
		for (Object sec : secs) {
			String s = (String) sec;
			// Names split as bits, command and field. Key 3 with description "Ready" in
			// "bits:Start:flags" gives BIT_FLAGS_Ready = 3, while "(Not Defined)" gives
			// BIT_FLAGS_3.
			if (s.startsWith("bits:")) {
				Object[] keys = prj.getSectionKeys(sec);
				String[] n = s.split(":");
				if (n[1].equals(cmdName)) {
					bitFound = true;
					for (Object key : keys) {
						String k = (String) key;
						String d = prj.getString(sec, key);
						String[] a = d.split(ng.npdStrSeperator);
						if (!"(Not Defined)".equals(a[0])) {
							bitFields += "\tstatic final int BIT_" + n[2].toUpperCase() + "_" + a[0] + "\t= " + k + ";\n";
						} else {
							bitFields += "\tstatic final int BIT_" + n[2].toUpperCase() + "_" + k + "\t= " + k + ";\n";
						}
					}
				}
			}
		}

		if (bitFound == true) {
			template = template.replace(":BitFields:", bitFields);
		} else {
			template = template.replace(":BitFields:", "// No bit fields used in this command.");
		}

		// Add Npd Fields.
		String fields = "// Define fields for this command.\n";
		fields += "\t\tNpdField npdField = null;\n\n";
		// offset is emitted before the field's length is added, so each field starts where the
		// previous one ended.
		int offset = 0;
		int cmdSize = 0;
		for (int x = 0; x < secs.length; x++) {
			String section = (String) secs[x];

			// Matches on the "<cmd>:" prefix, so "bits:" sections are skipped unless the command
			// itself is named "bits".
			if (section.startsWith(cmdName + ":")) {

				fields += "\t\t// Field " + section + "\n";
				fields += "\t\tnpdField = new NpdField();\n";
				// Get field config.
				String n = prj.getString(section, "name");
				String t = prj.getString(section, "type");
				String d = prj.getString(section, "desc");
				String f = prj.getString(section, "flength");
				fields += "\t\tnpdField.setFieldName(\"" + n + "\");\n";
				fields += "\t\tnpdField.setFieldType(\"" + t + "\");\n";
				if (d != null) {
					fields += "\t\tnpdField.setFieldDesc(\"" + d + "\");\n";
				} else {
					fields += "\t\tnpdField.setFieldDesc(\"\");\n";
				}

				fields += "\t\tnpdField.setOffset(" + offset + ");\n";

				// flength counts elements, and int, short and long scale it by 4, 2 and 8 bytes,
				// while other types stay byte counts. For example, an int of flength 2 followed by
				// a short of flength 3 gives offsets 0 and 8 and a cmdSize of 14.
				int fldLen = Integer.parseInt(f);
				switch (t) {
				case "bits":
					break;
				case "int":
					fldLen *= 4;
					break;
				case "short":
					fldLen *= 2;
					break;
				case "long":
					fldLen *= 8;
					break;
				}

				cmdSize += fldLen;
				offset += fldLen;

				if (f != null) {
					fields += "\t\tnpdField.setFieldLength(" + f + ");\n";
				} else {
					fields += "\t\tnpdField.setFieldLength(0);\n";
				}

				// Find if we have bit fields.
				if ("bits".equals(t) == true) {
					// A bits field of flength 2 gets a 16-bit length.
					int bn = Integer.parseInt(f);
					bn = bn * 8;
					fields += "\t\tnpdField.setBitLength(" + bn + ");\n";
				}

				// Now add field.
				fields += "\t\tfields.put(FieldEnum." + section.replace(":", "_").toUpperCase() + ", npdField);\n";

				if ("bits".equals(t) == true) {
					int bn = Integer.parseInt(f);
					bn = bn * 8;
					fields += "\t\tbitFields.put(FieldEnum." + section.replace(":", "_").toUpperCase() + ", new BitSet(" + bn + "));\n";
				}
			}
		}

		// Add the code to generate the java header and insert into template.
		String javaHeader = "// Create java header.\n";
		javaHeader += "\t\tnjh = new NpdJavaHeader(\"" + prj.getString("Settings", "idStr") + "\".getBytes(),\n";
		javaHeader += "\t\t\t\t(byte)cmd.ordinal(),\n";
		// This placeholder survives into the template and is replaced along with the rest by the
		// :DataSize: substitution below.
		javaHeader += "\t\t\t\t(byte)0x00, (byte)0x00, (short):DataSize:" + ");\n";

		// Search for Response flag.
		String s = prj.getString("Commands", cmdName);
		// The comma-separated Commands value is expected to hold the response flag at index 1.
		String[] a = s.split(",");

		// Replace some strings and write file to disk.
		template = template.replace(":CmdEnum:", "CmdEnum." + name.toUpperCase());
		template = template.replace(":JavaHeader:", javaHeader);
		template = template.replace(":Response:", a[1]);
		template = template.replace(":NpdFields:", fields);
		template = template.replace(":ResponseSize:", "9");
		// This runs after :JavaHeader: is inserted, so the header's size placeholder is filled in
		// as well.
		template = template.replaceAll(":DataSize:", "" + cmdSize);

		template = template.replaceAll(":CmdClass:", name);

		// Strip carriage returns.
		template = template.replaceAll("\\r", "");

		// Write the command class.
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(javaFile));
			out.write(template);
			out.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
