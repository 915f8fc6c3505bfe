/*
 * Builds a window for editing the default C toolchain settings held in the projects store of the
 * NpdGlobal instance: a list of library directories, a list of include directories, and the names
 * of the compiler, linker, make and archiver programs. The constructor lays out every widget first
 * and only then calls fillScreen, which reads the store into those widgets, so the two calls must
 * stay in that order. Both directory lists carry the same right-click menu for adding, deleting
 * and reordering entries, and the arrow button beside each text field picks a program file and
 * keeps only its name. Save rebuilds the store's Libs and Incs sections and the C entries from
 * what the widgets show and writes the file, while Cancel closes the window without writing
 * anything.
 */
package com.kw;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MenuAdapter;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * A Shell subclass; callers construct it and then call open(Display), which blocks until the
 * window is disposed.
 */
public class SettingsC extends Shell {
	/**
	 * Library directories in the order the user arranged them; Save stores that order as keys 1,
	 * 2, 3 and so on in the Libs section.
	 */
	private List listLibsDefault;
	private Text txtCompilerDefault;
	private Text txtLinkerDefault;
	private Text txtMakeDefault;
	private Text txtArchiverDefault;
	/**
	 * Source of the projects store that fillScreen reads from and the Save handler writes to.
	 */
	private NpdGlobal ng = NpdGlobal.getInstance();
	/**
	 * Include directories, saved in list order under numbered keys in the Incs section.
	 */
	private List listIncsDefault;


