/*
 * Builds an SWT editor panel over a project's project.ini, through which commands, their fields
 * and per-field bit definitions are added, renamed, updated and deleted. Commands are key/value
 * pairs in the Commands section. Each field of a command has its own section named command:field,
 * with name, type, flength and desc keys. Bit definitions live in sections named
 * bits:command:field, keyed 0 upward. Most handlers change the shared IniFile prj, write it with
 * writeFile(true), then reload the command list or field table and clear the edit boxes. The Data
 * value "name" on txtCmdName and txtFieldName records which command and field the rename, update
 * and delete buttons act on, and setProjectName must run before any handler, initScreen or
 * doConsole because prj is null until then.
 */
package com.kw;

import com.rkw.IniFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Extends Composite directly, which SWT normally rejects; checkSubclass is overridden below to
 * allow it.
 */
public class ProtocolDesigner extends Composite {
	private Text txtCmdName;
	private Text txtCmdDesc;
	/**
	 * Key of this project in ng.projects, also handed to the console window; null until
	 * setProjectName.
	 */
	private String projectName = null;
	/**
	 * Project file being edited; null until setProjectName, and every handler that reads it
	 * depends on that call having happened.
	 */
	private IniFile prj = null;
	/**
	 * Shared singleton supplying the separator string and character, the project registry and the
	 * name simplifier used on rename.
	 */
	private NpdGlobal ng = NpdGlobal.getInstance();
	private Text txtProjectName;
	/**
	 * Shows the keys of the Commands section in sorted order; rebuilt by loadCmdNames after each
	 * command change.
	 */
	private List serverCmdList;
	private Button btnResponse;
	private Label lblProject;
	private Label lblSupportFiles;
	/**
	 * One row per command:field section of the command named in txtCmdName, with columns name,
	 * type, flength and desc.
	 */
	private Table fieldsTable;
	private Text txtFieldName;
	private Text txtFieldDesc;
	private Combo comboFieldType;
	private Button btnDefineBits;
	/**
	 * Holder for fieldsTable; its resize listener sizes the table and stretches the Description
	 * column.
	 */
	private Composite fieldComp;
	private TableColumn tblclmnName;
	private TableColumn tblclmnType;
	private TableColumn tblclmnLength;
	private TableColumn tblclmnDesc;
	/**
	 * Field length in bytes; Define Bits creates eight bit entries for each unit of it.
	 */
	private Spinner spinnerFieldLength;

	/**
	 * Builds all widgets with no project loaded, so setProjectName has to follow before the user
	 * acts.
	 */
	public ProtocolDesigner(Composite parent, int style) {
		super(parent, style);
		createContents();
	}

