/*
 * A shell that collects a project name, folder and description, and on Save creates the project on
 * disk and lists it in the shared projects ini held by NpdGlobal. open(Display) shows the shell
 * and runs its own event loop until the shell is disposed, then returns projectName. Only a
 * successful Save sets projectName, so Cancel, closing the window or a refused Save all return
 * null. The Save handler checks its inputs, refuses a name already listed, and calls
 * createProject. createProject writes project.ini first and adds the projects entry only after
 * that write succeeds.
 */
package com.kw;

import com.rkw.IniFile;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * Create Project Form
 */
public class CreateProject extends Shell {
	/**
	 * Stays null until Save has written the project, and is what open(Display) returns.
	 */
	private String projectName = null; // name of project created
	private Text txtProjectName;
	private Text txtProjectPath;
	private Text txtProjectDesc;

	/**
	 * Shared state: the projects ini that every project is listed in, and the separator character
	 * that names may not contain.
	 */
	private NpdGlobal ng = NpdGlobal.getInstance();

	/**
	 * Create the shell.
	 * @param display
	 */
	public CreateProject(Display display) {
		super(display, SWT.SHELL_TRIM);
		setImage(SWTResourceManager.getImage(CreateProject.class, "/images/npd.png"));
		// The widgets are created here, so the default folder and the focus can only be set after
		// this call.
		createContents();
		// Default parent folder, e.g. /home/user/Npd on Linux; the project itself goes in a
		// subfolder named after the project.
		txtProjectPath.setText(System.getProperty("user.home") + File.separator + "Npd");
		txtProjectName.setFocus();
	}

