/*
 * A small window shows a project's current name read-only and asks for a new one. open(Display)
 * runs the event loop until the shell is disposed, then returns the accepted name. Save rejects
 * empty input and any name that is already a section in the shared project list, ng.projects. The
 * dialog renames nothing itself; it only reports the chosen name to its caller.
 */
package com.kw;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class PrjRename extends Shell
{
  /**
   * Stays null unless Save accepts a name, so Cancel or closing the window makes open return null.
   */
  private String name = null;
  private Text txtOldName;
  private Text txtNewName;
  private NpdGlobal ng = NpdGlobal.getInstance();

  public PrjRename(Display display, String prjName)
  {
    super(display, SWT.SHELL_TRIM);
    setImage(SWTResourceManager.getImage(PrjRename.class, "/images/npd.png"));
    createContents();
    // createContents must run first, since it creates the text fields that are filled and focused
    // here.
    this.txtOldName.setText(prjName);
    this.txtNewName.setFocus();
  }

  public String open(Display display)
  {
    open();
    // Blocks the caller until the shell is disposed, which Cancel, Save or the window's close
    // control causes.
    while (!isDisposed())
    {
      if (!display.readAndDispatch())
      {
        display.sleep();
      }
    }
    return this.name;
  }

  protected void createContents()
  {
    setText("Rename Project");
    setSize(263, 143);
    setLayout(new FormLayout());

    Label lblOldName = new Label(this, SWT.NONE);
    FormData fd_lblOldName = new FormData();
    fd_lblOldName.top = new FormAttachment(0, 5);
    fd_lblOldName.left = new FormAttachment(0, 6);
    lblOldName.setLayoutData(fd_lblOldName);
    lblOldName.setText("Old Name:");

    this.txtOldName = new Text(this, SWT.BORDER | SWT.READ_ONLY);
    FormData fd_txtOldName = new FormData();
    fd_txtOldName.top = new FormAttachment(lblOldName, 0, SWT.TOP);
    this.txtOldName.setLayoutData(fd_txtOldName);

    Label lblNewName = new Label(this, SWT.NONE);
    // The old-name field is attached to the new-name label, which is created after it. The field
    // therefore starts 6 pixels right of that label and ends 137 pixels past the label's right
    // edge, so both text fields line up.
    fd_txtOldName.right = new FormAttachment(lblNewName, 137, SWT.RIGHT);
    fd_txtOldName.left = new FormAttachment(lblNewName, 6);
    FormData fd_lblNewName = new FormData();
    fd_lblNewName.top = new FormAttachment(this.txtOldName, 6);
    fd_lblNewName.left = new FormAttachment(0, 6);
    lblNewName.setLayoutData(fd_lblNewName);
    lblNewName.setText("New Name:");

    this.txtNewName = new Text(this, SWT.BORDER);
    FormData fd_txtNewName = new FormData();
    fd_txtNewName.right = new FormAttachment(this.txtOldName, 0, SWT.RIGHT);
    fd_txtNewName.top = new FormAttachment(this.txtOldName, 6);
    fd_txtNewName.left = new FormAttachment(lblNewName, 6);
    this.txtNewName.setLayoutData(fd_txtNewName);

    Button btnCancel = new Button(this, SWT.NONE);
    btnCancel.addMouseListener(new MouseAdapter()
    {
      public void mouseUp(MouseEvent e)
      {
        // Closes without setting name, so the caller receives null.
        PrjRename.this.close();
      }
    });
    FormData fd_btnCancel = new FormData();
    // Anchored to the bottom-right corner. The offsets -76 to -6 and -31 to -6 give a 70 by 25
    // pixel button.
    fd_btnCancel.bottom = new FormAttachment(100, -6);
    fd_btnCancel.right = new FormAttachment(100, -6);
    fd_btnCancel.top = new FormAttachment(100, -31);
    fd_btnCancel.left = new FormAttachment(100, -76);
    btnCancel.setLayoutData(fd_btnCancel);
    btnCancel.setText("Cancel");

    Button btnSave = new Button(this, SWT.NONE);
    btnSave.addMouseListener(new MouseAdapter()
    {
      public void mouseUp(MouseEvent e)
      {
        String nn = PrjRename.this.txtNewName.getText();

        // Empty input is ignored silently and the dialog stays open.
        if ((nn == null) || (nn.length() <= 0))
        {
          return;
        }

        // Names are checked against the section names of the project list. A clash shows an error
        // and leaves the dialog open for another try.
        if (PrjRename.this.ng.projects.sectionExists(nn))
        {
          MessageBox mb = new MessageBox(PrjRename.this.getShell(), SWT.ICON_ERROR | SWT.OK);
          mb.setText("User Error");
          mb.setMessage("A project with that name alreadty exists,");
          mb.open();
          return;
        }

        // Set before close so the value is in place when open's loop ends.
        PrjRename.this.name = nn;
        PrjRename.this.close();
      }
    });
    FormData fd_btnSave = new FormData();
    // Shares Cancel's bottom edge and 25 pixel height, but sits 70 pixels wide at the left edge.
    fd_btnSave.top = new FormAttachment(btnCancel, -25);
    fd_btnSave.bottom = new FormAttachment(btnCancel, 0, SWT.BOTTOM);
    fd_btnSave.right = new FormAttachment(0, 76);
    fd_btnSave.left = new FormAttachment(0, 6);
    btnSave.setLayoutData(fd_btnSave);
    btnSave.setText("Save");
  }

  /**
   * An empty override, because SWT otherwise refuses subclasses of Shell such as this one.
   */
  protected void checkSubclass()
  {
  }
}
