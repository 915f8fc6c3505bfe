/*
 * Reads a process's output line by line on a background thread and turns recognised lines into
 * ConChangeEvent notifications on the shared cChanges listener. Compile, link and most make lines
 * are sent with code 1 and error-like lines with code 3. Raw lines are echoed with code 4 when
 * all-text mode is on, and debug lines are echoed with code 4 when debug mode is on. The previous
 * line is kept so that a make failure can be reported together with the line before it. The thread
 * stops when the stream reaches end of input or reading fails.
 */
package com.kw;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamGobbler extends Thread {

	InputStream is = null;
	boolean debugMode = false;
	boolean allTextMode = false;
	ConChanges cChanges = null;

	StreamGobbler(InputStream is, ConChanges cChanges, boolean debugMode) {
		this.is = is;
		this.cChanges = cChanges;
		this.debugMode = debugMode;
		// As a daemon thread, a reader still blocked on an open stream does not keep the JVM
		// running.
		this.setDaemon(true);
	}

	public void run() {

		try {
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			String lastLine = null;
			while ((line = br.readLine()) != null) {

				// This echo is separate from the classification below, so one line can produce two
				// events.
				if (allTextMode == true) {
					cChanges.fireChange(new ConChangeEvent(4, "line: " + line + "\n"));
				}

				// Only the first matching branch fires, so a line starting with "Error:" that also
				// contains ": error: " is reported once.
				if (line.startsWith("Error:")) {
					cChanges.fireChange(new ConChangeEvent(3, line + "\n"));

				} else if (line.startsWith("Compiling: ")) {
					cChanges.fireChange(new ConChangeEvent(1, line + "\n"));

				} else if (line.startsWith("Linking: ")) {
					cChanges.fireChange(new ConChangeEvent(1, line + "\n"));

				} else if (line.startsWith("mingw32-make: ")) {
					handleMakeError(line, lastLine);

				} else if (line.indexOf(": error: ") >= 0) {
					cChanges.fireChange(new ConChangeEvent(3, line + "\n"));

				} else if (line.indexOf(": multiple ") >= 0) {
					cChanges.fireChange(new ConChangeEvent(3, line + "\n"));

				} else if (line.indexOf(": first defined ") >= 0) {
					cChanges.fireChange(new ConChangeEvent(3, line + "\n"));

				} else if (line.indexOf(": undefined ") >= 0) {
					cChanges.fireChange(new ConChangeEvent(3, line + "\n"));
				}

				// A "Debug: " line can be echoed twice when both debugMode and allTextMode are
				// set.
				if (debugMode == true && line.startsWith("Debug: ")) {
					cChanges.fireChange(new ConChangeEvent(4, "line: " + line + "\n"));
				}

				lastLine = line;
				Thread.sleep(100);
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * For "No rule to make target `foo.o', needed by ..." the text between the backtick and the
	 * next single quote gives "Error: File missing 'foo.o'". If either marker is absent, nothing
	 * is sent. Any other make line is sent after the previous line.
	 */
	private void handleMakeError(String line, String lastLine) {

		// Check if it fails due to a missing file.
		if (line.contains("No rule to make target")) {

			// Find location of starting marker.
			int start = line.indexOf("`");
			if (start >= 0) {
				// Find location of ending marker.
				int end = line.indexOf("'", start);
				if (end >= 0) {
					cChanges.fireChange(new ConChangeEvent(3, "Error: File missing '" + line.substring(start + 1, end) + "'\n"));
				}
			}

		} else {

			// lastLine is null when make's message is the first line read.
			if (lastLine != null) {
				cChanges.fireChange(new ConChangeEvent(1, lastLine + "\n"));
			}
			cChanges.fireChange(new ConChangeEvent(1, line + "\n"));
		}

	}

	public void setAllTextMode(boolean mode) {
		this.allTextMode = mode;
	}

}