	/**
	 * Show the dialog
	 * @param display
	 * @return name of the project if created, null otherwise
	 */
	public String open(Display display) {
		open();
		// Blocks the caller until Save or Cancel closes the shell, dispatching events in the
		// meantime.
		while (!isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		return projectName;
	}

	/**
	 * Create contents of the shell.
	 */
	protected void createContents() {
		setText("Create Project");
		setSize(450, 200);
		setLayout(new FormLayout());

		Label lblProjectName = new Label(this, SWT.NONE);
		FormData fd_lblProjectName = new FormData();
		fd_lblProjectName.top = new FormAttachment(0, 9);
		fd_lblProjectName.left = new FormAttachment(0, 6);
		lblProjectName.setLayoutData(fd_lblProjectName);
		lblProjectName.setText("Project Name:");

		txtProjectName = new Text(this, SWT.BORDER);
		txtProjectName.addKeyListener(new KeyAdapter() {
			// The separator character is not allowed in project names
			public void keyPressed(KeyEvent e) {
				if (e.character == ng.npdCharSeperator) {
					// Setting doit to false drops the typed separator character.
					e.doit = false;
				}
			}
		});
		FormData fd_txtProjectName = new FormData();
		fd_txtProjectName.top = new FormAttachment(lblProjectName, 0, SWT.TOP);
		// Text fields start 100 px from the left; the name field stops 35 px short of the right
		// edge to leave room for the folder button on the row below (right - 29 to right - 6).
		fd_txtProjectName.left = new FormAttachment(0, 100);
		fd_txtProjectName.right = new FormAttachment(100, -35);
		txtProjectName.setLayoutData(fd_txtProjectName);

		Label lblProjectPath = new Label(this, SWT.NONE);
		FormData fd_lblProjectPath = new FormData();
		fd_lblProjectPath.top = new FormAttachment(txtProjectName, 9);
		fd_lblProjectPath.left = new FormAttachment(0, 6);
		lblProjectPath.setLayoutData(fd_lblProjectPath);
		lblProjectPath.setText("Folder:");

		txtProjectPath = new Text(this, SWT.BORDER);
		FormData fd_txtProjectPath = new FormData();
		fd_txtProjectPath.top = new FormAttachment(lblProjectPath, 0, SWT.TOP);
		fd_txtProjectPath.left = new FormAttachment(txtProjectName, 0, SWT.LEFT);
		fd_txtProjectPath.right = new FormAttachment(txtProjectName, 0, SWT.RIGHT);
		txtProjectPath.setLayoutData(fd_txtProjectPath);

		Button btnPath = new Button(this, SWT.ARROW);
		btnPath.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				DirectoryDialog dlg = new DirectoryDialog(getShell());
				dlg.setFilterPath(txtProjectPath.getText());
				dlg.setText("Select Project Folder");
				dlg.setMessage("Select a directory");
				// open returns null when the user cancels, and the typed path is then kept.
				String dir = dlg.open();
				if (dir != null) {
					txtProjectPath.setText(dir);
				}
			}
		});
		FormData fd_btnPath = new FormData();
		fd_btnPath.top = new FormAttachment(txtProjectPath, 0, SWT.TOP);
		fd_btnPath.left = new FormAttachment(100, -29);
		fd_btnPath.right = new FormAttachment(100, -6);
		btnPath.setLayoutData(fd_btnPath);

		Label lblProjectDesc = new Label(this, SWT.NONE);
		FormData fd_lblProjectDesc = new FormData();
		fd_lblProjectDesc.top = new FormAttachment(txtProjectPath, 9);
		fd_lblProjectDesc.left = new FormAttachment(0, 6);
		lblProjectDesc.setLayoutData(fd_lblProjectDesc);
		lblProjectDesc.setText("Project Desc:");

		txtProjectDesc = new Text(this, SWT.BORDER);
		FormData fd_txtProjectDesc = new FormData();
		fd_txtProjectDesc.top = new FormAttachment(lblProjectDesc, 0, SWT.TOP);
		fd_txtProjectDesc.left = new FormAttachment(txtProjectName, 0, SWT.LEFT);
		// The description field has no button beside it, so it runs to within 6 px of the right
		// edge.
		fd_txtProjectDesc.right = new FormAttachment(100, -6);
		txtProjectDesc.setLayoutData(fd_txtProjectDesc);

		Button btnCancel = new Button(this, SWT.NONE);
		btnCancel.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				close();
			}
		});
		FormData fd_btnCancel = new FormData();
		// Cancel is a 75 x 25 px box anchored to the bottom right with a 6 px margin: left -81 to
		// right -6, top -31 to bottom -6.
		fd_btnCancel.bottom = new FormAttachment(100, -6);
		fd_btnCancel.right = new FormAttachment(100, -6);
		fd_btnCancel.top = new FormAttachment(100, -31);
		fd_btnCancel.left = new FormAttachment(100, -81);
		btnCancel.setLayoutData(fd_btnCancel);
		btnCancel.setText("Cancel");

		Button btnSave = new Button(this, SWT.NONE);
		btnSave.addMouseListener(new MouseAdapter() {
			public void mouseUp(MouseEvent e) {
				String name = txtProjectName.getText();
				String folder = txtProjectPath.getText();
				// An empty name or folder is ignored without a message and the shell stays open.
				if (name == null || name.length() <= 0 || folder == null || folder.length() <= 0) {
					return;
				}
				// Duplicate names are refused before anything is created on disk, so a refused
				// name leaves no folders behind.
				if (ng.projects.sectionExists(name)) {
					MessageBox mb = new MessageBox(getShell(), SWT.ICON_INFORMATION | SWT.OK);
					mb.setText("User Error");
					mb.setMessage("A project with that name already exists.");
					mb.open();
					return;
				}
				// The project folder is the chosen folder plus the name, e.g. /home/user/Npd/demo.
				if (!createProject(name, new File(folder, name))) {
					MessageBox mb = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
					mb.setText("Error");
					mb.setMessage("Can not write the project in " + folder + ".");
					mb.open();
					return;
				}
				projectName = name;
				close();
			}
		});
		FormData fd_btnSave = new FormData();
		// Save is the same height as Cancel (25 px, bottom-aligned with it) and sits at the left,
		// from 6 to 81 px.
		fd_btnSave.top = new FormAttachment(btnCancel, -25);
		fd_btnSave.bottom = new FormAttachment(btnCancel, 0, SWT.BOTTOM);
		fd_btnSave.right = new FormAttachment(0, 81);
		fd_btnSave.left = new FormAttachment(0, 6);
		btnSave.setLayoutData(fd_btnSave);
		btnSave.setText("Save");
	}

	/**
	 * Makes the project directories and its project.ini, and lists it in projects.ini.
	 * @return false when project.ini could not be written, the project is then not listed.
	 */
	private boolean createProject(String name, File dir) {
		// mkdirs also creates the project folder itself. Its results are not checked; a folder
		// that cannot be made shows up as the project.ini write failing.
		new File(dir, "libs").mkdirs();
		new File(dir, "c").mkdirs();
		new File(dir, "java").mkdirs();

		// If project.ini already exists it is read first, and the values below replace its
		// Settings keys; a file that exists but cannot be read makes writeFile return false.
		IniFile prj = new IniFile(dir.getAbsolutePath() + File.separator + "project.ini");
		prj.addValuePair("Settings", "prjName", name);
		prj.addValuePair("Settings", "libDir", dir.getAbsolutePath() + File.separator + "libs");
		prj.addValuePair("Settings", "cDir", dir.getAbsolutePath() + File.separator + "c");
		prj.addValuePair("Settings", "javaDir", dir.getAbsolutePath() + File.separator + "java");
		prj.addSection("Commands");
		// Support files the generated classes need, taken from the templates directory.
		for (String f : new String[] {"NpdUtils.java", "NpdValue.java", "NpdField.java", "NpdJavaHeader.java"}) {
			// Key and value are the same file name; the test code later stores an absolute path as
			// the value for files added by the user.
			prj.addValuePair("JavaSupportFiles", f, f);
		}
		if (!prj.writeFile(true)) {
			// The projects ini is not touched in this case, although the folders made above
			// remain.
			return false;
		}

		ng.projects.addValuePair(name, "path", dir.getAbsolutePath());
		ng.projects.addValuePair(name, "desc", txtProjectDesc.getText());
		// Creation time is stored as milliseconds since the epoch.
		ng.projects.addValuePair(name, "cdate", String.valueOf(System.currentTimeMillis()));
		// The result of this write is not checked; the project counts as created once project.ini
		// is written.
		ng.projects.writeFile(true);
		return true;
	}

	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
}
