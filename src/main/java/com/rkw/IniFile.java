package com.rkw;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * IniFile keeps an ini file of [section] lines followed by key=value lines.
 * Sections and keys keep the order they were added in.
 */
public class IniFile {

	private String path = null;
	/**
	 * Once set, writeFile refuses to write, so a partly read map never replaces the file on disk.
	 */
	private boolean unread = false; // the file exists but could not be read
	private Map<String, Map<String, String>> sections = new LinkedHashMap<String, Map<String, String>>();

	/**
	 * Reads the file when it exists, a missing file is an empty one.
	 * @param path the ini file.
	 */
	public IniFile(String path) {
		this.path = path;
		File f = new File(path);
		// A missing file is not an error. unread stays false, so writeFile can create the file.
		if (!f.exists()) {
			return;
		}
		try {
			Map<String, String> sec = null;
			for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
				String s = line.trim();
				// A repeated section header replaces the earlier block's keys entirely, while the
				// section keeps its first position. "[]" gives a section with an empty name.
				if (s.startsWith("[") && s.endsWith("]")) {
					sec = new LinkedHashMap<String, String>();
					sections.put(s.substring(1, s.length() - 1), sec);
				} else if (sec != null && s.indexOf('=') > 0) {
					// the value is all after the first '='
					int i = line.indexOf('=');
					// Lines before the first header, lines without '=', and lines starting with
					// '=' are dropped. The key is trimmed but the value is not: "k = v" stores "
					// v". A repeated key keeps the last value.
					sec.put(line.substring(0, i).trim(), line.substring(i + 1));
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			unread = true;
		}
	}

	public Object[] getSectionNames() {
		return sections.keySet().toArray();
	}

	/**
	 * @return the keys of the section, null when the section does not exist.
	 */
	public Object[] getSectionKeys(Object section) {
		Map<String, String> sec = sections.get(section);
		if (sec == null) {
			return null;
		}
		return sec.keySet().toArray();
	}

	/**
	 * @return the value, or null when there is none.
	 */
	public String getString(Object section, Object key) {
		Map<String, String> sec = sections.get(section);
		if (sec == null) {
			return null;
		}
		return sec.get(key);
	}

	/**
	 * @throws NumberFormatException when the value is missing or not a number.
	 */
	public int getInt(String section, String key) {
		return Integer.parseInt(getString(section, key));
	}

	public boolean sectionExists(String section) {
		return sections.containsKey(section);
	}

	public boolean keyExists(String section, String key) {
		return sections.containsKey(section) && sections.get(section).containsKey(key);
	}

	/**
	 * Adds an empty section, an existing one stays as it is.
	 */
	public void addSection(String section) {
		if (!sections.containsKey(section)) {
			sections.put(section, new LinkedHashMap<String, String>());
		}
	}

	/**
	 * Sets the value of the key, adding the section when it is missing.
	 */
	public void addValuePair(String section, String key, String value) {
		addSection(section);
		// put on an existing key replaces the value but keeps the key's place in the order.
		sections.get(section).put(key, value);
	}

	public void removeSection(String section) {
		sections.remove(section);
	}

	public void removeValuePair(String section, String key) {
		if (sections.containsKey(section)) {
			sections.get(section).remove(key);
		}
	}

	/**
	 * Renames a section, keeping its place and values.
	 */
	public void renameSection(String from, String to) {
		if (sections.containsKey(from)) {
			// If "to" already exists, the two entries merge into one at the earlier place. It
			// holds the value of whichever entry came later.
			sections = renamed(sections, from, to);
		}
	}

	/**
	 * Renames a key, keeping its place and value.
	 */
	public void renameValuePair(String section, String from, String to) {
		Map<String, String> sec = sections.get(section);
		if (sec == null || !sec.containsKey(from)) {
			return;
		}
		// put on the existing section name keeps the section's place.
		sections.put(section, renamed(sec, from, to));
	}

	/**
	 * @return a copy of the map in the same order, with key from named to.
	 */
	private static <V> Map<String, V> renamed(Map<String, V> map, String from, String to) {
		Map<String, V> renamed = new LinkedHashMap<String, V>();
		for (Map.Entry<String, V> e : map.entrySet()) {
			renamed.put(e.getKey().equals(from) ? to : e.getKey(), e.getValue());
		}
		return renamed;
	}

	/**
	 * Writes all sections to the file. A file that could not be read is never overwritten.
	 * @param overwrite when false an existing file is left as it is.
	 * @return true when the file was written.
	 */
	public boolean writeFile(boolean overwrite) {
		File f = new File(path);
		if ((!overwrite && f.exists()) || unread) {
			return false;
		}
		try {
			// FileWriter truncates the file. The write uses the same UTF-8 as the read, with "\n"
			// line endings on every platform and a blank line after each section.
			BufferedWriter out = new BufferedWriter(new FileWriter(f, StandardCharsets.UTF_8));
			for (Map.Entry<String, Map<String, String>> sec : sections.entrySet()) {
				out.write("[" + sec.getKey() + "]\n");
				for (Map.Entry<String, String> e : sec.getValue().entrySet()) {
					out.write(e.getKey() + "=" + e.getValue() + "\n");
				}
				out.write("\n");
			}
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
