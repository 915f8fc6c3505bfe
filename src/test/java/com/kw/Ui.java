/*
 * Helpers that work Npd's windows as a user would while a modal dialog or message box holds the
 * test thread. HOME is created and set as user.home when the class loads, before the ng
 * initializer calls NpdGlobal.getInstance, so the app reads and writes its Npd folder there. later
 * and answer queue work on display timers; shell, field, button and menu find widgets; text, click
 * and select fire the events the app listens for.
 */
package com.kw;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.internal.gtk.OS;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Widget;

/**
 * Drives NPD's windows the way a user would, from timers that run inside the windows' own loops.
 * user.home is a temporary folder, so no test touches a real ~/Npd.
 */
class Ui {
	static final File HOME;
	static {
		try {
			HOME = Files.createTempDirectory("npdhome").toFile();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		// This must run before ng below is initialized, because static initializers run in text
		// order.
		System.setProperty("user.home", HOME.getAbsolutePath());
	}
	static final Display display = Display.getDefault();
	static final NpdGlobal ng = NpdGlobal.getInstance();

	/**
	 * Like Runnable, but it may throw checked exceptions; later rethrows any of them unchecked.
	 */
	interface Step {
		void run() throws Exception;
	}

	/** Runs the step once the next window loop turns, i.e. inside a dialog that is about to open. */
	static void later(Step step) {
		// Display.timerExec runs the step from whatever event loop is turning after 100 ms, which
		// is the dialog's loop once the caller has opened it.
		display.timerExec(100, () -> {
			try {
				step.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** Answers the next message box with the given SWT.YES, SWT.OK, ... */
	static void answer(int response) {
		display.timerExec(100, () -> {
			try {
				// Reaches Display's private getModalDialog; a null result means no message box is
				// open yet, so the same check is rescheduled until one appears.
				Method m = Display.class.getDeclaredMethod("getModalDialog");
				m.setAccessible(true);
				Dialog dlg = (Dialog) m.invoke(display);
				if (dlg == null) {
					answer(response);
					return;
				}
				Field f = MessageBox.class.getDeclaredField("handle");
				f.setAccessible(true);
				// Emits the GTK response signal on the native dialog handle with the given code,
				// as if that button were pressed; this relies on the GTK port imported here.
				OS.g_signal_emit_by_name(f.getLong(dlg), OS.response, response);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		});
	}

	@SuppressWarnings("unchecked")
	static <T extends Shell> T shell(Class<T> type) {
		for (Shell s : display.getShells()) {
			if (type.isInstance(s) && !s.isDisposed()) {
				return (T) s;
			}
		}
		throw new AssertionError("no open " + type.getSimpleName());
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception {
		Class<?> c = o.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(o);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
	}

	static void text(Object o, String name, String value) throws Exception {
		Text t = field(o, name);
		t.setText(value);
		// KeyUp follows setText so that listeners reacting to key release see the new text.
		t.notifyListeners(SWT.KeyUp, new Event());
	}

	/**
	 * Depth-first search of nested composites for a button with exactly this label; null when none
	 * matches.
	 */
	static Button button(Composite parent, String label) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Button && label.equals(((Button) c).getText())) {
				return (Button) c;
			}
			if (c instanceof Composite) {
				Button b = button((Composite) c, label);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** Clicks the widget as the author's mouse listeners hear it. */
	static void click(Widget w) {
		// Only MouseUp is sent, with a blank event whose coordinates are zero.
		w.notifyListeners(SWT.MouseUp, new Event());
	}

	static void click(Composite parent, String label) {
		click(button(parent, label));
	}

	static void select(Widget w) {
		w.notifyListeners(SWT.Selection, new Event());
	}

	/**
	 * Finds a top menu by label, or an item under it; a null item returns the top menu item
	 * itself, and null comes back when nothing matches.
	 */
	static MenuItem menu(Shell shell, String top, String item) {
		for (MenuItem m : shell.getMenuBar().getItems()) {
			if (m.getText().equals(top)) {
				Menu sub = m.getMenu();
				if (item == null) {
					return m;
				}
				for (MenuItem i : sub.getItems()) {
					if (i.getText().equals(item)) {
						return i;
					}
				}
			}
		}
		return null;
	}
}
