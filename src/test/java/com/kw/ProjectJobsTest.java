/*
 * Drives the main Npd window through its Projects, Settings and File menus as a user would, then
 * checks both the widgets and the ini files left on disk. Each test opens a fresh window with
 * start and stores it in npd, so the @After method can dispose whatever is still open. Any dialog
 * work is queued with later or answer before the menu item is selected, because selecting the item
 * blocks inside the dialog's own loop until it closes. Several tests build on the shared create
 * and closeTab steps.
 */
package com.kw;

import static com.kw.Ui.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.junit.After;
import org.junit.Test;

import com.rkw.IniFile;

/**
 * Jobs 1 to 7, 14 and 15: the main window and its Projects and Settings menus.
 */
public class ProjectJobsTest {
	/**
	 * The window under test; assigning it here lets close dispose it even when an assertion fails
	 * midway.
	 */
	private Npd npd;

	@After
	public void close() {
		// Skips a window that was never created, for instance when start threw, or one already
		// closed through File > Exit.
		if (npd != null && !npd.isDisposed()) {
			npd.dispose();
		}
	}

	/**
	 * Opening the window is enough to create Npd/projects.ini under the temporary HOME, as
	 * startShowsTheMainWindow checks.
	 */
	static Npd start() {
		Npd npd = new Npd(display);
		npd.open();
		return npd;
	}

	/** Projects > Create, in a new folder, as a user fills the dialog. */
	static File create(Npd npd, String name) throws Exception {
		// A fresh temporary folder per call keeps test projects apart; the project itself lands in
		// folder/name, which is the File returned.
		File folder = Files.createTempDirectory("npdprj").toFile();
		// Queued before the menu is selected, so the timer fires inside the Create dialog's loop,
		// fills its fields and presses Save.
		later(() -> {
			CreateProject cp = shell(CreateProject.class);
			text(cp, "txtProjectName", name);
			text(cp, "txtProjectPath", folder.getAbsolutePath());
			text(cp, "txtProjectDesc", "about " + name);
			click(cp, "Save");
		});
		select(menu(npd, "Projects", "Create"));
		return new File(folder, name);
	}

	static CTabFolder tabs(Npd npd) throws Exception {
		// Reads the window's private tab folder by reflection; it holds one tab per open project.
		return field(npd, "prjTabFolder");
	}

	/** Clicks the close button of the selected tab. */
	static void closeTab(Npd npd) throws Exception {
		CTabFolder tf = tabs(npd);
		// Drains pending events first so the tab folder has laid out and closeRect holds the close
		// button's current bounds.
		while (display.readAndDispatch()) {
		}
		Rectangle r = field(tf.getSelection(), "closeRect");
		// Sends move, down and up in the order a real pointer would, at the centre of the close
		// button; a rectangle at x=100 with width 16 gives x=108.
		for (int type : new int[] {SWT.MouseMove, SWT.MouseDown, SWT.MouseUp}) {
			Event e = new Event();
			e.button = 1;
			e.x = r.x + r.width / 2;
			e.y = r.y + r.height / 2;
			tf.notifyListeners(type, e);
		}
	}

	/**
	 * Selects the row whose first column equals name, the last one if several match, then sends
	 * MouseUp, the event the dialogs hear for a row choice; with no match the click is still sent.
	 */
	private static void pick(Table table, String name) {
		for (TableItem ti : table.getItems()) {
			if (ti.getText(0).equals(name)) {
				table.setSelection(ti);
			}
		}
		click(table);
	}

	@Test
	public void startShowsTheMainWindow() {
		npd = start();
		assertEquals("Network Protocol Designer", npd.getText());
		// The bar holds four top menus, and Generate stays disabled while no project tab is open.
		assertEquals(4, npd.getMenuBar().getItemCount());
		assertFalse(menu(npd, "Generate", null).getEnabled());
		assertTrue(new File(HOME, "Npd/projects.ini").exists());
	}

