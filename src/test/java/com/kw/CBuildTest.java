package com.kw;

import static com.kw.Ui.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

import com.rkw.IniFile;

/**
 * Job 12, its C part: sources, the makefile, and make run through stubs/cmd with Debian's tools.
 */
public class CBuildTest {

	@Test
	public void makeBuildsTheLibraryAndServerAndReportsTheClientsErrors() throws Exception {
		File dir = new File(Files.createTempDirectory("npdc").toFile(), "demo");
		File c = new File(dir, "c");
		c.mkdirs();
		new File(dir, "libs").mkdirs();
		IniFile prj = new IniFile(dir + "/project.ini");
		prj.addValuePair("Settings", "cDir", c.getAbsolutePath());
		prj.addValuePair("Settings", "libDir", dir + "/libs");
		prj.addValuePair("Settings", "javaDir", dir + "/java");
		prj.addValuePair("Settings", "payload", "1");
		prj.addValuePair("Settings", "idStr", "NPD1");
		prj.addValuePair("Settings", "idNum", "4e,50,44,31");
		prj.addValuePair("Commands", "getTemp", "read temp,true");
		prj.addValuePair("getTemp:value", "name", "value");
		prj.addValuePair("getTemp:value", "type", "int");
		prj.addValuePair("getTemp:value", "flength", "1");
		prj.writeFile(true);
		ng.projects.addValuePair("demo", "path", dir.getAbsolutePath());
		ng.projects.addValuePair("C", "compiler", "/usr/bin/gcc");
		ng.projects.addValuePair("C", "linker", "/usr/bin/ld");
		ng.projects.addValuePair("C", "make", "/usr/bin/make");
		ng.projects.addValuePair("C", "archiver", "/usr/bin/ar rcs");

		ConChanges con = new ConChanges();
		List<ConChangeEvent> events = new CopyOnWriteArrayList<ConChangeEvent>();
		con.addChangeListener(events::add);
		GenThread gt = new GenThread("demo", con);
		gt.setFlags(false, true, false, true);
		gt.run();

		for (String f : new String[] {"demo.h", "demo_tcpsrv.c", "demo_tcpclt.c", "GetTemp.c", "npd.mk", "libdemo.a", "demo_tcpsrv"}) {
			assertTrue(f, new File(c, f).exists());
		}
		assertTrue(new File(c, "demo_tcpsrv").canExecute());
		assertTrue(events.stream().anyMatch(e -> e.type == 1 && e.data.equals("Compiling C files.")));
		long end = System.currentTimeMillis() + 20000;
		while (events.stream().noneMatch(e -> e.type == 3 && e.data.contains("demo_tcpclt.c") && e.data.contains(": error: "))) {
			assertTrue(events.toString(), System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
	}
}
