/*
 * A dialog lists the projects from the shared ng.projects data and lets the user pick one, edit
 * its name and description, and rename it. Renaming moves the project directory and rewrites the
 * list entry and the project's project.ini. It also deletes .class files in the top directory and
 * renames the client and server sources and the jar named after the project. A table click stores
 * the selected project's original name and path as widget data, key releases preview the new path,
 * and Rename reads that data. After success Rename updates the data, so a further rename starts
 * from the new name. open returns the last successful new name, or null.
 */
package com.kw;

import com.rkw.IniFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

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

public class RenameProject extends Shell
{
  /**
   * Null until a rename succeeds; after several renames it holds the latest new name.
   */
  private String projectName = null;
  private Table projectTable;
  private TableColumn tblclmnName;
  private TableColumn tblclmnDate;
  private Button btnClose;
  private TableColumn tblclmnPath;
  private NpdGlobal ng = NpdGlobal.getInstance();
  private Text txtProjectName;
  private Label lblProjectPath;
  private Text txtProjectPath;
  private Label lblProjectDesc;
  private Text txtProjectDesc;

  public RenameProject(Display display)
  {
    super(display, SWT.SHELL_TRIM);
    setImage(SWTResourceManager.getImage(RenameProject.class, "/images/npd.png"));
    createContents();
    // Runs after createContents because it fills the table created there.
    loadProjects();
  }

  public String open(Display display)
  {
    open();
    while (!isDisposed())
    {
      if (!display.readAndDispatch())
      {
        display.sleep();
      }
    }
    return this.projectName;
  }

