/*
 * Each test starts the application, creates a new project and drives its ProtocolDesigner tab
 * through widget fields looked up by name and buttons looked up by label. Results are checked in
 * the project's IniFile, and where saving matters, in a fresh read of project.ini from disk. The
 * helpers fill in and add commands and fields, and select a command or field the way a user click
 * would. Dialogs opened by a click are handled by steps queued with later() before that click, and
 * answer() sets the reply to the next message box.
 */
package com.kw;

import static com.kw.Ui.*;
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.rkw.IniFile;

/**
 * Jobs 8 to 11: commands, fields, bit fields and Java support files in a project's tab.
 */
public class DesignJobsTest {
	/**
	 * Static so that each test gets its own name (Design1, Design2, ...), since every created
	 * project is listed in the shared projects ini and duplicate names are refused.
	 */
	private static int count = 0;
	private Npd npd;
	private ProtocolDesigner pd;
	private IniFile prj;

	@Before
	public void open() throws Exception {
		npd = ProjectJobsTest.start();
		ProjectJobsTest.create(npd, "Design" + (++count));
		// The newly created project's tab is the selected one, and its control is the designer.
		pd = (ProtocolDesigner) ProjectJobsTest.tabs(npd).getSelection().getControl();
		prj = pd.getProject();
	}

	@After
	public void close() {
		npd.dispose();
	}

	private void addCmd(String name, String desc, boolean response) throws Exception {
		text(pd, "txtCmdName", name);
		text(pd, "txtCmdDesc", desc);
		((Button) field(pd, "btnResponse")).setSelection(response);
		click(pd, "Cmd Add");
	}

	private void pickCmd(String name) throws Exception {
		// setSelection in SWT sends no selection event, so the list is clicked afterwards for the
		// designer to load the command.
		List list = field(pd, "serverCmdList");
		list.setSelection(new String[] {name});
		click(list);
	}

	private void addField(String cmd, String name, String type, int length) throws Exception {
		pickCmd(cmd);
		text(pd, "txtFieldName", name);
		text(pd, "txtFieldDesc", "");
		((Combo) field(pd, "comboFieldType")).setText(type);
		((Spinner) field(pd, "spinnerFieldLength")).setSelection(length);
		if (type.equals("bits")) {
			// A bits field opens DefineBits when it is added; the queued step closes it with
			// Cancel.
			later(() -> click(shell(DefineBits.class), "Cancel"));
		}
		click(pd, "Fld Add");
	}

	private void pickField(String cmd, String name) throws Exception {
		pickCmd(cmd);
		Table t = field(pd, "fieldsTable");
		// Selects the row whose first column matches the name; if several match, the last one
		// wins.
		for (TableItem ti : t.getItems()) {
			if (ti.getText(0).equals(name)) {
				t.setSelection(ti);
			}
		}
		click(t);
	}

	@Test
	public void commandsAreAddedUpdatedRenamedAndDeleted() throws Exception {
		addCmd("getTemp", "read temp", true);
		addCmd("setTemp", "write temp", false);
		// Adding a name that already exists changes nothing: the list keeps its order and setTemp
		// keeps "write temp,false".
		addCmd("setTemp", "again", true);
		assertArrayEquals(new Object[] {"getTemp", "setTemp"}, prj.getSectionKeys("Commands"));
		assertEquals("write temp,false", prj.getString("Commands", "setTemp"));

		// Typing a known name shows it.
		text(pd, "txtCmdName", "setTemp");
		assertEquals("write temp", ((Text) field(pd, "txtCmdDesc")).getText());
		assertFalse(((Button) field(pd, "btnResponse")).getSelection());

		pickCmd("getTemp");
		text(pd, "txtCmdDesc", "read the temperature");
		click(pd, "Cmd Update");
		// javaDir is the project folder plus java, so its parent holds project.ini; a fresh read
		// proves that Update saved the file.
		assertEquals("read the temperature,true", new IniFile(prj.getString("Settings", "javaDir") + "/../project.ini").getString("Commands", "getTemp"));

		addField("getTemp", "sensor", "int", 1);
		File pkg = new File(prj.getString("Settings", "javaDir"), "com/kw/npd");
		pkg.mkdirs();
		// An empty source file for the command, so the rename's effect on the package's files can
		// be checked.
		new File(pkg, "getTemp.java").createNewFile();
		pickCmd("getTemp");
		later(() -> {
			CmdRename cr = shell(CmdRename.class);
			text(cr, "txtNewName", "setTemp");
			// The first name collides with setTemp; CmdRename shows an error box, which is
			// answered OK, and the shell must stay open for the second try.
			answer(SWT.OK);
			click(cr, "Save");
			assertFalse(cr.isDisposed());
			text(cr, "txtNewName", "readTemp");
			click(cr, "Save");
		});
		click(pd, "Cmd Rename");
		// readTemp takes getTemp's place in the order instead of being moved to the end.
		assertArrayEquals(new Object[] {"readTemp", "setTemp"}, prj.getSectionKeys("Commands"));
		// The command's field sections move with it, from getTemp:sensor to readTemp:sensor.
		assertEquals("sensor", prj.getString("readTemp:sensor", "name"));
		assertFalse(prj.sectionExists("getTemp:sensor"));
		assertTrue(new File(pkg, "ReadTemp.java").exists());

		pickCmd("readTemp");
		// Confirms the delete prompt; the command's field sections go with it.
		answer(SWT.YES);
		click(pd, "Cmd Delete");
		assertArrayEquals(new Object[] {"setTemp"}, prj.getSectionKeys("Commands"));
		assertFalse(prj.sectionExists("readTemp:sensor"));
		assertArrayEquals(new String[] {"setTemp"}, ((List) field(pd, "serverCmdList")).getItems());
	}

