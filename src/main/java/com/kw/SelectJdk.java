/*
 * Shows a small window where the user types or browses for a JDK directory, and returns that path.
 * The constructor builds the widgets, then pre-fills the field from the "jdkpath" key of the
 * store's "Global" section. If that key is absent, it falls back to the java.home property of the
 * running Java. open blocks in a local event loop until the shell is disposed. It returns the path
 * accepted by Save, or null if the window closed another way.
 */
package com.kw;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class SelectJdk extends Shell
{

	/**
	 * Set only by Save with non-empty text; stays null after Cancel or when the window is closed.
	 */
	private String jdk = null; // path selected
	private Text txtJdkPath;

	private NpdGlobal ng = NpdGlobal.getInstance();

	/**
	 * Create the shell.
	 * @param display
	 */
	public SelectJdk(Display display)
	{
		super(display, SWT.SHELL_TRIM);
		// Must run before the field is pre-filled below, because it creates txtJdkPath.
		createContents();
		
		// load last used select
		String s = ng.projects.getString("Global", "jdkpath");
		if(s == null)
		{
			// With no saved path yet, the field starts at the Java installation running this
			// program.
			txtJdkPath.setText(System.getProperty("java.home"));
		}else
		{
			txtJdkPath.setText(s);
		}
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
		return jdk;
	}

	/**
	 * Create contents of the shell.
	 */
	protected void createContents()
	{
		setImage(SWTResourceManager.getImage(SelectJdk.class, "/images/npd.png"));
		setText("Select JDK Path");
		setSize(450, 141);
		this.setLayout(new FormLayout());

		Label lblEnterTheJava = new Label(this, SWT.NONE);
		FormData fd_lblEnterTheJava = new FormData();
		fd_lblEnterTheJava.top = new FormAttachment(0, 6);
		fd_lblEnterTheJava.left = new FormAttachment(0, 6);
		lblEnterTheJava.setLayoutData(fd_lblEnterTheJava);
		lblEnterTheJava.setText("Enter the Java JDK path in the  field below.");

		Label lblJdkPath = new Label(this, SWT.NONE);
		FormData fd_lblJdkPath = new FormData();
		fd_lblJdkPath.top = new FormAttachment(0, 35);
		fd_lblJdkPath.left = new FormAttachment(0, 6);
		lblJdkPath.setLayoutData(fd_lblJdkPath);
		lblJdkPath.setText("JDK Path:");

		txtJdkPath = new Text(this, SWT.BORDER);
		FormData fd_txtJdkPath = new FormData();
		fd_txtJdkPath.top = new FormAttachment(lblJdkPath, 0, SWT.TOP);
		fd_txtJdkPath.left = new FormAttachment(lblJdkPath, 6);
		txtJdkPath.setLayoutData(fd_txtJdkPath);

		Button btnNewButton = new Button(this, SWT.ARROW);
		btnNewButton.addMouseListener(new MouseAdapter()
		{
			public void mouseUp(MouseEvent e)
			{
				DirectoryDialog dlg = new DirectoryDialog(getShell());
				// The dialog opens at java.home. A cancelled dialog returns null, and the field is
				// then left as it was.
				dlg.setFilterPath(System.getProperty("java.home"));
				dlg.setText("Select JDK Directory");
				dlg.setMessage("Select a directory");
				String dir = dlg.open();
				if(dir != null)
				{
					txtJdkPath.setText(dir);
				}
			}
		});
		// Set here because it needs the arrow button. The field stretches to 6 pixels left of that
		// button, which is pinned to the right edge and is 17 pixels wide (100%-23 to 100%-6).
		fd_txtJdkPath.right = new FormAttachment(btnNewButton, -6);
		FormData fd_btnNewButton = new FormData();
		fd_btnNewButton.right = new FormAttachment(100, -6);
		fd_btnNewButton.top = new FormAttachment(txtJdkPath, 0, SWT.TOP);
		fd_btnNewButton.left = new FormAttachment(100, -23);
		btnNewButton.setLayoutData(fd_btnNewButton);
		btnNewButton.setText("New Button");

		Button btnCancel = new Button(this, SWT.NONE);
		btnCancel.addMouseListener(new MouseAdapter()
		{
			public void mouseUp(MouseEvent e)
			{
				close();
			}
		});
		FormData fd_btnCancel = new FormData();
		fd_btnCancel.bottom = new FormAttachment(100, -6);
		fd_btnCancel.right = new FormAttachment(100, -6);
		fd_btnCancel.top = new FormAttachment(100, -31);
		fd_btnCancel.left = new FormAttachment(100, -81);
		btnCancel.setLayoutData(fd_btnCancel);
		btnCancel.setText("Cancel");

		Button btnSave = new Button(this, SWT.NONE);
		btnSave.addMouseListener(new MouseAdapter()
		{
			public void mouseUp(MouseEvent e)
			{
				jdk = txtJdkPath.getText();
				// An empty field keeps the window open and resets jdk to null, so a later Cancel
				// or window close still returns null.
				if (jdk != null && jdk.length() > 0)
				{
					close();
				}
				else
				{
					jdk = null;
				}
			}
		});
		FormData fd_btnSave = new FormData();
		// Save shares Cancel's bottom edge and 25-pixel height, and lines up with the left edge of
		// the JDK Path label.
		fd_btnSave.top = new FormAttachment(btnCancel, -25);
		fd_btnSave.bottom = new FormAttachment(btnCancel, 0, SWT.BOTTOM);
		fd_btnSave.right = new FormAttachment(lblJdkPath, 75);
		fd_btnSave.left = new FormAttachment(lblJdkPath, 0, SWT.LEFT);
		btnSave.setLayoutData(fd_btnSave);
		btnSave.setText("Save");
	}

	@Override
	protected void checkSubclass()
	{
		// Disable the check that prevents subclassing of SWT components
	}
}