  protected void createContents()
  {
    setText("Rename Project");
    setSize(525, 440);
    setLayout(new FormLayout());

    Group grpProjects = new Group(this, SWT.NONE);
    grpProjects.addControlListener(new ControlAdapter()
    {
      // Stretch the path column over the width left by the other columns
      public void controlResized(ControlEvent e)
      {
        // Example: a client width of 500 and a trim of 4 leave 491 after the 5 pixel margin.
        // Taking off the 100 pixel Name and 120 pixel Date columns leaves 271 for Path. The
        // current widths are used, so columns the user has resized count as they now are.
        Rectangle area = grpProjects.getClientArea();
        Point size = RenameProject.this.projectTable.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        ScrollBar vBar = RenameProject.this.projectTable.getVerticalBar();
        int width = area.width - RenameProject.this.projectTable.computeTrim(0, 0, 0, 0).width - 5;
        int staticColumnWidth = RenameProject.this.tblclmnDate.getWidth() + RenameProject.this.tblclmnName.getWidth();
        width -= staticColumnWidth;
        // When the rows need more height than is visible, the vertical scroll bar takes part of
        // the width, so Path shrinks by the bar's width.
        if (size.y > area.height + RenameProject.this.projectTable.getHeaderHeight())
        {
          Point vBarSize = vBar.getSize();
          width -= vBarSize.x;
        }
        Point oldSize = RenameProject.this.projectTable.getSize();
        // When shrinking, Path is narrowed before the table, and when growing the table is widened
        // first. Either way the columns never exceed the table's width during the change, which
        // would show a horizontal scroll bar.
        if (oldSize.x > area.width)
        {
          RenameProject.this.tblclmnPath.setWidth(width);
          RenameProject.this.projectTable.setSize(area.width, area.height);
        }
        else
        {
          RenameProject.this.projectTable.setSize(area.width, area.height);
          RenameProject.this.tblclmnPath.setWidth(width);
        }
      }
    });
    grpProjects.setText("Projects");
    grpProjects.setLayout(new FillLayout(SWT.HORIZONTAL));
    FormData fd_grpProjects = new FormData();
    fd_grpProjects.right = new FormAttachment(100, -6);
    fd_grpProjects.top = new FormAttachment(0, 6);
    fd_grpProjects.left = new FormAttachment(0, 6);
    grpProjects.setLayoutData(fd_grpProjects);

    this.projectTable = new Table(grpProjects, SWT.BORDER | SWT.FULL_SELECTION);
    this.projectTable.addMouseListener(new MouseAdapter()
    {
      public void mouseUp(MouseEvent e)
      {
        // Clicks that leave no row selected do nothing.
        if (RenameProject.this.projectTable.getSelectionCount() <= 0)
        {
          return;
        }

        TableItem ti = RenameProject.this.projectTable.getSelection()[0];
        // Column 0 holds the name and column 1 the path, as loadProjects fills them.
        String pn = ti.getText(0);
        String pp = ti.getText(1);
        // The description is read fresh from the project list, not from the "desc" data that
        // loadProjects puts on the item.
        String pd = RenameProject.this.ng.projects.getString(ti.getText(0), "desc");

        if (pn != null)
        {
          RenameProject.this.txtProjectName.setText(pn);
        }
        else
        {
          RenameProject.this.txtProjectName.setText("");
        }

        // The original name is kept as widget data, so Rename still knows which section to rename
        // after the text is edited.
        RenameProject.this.txtProjectName.setData("name", pn);

        if (pp != null)
        {
          RenameProject.this.txtProjectPath.setText(pp);
        }
        else
        {
          RenameProject.this.txtProjectPath.setText("");
        }

        // The original path is kept apart from the field's text, because key releases overwrite
        // that text with the previewed path.
        RenameProject.this.txtProjectPath.setData("path", pp);

        if (pd != null)
        {
          RenameProject.this.txtProjectDesc.setText(pd);
        }
        else
        {
          RenameProject.this.txtProjectDesc.setText("");
        }
      }
    });
    this.projectTable.setHeaderVisible(true);
    this.projectTable.setLinesVisible(true);

    // Columns are created in the order Name, Path, Date to match the indexes 0, 1 and 2 used by
    // setText.
    this.tblclmnName = new TableColumn(this.projectTable, SWT.NONE);
    this.tblclmnName.setWidth(100);
    this.tblclmnName.setText("Name");

    this.tblclmnPath = new TableColumn(this.projectTable, SWT.NONE);
    this.tblclmnPath.setWidth(100);
    this.tblclmnPath.setText("Path");

    this.tblclmnDate = new TableColumn(this.projectTable, SWT.NONE);
    this.tblclmnDate.setWidth(120);
    this.tblclmnDate.setText("Date");

    this.btnClose = new Button(this, SWT.NONE);
    this.btnClose.addMouseListener(new MouseAdapter()
    {
      public void mouseUp(MouseEvent e)
      {
        RenameProject.this.close();
      }
    });
    FormData fd_btnClose = new FormData();
    fd_btnClose.top = new FormAttachment(100, -31);
    fd_btnClose.bottom = new FormAttachment(100, -6);
    fd_btnClose.right = new FormAttachment(100, -6);
    fd_btnClose.left = new FormAttachment(100, -88);
    this.btnClose.setLayoutData(fd_btnClose);
    this.btnClose.setText("Close");

    Group grpEdit = new Group(this, SWT.NONE);
    // The edit group is pinned 152 pixels above the bottom and ends 6 pixels above Close, so the
    // project list takes all the remaining height.
    fd_grpProjects.bottom = new FormAttachment(grpEdit, -6);
    grpEdit.setText("Edit");
    grpEdit.setLayout(new FormLayout());
    FormData fd_grpEdit = new FormData();
    fd_grpEdit.bottom = new FormAttachment(this.btnClose, -6);
    fd_grpEdit.right = new FormAttachment(100, -6);
    fd_grpEdit.top = new FormAttachment(100, -152);
    fd_grpEdit.left = new FormAttachment(grpProjects, 0, SWT.LEFT);
    grpEdit.setLayoutData(fd_grpEdit);

    Label lblProjectName = new Label(grpEdit, SWT.NONE);
    FormData fd_lblProjectName = new FormData();
    fd_lblProjectName.top = new FormAttachment(20);
    fd_lblProjectName.left = new FormAttachment(0, 5);
    lblProjectName.setLayoutData(fd_lblProjectName);
    lblProjectName.setText("Project Name:");

    this.txtProjectName = new Text(grpEdit, SWT.BORDER);
    this.txtProjectName.addKeyListener(new KeyAdapter()
    {
      // The separator character is not allowed in project names
      public void keyPressed(KeyEvent e)
      {
        if (e.character == RenameProject.this.ng.npdCharSeperator)
        {
          // Setting doit to false drops the typed character before it reaches the field.
          e.doit = false;
        }
      }

      // Show the path the project directory will get under the new name
      public void keyReleased(KeyEvent e)
      {
        // Until a row has been clicked there is no stored path, so no preview is shown.
        if (RenameProject.this.txtProjectPath.getData("path") == null)
        {
          return;
        }
        File f = new File((String)RenameProject.this.txtProjectPath.getData("path"));
        // The new path is the stored path's parent plus the typed name: stored /work/Alpha with
        // Beta typed shows /work/Beta.
        File np = new File(f.getParent() + File.separator + RenameProject.this.txtProjectName.getText());
        RenameProject.this.txtProjectPath.setText(np.getAbsolutePath());
      }
    });
    FormData fd_txtProjectName = new FormData();
    fd_txtProjectName.top = new FormAttachment(lblProjectName, 0, SWT.TOP);
    fd_txtProjectName.left = new FormAttachment(lblProjectName, 6);
    this.txtProjectName.setLayoutData(fd_txtProjectName);

    Button btnRename = new Button(grpEdit, SWT.NONE);
    fd_txtProjectName.right = new FormAttachment(btnRename, -6);
    btnRename.addMouseListener(new MouseAdapter()
    {
      public void mouseUp(MouseEvent e)
      {
        String newName = RenameProject.this.txtProjectName.getText();
        // The name stored by the table click, not the edited text; it is null until a row has been
        // clicked.
        String oldName = (String)RenameProject.this.txtProjectName.getData("name");

        if ((newName == null) || (newName.length() <= 0) || (oldName == null))
        {
          return;
        }

        // An unchanged name does nothing, and no clash message is shown for it.
        if (newName.equals(oldName))
        {
          return;
        }

        if (RenameProject.this.ng.projects.sectionExists(newName))
        {
          RenameProject.this.message("A project with that name already exists.");
          return;
        }

        // The directory to move comes from the project list's "path" entry. The target is a
        // sibling directory under the new name.
        File from = new File(RenameProject.this.ng.projects.getString(oldName, "path"));
        File to = new File(from.getParent() + File.separator + newName);

        // Only a project directory that could be renamed changes the list
        if (!from.exists() || !from.renameTo(to))
        {
          RenameProject.this.message("Can not rename the project directory " + from + ".");
          return;
        }

        // The list entry is rewritten only after the directory move succeeds. The new path is
        // taken from the path field, which key releases keep equal to the target directory.
        RenameProject.this.ng.projects.renameSection(oldName, newName);
        RenameProject.this.ng.projects.addValuePair(newName, "path", RenameProject.this.txtProjectPath.getText());
        RenameProject.this.ng.projects.addValuePair(newName, "desc", RenameProject.this.txtProjectDesc.getText());
        // The project list is saved before any file inside the project is touched.
        RenameProject.this.ng.projects.writeFile(true);
        RenameProject.this.projectName = newName;
        // The dialog goes on with the project under its new name
        RenameProject.this.txtProjectName.setData("name", newName);
        RenameProject.this.txtProjectPath.setData("path", to.getAbsolutePath());
        // The table is rebuilt from the list, so the renamed project appears in sorted position.
        RenameProject.this.projectTable.removeAll();
        RenameProject.this.loadProjects();
        // Remove compiled classes left in the renamed project directory
        File[] listOfFiles = to.listFiles(new ExtFilter(".class"));
        for (File sf : listOfFiles) {
          sf.delete();
        }

        // project.ini inside the moved directory gets the new name, and its libs, c and java
        // directories are repointed under the new location.
        IniFile prj = new IniFile(to.getAbsolutePath() + File.separator +
          "project.ini");
        prj.addValuePair("Settings", "prjName", newName);
        prj.addValuePair("Settings", "libDir", to.getAbsolutePath() + File.separator + "libs");
        prj.addValuePair("Settings", "cDir", to.getAbsolutePath() + File.separator + "c");
        prj.addValuePair("Settings", "javaDir", to.getAbsolutePath() + File.separator + "java");
        prj.writeFile(true);
        // Generated sources live under java/com/kw/npd in the project directory.
        File pkgDir = new File(to.getAbsolutePath() + File.separator + "java" + File.separator + "com" + File.separator + "kw" + File.separator + "npd");
        // The client and server sources are named from simplify of the project name plus TcpClt or
        // TcpSrv. Each file is renamed only if it exists, and a failed rename is not reported.
        from = new File(pkgDir.getAbsolutePath() + File.separator + RenameProject.this.ng.simplify(oldName) + "TcpClt.java");
        to = new File(pkgDir.getAbsolutePath() + File.separator + RenameProject.this.ng.simplify(newName) + "TcpClt.java");
        if (from.exists())
          from.renameTo(to);
        from = new File(pkgDir.getAbsolutePath() + File.separator + RenameProject.this.ng.simplify(oldName) + "TcpSrv.java");
        to = new File(pkgDir.getAbsolutePath() + File.separator + RenameProject.this.ng.simplify(newName) + "TcpSrv.java");
        if (from.exists())
          from.renameTo(to);
        // The jar in the libs directory uses the lowercased simplified name, and is renamed only
        // if it exists.
        from = new File(prj.getString("Settings", "libDir") + File.separator + RenameProject.this.ng.simplify(oldName).toLowerCase() + ".jar");
        to = new File(prj.getString("Settings", "libDir") + File.separator + RenameProject.this.ng.simplify(newName).toLowerCase() + ".jar");
        if (from.exists())
          from.renameTo(to);
      }
    });
    FormData fd_btnRename = new FormData();
    fd_btnRename.top = new FormAttachment(this.txtProjectName, -21);
    fd_btnRename.bottom = new FormAttachment(this.txtProjectName, 0, SWT.BOTTOM);
    btnRename.setLayoutData(fd_btnRename);
    btnRename.setText("Rename");

    this.lblProjectPath = new Label(grpEdit, SWT.NONE);
    FormData fd_lblProjectPath = new FormData();
    fd_lblProjectPath.top = new FormAttachment(this.txtProjectName, 6);
    fd_lblProjectPath.left = new FormAttachment(lblProjectName, 0, SWT.LEFT);
    this.lblProjectPath.setLayoutData(fd_lblProjectPath);
    this.lblProjectPath.setText("Project Path:");

    this.txtProjectPath = new Text(grpEdit, SWT.BORDER | SWT.READ_ONLY);
    fd_btnRename.left = new FormAttachment(100, -86);
    fd_btnRename.right = new FormAttachment(100, -6);
    FormData fd_txtProjectPath = new FormData();
    fd_txtProjectPath.right = new FormAttachment(btnRename, 0, SWT.RIGHT);
    fd_txtProjectPath.top = new FormAttachment(this.txtProjectName, 6);
    fd_txtProjectPath.left = new FormAttachment(this.txtProjectName, 0, SWT.LEFT);
    this.txtProjectPath.setLayoutData(fd_txtProjectPath);

    this.lblProjectDesc = new Label(grpEdit, SWT.NONE);
    FormData fd_lblProjectDesc = new FormData();
    fd_lblProjectDesc.top = new FormAttachment(this.txtProjectPath, 6);
    fd_lblProjectDesc.left = new FormAttachment(this.lblProjectPath, 0, SWT.LEFT);
    this.lblProjectDesc.setLayoutData(fd_lblProjectDesc);
    this.lblProjectDesc.setText("Project Desc:");

    this.txtProjectDesc = new Text(grpEdit, SWT.BORDER);
    FormData fd_txtProjectDesc = new FormData();
    fd_txtProjectDesc.right = new FormAttachment(this.txtProjectPath, 0, SWT.RIGHT);
    fd_txtProjectDesc.top = new FormAttachment(this.txtProjectPath, 6);
    fd_txtProjectDesc.left = new FormAttachment(this.txtProjectPath, 0, SWT.LEFT);
    this.txtProjectDesc.setLayoutData(fd_txtProjectDesc);
  }

