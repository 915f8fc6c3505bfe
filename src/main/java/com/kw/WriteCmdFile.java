/*
 * Generates one C source file for a single command: it reads the CmdFile.c template from
 * templates/c under the working directory, fills its placeholders and writes <simplified
 * command>.c into the C output folder. Each project INI section named "<command>:..." becomes a
 * block of C statements that fills the npdp field struct, with a running byte offset. If the
 * template cannot be read, the method prints the error and writes nothing.
 */
package com.kw;

import com.rkw.IniFile;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class WriteCmdFile {
	private IniFile prj = null;
	private File cDir = null;
	private NpdGlobal ng = NpdGlobal.getInstance();
	
	/**
	 * The WriteCmdFile constructor gets the IniFile and the C output folder as input.
	 * @param prj
	 * @param cDir
	 */
	public WriteCmdFile(IniFile prj, File cDir) {
		this.prj = prj;
		this.cDir = cDir;
	}
	
	public void createCmdFile(String projectName, String cmdName) {
		String template = null;
		String name = ng.simplify(cmdName);
		File cFile = new File(cDir.getAbsolutePath() + File.separator + name + ".c");
		File tmp = new File(System.getProperty("user.dir") + File.separator + "templates" + File.separator + "c" + File.separator + "CmdFile.c");

		try {
			template = FileUtils.readFileToString(tmp);
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}
		
		// The header name is the simplified project name in lowercase, so a project that
		// simplifies to "Demo" gives demo.h.
		template = template.replace(":HeaderFile:", ng.simplify(projectName).toLowerCase() + ".h");
	
		int fieldCount = 0;
		String flds = "// Init fields.\n";
		Object[] sections = prj.getSectionNames();		// Go through the section names looking for "command:section".
		int x;
		// Running byte offset: each field starts where the previous one ended.
		int fo = 0;
		for (x = 0; x < sections.length; x++) {
			String section = (String)sections[x];
			// The match uses the raw command name, not the simplified one used for the file name.
			if (section.startsWith(cmdName + ":")) {
				int fl = 0;
				String fn = prj.getString(section, "name");
				String fd = prj.getString(section, "desc");
				String ft = prj.getString(section, "type");
				try {
					// If getInt throws NumberFormatException, the length stays 0, so that field
					// takes no space and the next field gets the same offset.
					fl = prj.getInt(section, "flength");
				} catch (NumberFormatException ex) {
				}
				flds += "\tstrcpy(npdp->fieldName, \"" + fn + "\");\n";
				flds += "\tstrcpy(npdp->fieldDesc, \"" + fd + "\");\n";
				flds += "\tstrcpy(npdp->fieldType, \"" + ft + "\");\n";
				flds += "\tnpdp->offset = " + fo + ";\n";
				// The length is scaled by element size: an int field with flength 3 gets 12 bytes,
				// so the next field starts 12 bytes later. Bits, bytes and unknown types keep the
				// raw length.
				switch (ft) {
					case "int":
						fl = fl * 4;		// Field length times the 4 bytes in an int.
						break;
					case "short":
						fl = fl * 2;		// Field length times the 2 bytes in an short.
						break;
					case "long":
						fl = fl * 8;		// Field length times the 8 bytes in a long.
						break;
					case "bits":
						break;
					case "bytes":
						break;
				}
				fo += fl;
				flds += "\tnpdp->fieldLength = " + fl + ";\n";
				fieldCount += 1;		// Keep track of how many fields there are.
				// The pointer advance is emitted unless this section is the last one in the whole
				// section list.
				if ((x + 1) < sections.length)
					flds += "\tnpdp++;\n\n";
			}
		}
		
		String callocFields = "npdFields = (NpdFieldStruct *)calloc(" + fieldCount + ", sizeof(NpdFieldStruct));";
		// With no matching sections, no calloc is emitted, only a comment.
		if (fieldCount > 0) {
			template = template.replace(":CallocFields:", callocFields);
			template = template.replace(":FieldInit:", flds);
		} else {
			template = template.replace(":CallocFields:", "// Field count is 0.");
			template = template.replace(":FieldInit:", "");
		}
		
		template = template.replace(":CmdFile:", name.toLowerCase());
		// Removing every carriage return leaves LF-only line endings.
		template = template.replaceAll("\\r", "");
		
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(cFile));
			out.write(template);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