	@Test
	public void createMakesTheProjectAndOpensIt() throws Exception {
		npd = start();
		File dir = create(npd, "Demo");
		// Create lays out libs, c and java inside the project folder and records the project both
		// in its own project.ini and in the shared projects.ini.
		for (String d : new String[] {"libs", "c", "java"}) {
			assertTrue(d, new File(dir, d).isDirectory());
		}
		IniFile prj = new IniFile(dir + "/project.ini");
		assertEquals("Demo", prj.getString("Settings", "prjName"));
		assertEquals(dir + "/java", prj.getString("Settings", "javaDir"));
		assertEquals("NpdUtils.java", prj.getString("JavaSupportFiles", "NpdUtils.java"));
		IniFile projects = new IniFile(HOME + "/Npd/projects.ini");
		assertEquals(dir.getAbsolutePath(), projects.getString("Demo", "path"));
		assertEquals("about Demo", projects.getString("Demo", "desc"));
		// cdate is only checked to parse as a long, since its value depends on the clock.
		Long.parseLong(projects.getString("Demo", "cdate"));
		assertEquals("Demo", tabs(npd).getSelection().getText());
		assertTrue(menu(npd, "Generate", null).getEnabled());

		// An empty name, then a name in use, are refused.
		later(() -> {
			CreateProject cp = shell(CreateProject.class);
			click(cp, "Save");
			assertFalse(cp.isDisposed());
			text(cp, "txtProjectName", "Demo");
			// Queued before the click, because the message box blocks inside click until it is
			// answered.
			answer(SWT.OK);
			click(cp, "Save");
			assertFalse(cp.isDisposed());
			click(cp, "Cancel");
		});
		select(menu(npd, "Projects", "Create"));
		assertEquals(1, tabs(npd).getItemCount());
	}

	@Test
	public void openShowsTheProjectTab() throws Exception {
		npd = start();
		File dir = create(npd, "OpenMe");
		IniFile prj = new IniFile(dir + "/project.ini");
		// Writing a command into project.ini before the tab is closed proves that reopening reads
		// the project back from disk.
		prj.addValuePair("Commands", "getTemp", "temperature,true");
		prj.writeFile(true);
		closeTab(npd);
		assertEquals(0, tabs(npd).getItemCount());
		assertFalse(menu(npd, "Generate", null).getEnabled());

		later(() -> {
			SelectProject sp = shell(SelectProject.class);
			pick(field(sp, "projectTable"), "OpenMe");
			select(field(sp, "btnOpen"));
		});
		select(menu(npd, "Projects", "Open"));
		CTabItem tab = tabs(npd).getSelection();
		assertEquals("OpenMe", tab.getText());
		org.eclipse.swt.widgets.List cmds = field(tab.getControl(), "serverCmdList");
		// The list shows the command key getTemp, not its value.
		assertArrayEquals(new String[] {"getTemp"}, cmds.getItems());
		assertTrue(menu(npd, "Generate", null).getEnabled());
	}

	@Test
	public void renameMovesTheProjectAndItsFiles() throws Exception {
		npd = start();
		File dir = create(npd, "Before");
		// Both tabs are closed, since Rename is refused while a tab is open; Other exists so that
		// a rename onto a taken name can be tried.
		closeTab(npd);
		File other = create(npd, "Other");
		closeTab(npd);
		// Files named after the project are added so the rename of their names can be checked.
		new File(dir, "java/com/kw/npd").mkdirs();
		new File(dir, "java/com/kw/npd/BeforeTcpClt.java").createNewFile();
		new File(dir, "libs/before.jar").createNewFile();

		later(() -> {
			RenameProject rp = shell(RenameProject.class);
			// Types a name before any row is picked, then tries the taken name Other, answered OK,
			// then renames twice, to Middle and on to After, within the same dialog.
			text(rp, "txtProjectName", "After");
			pick(field(rp, "projectTable"), "Before");
			text(rp, "txtProjectName", "Other");
			answer(SWT.OK);
			click(rp, "Rename");
			text(rp, "txtProjectName", "Middle");
			click(rp, "Rename");
			text(rp, "txtProjectName", "After");
			click(rp, "Rename");
			click(rp, "Close");
		});
		select(menu(npd, "Projects", "Rename"));
		// The folder is renamed in place, beside the old one.
		File to = new File(dir.getParentFile(), "After");
		assertFalse(dir.exists());
		assertFalse(ng.projects.sectionExists("Before"));
		assertEquals(to.getAbsolutePath(), ng.projects.getString("After", "path"));
		assertEquals(other.getAbsolutePath(), ng.projects.getString("Other", "path"));
		IniFile prj = new IniFile(to + "/project.ini");
		assertEquals("After", prj.getString("Settings", "prjName"));
		assertEquals(to + "/libs", prj.getString("Settings", "libDir"));
		// Names derived from the project follow it: BeforeTcpClt.java becomes AfterTcpClt.java,
		// and before.jar becomes after.jar.
		assertTrue(new File(to, "java/com/kw/npd/AfterTcpClt.java").exists());
		assertTrue(new File(to, "libs/after.jar").exists());
	}