  private void loadProjects() {
    // Section names come back as Objects; the sort uses their natural order, and each is cast to
    // String below.
    Object[] secs = this.ng.projects.getSectionNames();
    Arrays.sort(secs);
    for (Object sec : secs) {
      String s = (String)sec;

      // Skip non-project sections
      if ((!sec.equals("Global")) && (!s.startsWith("Deleted_")) && 
        (!s.equals("C")) && (!s.equals("Libs")) && (!s.equals("Incs")))
      {
        // One table row is added per project section, in sorted order.
        TableItem ti = new TableItem(this.projectTable, SWT.NONE);
        ti.setText(0, (String)sec);
        String path = this.ng.projects.getString((String)sec, "path");
        String desc = this.ng.projects.getString((String)sec, "desc");
        String cdate = this.ng.projects.getString((String)sec, "cdate");
        if (path != null) {
          ti.setText(1, path);
        }
        if (desc != null) {
          // The description is stored as item data, although the click handler reads it from the
          // list again.
          ti.setData("desc", desc);
        }
        try
        {
          // cdate holds epoch milliseconds. A missing or non-numeric value throws
          // NumberFormatException, which leaves the Date cell empty.
          long v = Long.parseLong(cdate);
          Date d = new Date(v);
          // The month is printed without a leading zero, while the day is padded to two digits.
          SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
          String f = sdf.format(d);
          ti.setText(2, f);
        }
        catch (NumberFormatException e)
        {
        }
      }
    }
  }
  /**
   * Shows text in a blocking message box with an OK button; the rename handler uses it to report a
   * name clash or a failed directory move.
   */
  private void message(String text)
  {
    MessageBox mb = new MessageBox(getShell(), SWT.ICON_INFORMATION | SWT.OK);
    mb.setText("User Error");
    mb.setMessage(text);
    mb.open();
  }

  /**
   * An empty override, because SWT otherwise refuses subclasses of Shell such as this dialog.
   */
  protected void checkSubclass() {
  }
}
