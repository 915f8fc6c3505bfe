/*
 * Drives code generation end to end for a project.ini built by hand. It runs GenThread
 * synchronously and checks the C sources, library and server binary it produces. It waits for the
 * client's compile errors, which arrive as console events after run returns. It then talks to the
 * built server over TCP, compiles a bare folder with NpdMingwCompiler, and runs the generator
 * again after moving user.dir to a folder that has no templates. A second test checks that the C
 * settings list keeps ten or more library paths in numeric order.
 */
package com.kw;

import static com.kw.Ui.*;
import static org.junit.Assert.*;

import java.io.File;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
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
		// The folder name, the GenThread project name and the projects section all have to be
		// demo.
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
		// GenThread finds the project through the shared projects ini, and takes its tool paths
		// from the C section.
		ng.projects.addValuePair("demo", "path", dir.getAbsolutePath());
		ng.projects.addValuePair("C", "compiler", "/usr/bin/gcc");
		ng.projects.addValuePair("C", "linker", "/usr/bin/ld");
		ng.projects.addValuePair("C", "make", "/usr/bin/make");
		ng.projects.addValuePair("C", "archiver", "/usr/bin/ar rcs");

		ConChanges con = new ConChanges();
		List<ConChangeEvent> events = new CopyOnWriteArrayList<ConChangeEvent>();
		// Collects every console event. The list allows concurrent writes because it is polled
		// below while events may still be arriving.
		con.addChangeListener(events::add);
		GenThread gt = new GenThread("demo", con);
		gt.setFlags(false, true, false, true);
		gt.run();

		for (String f : new String[] {"demo.h", "demo_tcpsrv.c", "demo_tcpclt.c", "GetTemp.c", "npd.mk", "libdemo.a", "demo_tcpsrv"}) {
			assertTrue(f, new File(c, f).exists());
		}
		assertTrue(new File(c, "demo_tcpsrv").canExecute());
		assertTrue(new String(Files.readAllBytes(new File(c, "GetTemp.c").toPath())).contains("npdp->offset = 0;"));
		// Type 1 is plain console text.
		assertTrue(events.stream().anyMatch(e -> e.type == 1 && e.data.equals("Compiling C files.")));
		long end = System.currentTimeMillis() + 20000;
		// Waits up to 20 s for a type 3 (error) event that names the client source and contains a
		// compiler error line.
		while (events.stream().noneMatch(e -> e.type == 3 && e.data.contains("demo_tcpclt.c") && e.data.contains(": error: "))) {
			assertTrue(events.toString(), System.currentTimeMillis() < end);
			Thread.sleep(100);
		}

		// the built server keeps serving after a client that left with an answer unread
		int port;
		// Port 0 asks the OS for a free port, which is released before the server binds to it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		// the JVM hands SIGPIPE on ignored; a server started from a shell has it at its default
		Process srv = new ProcessBuilder("env", "--default-signal=PIPE", new File(c, "demo_tcpsrv").getPath(), "" + port).start();
		// Eight bytes: the four idStr characters, then a byte of 1 and three zero bytes.
		byte[] pkt = {'N', 'P', 'D', '1', 1, 0, 0, 0};
		try {
			Socket first = null;
			// Retries until the server is listening, allowing 5 s beyond the build deadline.
			while (first == null) {
				try {
					first = new Socket("127.0.0.1", port);
				} catch (ConnectException e) {
					assertTrue(System.currentTimeMillis() < end + 5000);
					Thread.sleep(100);
				}
			}
			try (Socket s = first) {
				s.getOutputStream().write(pkt);
				// The first client sends two more packets and closes without reading any replies.
				Thread.sleep(300);
				s.getOutputStream().write(new byte[] {'N', 'P', 'D', '1', 2, 0, 0, 0, 'N', 'P', 'D', '1', 3, 0, 0, 0});
			}
			Thread.sleep(300);
			// A second client must still get a full 8-byte reply, which shows the server outlived
			// the first one.
			try (Socket s = new Socket("127.0.0.1", port)) {
				s.getOutputStream().write(pkt);
				assertEquals(8, s.getInputStream().readNBytes(8).length);
			}
		} finally {
			srv.destroy();
		}

		// with no header file make still builds, and a good build is reported as one
		File bare = Files.createTempDirectory("npdbare").toFile();
		Files.writeString(new File(bare, "demo_tcpsrv.c").toPath(), "int main(void) { return 0; }\n");
		Files.writeString(new File(bare, "demo_tcpclt.c").toPath(), "int main(void) { return 0; }\n");
		Files.writeString(new File(bare, "util.c").toPath(), "int util(void) { return 1; }\n");
		// Three trivial sources and no header: the build must still report success.
		assertTrue(events.toString(), new NpdMingwCompiler("demo", bare, con).compileCSource());

		// with no templates where the program starts, the C part still runs to its end
		String userDir = System.getProperty("user.dir");
		// user.dir is restored in finally so later tests see the real working directory.
		System.setProperty("user.dir", bare.getPath());
		try {
			gt.run();
		} finally {
			System.setProperty("user.dir", userDir);
		}
		// Each of the two runs must end with one type 6 (done) event.
		assertEquals(2, events.stream().filter(e -> e.type == 6).count());
	}

	@Test
	public void cSettingsListTenOrMorePathsInTheirOrder() throws Exception {
		// Keys and paths 0 to 10. Item 10 being /lib10 shows numeric order; in string order "10"
		// would sort right after "1".
		for (int i = 0; i < 11; i++) {
			ng.projects.addValuePair("Libs", "" + i, "/lib" + i);
		}
		SettingsC sc = new SettingsC(display);
		try {
			assertEquals("/lib10", ((org.eclipse.swt.widgets.List) field(sc, "listLibsDefault")).getItem(10));
		} finally {
			// Leaves the shared Libs section empty again for other tests.
			sc.dispose();
			ng.projects.removeSection("Libs");
			ng.projects.addSection("Libs");
		}
	}
}
