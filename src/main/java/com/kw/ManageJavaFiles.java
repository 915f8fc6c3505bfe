/*
 * Shows a dialog for editing the project's Java support files, which are kept in the
 * JavaSupportFiles section of an IniFile as a rename-to name mapped to a source path. The
 * constructor builds the widgets, loads the section into the sorted map files with fillFiles, and
 * then rebuilds the table from that map with fillTable; fillTable needs the table to exist, so
 * that order matters. Add, Delete and the edit fields change only the map and the table, and
 * nothing reaches the IniFile until Save rewrites the whole section and writes the file. Callers
 * use open(Display), which blocks in an event loop and reports whether Save was pressed.
 */
package com.kw;

import com.rkw.IniFile;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class ManageJavaFiles extends Shell {
	private Table fileTable;
	private TableColumn tblclmnFile;
	private Group grpEdit;
	private Text txtFileName;
	private Button btnCancel;
	private Button btnSave;
	private IniFile prj = null;
	private Label lblToName;
	private Text txtRenameTo;
	private TableColumn tblclmnRenameTo;
	/**
	 * Only the Save handler sets this, so open returns false when the dialog is closed any other
	 * way.
	 */
	private boolean okFlag = false;
	/**
	 * Keys are rename-to names and values are source paths. As a TreeMap it keeps the keys sorted,
	 * which fixes the order that fillTable displays and Save writes.
	 */
	private Map<String,String> files = new TreeMap<String,String>();

	public ManageJavaFiles(Display display, IniFile prj) {
		super(display, SWT.SHELL_TRIM);
		setImage(SWTResourceManager.getImage(ManageJavaFiles.class, "/images/npd.png"));
		this.prj = prj;
		createContents();
		fillFiles();
		fillTable();
	}

	/**
	 * Runs its own dispatch loop until the shell is disposed, so the call returns only after close
	 * and then reports okFlag.
	 */
	public boolean open(Display display) {
		open();
		while (!isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return okFlag;
	}

	protected void createContents() {
		setText("Manage Java Support Files");
		setSize(500, 350);
		setLayout(new FormLayout());
		
		Group grpFiles = new Group(this, SWT.NONE);
		grpFiles.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				Rectangle area = grpFiles.getClientArea();
				Point size = fileTable.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				ScrollBar vBar = fileTable.getVerticalBar();
				// The first column gets the client width minus the table trim, a 5 px margin and
				// the current Rename To width. For example, a client width of 480, trim of 4 and a
				// column of 125 give 480-4-5-125 = 346, or 329 when a 17 px vertical scrollbar is
				// needed.
				int width = area.width - fileTable.computeTrim(0,  0,  0,  0).width - 5;
				int staticColumnWidth = tblclmnRenameTo.getWidth();
				width -= staticColumnWidth;
				if (size.y > area.height + fileTable.getHeaderHeight()) {
					// Subtract the scrollbar width from the total column width
					// if a vertical scrollbar will be required
					Point vBarSize = vBar.getSize();
					width -= vBarSize.x;
				}
				Point oldSize = fileTable.getSize();
				if (oldSize.x > area.width) {
					// table is getting smaller so make the columns 
					// smaller first and then resize the table to
					// match the client area width
					tblclmnFile.setWidth(width);
					fileTable.setSize(area.width, area.height);
				} else {
					// table is getting bigger so make the table 
					// bigger first and then make the columns wider
					// to match the client area width
					fileTable.setSize(area.width, area.height);
					tblclmnFile.setWidth(width);
				}
			}
		});
		grpFiles.setText("Files");
		grpFiles.setLayout(new FillLayout(SWT.HORIZONTAL));
		FormData fd_grpFiles = new FormData();
		fd_grpFiles.right = new FormAttachment(100, -6);
		fd_grpFiles.top = new FormAttachment(0, 6);
		fd_grpFiles.left = new FormAttachment(0, 6);
		grpFiles.setLayoutData(fd_grpFiles);
		
		fileTable = new Table(grpFiles, SWT.BORDER | SWT.FULL_SELECTION);
		fileTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// Clicking a row copies its path and rename-to name into the edit fields, so Add
				// can store an edited version as a replacement row.
				if (fileTable.getSelectionCount() > 0) {
					TableItem ti = fileTable.getSelection()[0];
					txtFileName.setText(ti.getText(0));
					txtRenameTo.setText(ti.getText(1));
				}
			}
		});
		fileTable.setHeaderVisible(true);
		fileTable.setLinesVisible(true);
		
		tblclmnFile = new TableColumn(fileTable, SWT.NONE);
		tblclmnFile.setWidth(100);
		tblclmnFile.setText("From Name");
		
		tblclmnRenameTo = new TableColumn(fileTable, SWT.NONE);
		tblclmnRenameTo.setWidth(125);
		tblclmnRenameTo.setText("Rename To");
		
		grpEdit = new Group(this, SWT.NONE);
		fd_grpFiles.bottom = new FormAttachment(grpEdit, -6);
		grpEdit.setText("Edit");
		grpEdit.setLayout(new FormLayout());
		FormData fd_grpEdit = new FormData();
		fd_grpEdit.right = new FormAttachment(grpFiles, 0, SWT.RIGHT);
		// Because the top is fixed at 195 px, the Files group above keeps a fixed height and ends
		// 6 px over this group. This group stretches down to 6 px above Save and takes up any
		// change in window height.
		fd_grpEdit.top = new FormAttachment(0, 195);
		fd_grpEdit.left = new FormAttachment(grpFiles, 0, SWT.LEFT);
		grpEdit.setLayoutData(fd_grpEdit);
		
		Label lblFromPath = new Label(grpEdit, SWT.NONE);
		FormData fd_lblFromPath = new FormData();
		fd_lblFromPath.right = new FormAttachment(0, 68);
		fd_lblFromPath.left = new FormAttachment(0, 10);
		lblFromPath.setLayoutData(fd_lblFromPath);
		lblFromPath.setText("File Name:");
		
		txtFileName = new Text(grpEdit, SWT.BORDER);
		txtFileName.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Setting doit to false discards a typed comma keystroke; the Rename To field
				// applies the same rule.
				if (e.character == ',') {
					e.doit = false;
				}
			}
		});
		FormData fd_txtFileName = new FormData();
		fd_txtFileName.top = new FormAttachment(lblFromPath, 0, SWT.TOP);
		txtFileName.setLayoutData(fd_txtFileName);
		
		Button btnNewButton = new Button(grpEdit, SWT.ARROW);
		fd_txtFileName.right = new FormAttachment(btnNewButton, -6);
		btnNewButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				FileDialog fd = new FileDialog(getShell(), SWT.OPEN);
				fd.setText("Open");
				// If the dialog is cancelled, open returns null and the fields stay as they were.
				// Otherwise the path field gets the absolute path and Rename To defaults to the
				// bare file name.
				String selected = fd.open();
				if (selected != null) {
					File f = new File(selected);
					txtFileName.setText(f.getAbsolutePath());
					txtRenameTo.setText(f.getName());
				}
			}
		});
		FormData fd_btnNewButton = new FormData();
		fd_btnNewButton.bottom = new FormAttachment(txtFileName, 21);
		fd_btnNewButton.top = new FormAttachment(txtFileName, 0, SWT.TOP);
		fd_btnNewButton.right = new FormAttachment(100, -6);
		fd_btnNewButton.left = new FormAttachment(100, -23);
		btnNewButton.setLayoutData(fd_btnNewButton);
		btnNewButton.setText("New Button");
		
		Button btnAdd = new Button(grpEdit, SWT.NONE);
		btnAdd.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				String t = txtRenameTo.getText();
				String p = txtFileName.getText();
				// Both fields must be non-empty, otherwise the click does nothing.
				if (t != null && t.length() > 0 && p != null && p.length() > 0) {
					// a file renamed to the same name takes the place of the old row
					for (TableItem old : fileTable.getItems()) {
						if (old.getText(1).equals(t)) old.dispose();
					}
					// The new row is appended at the end, not in sorted position, and takes its
					// sorted place the next time fillTable rebuilds the table.
					TableItem ti = new TableItem(fileTable, SWT.NONE);
					ti.setText(0, p);
					ti.setText(1, t);
					// put replaces any path already stored under this name, matching the row
					// removal above, so the map holds a single entry per rename-to name.
					files.put(t, p);
					txtFileName.setText("");
					txtRenameTo.setText("");
					fileTable.deselectAll();
				}
			}
		});
		FormData fd_btnAdd = new FormData();
		btnAdd.setLayoutData(fd_btnAdd);
		btnAdd.setText("Add");
		
		Button btnDelete = new Button(grpEdit, SWT.NONE);
		fd_btnAdd.left = new FormAttachment(btnDelete, -66, SWT.LEFT);
		fd_btnAdd.right = new FormAttachment(btnDelete, -6);
		fd_btnAdd.bottom = new FormAttachment(btnDelete, 25);
		fd_btnAdd.top = new FormAttachment(btnDelete, 0, SWT.TOP);
		btnDelete.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				if (fileTable.getSelectionCount() > 0) {
					TableItem ti = fileTable.getSelection()[0];
					MessageBox mb = new MessageBox(getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					mb.setText("Delete");
					mb.setMessage("Delete support file\n'" + ti.getText(0) + "?");
					int n = mb.open();
					if (n == SWT.YES) {
						// The map is keyed by the Rename To column, so that column's text, not the
						// path, picks the entry to remove.
						String s = ti.getText(1);
						// These two names need a second confirmation; answering No there leaves
						// the map, table and fields unchanged.
						if (s.equals("NpdUtils.java") || s.equals("NpdValue.java")) {
							mb = new MessageBox(getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
							mb.setText("AreUSure");
							mb.setMessage("Deleting this file may cause runtime errors.\n\nAre you sure?");
							n = mb.open();
							if (n == SWT.YES) {
								files.remove(s);
								// The table is rebuilt from the map instead of disposing the row,
								// so it again matches the map in sorted order.
								fillTable();
								txtFileName.setText("");
								txtRenameTo.setText("");
								fileTable.deselectAll();
							}
						} else {
							files.remove(s);
							fillTable();
							txtFileName.setText("");
							txtRenameTo.setText("");
							fileTable.deselectAll();
						}
					}
				}
			}
		});
		FormData fd_btnDelete = new FormData();
		fd_btnDelete.left = new FormAttachment(txtFileName, -60);
		fd_btnDelete.right = new FormAttachment(txtFileName, 0, SWT.RIGHT);
		fd_btnDelete.bottom = new FormAttachment(txtFileName, 31, SWT.BOTTOM);
		fd_btnDelete.top = new FormAttachment(txtFileName, 6);
		btnDelete.setLayoutData(fd_btnDelete);
		btnDelete.setText("Delete");
		
		btnCancel = new Button(this, SWT.NONE);
		btnCancel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// Closing here leaves okFlag false, and because only the in-memory map was edited,
				// every change made in the dialog is discarded.
				close();
			}
		});
		FormData fd_btnCancel = new FormData();
		fd_btnCancel.left = new FormAttachment(grpEdit, -70);
		fd_btnCancel.right = new FormAttachment(grpEdit, 0, SWT.RIGHT);
		btnCancel.setLayoutData(fd_btnCancel);
		btnCancel.setText("Cancel");
		
		btnSave = new Button(this, SWT.NONE);
		fd_btnCancel.top = new FormAttachment(btnSave, -25);
		fd_btnCancel.bottom = new FormAttachment(btnSave, 0, SWT.BOTTOM);
		fd_grpEdit.bottom = new FormAttachment(btnSave, -6);
		
		lblToName = new Label(grpEdit, SWT.NONE);
		fd_txtFileName.left = new FormAttachment(lblToName, 6);
		// A single-number attachment puts the label's top at 5% of the group's height.
		fd_lblFromPath.top = new FormAttachment(5);
		FormData fd_lblToName = new FormData();
		fd_lblToName.top = new FormAttachment(txtFileName, 6);
		fd_lblToName.left = new FormAttachment(lblFromPath, 0, SWT.LEFT);
		lblToName.setLayoutData(fd_lblToName);
		lblToName.setText("Rename To:");
		
		txtRenameTo = new Text(grpEdit, SWT.BORDER);
		txtRenameTo.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.character == ',') {
					e.doit = false;
				}
			}
		});
		FormData fd_txtRenameTo = new FormData();
		fd_txtRenameTo.right = new FormAttachment(0, 230);
		fd_txtRenameTo.top = new FormAttachment(txtFileName, 6);
		fd_txtRenameTo.left = new FormAttachment(lblToName, 6);
		txtRenameTo.setLayoutData(fd_txtRenameTo);
		btnSave.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// Removing and re-adding the section drops entries that were deleted in the dialog
				// before the map is written back. Paths made absolute in fillFiles are saved in
				// that absolute form.
				prj.removeSection("JavaSupportFiles");
				prj.addSection("JavaSupportFiles");
				Set<String> keys = files.keySet();
				if (keys != null) {
					for (String key: keys) {
						prj.addValuePair("JavaSupportFiles", key, files.get(key));
					}
				}
				prj.writeFile(true);
				okFlag = true;
				close();
			}
		});
		FormData fd_btnSave = new FormData();
		fd_btnSave.top = new FormAttachment(100, -31);
		fd_btnSave.bottom = new FormAttachment(100, -6);
		fd_btnSave.right = new FormAttachment(0, 76);
		fd_btnSave.left = new FormAttachment(0, 6);
		btnSave.setLayoutData(fd_btnSave);
		btnSave.setText("Save");

	}

	private void fillTable() {
		// Clears the table and refills it in the map's sorted key order, with the path in column 0
		// and the rename-to name in column 1; a key with a null value gets no row.
		fileTable.removeAll();
		Set<String> keys = files.keySet();
		if (keys == null) {
			return;
		}
		for (String key: keys) {
			String s = files.get(key);
			if (s != null) {
				TableItem ti = new TableItem(fileTable, SWT.NONE);
				ti.setText(0, s);
				ti.setText(1, key);
			}
		}
	}
	
	private void fillFiles() {
		Object[] keys = prj.getSectionKeys("JavaSupportFiles");
		// With a null key array nothing is loaded and files stays empty.
		if (keys == null) {
			return;
		}
		for (Object key: keys) {
			String s = prj.getString("JavaSupportFiles", key);
			if (s != null) {
				// relative names are resolved against the templates directory
				if (!new File(s).isAbsolute()){
					// For example, a relative value NpdUtils.java becomes the working directory,
					// then templates, then NpdUtils.java, joined with the platform separator.
					s = System.getProperty("user.dir") + File.separator + "templates" + File.separator + s;
				}
				files.put((String)key, s);
			}
		}
	}
	
	/**
	 * The empty body means no subclass check is performed when this Shell subclass is created.
	 */
	@Override
	protected void checkSubclass() {
	}
}