	@Test
	public void renameIsRefusedWithATabOpen() throws Exception {
		npd = start();
		create(npd, "Busy");
		// OK answers the message that refuses the rename while Busy's tab is open; afterwards no
		// RenameProject shell may exist and the entry must be unchanged.
		answer(SWT.OK);
		select(menu(npd, "Projects", "Rename"));
		for (org.eclipse.swt.widgets.Shell s : display.getShells()) {
			assertFalse(s instanceof RenameProject);
		}
		assertTrue(ng.projects.sectionExists("Busy"));
	}

	@Test
	public void deleteThenRestoreTheProject() throws Exception {
		npd = start();
		File dir = create(npd, "Gone");
		// YES confirms the delete prompt; Delete closes the tab and moves the projects.ini section
		// to Deleted_Gone while the folder stays on disk.
		answer(SWT.YES);
		select(menu(npd, "Projects", "Delete"));
		assertEquals(0, tabs(npd).getItemCount());
		assertFalse(menu(npd, "Generate", null).getEnabled());
		assertFalse(ng.projects.sectionExists("Gone"));
		assertEquals(dir.getAbsolutePath(), ng.projects.getString("Deleted_Gone", "path"));
		assertTrue(dir.exists());

		later(() -> {
			RestoreProject rp = shell(RestoreProject.class);
			Table t = field(rp, "projectTable");
			pick(t, "Gone");
			select(field(rp, "btnRestore"));
		});
		select(menu(npd, "Projects", "Restore"));
		assertFalse(ng.projects.sectionExists("Deleted_Gone"));
		// Reread from disk so the test checks the written file, not only the in-memory copy held
		// by ng.
		assertEquals(dir.getAbsolutePath(), new IniFile(HOME + "/Npd/projects.ini").getString("Gone", "path"));

		later(() -> {
			SelectProject sp = shell(SelectProject.class);
			Table t = field(sp, "projectTable");
			pick(t, "Gone");
			// A double-click on the picked row opens the project without pressing Open.
			Event e = new Event();
			t.notifyListeners(SWT.MouseDoubleClick, e);
		});
		select(menu(npd, "Projects", "Open"));
		assertEquals("Gone", tabs(npd).getSelection().getText());
	}

	@Test
	public void jdkPathIsSaved() throws Exception {
		npd = start();
		// The running JVM's java.home gives a folder path that exists; the OK answer covers the
		// message box that Save brings up.
		String home = System.getProperty("java.home");
		later(() -> {
			SelectJdk sj = shell(SelectJdk.class);
			text(sj, "txtJdkPath", home);
			answer(SWT.OK);
			click(sj, "Save");
		});
		select(menu(npd, "Settings", "JDK Path"));
		assertEquals(home, new IniFile(HOME + "/Npd/projects.ini").getString("Global", "jdkpath"));
		// Removes jdkpath and writes the file again, since every test in the run shares one HOME
		// and one projects.ini.
		ng.projects.removeValuePair("Global", "jdkpath");
		ng.projects.writeFile(true);
	}

	@Test
	public void exitKeepsTheWindowPlace() throws Exception {
		npd = start();
		npd.setBounds(40, 30, 800, 600);
		select(menu(npd, "File", "Exit"));
		assertTrue(npd.isDisposed());
		// Exit stores the bounds as x,y,width,height under Global vloc, here 40,30,800,600, and
		// the next start restores exactly those bounds.
		assertEquals("40,30,800,600", new IniFile(HOME + "/Npd/projects.ini").getString("Global", "vloc"));
		npd = start();
		assertEquals(new Rectangle(40, 30, 800, 600), npd.getBounds());
	}
}
