/*
 * Unit tests for IniFile: the order of sections and keys through renames and overwrites, null
 * results for absent entries, and a write followed by a fresh read of the same file.
 */
package com.rkw;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class IniFileTest {

	/**
	 * createTempFile reserves a unique name, and deleting the file lets IniFile start with no file
	 * on disk at all.
	 */
	private static IniFile empty() throws Exception {
		File f = File.createTempFile("ini", ".ini");
		f.delete();
		return new IniFile(f.getAbsolutePath());
	}

	@Test
	public void sectionsAndKeysKeepTheirOrderThroughRenames() throws Exception {
		IniFile ini = empty();
		for (String s : new String[] {"Commands", "getTemp:sensor", "bits:getTemp:flags"}) {
			ini.addSection(s);
		}
		ini.addValuePair("Commands", "zeta", "z,true");
		ini.addValuePair("Commands", "alpha", "a,false");
		ini.addValuePair("Commands", "mid", "m,true");
		ini.renameSection("getTemp:sensor", "readTemp:sensor");
		ini.renameValuePair("Commands", "alpha", "beta");
		// Re-adding an existing key replaces its value in place, and re-adding an existing section
		// changes nothing, so the order stays as first added: zeta, then beta in alpha's slot,
		// then mid.
		ini.addValuePair("Commands", "zeta", "changed,true");
		ini.addSection("Commands");
		assertArrayEquals(new Object[] {"Commands", "readTemp:sensor", "bits:getTemp:flags"}, ini.getSectionNames());
		assertArrayEquals(new Object[] {"zeta", "beta", "mid"}, ini.getSectionKeys("Commands"));
		assertEquals("a,false", ini.getString("Commands", "beta"));
		assertEquals("changed,true", ini.getString("Commands", "zeta"));
	}

	@Test
	public void absentIsNullAndABadIntThrows() throws Exception {
		IniFile ini = empty();
		// Absent sections and keys give empty arrays or null rather than throwing, and removing
		// from a missing section or removing a missing section passes quietly.
		assertEquals(0, ini.getSectionNames().length);
		assertNull(ini.getSectionKeys("Commands"));
		assertNull(ini.getString("Commands", "x"));
		ini.addValuePair("Global", "jdkpath", "/usr/lib/jvm");
		assertTrue(ini.keyExists("Global", "jdkpath"));
		assertNull(ini.getString("Global", "x"));
		ini.removeValuePair("Global", "jdkpath");
		ini.removeValuePair("Nowhere", "jdkpath");
		ini.removeSection("Nowhere");
		assertFalse(ini.keyExists("Global", "jdkpath"));
		// Removing the last key of a section leaves the section itself in place.
		assertTrue(ini.sectionExists("Global"));
		// getInt throws NumberFormatException both for a missing key and for a value that is not a
		// number.
		try {
			ini.getInt("Settings", "payload");
			fail();
		} catch (NumberFormatException e) {
		}
		ini.addValuePair("Settings", "payload", "two");
		try {
			ini.getInt("Settings", "payload");
			fail();
		} catch (NumberFormatException e) {
		}
	}

	@Test
	public void writtenFileReadsBackTheSame() throws Exception {
		File f = File.createTempFile("ini", ".ini");
		IniFile ini = new IniFile(f.getAbsolutePath());
		// Values holding '=', ':', spaces and backslashes must read back unchanged, so only the
		// first '=' on a line splits the key from its value.
		ini.addValuePair("bits:getTemp:flags", "0", "ON,a=b: c");
		ini.addValuePair("Global", "vloc", "10,20,800,600");
		ini.addValuePair("Global", "path", "C:\\npd x=1");
		ini.addSection("Commands");
		ini.addValuePair("Settings", "payload", "2");
		ini.writeFile(true);

		IniFile back = new IniFile(f.getAbsolutePath());
		assertArrayEquals(new Object[] {"bits:getTemp:flags", "Global", "Commands", "Settings"}, back.getSectionNames());
		assertEquals("ON,a=b: c", back.getString("bits:getTemp:flags", "0"));
		assertEquals("C:\\npd x=1", back.getString("Global", "path"));
		// A section with no keys survives the round trip with zero keys.
		assertEquals(0, back.getSectionKeys("Commands").length);
		assertEquals(2, back.getInt("Settings", "payload"));
		// Sections are written in insertion order as [name], followed by key=value lines ending in
		// a newline.
		assertTrue(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).startsWith("[bits:getTemp:flags]\n0=ON,a=b: c\n"));
	}
}
