/*
 * Generates a designed project through the NPD Console and runs what it produces. design() writes
 * two commands whose fields cover bits, bytes, int, short and long straight into the project's
 * IniFile and saves it. generate() queues the console actions, then opens the console from the
 * Generate menu and returns the console text. The first test checks the compiled classes, the jar
 * and the launch scripts, then runs the generated server and client scripts and compares what the
 * server prints. The second test checks that a bad port or address writes nothing, and that a
 * saved protocol setting is shown again when the console reopens.
 */
package com.kw;

import static com.kw.Ui.*;
import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;

import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Combo;
import org.junit.After;
import org.junit.Test;

import com.rkw.IniFile;

/**
 * Job 12 and 13: Generate in the NPD Console, then the generated test server and client.
 */
public class GenerateTest {
	private Npd npd;

	@After
	public void close() {
		npd.dispose();
	}

	/** A project with two commands whose fields cover every type. */
	private File design(String name) throws Exception {
		npd = ProjectJobsTest.start();
		File dir = ProjectJobsTest.create(npd, name);
		IniFile prj = ((ProtocolDesigner) ProjectJobsTest.tabs(npd).getSelection().getControl()).getProject();
		prj.addValuePair("Commands", "getTemp", "read temp,true");
		prj.addValuePair("Commands", "setTemp", "write temp,false");
		String[][] fields = {{"getTemp", "flags", "bits", "1"}, {"getTemp", "label", "bytes", "5"}, {"getTemp", "value", "int", "1"},
				{"setTemp", "small", "short", "1"}, {"setTemp", "stamp", "long", "1"}};
		for (String[] f : fields) {
			prj.addValuePair(f[0] + ":" + f[1], "name", f[1]);
			prj.addValuePair(f[0] + ":" + f[1], "desc", f[1] + " desc");
			prj.addValuePair(f[0] + ":" + f[1], "type", f[2]);
			prj.addValuePair(f[0] + ":" + f[1], "flength", f[3]);
		}
		// A 1-byte bits field has 8 bits; only bit 1 is named.
		for (int i = 0; i < 8; i++) {
			prj.addValuePair("bits:getTemp:flags", "" + i, i == 1 ? "ON,power" : "(Not Defined),Bit Field");
		}
		prj.writeFile(true);
		return dir;
	}

	/** Generate in the console, as NpdConsole starts GenThread; returns what the console showed. */
	private String generate(String port, String address) {
		List<String> shown = new ArrayList<String>();
		later(() -> {
			NpdConsole nc = shell(NpdConsole.class);
			text(nc, "txtServerPort", port);
			text(nc, "txtIpAddress", address);
			click(nc, "Generate");
			// Processes pending events until none are left, so the console text is complete before
			// it is read.
			while (display.readAndDispatch()) {
			}
			shown.add(((StyledText) field(nc, "console")).getText());
			click(nc, "Close");
		});
		select(menu(npd, "Generate", null));
		// The queued step has run and closed the console by the time select returns, so shown
		// holds exactly one entry.
		return shown.get(0);
	}

	private static Process sh(File dir, String script) throws Exception {
		return new ProcessBuilder("sh", script).directory(dir).redirectErrorStream(true).start();
	}

	@Test
	public void generatedServerAndClientExchangeEveryCommand() throws Exception {
		File dir = design("Thermo");
		int port;
		// Port 0 picks a free port, which is released before the generated server uses it.
		try (ServerSocket ss = new ServerSocket(0)) {
			port = ss.getLocalPort();
		}
		String console = generate("" + port, "127.0.0.1");
		assertTrue(console, console.contains("Compile Java class file for GetTemp.java"));
		// The console must not contain "Message:" anywhere in its output.
		assertFalse(console, console.contains("Message:"));

		File pkg = new File(dir, "java/com/kw/npd");
		List<String> classes = new ArrayList<String>();
		for (String src : pkg.list((d, n) -> n.endsWith(".java"))) {
			String cls = src.replace(".java", ".class");
			assertTrue(cls, new File(pkg, cls).exists());
			classes.add("com/kw/npd/" + cls);
		}
		// Every generated source in the package must have its class file, and there are 10 of
		// them; each must also be an entry in the jar.
		assertEquals(10, classes.size());
		File libs = new File(dir, "libs");
		List<String> entries = new ArrayList<String>();
		try (JarFile jar = new JarFile(new File(libs, "thermo.jar"))) {
			entries.addAll(Collections.list(jar.entries()).stream().map(e -> e.getName()).toList());
		}
		assertTrue(entries.containsAll(classes));
		assertTrue(new String(Files.readAllBytes(new File(libs, "ThermoTcpClt.sh").toPath())).contains("-cp thermo.jar com.kw.npd.ThermoTcpClt"));
		assertTrue(new File(libs, "ThermoTcpSrv.bat").exists());

		Process srv = sh(libs, "ThermoTcpSrv.sh");
		try {
			BufferedReader out = new BufferedReader(new InputStreamReader(srv.getInputStream()));
			// Blocks until the server prints its first line, so the client only starts once the
			// server is up.
			assertTrue(out.readLine().contains("listening"));
			Process clt = sh(libs, "ThermoTcpClt.sh");
			assertTrue(clt.waitFor(60, TimeUnit.SECONDS));
			String said = new String(clt.getInputStream().readAllBytes());
			assertTrue(said, said.contains("Command getTemp successed.") && said.contains("Command setTemp successed."));
			StringBuilder heard = new StringBuilder();
			// Seven lines: one heading for each of the two commands and one line for each of the
			// five fields.
			for (int i = 0; i < 7; i++) {
				heard.append(out.readLine()).append('\n');
			}
			assertEquals("Command getTemp:\n  flags (bits) = {0, 3, 6}\n  label (bytes) = ABCDE\n  value (int) = 1234\n"
					+ "Command setTemp:\n  small (short) = 567\n  stamp (long) = 98765\n", heard.toString());
		} finally {
			srv.destroyForcibly();
			// Killing the script's shell alone may leave the processes it started running, so all
			// of its descendants are killed too.
			for (ProcessHandle p : srv.descendants().toList()) {
				p.destroyForcibly();
			}
		}
	}

	@Test
	public void anEmptyPortOrABadAddressGeneratesNothing() throws Exception {
		File dir = design("Refused");
		// An empty port, an address with three parts and an octet of 256 are each refused.
		generate("", "127.0.0.1");
		generate("5000", "127.0.0");
		generate("5000", "127.0.0.256");
		assertFalse(new File(dir, "java/com").exists());
		// Nothing was generated and the port was not saved to project.ini.
		assertNull(new IniFile(dir + "/project.ini").getString("Settings", "serverPort"));

		// the saved protocol comes back when the console opens again
		((ProtocolDesigner) ProjectJobsTest.tabs(npd).getSelection().getControl()).getProject().addValuePair("Settings", "tcpudp", "2");
		int[] shown = {-1};
		later(() -> {
			NpdConsole nc = shell(NpdConsole.class);
			shown[0] = ((Combo) field(nc, "tcpudpCombo")).getSelectionIndex();
			click(nc, "Close");
		});
		select(menu(npd, "Generate", null));
		assertEquals(2, shown[0]);
	}
}