	/**
	 * Create the shell.
	 * @param display
	 */
	public SettingsC(Display display) {
		// SHELL_TRIM gives the window a title bar, close box and resizable border.
		super(display, SWT.SHELL_TRIM);
		setImage(SWTResourceManager.getImage(SettingsC.class, "/images/npd.png"));
		// fillScreen writes into the lists and text fields, which exist only after createContents
		// has run.
		createContents();

		fillScreen();
	}

	
	/**
	 * Open the shell and run the event loop until it is disposed.
	 * @param display
	 */
	public void open(Display display) {
	// The loop returns only when the shell is disposed, for example by Cancel's close() or the
	// window's close box, and sleep() gives up the thread while no event is waiting.
	open();
		while (!isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
	}

	
	/**
	 * Create contents of the shell.
	 */
	protected void createContents() {
		setText("C Language Settings");
		setSize(450, 560);
		setLayout(new FormLayout());
		
		Button btnCancel = new Button(this, SWT.NONE);
		btnCancel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// Shell.close disposes the window, which ends the loop in open(Display); widget
				// edits are dropped because only Save writes to the store.
				close();
			}
		});
		FormData fd_btnCancel = new FormData();
		btnCancel.setLayoutData(fd_btnCancel);
		btnCancel.setText("Cancel");
		// Both offsets count back from the bottom edge: the top 31 px and the bottom 6 px above it
		// give a 25 px tall button pinned to the bottom of the window.
		fd_btnCancel.bottom = new FormAttachment(100, -6);
		fd_btnCancel.top = new FormAttachment(100, -31);
		
		Group grpDefaultSettings = new Group(this, SWT.NONE);
		grpDefaultSettings.setText("Default Settings");
		grpDefaultSettings.setLayout(new FormLayout());
		FormData fd_grpDefaultSettings = new FormData();
		// The group runs from 6 px below the top to 6 px above Cancel, so it grows and shrinks
		// with the window height.
		fd_grpDefaultSettings.bottom = new FormAttachment(btnCancel, -6);
		fd_grpDefaultSettings.left = new FormAttachment(0, 5);
		fd_grpDefaultSettings.right = new FormAttachment(100, -6);
		fd_grpDefaultSettings.top = new FormAttachment(0, 6);
		grpDefaultSettings.setLayoutData(fd_grpDefaultSettings);
		
		listLibsDefault = new List(grpDefaultSettings, SWT.BORDER);
		listLibsDefault.setToolTipText("Right click for menu.");
		FormData fd_listLibsDefault = new FormData();
		// The library list ends at a fixed 165 px from the group's top; its top edge is attached
		// later to the Libraries label.
		fd_listLibsDefault.bottom = new FormAttachment(0, 165);
		fd_listLibsDefault.right = new FormAttachment(100, -6);
		listLibsDefault.setLayoutData(fd_listLibsDefault);
		
		Label lblCompiler = new Label(grpDefaultSettings, SWT.NONE);
		// Starting the list 6 px right of the Compiler label gives it the same left edge as the
		// compiler field.
		fd_listLibsDefault.left = new FormAttachment(lblCompiler, 6);
		FormData fd_lblCompiler = new FormData();
		fd_lblCompiler.top = new FormAttachment(listLibsDefault, 6);
		lblCompiler.setLayoutData(fd_lblCompiler);
		lblCompiler.setText("Compiler:");
		
		txtCompilerDefault = new Text(grpDefaultSettings, SWT.BORDER);
		FormData fd_txtCompilerDefault = new FormData();
		// The field begins 6 px under the list and ends 27 px under it, so it is 21 px tall; the
		// arrow buttons use the same numbers so each sits on its field's row.
		fd_txtCompilerDefault.bottom = new FormAttachment(listLibsDefault, 27, SWT.BOTTOM);
		fd_txtCompilerDefault.top = new FormAttachment(listLibsDefault, 6);
		fd_txtCompilerDefault.left = new FormAttachment(lblCompiler, 6);
		txtCompilerDefault.setLayoutData(fd_txtCompilerDefault);
		
		Label lblLinker = new Label(grpDefaultSettings, SWT.NONE);
		fd_lblCompiler.left = new FormAttachment(lblLinker, 0, SWT.LEFT);
		FormData fd_lblLinker = new FormData();
		fd_lblLinker.top = new FormAttachment(txtCompilerDefault, 6);
		fd_lblLinker.left = new FormAttachment(lblCompiler, 0, SWT.LEFT);
		lblLinker.setLayoutData(fd_lblLinker);
		lblLinker.setText("Linker:");
		
		txtLinkerDefault = new Text(grpDefaultSettings, SWT.BORDER);
		FormData fd_txtLinkerDefault = new FormData();
		// Linker, make and archiver fields copy the left and right edges of the field above, so
		// all four fields line up.
		fd_txtLinkerDefault.left = new FormAttachment(txtCompilerDefault, 0, SWT.LEFT);
		fd_txtLinkerDefault.right = new FormAttachment(txtCompilerDefault, 0, SWT.RIGHT);
		fd_txtLinkerDefault.top = new FormAttachment(txtCompilerDefault, 6);
		txtLinkerDefault.setLayoutData(fd_txtLinkerDefault);
		
		Label lblMake = new Label(grpDefaultSettings, SWT.NONE);
		FormData fd_lblMake = new FormData();
		fd_lblMake.top = new FormAttachment(txtLinkerDefault, 6);
		fd_lblMake.left = new FormAttachment(lblLinker, 0, SWT.LEFT);
		lblMake.setLayoutData(fd_lblMake);
		lblMake.setText("Make:");
		
		txtMakeDefault = new Text(grpDefaultSettings, SWT.BORDER);
		FormData fd_txtMakeDefault = new FormData();
		fd_txtMakeDefault.left = new FormAttachment(txtLinkerDefault, 0, SWT.LEFT);
		fd_txtMakeDefault.right = new FormAttachment(txtLinkerDefault, 0, SWT.RIGHT);
		fd_txtMakeDefault.top = new FormAttachment(txtLinkerDefault, 6);
		txtMakeDefault.setLayoutData(fd_txtMakeDefault);
		
		Label lblArchiver = new Label(grpDefaultSettings, SWT.NONE);
		FormData fd_lblArchiver = new FormData();
		fd_lblArchiver.top = new FormAttachment(txtMakeDefault, 6);
		fd_lblArchiver.left = new FormAttachment(lblMake, 0, SWT.LEFT);
		lblArchiver.setLayoutData(fd_lblArchiver);
		lblArchiver.setText("Archiver:");
		
		txtArchiverDefault = new Text(grpDefaultSettings, SWT.BORDER);
		FormData fd_txtArchiverDefault = new FormData();
		fd_txtArchiverDefault.left = new FormAttachment(txtMakeDefault, 0, SWT.LEFT);
		fd_txtArchiverDefault.right = new FormAttachment(txtMakeDefault, 0, SWT.RIGHT);
		fd_txtArchiverDefault.top = new FormAttachment(txtMakeDefault, 6);
		txtArchiverDefault.setLayoutData(fd_txtArchiverDefault);
		
		Button btnCompilerBrowse = new Button(grpDefaultSettings, SWT.ARROW);
		FormData fd_btnCompilerBrowse = new FormData();
		// With no alignment given, the left edge attaches to the list's right side, so left is the
		// list's right minus 17 and right is the list's right: a 17 px wide button flush with the
		// list's right edge.
		fd_btnCompilerBrowse.left = new FormAttachment(listLibsDefault, -17);
		fd_btnCompilerBrowse.right = new FormAttachment(listLibsDefault, 0, SWT.RIGHT);
		fd_btnCompilerBrowse.bottom = new FormAttachment(listLibsDefault, 27, SWT.BOTTOM);
		fd_btnCompilerBrowse.top = new FormAttachment(listLibsDefault, 6);
		btnCompilerBrowse.setLayoutData(fd_btnCompilerBrowse);
		btnCompilerBrowse.setToolTipText("Select compiler name from bin directory.");
		btnCompilerBrowse.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// Each browse handler works the same way and differs only in the field it fills.
				FileDialog fd = new FileDialog(getShell(), SWT.OPEN);
				fd.setText("Open");
				String[] filterExt = {"*.exe", "*.*"};
				fd.setFilterExtensions(filterExt);	
				// open() returns null when the dialog is cancelled, and the field is then left as
				// it was.
				String selected = fd.open();
				if(selected != null) {				
					File f = new File(selected);
					// Only the bare file name is kept; picking a file such as bin/gcc.exe under
					// some folder puts just gcc.exe in the field and drops the directory.
					txtCompilerDefault.setText(f.getName());
				}
			}
		});
		btnCompilerBrowse.setText("New Button");
		
		Button btnLinkerBrowse = new Button(grpDefaultSettings, SWT.ARROW);
		FormData fd_btnLinkerBrowse = new FormData();
		// Every further arrow button takes the previous button's left edge and sits 6 px under it
		// with the same 21 px height, following the field rows.
		fd_btnLinkerBrowse.left = new FormAttachment(btnCompilerBrowse, 0, SWT.LEFT);
		fd_btnLinkerBrowse.right = new FormAttachment(listLibsDefault, 0, SWT.RIGHT);
		fd_btnLinkerBrowse.bottom = new FormAttachment(btnCompilerBrowse, 27, SWT.BOTTOM);
		fd_btnLinkerBrowse.top = new FormAttachment(btnCompilerBrowse, 6);
		btnLinkerBrowse.setLayoutData(fd_btnLinkerBrowse);
		btnLinkerBrowse.setToolTipText("Select linker name from bin directory.");
		btnLinkerBrowse.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				FileDialog fd = new FileDialog(getShell(), SWT.OPEN);
				fd.setText("Open");
				String[] filterExt = {"*.exe", "*.*"};
				fd.setFilterExtensions(filterExt);	
				String selected = fd.open();
				if(selected != null) {				
					File f = new File(selected);
					txtLinkerDefault.setText(f.getName());
				}
			}
		});
		btnLinkerBrowse.setText("New Button");
		
		Button btnMakeBrowse = new Button(grpDefaultSettings, SWT.ARROW);
		// The compiler field stops 6 px before the arrow column, and since the other fields copy
		// its right edge, all four end at the same x.
		fd_txtCompilerDefault.right = new FormAttachment(btnMakeBrowse, -6);
		FormData fd_btnMakeBrowse = new FormData();
		fd_btnMakeBrowse.left = new FormAttachment(btnLinkerBrowse, 0, SWT.LEFT);
		fd_btnMakeBrowse.right = new FormAttachment(listLibsDefault, 0, SWT.RIGHT);
		fd_btnMakeBrowse.bottom = new FormAttachment(btnLinkerBrowse, 27, SWT.BOTTOM);
		fd_btnMakeBrowse.top = new FormAttachment(btnLinkerBrowse, 6);
		btnMakeBrowse.setLayoutData(fd_btnMakeBrowse);
		btnMakeBrowse.setToolTipText("Select make name from bin directory.");
		btnMakeBrowse.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				FileDialog fd = new FileDialog(getShell(), SWT.OPEN);
				fd.setText("Open");
				String[] filterExt = {"*.exe", "*.*"};
				fd.setFilterExtensions(filterExt);	
				String selected = fd.open();
				if(selected != null) {				
					File f = new File(selected);
					txtMakeDefault.setText(f.getName());
				}
			}
		});
		btnMakeBrowse.setText("New Button");
		
		Button btnArchiverBrowse = new Button(grpDefaultSettings, SWT.ARROW);
		FormData fd_btnArchiverBrowse = new FormData();
		fd_btnArchiverBrowse.left = new FormAttachment(btnMakeBrowse, 0, SWT.LEFT);
		fd_btnArchiverBrowse.right = new FormAttachment(listLibsDefault, 0, SWT.RIGHT);
		fd_btnArchiverBrowse.bottom = new FormAttachment(btnMakeBrowse, 27, SWT.BOTTOM);
		fd_btnArchiverBrowse.top = new FormAttachment(btnMakeBrowse, 6);
		btnArchiverBrowse.setLayoutData(fd_btnArchiverBrowse);
		btnArchiverBrowse.setToolTipText("Select archiver name from bin directory.");
		btnArchiverBrowse.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				FileDialog fd = new FileDialog(getShell(), SWT.OPEN);
				fd.setText("Open");
				String[] filterExt = {"*.exe", "*.*"};
				fd.setFilterExtensions(filterExt);	
				String selected = fd.open();
				if(selected != null) {				
					File f = new File(selected);
					txtArchiverDefault.setText(f.getName());
				}
			}
		});
		btnArchiverBrowse.setText("New Button");
		// Cancel spans from 75 px to 6 px short of the right edge, so it is 69 px wide.
		fd_btnCancel.left = new FormAttachment(100, -75);
		fd_btnCancel.right = new FormAttachment(100, -6);
		
		Label lblLibPaths = new Label(grpDefaultSettings, SWT.NONE);
		// Lining up the list's top with the label's top puts the Libraries label beside the first
		// row of the list.
		fd_listLibsDefault.top = new FormAttachment(lblLibPaths, 0, SWT.TOP);
		// A Menu created on the list and set with setMenu becomes that list's right-click menu.
		Menu libsMenu = new Menu(listLibsDefault);
		libsMenu.addMenuListener(new MenuAdapter() {
			@Override
			public void menuShown(MenuEvent e) {
				// Items are found by their label text, so renaming Move Up or Move Down here
				// without changing their setText calls stops this toggle; Add Path and Delete Path
				// are never disabled, and Delete Path does nothing itself when nothing is
				// selected.
				if(listLibsDefault.getSelectionCount() == 0) {
					for(MenuItem m : libsMenu.getItems()) {
						if(m.getText().equals("Move Up"))
							m.setEnabled(false);
						if(m.getText().equals("Move Down"))
							m.setEnabled(false);
					}

				} else {
					for(MenuItem m : libsMenu.getItems()) {
						if(m.getText().equals("Move Up"))
							m.setEnabled(true);
						if(m.getText().equals("Move Down"))
							m.setEnabled(true);
					}
				}
			}
		});
		listLibsDefault.setMenu(libsMenu);
		
		MenuItem mntmAddPath = new MenuItem(libsMenu, SWT.NONE);
		mntmAddPath.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// A null result means the dialog was cancelled; a directory that is already listed
				// can be added again, since nothing checks for duplicates.
				DirectoryDialog dialog = new DirectoryDialog(getShell(), SWT.SAVE | SWT.SHEET);
				dialog.setMessage("Add Library Path");
				dialog.setText("Add");
				String selectedDirectoryName = dialog.open();
				if(selectedDirectoryName != null) {
					listLibsDefault.add(selectedDirectoryName);
				}
			}
		});
		mntmAddPath.setText("Add Path");
		
		MenuItem mntmDeletePath = new MenuItem(libsMenu, SWT.NONE);
		mntmDeletePath.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(listLibsDefault.getSelectionCount() > 0) {
					// The list is single-select, so the first selected index is the only one.
					int idx = listLibsDefault.getSelectionIndex();
					listLibsDefault.remove(idx);
				}
			}
		});
		mntmDeletePath.setText("Delete Path");
		
		new MenuItem(libsMenu, SWT.SEPARATOR);
		
		MenuItem mntmMoveUp = new MenuItem(libsMenu, SWT.NONE);
		mntmMoveUp.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(listLibsDefault.getSelectionCount() > 0) {
					// The text is read before remove because remove drops the item; for example,
					// an item at index 2 is removed and put back at index 1, trading places with
					// the item above.
					String s = listLibsDefault.getSelection()[0];
					int idx = listLibsDefault.getSelectionIndex();
					// At index 0 the item is already first, so nothing changes.
					if(idx > 0) {
						listLibsDefault.remove(idx);
						listLibsDefault.add(s, --idx);
					}		
				}
			}
		});
		mntmMoveUp.setText("Move Up");
		
		MenuItem mntmMoveDown = new MenuItem(libsMenu, SWT.NONE);
		mntmMoveDown.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(listLibsDefault.getSelectionCount() > 0) {
					String s = listLibsDefault.getSelection()[0];
					int idx = listLibsDefault.getSelectionIndex();
					// The last index is getItemCount() - 1; with 4 items, index 3 stays where it
					// is, while index 1 is removed and put back at 2.
					if(idx < listLibsDefault.getItemCount() - 1) {
						listLibsDefault.remove(idx);
						listLibsDefault.add(s, ++idx);
					}
				}
			}
		});
		mntmMoveDown.setText("Move Down");
		FormData fd_lblLibPaths = new FormData();
		fd_lblLibPaths.left = new FormAttachment(lblCompiler, 0, SWT.LEFT);
		// The Libraries label sits 5 px below the group's top, which also sets where the library
		// list starts.
		fd_lblLibPaths.top = new FormAttachment(0, 5);
		lblLibPaths.setLayoutData(fd_lblLibPaths);
		lblLibPaths.setText("Libraries:");
		
		Label lblIncPaths = new Label(grpDefaultSettings, SWT.NONE);
		FormData fd_lblIncPaths = new FormData();
		fd_lblIncPaths.top = new FormAttachment(txtArchiverDefault, 6);
		fd_lblIncPaths.left = new FormAttachment(lblArchiver, 0, SWT.LEFT);
		lblIncPaths.setLayoutData(fd_lblIncPaths);
		lblIncPaths.setText("Includes:");
		
		listIncsDefault = new List(grpDefaultSettings, SWT.BORDER);
		listIncsDefault.setToolTipText("Right click for menu.");
		FormData fd_listIncsDefault = new FormData();
		// The include list is placed at fixed offsets from the group's top, 294 to 454 px, so it
		// is 160 px tall and does not follow the Includes label if rows above it change height.
		fd_listIncsDefault.bottom = new FormAttachment(0, 454);
		fd_listIncsDefault.top = new FormAttachment(0, 294);
		fd_listIncsDefault.right = new FormAttachment(txtArchiverDefault, 353);
		fd_listIncsDefault.left = new FormAttachment(txtArchiverDefault, 0, SWT.LEFT);
		listIncsDefault.setLayoutData(fd_listIncsDefault);
		// The include menu repeats the library menu item for item, with the same toggle based on
		// label text and the same handlers.
		Menu incsMenu = new Menu(listIncsDefault);
		incsMenu.addMenuListener(new MenuAdapter() {
			@Override
			public void menuShown(MenuEvent e) {
				if(listIncsDefault.getSelectionCount() == 0) {
					for(MenuItem m : incsMenu.getItems()) {
						if(m.getText().equals("Move Up"))
							m.setEnabled(false);
						if(m.getText().equals("Move Down"))
							m.setEnabled(false);
					}

				} else {
					for(MenuItem m : incsMenu.getItems()) {
						if(m.getText().equals("Move Up"))
							m.setEnabled(true);
						if(m.getText().equals("Move Down"))
							m.setEnabled(true);
					}
				}
			}
		});
		listIncsDefault.setMenu(incsMenu);
		
		MenuItem mntmAddIncPath = new MenuItem(incsMenu, SWT.NONE);
		mntmAddIncPath.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dialog = new DirectoryDialog(getShell(), SWT.SAVE | SWT.SHEET);
				dialog.setMessage("Add Include Path");
				dialog.setText("Add");
				String selectedDirectoryName = dialog.open();
				if(selectedDirectoryName != null) {
					listIncsDefault.add(selectedDirectoryName);
				}
			}
		});
		mntmAddIncPath.setText("Add Path");
		
		MenuItem mntmDeleteIncPath = new MenuItem(incsMenu, SWT.NONE);
		mntmDeleteIncPath.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(listIncsDefault.getSelectionCount() > 0) {
					int idx = listIncsDefault.getSelectionIndex();
					listIncsDefault.remove(idx);
				}
			}
		});
		mntmDeleteIncPath.setText("Delete Path");
		
		new MenuItem(incsMenu, SWT.SEPARATOR);
		
		MenuItem mntmMoveIncUp = new MenuItem(incsMenu, SWT.NONE);
		mntmMoveIncUp.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(listIncsDefault.getSelectionCount() > 0) {
					String s = listIncsDefault.getSelection()[0];
					int idx = listIncsDefault.getSelectionIndex();
					if(idx > 0) {
						listIncsDefault.remove(idx);
						listIncsDefault.add(s, --idx);
					}		
				}
			}
		});
		mntmMoveIncUp.setText("Move Up");
		
		MenuItem mntmMoveIncDown = new MenuItem(incsMenu, SWT.NONE);
		mntmMoveIncDown.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if(listIncsDefault.getSelectionCount() > 0) {
					String s = listIncsDefault.getSelection()[0];
					int idx = listIncsDefault.getSelectionIndex();
					if(idx < listIncsDefault.getItemCount() - 1) {
						listIncsDefault.remove(idx);
						listIncsDefault.add(s, ++idx);
					}
				}
			}
		});
		mntmMoveIncDown.setText("Move Down");
		
		Button btnSave = new Button(this, SWT.NONE);
		FormData fd_btnSave = new FormData();
		// Save is 69 px wide, 6 px from the left edge, and its bottom lines up with Cancel's.
		fd_btnSave.right = new FormAttachment(0, 75);
		fd_btnSave.bottom = new FormAttachment(btnCancel, 0, SWT.BOTTOM);
		fd_btnSave.left = new FormAttachment(0, 6);
		btnSave.setLayoutData(fd_btnSave);
		btnSave.setToolTipText("Save default settings.");
		btnSave.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				String libsPath = null;
				for(String path :listLibsDefault.getItems()) {
					if(libsPath == null) { libsPath = path; }
					else {  libsPath += ";" + path; }
				}
				
				String incsPath = null;
				for(String path :listIncsDefault.getItems()) {
					if(incsPath == null) { incsPath = path; }
					else {  incsPath += ";" + path; }
				}

				String compiler = txtCompilerDefault.getText();
				String linker = txtLinkerDefault.getText();
				String make = txtMakeDefault.getText();
				String archiver = txtArchiverDefault.getText();

				// Removing and then re-adding the section clears every old key, so deleted or
				// moved entries leave nothing stale; keys count from 1 in list order, so a list A,
				// B is stored as 1=A and 2=B.
				ng.projects.removeSection("Libs");
				ng.projects.addSection("Libs");
				int cnt = 1;
				for(String path :listLibsDefault.getItems()) {
					ng.projects.addValuePair("Libs", cnt + "", path);
					cnt++;
				}
				ng.projects.removeSection("Incs");
				ng.projects.addSection("Incs");
				cnt = 1;
				for(String path :listIncsDefault.getItems()) {
					ng.projects.addValuePair("Incs", cnt + "", path);
					cnt++;
				}
				// The four program names go into section C under fixed keys, the same keys
				// fillScreen reads back.
				if(compiler != null) {
					ng.projects.addValuePair("C", "compiler", compiler);
				}
				if(linker != null) {
					ng.projects.addValuePair("C", "linker", linker);
				}
				if(make != null) {
					ng.projects.addValuePair("C", "make", make);
				}
				if(archiver != null) {
					ng.projects.addValuePair("C", "archiver", archiver);
				}
				// Edits reach the file only through this call; the window stays open after saving.
				ng.projects.writeFile(true);
				
			}
		});
		btnSave.setText("Save");

	}
	
	
	private void fillScreen() {
		// A C key that is missing from the store leaves its field empty, thanks to the null checks
		// further down.
		String compiler = ng.projects.getString("C","compiler");
		String linker = ng.projects.getString("C", "linker");
		String make = ng.projects.getString("C", "make");
		String archiver = ng.projects.getString("C", "archiver");
		
		// A null result means the Libs section is absent and the list stays empty. Keys are sorted
		// as numbers, not text, so 1, 2, 10 keep that order instead of 1, 10, 2. Every key must be
		// a String holding a decimal integer, as Save writes them, or the cast or parseInt throws.
		Object[] keys = ng.projects.getSectionKeys("Libs");
		if(keys != null) {
			Arrays.sort(keys, Comparator.comparingInt(k -> Integer.parseInt((String) k)));
			for(Object key : keys) {
				String path = ng.projects.getString("Libs", key);
				listLibsDefault.add(path);
			}
		}

		// The Incs section is read the same way, numeric key order included.
		keys = ng.projects.getSectionKeys("Incs");
		if(keys != null) {
			Arrays.sort(keys, Comparator.comparingInt(k -> Integer.parseInt((String) k)));
			for(Object key : keys) {
				String path = ng.projects.getString("Incs", key);
				listIncsDefault.add(path);
			}
		}

		// Fields are set only for values that exist, so any missing value leaves its field blank.
		if(compiler != null)
			txtCompilerDefault.setText(compiler);
		if(linker != null)
			txtLinkerDefault.setText(linker);
		if(make !=null)
			txtMakeDefault.setText(make);
		if(archiver != null)
			txtArchiverDefault.setText(archiver);

	}
	
	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
}
