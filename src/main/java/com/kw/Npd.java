/*
 * Main SWT window that hosts one closable tab per open project, each holding a ProtocolDesigner
 * that the pages map keys by project name. The constructor builds the menus, points java.home at a
 * stored or user-chosen JDK, and restores saved window bounds from the "Global" section of
 * ng.projects. Menu actions open or create projects through dialogs and then call openProject.
 * Generate runs doConsole on the selected tab's designer. Tab closing and project deletion both
 * remove the map entry and disable Generate once the map is empty, keeping pages and the tab
 * folder in step.
 */
package com.kw;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabFolder2Adapter;
import org.eclipse.swt.custom.CTabFolderEvent;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * 
 * Main Admin screen for applications. Used to open/create projects.
 *
 */
public class Npd extends Shell {
	
	/**
	 * Each tab's text is the project name, which is the key used to look up the tab's designer in
	 * pages.
	 */
	private CTabFolder prjTabFolder;
	private Changes change = null;
	/**
	 * Maps project name to its open designer; an empty map means Generate is disabled.
	 */
	Map<String, ProtocolDesigner> pages = null;
	/**
	 * Shared settings holder; its projects store is organised in sections of key/value pairs and
	 * persisted with writeFile.
	 */
	private NpdGlobal ng = NpdGlobal.getInstance();
	private MenuItem mntmGenerate;

	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
		try {
			Display display = Display.getDefault();
			Npd shell = new Npd(display);
			shell.open();
			shell.layout();
			// Pumps UI events until the shell is disposed, sleeping whenever the queue is empty.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Create the shell.
	 */
	public Npd(Display display) {
		super(display, SWT.SHELL_TRIM);
		setImage(SWTResourceManager.getImage(Npd.class, "/images/npd.png"));
		addShellListener(new ShellAdapter() {
			public void shellClosed(ShellEvent e) {
				// Saves the bounds as "x,y,w,h" under Global/vloc, for example "10,20,800,600",
				// creating the section first so addValuePair has a target.
				Rectangle r = getShell().getBounds();
				if (!ng.projects.sectionExists("Global")) {
					ng.projects.addSection("Global");
				}
				ng.projects.addValuePair("Global", "vloc", r.x + "," + r.y + "," + r.width + "," + r.height);
				ng.projects.writeFile(true);
			}
		});
		// Runs before the saved bounds are applied, so the 686x560 size set there is replaced
		// whenever vloc is valid.
		createContents();
		String jdkPath = ng.projects.getString("Global", "jdkpath");
		if (jdkPath != null) {
			// A path ending in "jre" is used as java.home directly; otherwise the separator and
			// "jre" are appended, so "/opt/jdk" becomes "/opt/jdk/jre".
			if (jdkPath.endsWith("jre")) {
				System.setProperty("java.home", jdkPath);
			} else {
				System.setProperty("java.home", jdkPath + File.separator + "jre");
			}
		}
		final JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		// With no system compiler available, the user is asked for a JDK; the choice is stored and
		// applied to java.home the same way as above.
		if (compiler == null) {
			SelectJdk sj = new SelectJdk(getDisplay());
			jdkPath = sj.open(getDisplay());
			if (jdkPath != null) {
				ng.projects.addValuePair("Global", "jdkpath", jdkPath);
				ng.projects.writeFile(true);
				if (jdkPath.endsWith("jre")) {
					System.setProperty("java.home", jdkPath);
				} else {
					System.setProperty("java.home", jdkPath + File.separator + "jre");
				}
			}
		}
		// Created after createContents, but before any menu listener can fire, since events are
		// only dispatched once the main loop runs.
		pages = new HashMap<String, ProtocolDesigner>();
		String vloc = ng.projects.getString("Global", "vloc");
		if (vloc != null) {
			String[] appSize = vloc.split(",");
			// Bounds are restored only when exactly four fields are present; a non-numeric field
			// makes parseInt throw out of the constructor to main's catch.
			if (appSize.length == 4) {
				int x = Integer.parseInt(appSize[0]);
				// Negative coordinates reset to 20 and the size has a 760x500 floor, so
				// "-5,30,600,900" gives x=20, y=30, w=760, h=900.
				if (x < 0) {
					x = 20;
				}
				int y = Integer.parseInt(appSize[1]);
				if (y < 0) {
					y = 20;
				}
				int w = Integer.parseInt(appSize[2]);
				int h = Integer.parseInt(appSize[3]);
				if (w < 760) {
					w = 760;
				}
				if (h < 500) {
					h = 500;
				}
				Rectangle r = Display.getDefault().getClientArea();
				// An origin beyond the display's client area is pulled back to 20 so the window
				// opens on screen.
				if (x > r.width) {
					x = 20;
				}
				if (y > r.height) {
					y = 20;
				}
				getShell().setBounds(x, y, w, h);
			}
		}
		change = new Changes();
		change.addChangeListener(new ChangeListener() {
			public void changeEventOccurred(ChangeEvent evt) {
				
			}
		});
	}

	/**
	 * Create contents of the window.
	 */
	protected void createContents() {
		setText("Network Protocol Designer");
		setSize(686, 560);
		setLayout(new FormLayout());
		
		Menu menu = new Menu(this, SWT.BAR);
		setMenuBar(menu);
		
		MenuItem mntmFile = new MenuItem(menu, SWT.CASCADE);
		mntmFile.setText("File");
		
		Menu fileMenu = new Menu(mntmFile);
		mntmFile.setMenu(fileMenu);
		
		MenuItem mntmExit = new MenuItem(fileMenu, SWT.NONE);
		mntmExit.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				close();
			}
		});
		mntmExit.setText("Exit");
		
		MenuItem mntmProjects = new MenuItem(menu, SWT.CASCADE);
		mntmProjects.setText("Projects");
		
		Menu projectsMenu = new Menu(mntmProjects);
		mntmProjects.setMenu(projectsMenu);
		
		MenuItem mntmOpen = new MenuItem(projectsMenu, SWT.NONE);
		mntmOpen.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				SelectProject sp = new SelectProject(getDisplay());
				String projectName = sp.open(getDisplay());
				if (projectName != null) {
					openProject(projectName);
					// Any successful open leaves at least one entry in pages, so Generate becomes
					// usable.
					mntmGenerate.setEnabled(true);
				}
			}
		});
		mntmOpen.setText("Open");
		
		MenuItem mntmCreate = new MenuItem(projectsMenu, SWT.NONE);
		mntmCreate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				CreateProject np = new CreateProject(getDisplay());
				String projectName = np.open(getDisplay());
				if (projectName != null) {
					openProject(projectName);
					mntmGenerate.setEnabled(true);
				}
			}
		});
		mntmCreate.setText("Create");
		
		new MenuItem(projectsMenu, SWT.SEPARATOR);
		
		MenuItem mntmRename = new MenuItem(projectsMenu, SWT.NONE);
		mntmRename.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Renaming is refused while any project tab is open.
				if (prjTabFolder.getItemCount() > 0) {
					MessageBox mb = new MessageBox(getShell(), SWT.ICON_INFORMATION | SWT.OK);
					mb.setText("Info");
					mb.setMessage("You must first close all projects.");
					mb.open();
					return;
				}
				RenameProject rp = new RenameProject(getDisplay());
				rp.open(getDisplay());
			}
		});
		mntmRename.setText("Rename");
		
		MenuItem mntmDelete = new MenuItem(projectsMenu, SWT.NONE);
		mntmDelete.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Acts only on the selected tab; with nothing selected the menu item does nothing.
				if (prjTabFolder.getSelectionIndex() >= 0) {
					CTabItem cti = prjTabFolder.getItem(prjTabFolder.getSelectionIndex());
					String projectName = cti.getText();
					MessageBox mb = new MessageBox(getShell(), SWT.ICON_QUESTION | SWT.YES | SWT.NO);
					mb.setText("Delete");
					mb.setMessage("Are you sure you want to delete project '" + projectName + "'?"
							+ "\n\nThis only deletes the name from the list of projects\n"
							+ "it does not delete the project's directory.");
					if (mb.open() == SWT.YES) {
						cti.dispose();
						// Keep the project's settings under a "Deleted_" section so it can be restored
						if (!ng.projects.sectionExists("Deleted_" + projectName)) {
							ng.projects.addSection("Deleted_" + projectName);
						}
						// The path is copied whatever its value, while the description is copied
						// only when non-empty; the original section is then removed.
						String path = ng.projects.getString(projectName, "path");
						String desc = ng.projects.getString(projectName, "desc");
						ng.projects.addValuePair("Deleted_" + projectName, "path", path);
						if (desc != null && desc.length() > 0) {
							ng.projects.addValuePair("Deleted_" + projectName, "desc", desc);
						}
						ng.projects.removeSection(projectName);
						pages.remove(projectName);
						// Mirrors the tab-close listener so Generate is disabled once no project
						// remains open.
						if (pages.size() <= 0) {
							mntmGenerate.setEnabled(false);
						}
					}
				}
			}
		});
		mntmDelete.setText("Delete");
		
		MenuItem mntmRestore = new MenuItem(projectsMenu, SWT.NONE);
		mntmRestore.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				RestoreProject rp = new RestoreProject(getDisplay());
				rp.open(getDisplay());
			}
		});
		mntmRestore.setText("Restore");
		
		MenuItem mntmSettings = new MenuItem(menu, SWT.CASCADE);
		mntmSettings.setText("Settings");
		
		Menu settingsMenu = new Menu(mntmSettings);
		mntmSettings.setMenu(settingsMenu);
		
		MenuItem mntmCSettings = new MenuItem(settingsMenu, SWT.NONE);
		mntmCSettings.setEnabled(false);
		mntmCSettings.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				SettingsC sc = new SettingsC(getDisplay());
				sc.open(getDisplay());
			}
		});
		mntmCSettings.setText("C Settings");
		
		MenuItem mntmJdkPath = new MenuItem(settingsMenu, SWT.NONE);
		mntmJdkPath.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				SelectJdk sj = new SelectJdk(getDisplay());
				// The new path is only stored here; java.home is taken from the stored value by
				// the constructor on the next start.
				String jdkPath = sj.open(getDisplay());
				if (jdkPath != null) {
					ng.projects.addValuePair("Global", "jdkpath", jdkPath);
					ng.projects.writeFile(true);
					MessageBox mb = new MessageBox(getShell(), SWT.ICON_INFORMATION | SWT.OK);
					mb.setText("Info");
					mb.setMessage("You must manually restart program for JDK path change to take effect.");
					mb.open();
				}
			}
		});
		mntmJdkPath.setText("JDK Path");
		
		mntmGenerate = new MenuItem(menu, SWT.NONE);
		mntmGenerate.setEnabled(false);
		mntmGenerate.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Looks up the designer by the selected tab's title, which openProject set to the
				// project name.
				String pn  = prjTabFolder.getSelection().getText();
				ProtocolDesigner pd = pages.get(pn);
				pd.doConsole();
			}
		});
		mntmGenerate.setText("Generate");
		
		prjTabFolder = new CTabFolder(this, SWT.BORDER);
		prjTabFolder.addCTabFolder2Listener(new CTabFolder2Adapter() {
			@Override
			public void close(CTabFolderEvent event) {
				// Fired by the tab's close button; the entry is removed by tab text before the tab
				// goes away.
				CTabItem cti = (CTabItem)event.item;
				pages.remove(cti.getText());
				if (pages.size() <= 0) {
					mntmGenerate.setEnabled(false);
				}
			}
		});
		FormData fd_prjTabFolder = new FormData();
		// Pins the tab folder 6 pixels inside every edge of the shell so it resizes with the
		// window.
		fd_prjTabFolder.bottom = new FormAttachment(100, -6);
		fd_prjTabFolder.right = new FormAttachment(100, -6);
		fd_prjTabFolder.top = new FormAttachment(0, 6);
		fd_prjTabFolder.left = new FormAttachment(0, 6);
		prjTabFolder.setLayoutData(fd_prjTabFolder);
		prjTabFolder.setSelectionBackground(Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_INACTIVE_BACKGROUND_GRADIENT));
	}

	/**
	 * Opens the named project in a new closable tab.
	 */
	private void openProject(String projectName) {
		// An open project is shown in its own tab, not in a second one
		for (CTabItem cti : prjTabFolder.getItems()) {
			// If the name is already mapped and its designer is the control of one of the tabs,
			// that tab is selected instead of a duplicate being made; opening "Alpha" twice just
			// reselects the first tab.
			if (pages.containsKey(projectName) && cti.getControl() == pages.get(projectName)) {
				prjTabFolder.setSelection(cti);
				return;
			}
		}
		// SWT.CLOSE gives the tab its close button, which triggers the folder's close listener.
		CTabItem tbtm = new CTabItem(prjTabFolder, SWT.CLOSE);
		tbtm.setText(projectName);
		ProtocolDesigner pd = new ProtocolDesigner(prjTabFolder, SWT.NONE);
		pd.setProjectName(projectName);
		// The designer is initialised for its project before it becomes the tab's control.
		pd.initScreen();
		tbtm.setControl(pd);
		pd.setLayout(new FormLayout());
		prjTabFolder.setSelection(tbtm);
		// The key can already exist only when its designer is not the control of any tab; in that
		// case the old mapping is kept.
		if (!pages.containsKey(projectName)) {
			pages.put(projectName, pd);
		}
	}
	
	/**
	 * Shell rejects subclasses outside SWT through this check, so the empty override lets Npd
	 * extend it.
	 */
	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
	
}