	@Test
	public void fieldsOfEveryTypeAreAddedUpdatedRenamedAndDeleted() throws Exception {
		addCmd("getTemp", "read temp", true);
		// Field lengths count bytes for bits, so length 2 here gives the 16 bit rows checked in
		// the DefineBits test.
		addField("getTemp", "flags", "bits", 2);
		addField("getTemp", "label", "bytes", 5);
		addField("getTemp", "value", "int", 1);
		addField("getTemp", "small", "short", 1);
		addField("getTemp", "stamp", "long", 1);
		IniFile saved = new IniFile(new File(prj.getString("Settings", "javaDir")).getParent() + "/project.ini");
		assertEquals("bits", saved.getString("getTemp:flags", "type"));
		assertEquals("2", saved.getString("getTemp:flags", "flength"));
		assertEquals("5", saved.getString("getTemp:label", "flength"));
		assertEquals("long", saved.getString("getTemp:stamp", "type"));
		assertEquals(5, ((Table) field(pd, "fieldsTable")).getItemCount());

		pickField("getTemp", "value");
		assertEquals("int", ((Combo) field(pd, "comboFieldType")).getText());
		// An int has a fixed size, so the length spinner is disabled for it.
		assertFalse(((Spinner) field(pd, "spinnerFieldLength")).getEnabled());
		text(pd, "txtFieldDesc", "the reading");
		click(pd, "Fld Update");
		assertEquals("the reading", prj.getString("getTemp:value", "desc"));

		// A bit definition is added directly to check that a rename also moves the
		// bits:command:field section.
		prj.addValuePair("bits:getTemp:flags", "0", "ON,power");
		pickField("getTemp", "flags");
		later(() -> {
			FieldRename fr = shell(FieldRename.class);
			text(fr, "txtNewName", "status");
			click(fr, "Save");
		});
		click(pd, "Fld Rename");
		assertFalse(prj.sectionExists("getTemp:flags"));
		assertEquals("status", prj.getString("getTemp:status", "name"));
		assertEquals("ON,power", prj.getString("bits:getTemp:status", "0"));

		pickField("getTemp", "small");
		answer(SWT.YES);
		click(pd, "Fld Delete");
		assertFalse(prj.sectionExists("getTemp:small"));
		assertEquals(4, ((Table) field(pd, "fieldsTable")).getItemCount());
	}

	@Test
	public void defineBitsNamesEachBit() throws Exception {
		addCmd("setMode", "mode", true);
		addField("setMode", "flags", "bits", 2);
		pickField("setMode", "flags");
		assertTrue(((Button) field(pd, "btnDefineBits")).getEnabled());
		later(() -> {
			DefineBits db = shell(DefineBits.class);
			Table t = field(db, "bitTable");
			// A 2-byte bits field gives 16 rows.
			assertEquals(16, t.getItemCount());
			t.setSelection(9);
			click(t);
			text(db, "txtBitName", "fan");
			text(db, "txtBitDesc", "fan on");
			click(db, "Update");
			t.setSelection(2);
			click(t);
			text(db, "txtBitName", "heat");
			text(db, "txtBitDesc", "");
			click(db, "Update");
			click(db, "Save");
		});
		click(pd, "Define Bits");
		later(() -> {
			DefineBits db = shell(DefineBits.class);
			// Bit names are stored in upper case: heat is shown as HEAT.
			assertEquals("HEAT", ((Table) field(db, "bitTable")).getItem(2).getText(1));
			click(db, "Cancel");
		});
		click(pd, "Define Bits");
		IniFile saved = new IniFile(new File(prj.getString("Settings", "javaDir")).getParent() + "/project.ini");
		assertEquals(16, saved.getSectionKeys("bits:setMode:flags").length);
		// Each bit is stored as NAME,desc, and all 16 keys are saved; bits that were never named
		// get the default text.
		assertEquals("FAN,fan on", saved.getString("bits:setMode:flags", "9"));
		assertEquals("(Not Defined),Bit Field", saved.getString("bits:setMode:flags", "15"));
	}

	@Test
	public void javaFilesKeepAnAbsolutePath() throws Exception {
		File extra = Files.createTempFile("Extra", ".java").toFile();
		later(() -> {
			ManageJavaFiles mf = shell(ManageJavaFiles.class);
			// The four support files that CreateProject lists.
			assertEquals(4, ((Table) field(mf, "fileTable")).getItemCount());
			text(mf, "txtFileName", extra.getAbsolutePath());
			text(mf, "txtRenameTo", "Extra.java");
			click(mf, "Add");
			click(mf, "Save");
		});
		click(pd, "Java Files");
		// The key is the new name and the value is the absolute source path.
		assertEquals(extra.getAbsolutePath(), prj.getString("JavaSupportFiles", "Extra.java"));
		// Four default files plus Extra.java gives 5.
		assertEquals("Java: 5, C: 0", ((Label) field(pd, "lblSupportFiles")).getText());

		later(() -> {
			ManageJavaFiles mf = shell(ManageJavaFiles.class);
			boolean shown = false;
			for (TableItem ti : ((Table) field(mf, "fileTable")).getItems()) {
				// Accumulates across rows, so a match anywhere in the table is enough.
				shown |= ti.getText(1).equals("Extra.java") && ti.getText(0).equals(extra.getAbsolutePath());
			}
			assertTrue(shown);
			click(mf, "Cancel");
		});
		click(pd, "Java Files");
	}
}
