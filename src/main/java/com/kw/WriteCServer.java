package com.kw;

import com.rkw.IniFile;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Java class to write the c server file.
 * 
 * @param prj initialized IniFile.
 * @param cDir initialized File.
 */
public class WriteCServer {

	private IniFile prj = null;
	private File cDir = null;
	private NpdGlobal ng = NpdGlobal.getInstance();
	
	public WriteCServer(IniFile prj, File cDir) {
		this.prj = prj;
		this.cDir = cDir;
	}
		
	/**
	 * Create the c server file.
	 * 
	 * @param projectName name of project from the project picker.
	 */
	public void createCServer(String projectName) {
		
		String template = null;

		Object[] cmds = prj.getSectionKeys("Commands");
		String name = ng.simplify(projectName);
		// Output is the lowercased simplified project name plus "_tcpsrv.c".
		File cFile = new File(cDir.getAbsolutePath()+File.separator+name.toLowerCase()+"_tcpsrv.c");
		File tmp = new File(System.getProperty("user.dir")+File.separator+"templates"+File.separator+"c"+File.separator+"cServer.c");
		
		try {
			template = FileUtils.readFileToString(tmp);
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}
		// Replace header file.
		template = template.replace(":HeaderFile:", name.toLowerCase()+".h");

		// Generate init command code and insert into template.
		String npdCmd = "// Init commands.\n";
		for (int i = 0; i < cmds.length; i++) {
			String s = (String) cmds[i];
			
			// A command value must split into exactly three comma parts: description, response
			// flag and valid flag. Other values emit no entry but are still counted in :CmdCount:.
			String[] a = prj.getString("Commands", s).split(",");
			if (a.length == 3) {
				npdCmd += "\tstrcpy(cmdp->cmdName, \""+s+"\");\n";
				npdCmd += "\tstrcpy(cmdp->cmdDesc, \""+a[0]+"\");\n";
				// Only the exact string "true" gives 0x01; "TRUE" or " true" gives 0x00.
				if ("true".equals(a[1])) {
					npdCmd += "\tcmdp->cmdResponse = 0x01;\n";
				} else {
					npdCmd += "\tcmdp->cmdResponse = 0x00;\n";					
				}
				if ("true".equals(a[2])) {
					npdCmd += "\tcmdp->cmdVld = 0x01;\n";
				} else {
					npdCmd += "\tcmdp->cmdVld = 0x00;\n";					
				}
				
				// Whether the pointer advances depends on the key's position, not on whether a
				// later entry is written.
				if (i + 1 < cmds.length) {
					npdCmd += "\tcmdp++;\n\n";
				}
			}
		}
		template = template.replace(":NpdCmd:", npdCmd);
		template = template.replace(":CmdCount:", ""+cmds.length);
		
		// Strip carriage returns.
		template = template.replaceAll("\\r", "");
		
		// Write the c file to disk.
		try {
			BufferedWriter out = new BufferedWriter(new FileWriter(cFile));
			out.write(template);
			out.close();
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
