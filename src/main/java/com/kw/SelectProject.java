/*
 * Shows a sorted list of active projects from the shared project store and returns the one the
 * user opens. The constructor builds the widgets, then loadProjects adds one row per project
 * section. It skips the "Global" section, the "Deleted_" sections and the "C", "Libs" and "Incs"
 * sections. Clicking a row shows its description; the Open button or a double-click stores the
 * row's name and closes the shell. open runs a local event loop until the shell is disposed, then
 * returns that name, or null after Cancel or a window close.
 */
package com.kw;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class SelectProject extends Shell
{

	/**
	 * Null until Open or a double-click picks a row, so cancelling makes open return null.
	 */
	private String projectName = null; // name of project selected

	private Table projectTable; // table of projects
	private TableColumn tblclmnName;
	private TableColumn tblclmnDate;
	private Button btnOpen;
	private Button btnCancel;
	private Label lblProjectDesc;
	private TableColumn tblclmnPath;
	private Text textProjectDesc;

	private NpdGlobal ng = NpdGlobal.getInstance();

	/**
	 * Create the shell.
	 * @param display
	 */
	public SelectProject(Display display)
	{
		super(display, SWT.SHELL_TRIM);
		setImage(SWTResourceManager.getImage(SelectProject.class, "/images/npd.png"));
		createContents();

		// Needs createContents to have created projectTable first.
		loadProjects();
	}

	/**
	 * Open the shell
	 * @param display
	 */
	public String open(Display display)
	{
		this.open();
		while (!isDisposed())
		{
			if (!display.readAndDispatch())
			{
				display.sleep();
			}
		}
		return projectName;
	}

	/**
	 * Create contents of the shell.
	 */
	protected void createContents()
	{
		setText("Open Project");
		setSize(525, 449);
		this.setLayout(new FormLayout());

		Group grpProjects = new Group(this, SWT.NONE);
		grpProjects.addControlListener(new ControlAdapter()
		{
			public void controlResized(ControlEvent e)
			{
				Rectangle area = grpProjects.getClientArea();
				Point size = projectTable.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				ScrollBar vBar = projectTable.getVerticalBar();
				// Path takes what is left after the trim, a 5-pixel margin and the fixed Name
				// (100) and Date (120) widths. For example, 500 pixels of client area with 4 of
				// trim gives 500-4-5-220 = 271.
				int width = area.width
						- projectTable.computeTrim(0, 0, 0, 0).width - 5;
				int staticColumnWidth = 0;
				staticColumnWidth = tblclmnDate.getWidth()
						+ tblclmnName.getWidth();
				width -= staticColumnWidth;
				// If all rows at preferred height do not fit below the header, a vertical
				// scrollbar appears, so its width is subtracted too.
				if (size.y > area.height + projectTable.getHeaderHeight())
				{
					Point vBarSize = vBar.getSize();
					width -= vBarSize.x;
				}
				Point oldSize = projectTable.getSize();
				// The order depends on direction: shrinking narrows the column before the table,
				// and growing widens the table first. This way the columns never overrun the table
				// width in between.
				if (oldSize.x > area.width)
				{
					tblclmnPath.setWidth(width);
					projectTable.setSize(area.width, area.height);
				} else
				{
					projectTable.setSize(area.width, area.height);
					tblclmnPath.setWidth(width);
				}
			}
		});
		grpProjects.setText("Projects");
		grpProjects.setLayout(new FillLayout(SWT.HORIZONTAL));
		FormData fd_grpProjects = new FormData();
		// The fixed 275-pixel bottom keeps the group's height constant, so the description text
		// takes any extra window height.
		fd_grpProjects.bottom = new FormAttachment(0, 275);
		fd_grpProjects.right = new FormAttachment(100, -6);
		fd_grpProjects.top = new FormAttachment(0, 6);
		fd_grpProjects.left = new FormAttachment(0, 6);
		grpProjects.setLayoutData(fd_grpProjects);

		projectTable = new Table(grpProjects, SWT.BORDER | SWT.FULL_SELECTION);
		projectTable.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseUp(MouseEvent e)
			{
				if (projectTable.getSelectionCount() > 0)
				{
					TableItem ti = projectTable.getSelection()[0];
					String d = (String) ti.getData("desc");
					// A row without "desc" data clears the field, so no earlier description stays
					// visible.
					if (d != null)
					{
						textProjectDesc.setText(d);
					} else
					{
						textProjectDesc.setText("");
					}
				}
			}

			public void mouseDoubleClick(MouseEvent e)
			{
				// Gives the same result as the Open button: the name in column 0 becomes the
				// return value.
				if (projectTable.getSelectionCount() > 0)
				{
					TableItem ti = projectTable.getSelection()[0];
					projectName = ti.getText(0);
					close();
				}
			}
		});
		projectTable.setHeaderVisible(true);
		projectTable.setLinesVisible(true);

		tblclmnName = new TableColumn(projectTable, SWT.NONE);
		tblclmnName.setWidth(100);
		tblclmnName.setText("Name");
		
		tblclmnPath = new TableColumn(projectTable, SWT.NONE);
		tblclmnPath.setWidth(100);
		tblclmnPath.setText("Path");

		tblclmnDate = new TableColumn(projectTable, SWT.NONE);
		tblclmnDate.setWidth(120);
		tblclmnDate.setText("Date");

		btnOpen = new Button(this, SWT.NONE);
		btnOpen.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				// Ignores the click when nothing is selected, leaving the window open.
				if (projectTable.getSelectionCount() > 0)
				{
					TableItem ti = projectTable.getSelection()[0];
					projectName = ti.getText(0);
					close();
				}
			}
		});
		FormData fd_btnOpen = new FormData();
		btnOpen.setLayoutData(fd_btnOpen);
		btnOpen.setText("Open");

		btnCancel = new Button(this, SWT.NONE);
		// These attachments are filled in after setLayoutData because btnCancel and
		// textProjectDesc are created later; the layout reads the fields when it runs. Open sits
		// on Cancel's bottom edge with the same 25-pixel height, and its left edge lines up with
		// the description text.
		fd_btnOpen.top = new FormAttachment(btnCancel, -25);
		fd_btnOpen.bottom = new FormAttachment(btnCancel, 0, SWT.BOTTOM);
		btnCancel.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseUp(MouseEvent e)
			{
				close();
			}
		});
		FormData fd_btnCancel = new FormData();
		fd_btnCancel.top = new FormAttachment(100, -31);
		fd_btnCancel.bottom = new FormAttachment(100, -6);
		fd_btnCancel.right = new FormAttachment(100, -6);
		fd_btnCancel.left = new FormAttachment(100, -88);
		btnCancel.setLayoutData(fd_btnCancel);
		btnCancel.setText("Cancel");

		lblProjectDesc = new Label(this, SWT.WRAP);
		FormData fd_lblProjectDesc = new FormData();
		fd_lblProjectDesc.bottom = new FormAttachment(grpProjects, 21, SWT.BOTTOM);
		fd_lblProjectDesc.top = new FormAttachment(grpProjects, 6);
		fd_lblProjectDesc.right = new FormAttachment(grpProjects, 68);
		fd_lblProjectDesc.left = new FormAttachment(grpProjects, 0, SWT.LEFT);
		lblProjectDesc.setLayoutData(fd_lblProjectDesc);
		lblProjectDesc.setText("Project Desc:");

		textProjectDesc = new Text(this, SWT.READ_ONLY | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL);
		fd_btnOpen.right = new FormAttachment(textProjectDesc, 82);
		fd_btnOpen.left = new FormAttachment(textProjectDesc, 0, SWT.LEFT);
		FormData fd_textProjectDesc = new FormData();
		fd_textProjectDesc.bottom = new FormAttachment(btnOpen, -6);
		fd_textProjectDesc.right = new FormAttachment(100, -6);
		fd_textProjectDesc.top = new FormAttachment(lblProjectDesc, 6);
		fd_textProjectDesc.left = new FormAttachment(0, 6);
		textProjectDesc.setLayoutData(fd_textProjectDesc);
	}

	/**
	 * load list of projects
	 */
	private void loadProjects()
	{
		Object os[] = ng.projects.getSectionNames();// get list of project name
		// sections
		Arrays.sort(os);
		for (Object sec : os)
		{
			String s = (String) sec;
			if (s.equals("Global") || s.startsWith("Deleted_"))
			{
				continue;
			}
			// These section names are skipped as well, so they never appear as projects.
			if(s.equals("C") || s.equals("Libs") || s.equals("Incs"))
			{
				continue;
			}
			TableItem ti = new TableItem(projectTable, SWT.NONE); // create table item
			ti.setText(0, (String) sec);

			String path = ng.projects.getString((String) sec, "path");
			String desc = ng.projects.getString((String) sec, "desc");
			String cdate = ng.projects.getString((String) sec, "cdate");

			if (path != null)
			{
				ti.setText(1,path);
			}
			if (desc != null)
			{
				ti.setData("desc", desc);
			}
			
			// get creation date
			try
			{
				// cdate holds milliseconds since the epoch. A missing key gives null, and
				// Long.parseLong throws NumberFormatException for null or non-numeric text. That
				// exception is caught, so the Date cell stays blank.
				long v = Long.parseLong(cdate);
				Date d = new Date(v);
				// The pattern leaves the month unpadded, pads the day to two digits and uses a
				// 24-hour clock.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
				String f = sdf.format(d);
				ti.setText(2, f);
			} catch (NumberFormatException e)
			{
			}
		}
	}

	@Override
	protected void checkSubclass()
	{
		// Disable the check that prevents subclassing of SWT components
	}
}