	/**
	 * Creates and lays out the command list, command editor, support file group and field editor,
	 * and wires every handler. Several FormData edges are assigned only after the control they
	 * attach to exists, because a FormAttachment takes the control object itself.
	 */
	private void createContents() {
		setLayout(new FormLayout());


		Group grpCommands = new Group(this, SWT.NONE);
		FormData fd_grpCommands = new FormData();
		// Commands group is a fixed 165 pixels wide on the left; its bottom edge is tied to the
		// support files group once that group exists.
		fd_grpCommands.right = new FormAttachment(0, 165);
		fd_grpCommands.top = new FormAttachment(0);
		fd_grpCommands.left = new FormAttachment(0);
		grpCommands.setLayoutData(fd_grpCommands);
		grpCommands.setText("Commands");
		grpCommands.setLayout(new FillLayout(SWT.HORIZONTAL));
		
		serverCmdList = new List(grpCommands, SWT.BORDER);
		serverCmdList.setToolTipText("List of server side commands.");
		
		Group grpEditCommand = new Group(this, SWT.NONE);
		FormData fd_grpEditCommand = new FormData();
		fd_grpEditCommand.bottom = new FormAttachment(0, 145);
		fd_grpEditCommand.left = new FormAttachment(grpCommands, 6);
		fd_grpEditCommand.right = new FormAttachment(100, -6);
		fd_grpEditCommand.top = new FormAttachment(0);
		grpEditCommand.setLayoutData(fd_grpEditCommand);
		grpEditCommand.setToolTipText("Enter a description of this command.");
		grpEditCommand.setText("Edit Command");
		grpEditCommand.setLayout(new FormLayout());
		
		Label lblCommandName = new Label(grpEditCommand, SWT.NONE);
		FormData fd_lblCommandName = new FormData();
		fd_lblCommandName.top = new FormAttachment(0, 5);
		fd_lblCommandName.left = new FormAttachment(0, 6);
		lblCommandName.setLayoutData(fd_lblCommandName);
		lblCommandName.setText("Name:");
		
		txtCmdName = new Text(grpEditCommand, SWT.BORDER);
		// After each key release the typed text becomes the current command in the Data value
		// "name", so Rename, Update, Delete and the field buttons act on whatever was typed, not
		// only on a list selection. If the name is already a Commands key, its fields, description
		// and response flag are shown; otherwise the description is cleared and Response reset to
		// checked.
		txtCmdName.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				String cmdName = txtCmdName.getText();
				txtCmdName.setData("name", cmdName);
				
				if (prj.keyExists("Commands", cmdName) ) {
					loadFieldNames();
					// Command already exists. Get the values and display.
					String s = prj.getString("Commands", cmdName);
					// The stored value holds the description and then the response flag; for
					// example, parts "Reads sensor" and "true" show that description with Response
					// checked.
					String parts[] = s.split(ng.npdStrSeperator);
					String cmdDesc = parts[0];
					boolean cr = Boolean.parseBoolean(parts[1]);
					// An empty stored description leaves whatever text the box already had.
					if (cmdDesc != null && cmdDesc.length() > 0) txtCmdDesc.setText(cmdDesc);
					btnResponse.setSelection(cr);
				}
				else {
					txtCmdDesc.setText("");
					btnResponse.setSelection(true);					
				}
			}
			@Override
			public void keyPressed(KeyEvent e) {
				// Typing the separator character is cancelled, which keeps it out of command names
				// typed here.
				if (e.character == ng.npdCharSeperator) {
					e.doit = false;
				}
			}
		});
		txtCmdName.setToolTipText("Unique name for this command.");
		FormData fd_txtCmdName = new FormData();
		fd_txtCmdName.top = new FormAttachment(lblCommandName, 0, SWT.TOP);
		txtCmdName.setLayoutData(fd_txtCmdName);
		
		btnResponse = new Button(grpEditCommand, SWT.CHECK);
		btnResponse.setSelection(true);
		btnResponse.setToolTipText("Check if server it to send a response.");
		FormData fd_btnResponse = new FormData();
		fd_btnResponse.top = new FormAttachment(txtCmdName, 0, SWT.TOP);
		fd_btnResponse.left = new FormAttachment(txtCmdName, 6);
		btnResponse.setLayoutData(fd_btnResponse);
		btnResponse.setText("Response.");
		
		Label lblDescription = new Label(grpEditCommand, SWT.NONE);
		// The name box's edges are set here, once lblDescription exists, so the box starts 6
		// pixels right of the wider Description label and spans 136 pixels past its right edge.
		fd_txtCmdName.right = new FormAttachment(lblDescription, 136, SWT.RIGHT);
		fd_txtCmdName.left = new FormAttachment(lblDescription, 6);
		FormData fd_lblDescription = new FormData();
		fd_lblDescription.top = new FormAttachment(txtCmdName, 6);
		fd_lblDescription.left = new FormAttachment(lblCommandName, 0, SWT.LEFT);
		lblDescription.setLayoutData(fd_lblDescription);
		lblDescription.setText("Description:");
		
		txtCmdDesc = new Text(grpEditCommand, SWT.V_SCROLL | SWT.MULTI | SWT.BORDER | SWT.WRAP);
		// Same separator-character block as the name box.
		txtCmdDesc.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.character == ng.npdCharSeperator) {
					e.doit = false;
				}
			}
		});
		FormData fd_txtCmdDesc = new FormData();
		fd_txtCmdDesc.bottom = new FormAttachment(0, 90);
		fd_txtCmdDesc.left = new FormAttachment(txtCmdName, 0, SWT.LEFT);
		fd_txtCmdDesc.right = new FormAttachment(100, -6);
		fd_txtCmdDesc.top = new FormAttachment(txtCmdName, 6);
		txtCmdDesc.setLayoutData(fd_txtCmdDesc);
		
		// Read-only display of the project name, filled by setProjectName or initScreen.
		txtProjectName = new Text(grpEditCommand, SWT.BORDER | SWT.READ_ONLY);
		FormData fd_txtProjectName = new FormData();
		fd_txtProjectName.right = new FormAttachment(0, 500);
		fd_txtProjectName.top = new FormAttachment(btnResponse, 0, SWT.TOP);
		txtProjectName.setLayoutData(fd_txtProjectName);
		
		Button btnCmdAdd = new Button(grpEditCommand, SWT.NONE);
		btnCmdAdd.setToolTipText("Add a command.");
		// Adds the typed name as a new command unless it is empty or already in the list, which
		// mirrors the Commands keys and so serves as the duplicate check. Afterwards both edit
		// boxes, the field editor and the table are cleared, and the list is reloaded with nothing
		// selected.
		btnCmdAdd.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				String cmdName = txtCmdName.getText();
				if (cmdName == null || cmdName.length() <=0) return;
				
				// Make sure command does not exist.  Add command.
				ArrayList<String> names = new ArrayList<String>();
				for (String name : serverCmdList.getItems()) {
					names.add(name);
				}
				if (names.contains(cmdName)) return;
				
				// Creates the Commands section when a new project gets its first command.
				if (!prj.sectionExists("Commands")) prj.addSection("Commands"); 
				
				// Separator occurrences are stripped from the description, and an empty result is
				// stored as "no desc", so the value always has text before the flag; an empty
				// description with Response checked stores "no desc,true".
				String desc = txtCmdDesc.getText().replace(ng.npdStrSeperator, "");
				if (desc == null || desc.length() <= 0) desc = "no desc";
				boolean cr = btnResponse.getSelection();
				prj.addValuePair("Commands", cmdName,  desc+","+Boolean.toString(cr));
				prj.writeFile(true);
				txtCmdName.setText("");
				txtCmdName.setData("name", null);
				txtCmdDesc.setText("");
				loadCmdNames();
				clearFieldData();
				fieldsTable.removeAll();
				serverCmdList.deselectAll();
			}
		});
		FormData fd_btnCmdAdd = new FormData();
		fd_btnCmdAdd.bottom = new FormAttachment(txtCmdDesc, 31, SWT.BOTTOM);
		fd_btnCmdAdd.top = new FormAttachment(txtCmdDesc, 6);
		btnCmdAdd.setLayoutData(fd_btnCmdAdd);
		btnCmdAdd.setText("Cmd Add");
		
		Button btnCmdRename = new Button(grpEditCommand, SWT.NONE);
		btnCmdRename.setToolTipText("Rename command.");
		// Renames the command held in the Data value "name" to what the CmdRename dialog returns;
		// a null result means nothing changes.
		btnCmdRename.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				String cmdName = (String) txtCmdName.getData("name");
				if (cmdName == null || cmdName.length() <=0) return;
				
				CmdRename cr = new CmdRename(getDisplay(), prj, cmdName);
				String name = cr.open(getDisplay());
				if (name != null) {
					prj.renameValuePair("Commands", cmdName, name);
					//
					// When changing the command name. Should rename
					// 1) sections that uses it as a prefix.
					// 	ex: Command name = "getTest"		Section name = "getTest:test1"
					// 2) Support file name that uses simplified command name
					//  ex: Command name = "getTest, simplified = "getTest" and src file is "getTest.java"
					//
					Object[] secs = prj.getSectionNames();
					for (Object sec : secs) {
						String s = (String) sec;
						// The prefix includes the colon, so renaming get leaves the sections of
						// getTest untouched.
						if (s.startsWith(cmdName+":")) {
							// Change section name
							String parts[] = s.split(":");
							prj.renameSection(s, name + ":" + parts[1]);
						}
						else if (s.startsWith("bits:"+cmdName+":")) {
							// Change section name
							String[] parts = s.split(":");
							// In bits:command:field the field name is the third part, parts[2].
							prj.renameSection(s, "bits:" + name + ":" + parts[2]);
						}
					}
					txtCmdName.setText("");
					txtCmdName.setData("name", null);
					txtCmdDesc.setText("");
					btnResponse.setSelection(true);
					prj.writeFile(true);
					
					// Generated sources live under javaDir/com/kw/npd. The old cmdName.java is
					// moved to the simplified new name, and cmdName.class is deleted, but only
					// when the .java file existed.
					File pkgDir = new File(prj.getString("Settings", "javaDir") +
											File.separator + "com" + 
											File.separator + "kw" +
											File.separator+"npd");
					File from = new File(pkgDir.getAbsolutePath() + File.separator + cmdName + ".java");
					File fClass= new File(pkgDir.getAbsolutePath() + File.separator + cmdName + ".class");
					File to = new File(pkgDir.getAbsolutePath() + File.separator + ng.simplify(name) + ".java");
					if (from.exists()) {
						from.renameTo(to);
						if (fClass.exists()) {
							fClass.delete();
						}
					}
					
					loadCmdNames();
					clearFieldData();
					fieldsTable.removeAll();
					serverCmdList.deselectAll();
				}
			}
		});
		FormData fd_btnCmdRename = new FormData();
		btnCmdRename.setLayoutData(fd_btnCmdRename);
		btnCmdRename.setText("Cmd Rename");
		
		Button btnCmdDelete = new Button(grpEditCommand, SWT.NONE);
		fd_btnCmdRename.left = new FormAttachment(btnCmdDelete, -96, SWT.LEFT);
		fd_btnCmdRename.right = new FormAttachment(btnCmdDelete, -6);
		btnCmdDelete.setToolTipText("Delete command.");
		btnCmdDelete.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// Requires a list selection, a non-empty Data name and a Yes answer. It then
				// removes the Commands key and every command:field and bits:command:field section,
				// using the same colon-terminated prefix match as rename.
				if (serverCmdList.getSelectionCount() <=0) return;
				
				String cmdName = (String) txtCmdName.getData("name");
				if (cmdName == null || cmdName.length() <= 0) return;

				MessageBox mb = new MessageBox(getShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
				mb.setText("Delete");
				mb.setMessage("Delete the selected command '" + cmdName + "'?");
				int rc = mb.open();
				if (rc != SWT.YES) return;
				// Remove command
				prj.removeValuePair("Commands", cmdName);
				
				// Remove sections with this command as a prefix
				Object[] secs = prj.getSectionNames();
				for (Object sec : secs) {
					String s = (String) sec;
					if (s.startsWith(cmdName+":")) {
						prj.removeSection(s);
					}
					else if (s.startsWith("bits:"+cmdName+":")) {
						prj.removeSection(s);
					}
				}
				prj.writeFile(true);
				txtCmdName.setText("");
				txtCmdName.setData("name", null);
				txtCmdDesc.setText("");
				loadCmdNames();
				clearFieldData();
				fieldsTable.removeAll();
				serverCmdList.deselectAll();
			}
		});
		FormData fd_btnCmdDelete = new FormData();
		fd_btnCmdDelete.left = new FormAttachment(txtCmdDesc, -90);
		fd_btnCmdDelete.right = new FormAttachment(txtCmdDesc, 0, SWT.RIGHT);
		fd_btnCmdDelete.top = new FormAttachment(100, -31);
		fd_btnCmdDelete.bottom = new FormAttachment(100, -6);
		btnCmdDelete.setLayoutData(fd_btnCmdDelete);
		btnCmdDelete.setText("Cmd Delete");
		
		lblProject = new Label(grpEditCommand, SWT.NONE);
		fd_txtProjectName.left = new FormAttachment(100, -150);
		FormData fd_lblProject = new FormData();
		fd_lblProject.left = new FormAttachment(txtProjectName, -46, SWT.LEFT);
		fd_lblProject.right = new FormAttachment(txtProjectName, -6);
		fd_lblProject.top = new FormAttachment(btnResponse, 0, SWT.TOP);
		lblProject.setLayoutData(fd_lblProject);
		lblProject.setText("Project:");
		// Selecting a command loads it into the editor and sets the Data name, which the Rename,
		// Update, Delete and field buttons need. txtCmdName is set before loadFieldNames because
		// that method builds its section prefix from the box text, and the field boxes are cleared
		// first.
		serverCmdList.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				if (serverCmdList.getSelectionCount() <=0) return;
				// Get selected command
				String cmdName = serverCmdList.getSelection()[0];
				String s = prj.getString("Commands", cmdName);
				String parts[] = s.split(ng.npdStrSeperator);
				String cmdDesc = parts[0];
				boolean cr = Boolean.parseBoolean(parts[1]);

				// Display command
				txtCmdName.setText(cmdName);
				txtCmdName.setData("name", cmdName);
				if (cmdDesc != null && cmdDesc.length() > 0) txtCmdDesc.setText(cmdDesc);
				btnResponse.setSelection(cr);
				clearFieldData();
				loadFieldNames();
			}
		});
		
		Group grpSupportFiles = new Group(this, SWT.NONE);
		fd_grpCommands.bottom = new FormAttachment(grpSupportFiles, -6);
		grpSupportFiles.setText("Support Files");
		grpSupportFiles.setLayout(new FormLayout());
		
		FormData fd_grpSupportFiles = new FormData();
		fd_grpSupportFiles.bottom = new FormAttachment(100, -6);
		fd_grpSupportFiles.right = new FormAttachment(grpEditCommand);
		// The support files group takes the bottom 84 pixels of the panel less a 6 pixel margin,
		// and the Commands group stops 6 pixels above it.
		fd_grpSupportFiles.top = new FormAttachment(100, -84);
		fd_grpSupportFiles.left = new FormAttachment(grpCommands, 0, SWT.LEFT);
		grpSupportFiles.setLayoutData(fd_grpSupportFiles);
		
		lblSupportFiles = new Label(grpSupportFiles, SWT.NONE);
		FormData fd_lblSupportFiles = new FormData();
		fd_lblSupportFiles.right = new FormAttachment(100, -6);
		fd_lblSupportFiles.top = new FormAttachment(20);
		fd_lblSupportFiles.left = new FormAttachment(0, 5);
		lblSupportFiles.setLayoutData(fd_lblSupportFiles);
		
		Button btnManageFiles = new Button(grpSupportFiles, SWT.NONE);
		// When the Java files dialog returns true, the label is recounted from the
		// JavaSupportFiles and CSupportFiles keys; a missing section counts as zero.
		btnManageFiles.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				ManageJavaFiles mf = new ManageJavaFiles(getDisplay(), prj);
				boolean f = mf.open(getDisplay());
				if (f) {
					// Get files added.
					Object jKeys[] = prj.getSectionKeys("JavaSupportFiles");
					Object cKeys[] = prj.getSectionKeys("CSupportFiles");
					int j = 0, c = 0;
					if (jKeys != null) j = jKeys.length;
					if (cKeys != null) c = cKeys.length;
					lblSupportFiles.setText("Java: "+j+", C: "+c);
				}				
			}
		});
		FormData fd_btnManageFiles = new FormData();
		fd_btnManageFiles.right = new FormAttachment(0, 80);
		fd_btnManageFiles.top = new FormAttachment(lblSupportFiles, 6);
		fd_btnManageFiles.left = new FormAttachment(lblSupportFiles, 0, SWT.LEFT);
		btnManageFiles.setLayoutData(fd_btnManageFiles);
		btnManageFiles.setText("Java Files");
		
		Button btnCFiles = new Button(grpSupportFiles, SWT.NONE);
		// C Files starts disabled, and nothing in this class enables it.
		btnCFiles.setEnabled(false);
		btnCFiles.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				ManageCFiles cf = new ManageCFiles(getDisplay(), prj);
				boolean f = cf.open(getDisplay());
				if (f) {
					// Get files added.
					Object jKeys[] = prj.getSectionKeys("JavaSupportFiles");
					Object cKeys[] = prj.getSectionKeys("CSupportFiles");
					int j = 0, c = 0;
					if (jKeys != null) j = jKeys.length;
					if (cKeys != null) c = cKeys.length;
					lblSupportFiles.setText("Java: "+j+", C: "+c);
				}				
			}
		});
		FormData fd_btnCFiles = new FormData();
		fd_btnCFiles.top = new FormAttachment(btnManageFiles, 0, SWT.TOP);
		fd_btnCFiles.right = new FormAttachment(100, -6);
		fd_btnCFiles.left = new FormAttachment(100, -81);
		btnCFiles.setLayoutData(fd_btnCFiles);
		btnCFiles.setText("C Files");
		
		Group grpFields = new Group(this, SWT.NONE);
		grpFields.setText("Fields");
		grpFields.setLayout(new FormLayout());
		FormData fd_grpFields = new FormData();
		fd_grpFields.bottom = new FormAttachment(grpSupportFiles, 0, SWT.BOTTOM);
		fd_grpFields.right = new FormAttachment(100, -6);
		fd_grpFields.top = new FormAttachment(grpEditCommand, 6);
		fd_grpFields.left = new FormAttachment(grpEditCommand, 0, SWT.LEFT);

		// Created in the command editor after the fields group; the Add and Rename FormData edges
		// are set now because they attach to this button.
		Button btnCmdUpdate = new Button(grpEditCommand, SWT.NONE);
		fd_btnCmdAdd.left = new FormAttachment(btnCmdUpdate, -96, SWT.LEFT);
		fd_btnCmdAdd.right = new FormAttachment(btnCmdUpdate, -6);
		fd_btnCmdRename.bottom = new FormAttachment(btnCmdUpdate, 25);
		fd_btnCmdRename.top = new FormAttachment(btnCmdUpdate, 0, SWT.TOP);
		btnCmdUpdate.setToolTipText("Update command.");
		// Rewrites the value of the command in the Data name from the current description and
		// Response flag, with the same stripping and "no desc" default as Add; the command name
		// itself does not change here.
		btnCmdUpdate.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				String cmdName = (String) txtCmdName.getData("name");
				if (cmdName == null || cmdName.length() <=0) return;
				
				String desc = txtCmdDesc.getText().replace(ng.npdStrSeperator, "");
				if (desc == null || desc.length() <= 0) desc = "no desc";
				boolean cr = btnResponse.getSelection();
				prj.addValuePair("Commands", cmdName, desc+","+Boolean.toString(cr));
				prj.writeFile(true);
				txtCmdName.setText("");
				txtCmdName.setData("name", null);
				txtCmdDesc.setText("");
				loadCmdNames();
				clearFieldData();
				fieldsTable.removeAll();
				serverCmdList.deselectAll();
			}
		});
		FormData fd_btnCmdUpdate = new FormData();
		fd_btnCmdUpdate.left = new FormAttachment(btnCmdRename, -96, SWT.LEFT);
		fd_btnCmdUpdate.right = new FormAttachment(btnCmdRename, -6);
		fd_btnCmdUpdate.bottom = new FormAttachment(btnCmdAdd, 25);
		fd_btnCmdUpdate.top = new FormAttachment(btnCmdAdd, 0, SWT.TOP);
		btnCmdUpdate.setLayoutData(fd_btnCmdUpdate);
		btnCmdUpdate.setText("Cmd Update");
		grpFields.setLayoutData(fd_grpFields);
		
		fieldComp = new Composite(grpFields, SWT.NONE);
		// Keeps Name, Type and Length at their widths and gives the Description column the rest of
		// the client area, less the table trim, a 5 pixel margin and the vertical bar width when
		// rows overflow. Example: a 600 pixel area with 4 pixels of trim and columns of 100+90+65
		// leaves 600-4-5-255 = 336 for Description, or less when the bar shows.
		fieldComp.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				Rectangle area = fieldComp.getClientArea();
				Point size = fieldsTable.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				ScrollBar vBar = fieldsTable.getVerticalBar();
				int width = area.width - fieldsTable.computeTrim(0, 0, 0, 0).width - 5;
				int staticColumnWidth = tblclmnName.getWidth() + tblclmnType.getWidth() + tblclmnLength.getWidth();
				width -= staticColumnWidth;
				if (size.y > area.height + fieldsTable.getHeaderHeight()) {
				    Point vBarSize = vBar.getSize();
				    width -= vBarSize.x;
				}
				Point oldSize = fieldsTable.getSize();
				// When shrinking, the column narrows before the table; when growing, the table
				// widens first. This order keeps the columns from briefly exceeding the table and
				// showing a horizontal scrollbar.
				if (oldSize.x > area.width) {
					tblclmnDesc.setWidth(width);
					fieldsTable.setSize(area.width, area.height);
				} else {
					fieldsTable.setSize(area.width, area.height);
					tblclmnDesc.setWidth(width);
				}
			}
		});
		fieldComp.setLayout(new FillLayout(SWT.HORIZONTAL));
		FormData fd_fieldComp = new FormData();
		fd_fieldComp.right = new FormAttachment(100, -6);
		fd_fieldComp.top = new FormAttachment(0, 5);
		fd_fieldComp.left = new FormAttachment(0, 6);
		fieldComp.setLayoutData(fd_fieldComp);
		
		fieldsTable = new Table(fieldComp, SWT.BORDER | SWT.FULL_SELECTION);
		// Loads the clicked row's section, named from the text in txtCmdName and the row's first
		// cell, into the field editor and marks it in the field Data value "name". The boxes are
		// reset to defaults first, so keys missing from the section show as bytes, empty text and
		// length 1.
		fieldsTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// get selected command name
				String cmdName = txtCmdName.getText();
				// get selected field name
				if (fieldsTable.getSelectionCount() <= 0) return;
				TableItem ti = fieldsTable.getSelection()[0];
				String fn = prj.getString(cmdName+":"+ti.getText(0), "name");
				String ft = prj.getString(cmdName+":"+ti.getText(0), "type");
				String fd = prj.getString(cmdName+":"+ti.getText(0), "desc");
				String fl = prj.getString(cmdName+":"+ti.getText(0), "flength");
				
				// display values
				txtFieldName.setText("");
				comboFieldType.setText("bytes");
				txtFieldDesc.setText("");
				spinnerFieldLength.setSelection(1);

				if (fn != null && fn.length() > 0) {
					txtFieldName.setText(fn);
					txtFieldName.setData("name", fn);
				}
				if (ft != null && ft.length() > 0) comboFieldType.setText(ft);
				if (fd != null && fd.length() > 0) txtFieldDesc.setText(fd);
				if (fl != null && fl.length() > 0) spinnerFieldLength.setSelection(Integer.parseInt(fl));
				// Without a stored type the enable states of the spinner and Define Bits stay as
				// they were.
				if (ft == null) return;
				
				// bits and bytes take a length and may have bit definitions. short, int and long
				// have a fixed size, so length is forced to 1 and Define Bits is disabled.
				switch (ft) {
				case "bits":
				case "bytes":
					spinnerFieldLength.setEnabled(true);
					btnDefineBits.setEnabled(true);
					break;
				case "short" :
				case "int" :
				case "long" :
					spinnerFieldLength.setEnabled(false);
					spinnerFieldLength.setSelection(1);
					btnDefineBits.setEnabled(false);
					break;
				default:
					break;
				}
			}
		});
		fieldsTable.setLinesVisible(true);
		fieldsTable.setHeaderVisible(true);
		
		tblclmnName = new TableColumn(fieldsTable, SWT.NONE);
		tblclmnName.setWidth(100);
		tblclmnName.setText("Name");
		
		tblclmnType = new TableColumn(fieldsTable, SWT.NONE);
		tblclmnType.setWidth(90);
		tblclmnType.setText("Type");
		
		tblclmnLength = new TableColumn(fieldsTable, SWT.NONE);
		tblclmnLength.setWidth(65);
		tblclmnLength.setText("Length");
		
		tblclmnDesc = new TableColumn(fieldsTable, SWT.NONE);
		tblclmnDesc.setWidth(100);
		tblclmnDesc.setText("Description");
		
		Group grpEditField = new Group(grpFields, SWT.NONE);
		fd_fieldComp.bottom = new FormAttachment(grpEditField, -6);
		grpEditField.setText("Edit Field");
		grpEditField.setLayout(new FormLayout());
		FormData fd_grpEditField = new FormData();
		fd_grpEditField.bottom = new FormAttachment(100, -6);
		fd_grpEditField.right = new FormAttachment(100, -6);
		fd_grpEditField.top = new FormAttachment(100, -115);
		fd_grpEditField.left = new FormAttachment(0, 6);
		grpEditField.setLayoutData(fd_grpEditField);
			
		Label label = new Label(grpEditField, SWT.NONE);
		label.setText("Name:");
		FormData fd_label = new FormData();
		fd_label.top = new FormAttachment(0, 5);
		fd_label.left = new FormAttachment(0, 6);
		label.setLayoutData(fd_label);
		
		txtFieldName = new Text(grpEditField, SWT.BORDER);
		FormData fd_txtFieldName = new FormData();
		fd_txtFieldName.top = new FormAttachment(label, 0, SWT.TOP);
		txtFieldName.setLayoutData(fd_txtFieldName);
		
		Label label_1 = new Label(grpEditField, SWT.NONE);
		fd_txtFieldName.right = new FormAttachment(label_1, -6);
		label_1.setText("Type:");
		FormData fd_label_1 = new FormData();
		fd_label_1.top = new FormAttachment(txtFieldName, 0, SWT.TOP);
		label_1.setLayoutData(fd_label_1);
		
		comboFieldType = new Combo(grpEditField, SWT.READ_ONLY);
		fd_label_1.left = new FormAttachment(comboFieldType, -35, SWT.LEFT);
		fd_label_1.right = new FormAttachment(comboFieldType, -6);
		// Applies the same enable rules as the table click when the type changes. btnDefineBits is
		// assigned later in createContents, so events before then return at the null check. While
		// the button is not visible, for instance when the panel is hidden, the states are left
		// alone.
		comboFieldType.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				if (btnDefineBits == null) return;
				if (!btnDefineBits.isVisible()) return;
				String ft = comboFieldType.getText();
				switch (ft) {
				case "bits":
				case "bytes":
					spinnerFieldLength.setEnabled(true);
					btnDefineBits.setEnabled(true);
					break;
				case "short" :
				case "int" :
				case "long" :
					spinnerFieldLength.setEnabled(false);
					spinnerFieldLength.setSelection(1);
					btnDefineBits.setEnabled(false);
					break;
				default:
					break;
				}
			}
		});
		// The handlers match on these exact strings, and the order here sets the drop-down order.
		comboFieldType.setItems(new String[] {"bits", "bytes", "int", "short", "long"});
		FormData fd_comboFieldType = new FormData();
		fd_comboFieldType.top = new FormAttachment(label_1, 0, SWT.TOP);
		comboFieldType.setLayoutData(fd_comboFieldType);
		
		btnDefineBits = new Button(grpEditField, SWT.NONE);
		fd_comboFieldType.left = new FormAttachment(btnDefineBits, -93, SWT.LEFT);
		fd_comboFieldType.right = new FormAttachment(btnDefineBits, -6);
		btnDefineBits.setEnabled(false);
		// Makes sure bits:command:field has one entry per bit, eight per byte of length, then
		// opens DefineBits on it. Example: length 2 needs keys 0 to 15; an existing section of 10
		// keys gets 10 to 15 added as "(Not Defined),Bit Field", and one of 24 keys loses 16 to
		// 23.
		btnDefineBits.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// Uses the text in the name boxes, not the Data values, so the section follows
				// whatever the boxes currently show.
				String cmdName = txtCmdName.getText();
				String fn = txtFieldName.getText();
				String n = "bits:"+cmdName+":"+fn;
				if (!prj.sectionExists(n)) {
					prj.addSection(n);
					for (int i = 0; i < spinnerFieldLength.getSelection()*8; i++) {
						prj.addValuePair(n, i+"","(Not Defined),Bit Field");
					}
				}
				else {
					// Need to make sure everything matches.
					int num = prj.getSectionKeys(n).length;
					int bnum = spinnerFieldLength.getSelection() * 8;
					if (num < bnum) {
						for (int i = num; i < bnum; i++) {
							prj.addValuePair(n, i+"", "(Not Defined),Bit Field");
						}
					}
					else if (num > bnum) {
						for (int i = bnum; i < num; i++) {
							prj.removeValuePair(n, i+"");
						}						
					}
					
				}
				DefineBits db = new DefineBits(getDisplay(), prj, n);
				ArrayList<String> bf = db.open(getDisplay());
				// A null or empty dialog result skips the save, and the padding or trimming done
				// above is not written by this handler.
				if (bf == null || bf.size() <= 0) return;
				// On a result the section is rebuilt from scratch, keyed 0 to size-1 in list
				// order, so it matches the dialog exactly.
				prj.removeSection(n);
				prj.addSection(n);
				for (int i = 0; i < bf.size(); i++) {
					String s = bf.get(i);
					prj.addValuePair(n, i + "", s);
				}
				prj.writeFile(true);
			}
		});
		btnDefineBits.setText("Define Bits");
		FormData fd_btnDefineBits = new FormData();
		fd_btnDefineBits.top = new FormAttachment(txtFieldName, 0, SWT.TOP);
		fd_btnDefineBits.right = new FormAttachment(100, -6);
		btnDefineBits.setLayoutData(fd_btnDefineBits);
		
		Label label_2 = new Label(grpEditField, SWT.NONE);
		label_2.setText("Desc:");
		FormData fd_label_2 = new FormData();
		fd_label_2.top = new FormAttachment(txtFieldName, 6);
		fd_label_2.left = new FormAttachment(label, 0, SWT.LEFT);
		label_2.setLayoutData(fd_label_2);
		
		txtFieldDesc = new Text(grpEditField, SWT.BORDER);
		FormData fd_txtFieldDesc = new FormData();
		fd_txtFieldDesc.top = new FormAttachment(txtFieldName, 6);
		fd_txtFieldDesc.right = new FormAttachment(btnDefineBits, 0, SWT.RIGHT);
		fd_txtFieldDesc.left = new FormAttachment(txtFieldName, 0, SWT.LEFT);
		txtFieldDesc.setLayoutData(fd_txtFieldDesc);
		
		Button btnFldAdd = new Button(grpEditField, SWT.NONE);
		// Adds a field to the command in the Data name. An empty field name or an existing
		// command:field section makes it return without change.
		btnFldAdd.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				String cmdName = (String) txtCmdName.getData("name");
				if (cmdName == null || cmdName.length() <= 0) return;
				
				String fn = txtFieldName.getText();
				String fd = txtFieldDesc.getText();
				String ft = comboFieldType.getText();
				String fl = spinnerFieldLength.getText();
				
				if (fn == null || fn.length() <= 0) return;

				// Make sure field name is valid. i.e., not already define for this command
				if (prj.sectionExists(cmdName+":"+fn)) return;
				
				// if selected type is bits and there is not section set up for it yet,
				// call bits definer
				if (ft.equals("bits") && !prj.sectionExists("bits:"+cmdName+":"+fn)){
					DefineBits db = new DefineBits(getDisplay(), prj, fn);
					ArrayList<String> bf = db.open(getDisplay());
					if (bf != null && bf.size() > 0) {
						String n = "bits:"+cmdName+":"+fn;
						prj.removeSection(n);
						prj.addSection(n);
						for (int i = 0; i < bf.size(); i++) {
							String s = bf.get(i);
							prj.addValuePair(n, i + "", s);
						}
						prj.writeFile(true);						
					}
				}
				
				// Add section and values
				prj.addSection(cmdName+":"+fn);
				prj.addValuePair(cmdName+":"+fn, "name", fn);
				if (fd != null && fd.length() > 0) prj.addValuePair(cmdName+":"+fn, "desc", fd);
				if (ft != null && ft.length() > 0) prj.addValuePair(cmdName+":"+fn, "type", ft);
				if (fl != null && fl.length() > 0) prj.addValuePair(cmdName+":"+fn, "flength", fl);
				prj.writeFile(true);

				// The field Data name is cleared last, so Fld Rename, Update and Delete need a new
				// table click before they act again.
				clearFieldData();
				loadFieldNames();
				txtFieldName.setData("name", null);
			}
		});
		btnFldAdd.setText("Fld Add");
		FormData fd_btnFldAdd = new FormData();
		btnFldAdd.setLayoutData(fd_btnFldAdd);
		
		Button btnFldRename = new Button(grpEditField, SWT.NONE);
		fd_btnDefineBits.left = new FormAttachment(btnFldRename, 6);
		// Renames the field held in the field Data name. It renames its section, rewrites the name
		// key and renames the matching bits section if present. It then clears the whole command
		// editor and table, so the command must be selected again.
		btnFldRename.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				String cmdName = (String) txtCmdName.getData("name");
				if (cmdName == null || cmdName.length() <=0) return;
				
				String fldName = (String) txtFieldName.getData("name");
				if (fldName == null || fldName.length() <=0) return;
				
				FieldRename cr = new FieldRename(getDisplay(), fldName);
				String name = cr.open(getDisplay());
				if (name == null) return;
				
				// Rename section
				prj.renameSection(cmdName+":"+fldName, cmdName+":"+name);
				prj.addValuePair(cmdName+":"+name, "name", name);

				// Rename bits section if it exists
				Object[] secs = prj.getSectionNames();
				for (Object sec : secs) {
					String s = (String) sec;
					if (s.equals("bits:"+cmdName+":"+fldName)) {
						// Change section name
						prj.renameSection(s, "bits:" + cmdName + ":" + name);
					}
				}
				
				txtCmdName.setText("");
				txtCmdName.setData("name", null);
				txtCmdDesc.setText("");
				btnResponse.setSelection(true);
				prj.writeFile(true);
				loadCmdNames();
				clearFieldData();
				fieldsTable.removeAll();
				serverCmdList.deselectAll();
				txtFieldName.setData("name", null);
			}
		});
		btnFldRename.setText("Fld Rename");
		FormData fd_btnFldRename = new FormData();
		btnFldRename.setLayoutData(fd_btnFldRename);
		
		Button btnFldDelete = new Button(grpEditField, SWT.NONE);
		fd_btnFldRename.bottom = new FormAttachment(btnFldDelete, 0, SWT.BOTTOM);
		fd_btnFldRename.left = new FormAttachment(btnFldDelete, -89, SWT.LEFT);
		fd_btnFldRename.right = new FormAttachment(btnFldDelete, -6);
		// After a Yes answer, removes the command:field section and its bits section together.
		btnFldDelete.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				String cmdName = (String) txtCmdName.getData("name");
				if (cmdName == null || cmdName.length() <=0) return;
				
				String fieldName = (String) txtFieldName.getData("name");
				if (fieldName == null || fieldName.length() <=0) return;

				MessageBox mb = new MessageBox(getShell(), SWT.YES | SWT.NO | SWT.ICON_QUESTION);
				mb.setText("Delete");
				mb.setMessage("Delete the selected field '" + fieldName + "'?");
				int rc = mb.open();
				if (rc != SWT.YES) return;
				// remove command field
				prj.removeSection(cmdName+":"+fieldName);
				prj.removeSection("bits:"+cmdName+":"+fieldName);
				prj.writeFile(true);
				clearFieldData();
				loadFieldNames();
				txtFieldName.setData("name", null);
			}
		});
		btnFldDelete.setText("Fld Delete");
		FormData fd_btnFldDelete = new FormData();
		fd_btnFldDelete.bottom = new FormAttachment(100, -6);
		fd_btnFldDelete.right = new FormAttachment(100, -4);
		fd_btnFldDelete.left = new FormAttachment(100, -87);
		btnFldDelete.setLayoutData(fd_btnFldDelete);
		
		Label lblLength = new Label(grpEditField, SWT.NONE);
		FormData fd_lblLength = new FormData();
		fd_lblLength.top = new FormAttachment(txtFieldDesc, 6);
		fd_lblLength.left = new FormAttachment(0, 6);
		lblLength.setLayoutData(fd_lblLength);
		lblLength.setText("Length:");
		
		spinnerFieldLength = new Spinner(grpEditField, SWT.BORDER);
		// The name box's left edge follows the spinner, which sits 6 pixels right of the Length
		// label, so the edit boxes share one left edge.
		fd_txtFieldName.left = new FormAttachment(spinnerFieldLength, 0, SWT.LEFT);
		// Range is 1 to 255 bytes, so a bits section built by Define Bits holds at most 2040
		// entries.
		spinnerFieldLength.setMaximum(255);
		spinnerFieldLength.setMinimum(1);
		spinnerFieldLength.setSelection(1);
		FormData fd_spinnerFieldLength = new FormData();
		fd_spinnerFieldLength.right = new FormAttachment(0, 110);
		fd_spinnerFieldLength.top = new FormAttachment(txtFieldDesc, 6);
		fd_spinnerFieldLength.left = new FormAttachment(lblLength, 6);
		spinnerFieldLength.setLayoutData(fd_spinnerFieldLength);
		
		Button btnFldUpdate = new Button(grpEditField, SWT.NONE);
		// Overwrites all four keys of the selected field's section with the editor's current
		// values, including an empty description, whereas Add skips empty values. The field name
		// comes from the Data name and is not changed.
		btnFldUpdate.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				String cmdName = (String) txtCmdName.getData("name");
				if (cmdName == null || cmdName.length() <=0) return;
				
				String fieldName = (String) txtFieldName.getData("name");
				if (fieldName == null || fieldName.length() <=0) return;

				String fd = txtFieldDesc.getText();
				String ft = comboFieldType.getText();
				String fl = spinnerFieldLength.getText();

				// Add values
				prj.addValuePair(cmdName+":"+fieldName, "name", fieldName);
				prj.addValuePair(cmdName+":"+fieldName, "desc", fd);
				prj.addValuePair(cmdName+":"+fieldName, "type", ft);
				prj.addValuePair(cmdName+":"+fieldName, "flength", fl);
				prj.writeFile(true);
				clearFieldData();
				loadFieldNames();
				txtFieldName.setData("name", null);
			}
		});
		// Field buttons are chained leftward from Fld Delete at the bottom right (Rename, then
		// Update, then Add), each 83 pixels wide with 6 pixel gaps.
		fd_btnFldAdd.top = new FormAttachment(btnFldUpdate, -25);
		fd_btnFldAdd.bottom = new FormAttachment(btnFldUpdate, 0, SWT.BOTTOM);
		fd_btnFldAdd.left = new FormAttachment(btnFldUpdate, -89, SWT.LEFT);
		fd_btnFldAdd.right = new FormAttachment(btnFldUpdate, -6);
		FormData fd_btnFldUpdate = new FormData();
		fd_btnFldUpdate.top = new FormAttachment(btnFldRename, -25);
		fd_btnFldUpdate.bottom = new FormAttachment(btnFldRename, 0, SWT.BOTTOM);
		fd_btnFldUpdate.left = new FormAttachment(btnFldRename, -89, SWT.LEFT);
		fd_btnFldUpdate.right = new FormAttachment(btnFldRename, -6);
		btnFldUpdate.setLayoutData(fd_btnFldUpdate);
		btnFldUpdate.setText("Fld Update");
	}
	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}

	/**
	 * Returns null until setProjectName has run.
	 */
	public IniFile getProject() {
		return prj;
	}
	/**
	 * Opens project.ini in the directory stored under "path" in this project's section of
	 * ng.projects, shows the name and support file counts, and fills the command list. A later
	 * call switches prj to the new file but does not clear the command or field editors.
	 */
	public void setProjectName(String projectName) {
		this.projectName = projectName;
		prj = new IniFile(ng.projects.getString(this.projectName, "path") + File.separator + "project.ini");
		txtProjectName.setText(this.projectName);		
		
		Object jKeys[] = prj.getSectionKeys("JavaSupportFiles");
		Object cKeys[] = prj.getSectionKeys("CSupportFiles");
		int j = 0, c = 0;
		if (jKeys != null) j = jKeys.length;
		if (cKeys != null) c = cKeys.length;
		lblSupportFiles.setText("Java: "+j+", C: "+c);

		loadCmdNames();
	}
	/**
	 * Replaces the shown project name with Settings/prjName when that key exists; prj must already
	 * be set.
	 */
	public void initScreen() {
		// Load projects settings
		String npdPath = System.getProperty("user.dir") + File.separator + "Npd";
		npdPath = npdPath.replaceAll("\\\\", "/");
		if (prj.getString("Settings", "prjName") != null) txtProjectName.setText(prj.getString("Settings", "prjName"));		
	}

	/**
	 * Clears and refills the command list from the Commands keys in sorted order; a missing
	 * section leaves the list empty.
	 */
	private void loadCmdNames() {
		serverCmdList.removeAll();
		
		Object[] keys = prj.getSectionKeys("Commands");
		if (keys == null) return;
		
		Arrays.sort(keys);
		for (Object key : keys) {
			serverCmdList.add((String)key);
		}
	}
	/**
	 * Fills the table with every section whose name starts with the command in txtCmdName plus a
	 * colon. Sorting the full section names orders the rows by field name. The table is cleared
	 * before the empty check, so it ends empty when the file has no sections.
	 */
	private void loadFieldNames() {
		String cmdName = txtCmdName.getText();

		Object[] secs = prj.getSectionNames();
		fieldsTable.removeAll();
		
		if (secs == null || secs.length <=0) return;
		
		Arrays.sort(secs);
		
		for (Object sec : secs) {
			String secStr = (String) sec;
			if (secStr.startsWith(cmdName+":")) {
				String fn = prj.getString(sec, "name");
				String fd = prj.getString(sec, "desc");
				String ft = prj.getString(sec, "type");
				String fl = prj.getString(sec, "flength");
				
				TableItem ti = new TableItem(fieldsTable, SWT.NONE);
				ti.setText(0, fn);
				ti.setText(1, ft);
				ti.setText(2, fl);
				ti.setText(3, fd == null ? "" : fd);
			}
		}		
	}
	/**
	 * Resets the field editor to a new bytes field of length 1. Define Bits is disabled after the
	 * type reset, so it ends disabled whatever the modify listener did. The field Data name is
	 * left for callers to clear.
	 */
	private void clearFieldData() {
		txtFieldName.setText("");
		comboFieldType.setText("bytes");
		txtFieldDesc.setText("");
		btnDefineBits.setEnabled(false);
		spinnerFieldLength.setSelection(1);
	}
	
	/**
	 * Opens the console window for the current project name and file, both of which are null
	 * before setProjectName.
	 */
	public void doConsole() {
		NpdConsole nc = new NpdConsole(getDisplay(), projectName, prj);
		nc.open(getDisplay());	
	}
}
