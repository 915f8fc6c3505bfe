/*
 * Shows a dialog for naming and describing the bits of one field. The constructor loads each key
 * of the field's section in the project file into a three-column table. Clicking a row copies it
 * into the edit boxes, and Update or Reset writes those boxes back into the same row. Save gathers
 * every row, in table order, into a list of "name,desc" strings and closes the shell, while Cancel
 * closes without filling it. The caller gets that list from open(Display), which runs its own
 * event loop until the shell is disposed, so an empty list means nothing was saved.
 */
package com.kw;

import com.rkw.IniFile;

import java.util.ArrayList;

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

/*
 * Edit/define bit fields for NPD file field definition
 */
public class DefineBits extends Shell {
	/**
	 * Result list returned by open. Only Save fills it, with one entry per table row, so an
	 * entry's index is its row index.
	 */
	private ArrayList<String> bf = null;
	/**
	 * Project settings that the bit definitions are read from; this class only reads it.
	 */
	private IniFile prj = null;
	/**
	 * Section name in the project file whose keys become the table rows.
	 */
	private String fieldName = null;
	private Table bitTable;
	private TableColumn tblclmnNumber;
	private TableColumn tblclmnDesc;
	private Group grpEditBit;
	private Button btnCancel;
	private Button btnSave;
	private Label lblBitNumber;
	private Text txtBitNumber;
	private Label lblBitDesc;
	private Text txtBitDesc;
	private Button btnUpdate;
	private Button btnReset;
	private TableColumn tblclmnName;
	private Label lblBitName;
	private Text txtBitName;
	
	/**
	 * Shared settings holder that supplies the separator character and string the text boxes
	 * refuse.
	 */
	private NpdGlobal ng = NpdGlobal.getInstance();

	/**
	 * Create the shell.
	 * @param display
	 * @param prj the current project bits file
	 * @param fieldName current field being defined.
	 */
	public DefineBits(Display display, IniFile prj, String fieldName) {
		super(display, SWT.SHELL_TRIM);
		setImage(SWTResourceManager.getImage(DefineBits.class, "/images/npd.png"));
		this.prj = prj;
		this.fieldName = fieldName;
		bf = new ArrayList<String>();
		createContents();
		
		// Section keys become rows in the order returned. Update and Reset later use the bit
		// number as a row index, so row n is expected to hold key n.
		Object[] keys = this.prj.getSectionKeys(this.fieldName);
		if (keys == null) {
			// nothing to work with
			return;
		}
		
		for (Object key : keys) {
			TableItem ti = new TableItem(bitTable, SWT.NONE);
			ti.setText(0, (String)key);
			// Each value is "name,desc". The -1 limit keeps an empty trailing part, so "FLAG,"
			// gives the name FLAG and an empty description rather than a one-element array.
			String[] parts = prj.getString(fieldName, key).split(",", -1);
			ti.setText(1, parts[0]);
			ti.setText(2, parts[1]);
		}
	}

	/**
	 * Show the dialog
	 * @param display
	 * @return list of "name,desc" entries if saved, empty otherwise
	 */
	public ArrayList<String> open(Display display) {
		// Blocks here, pumping events, until Save or Cancel disposes the shell; bf is read only
		// after that.
		open(); 
	      while (!isDisposed ()) {
	        if (!display.readAndDispatch ()) {
	          display.sleep ();
	        }
	      }
	      return this.bf;
	}

	/**
	 * Create contents of the shell.
	 */
	protected void createContents() {
		setText("Define Bit Fields");
		setSize(450, 390);
		setLayout(new FormLayout());
		
		final Group grpBits = new Group(this, SWT.NONE);
		// Keeps Number and Name at fixed widths and gives the Desc column whatever the group's
		// client area leaves. Example: a client width of 420, a table trim of 4, a margin of 5 and
		// fixed columns of 50+100 give 261 pixels. If the rows overflow the height, a 17-pixel
		// scroll bar drops that to 244.
		grpBits.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				Rectangle area = grpBits.getClientArea();
				Point size = bitTable.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				ScrollBar vBar = bitTable.getVerticalBar();
				int width = area.width - bitTable.computeTrim(0, 0, 0, 0).width - 5;
				int staticColumnWidth = tblclmnNumber.getWidth() + tblclmnName.getWidth();
				width-= staticColumnWidth;
				// Rows taller than the visible area mean a vertical scroll bar will take width
				// from Desc.
				if (size.y > area.height + bitTable.getHeaderHeight()) {
					Point vBarSize = vBar.getSize();
					width -= vBarSize.x;
				}
				Point oldSize = bitTable.getSize();
				// When shrinking, the column narrows before the table does, and when growing, the
				// table widens first, so the columns never outgrow the table during the change.
				if (oldSize.x > area.width) {
					tblclmnDesc.setWidth(width);
					bitTable.setSize(area.width, area.height);
				} else {
					bitTable.setSize(area.width, area.height);
					tblclmnDesc.setWidth(width);
				}
			}
		});
		grpBits.setText("Bits");
		grpBits.setLayout(new FillLayout(SWT.HORIZONTAL));
		FormData fd_grpBits = new FormData();
		// The table group is fixed at 184 pixels tall (from 6 to 190) and stretches with the
		// shell's width.
		fd_grpBits.bottom = new FormAttachment(0, 190);
		fd_grpBits.right = new FormAttachment(100, -6);
		fd_grpBits.top = new FormAttachment(0, 6);
		fd_grpBits.left = new FormAttachment(0, 6);
		grpBits.setLayoutData(fd_grpBits);
		
		bitTable = new Table(grpBits, SWT.BORDER | SWT.FULL_SELECTION);
		bitTable.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// Copies the chosen row into the edit boxes. The read-only number box is how
				// Update and Reset know which row to change.
				if (bitTable.getSelectionCount() > 0) {
					TableItem ti = bitTable.getSelection()[0];
					txtBitNumber.setText(ti.getText(0));
					txtBitName.setText(ti.getText(1));
					txtBitDesc.setText(ti.getText(2));
				}
			}
		});
		bitTable.setHeaderVisible(true);
		bitTable.setLinesVisible(true);
		tblclmnNumber = new TableColumn(bitTable, SWT.NONE);
		tblclmnNumber.setWidth(50);
		tblclmnNumber.setText("Number");
		
		tblclmnName = new TableColumn(bitTable, SWT.NONE);
		tblclmnName.setWidth(100);
		tblclmnName.setText("Name");
		
		tblclmnDesc = new TableColumn(bitTable, SWT.NONE);
		tblclmnDesc.setWidth(100);
		tblclmnDesc.setText("Desc");
		
		grpEditBit = new Group(this, SWT.NONE);
		grpEditBit.setText("Edit Bit");
		grpEditBit.setLayout(new FormLayout());
		FormData fd_grpEditBit = new FormData();
		fd_grpEditBit.right = new FormAttachment(grpBits, 0, SWT.RIGHT);
		fd_grpEditBit.top = new FormAttachment(grpBits, 6);
		fd_grpEditBit.left = new FormAttachment(grpBits, 0, SWT.LEFT);
		grpEditBit.setLayoutData(fd_grpEditBit);
		
		btnCancel = new Button(this, SWT.NONE);
		btnCancel.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				close();
			}
		});
		FormData fd_btnCancel = new FormData();
		fd_btnCancel.bottom = new FormAttachment(100, -6);
		fd_btnCancel.right = new FormAttachment(grpEditBit, 75);
		fd_btnCancel.left = new FormAttachment(grpEditBit, 0, SWT.LEFT);
		fd_btnCancel.top = new FormAttachment(100, -31);
		btnCancel.setLayoutData(fd_btnCancel);
		btnCancel.setText("Cancel");
		
		btnSave = new Button(this, SWT.NONE);
		// The edit group ends 6 pixels above Save, so Save is created here, before its listener
		// and layout are set near the end.
		fd_grpEditBit.bottom = new FormAttachment(btnSave, -6);
		
		lblBitNumber = new Label(grpEditBit, SWT.NONE);
		FormData fd_lblBitNumber = new FormData();
		fd_lblBitNumber.top = new FormAttachment(0, 10);
		fd_lblBitNumber.left = new FormAttachment(0, 5);
		lblBitNumber.setLayoutData(fd_lblBitNumber);
		lblBitNumber.setText("Bit Number:");
		
		// Read-only: it is filled only from a table click and is cleared after Update or Reset.
		txtBitNumber = new Text(grpEditBit, SWT.BORDER | SWT.READ_ONLY);
		FormData fd_txtBitNumber = new FormData();
		fd_txtBitNumber.right = new FormAttachment(0, 125);
		fd_txtBitNumber.top = new FormAttachment(lblBitNumber, 0, SWT.TOP);
		fd_txtBitNumber.left = new FormAttachment(lblBitNumber, 6);
		txtBitNumber.setLayoutData(fd_txtBitNumber);
		
		lblBitDesc = new Label(grpEditBit, SWT.NONE);
		FormData fd_lblBitDesc = new FormData();
		fd_lblBitDesc.top = new FormAttachment(txtBitNumber, 6);
		fd_lblBitDesc.left = new FormAttachment(0, 6);
		lblBitDesc.setLayoutData(fd_lblBitDesc);
		lblBitDesc.setText("Bit Desc:");
		
		txtBitDesc = new Text(grpEditBit, SWT.BORDER);
		txtBitDesc.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Typing the separator is blocked so that a description cannot split the stored
				// "name,desc" value.
				if (e.character == ng.npdCharSeperator) {
					e.doit = false;
				}
			}
		});
		txtBitDesc.setToolTipText("Description of this bit field.");
		FormData fd_txtBitDesc = new FormData();
		fd_txtBitDesc.right = new FormAttachment(100, -6);
		fd_txtBitDesc.top = new FormAttachment(txtBitNumber, 6);
		fd_txtBitDesc.left = new FormAttachment(txtBitNumber, 0, SWT.LEFT);
		txtBitDesc.setLayoutData(fd_txtBitDesc);
		
		btnUpdate = new Button(grpEditBit, SWT.NONE);
		btnUpdate.setToolTipText("Update bit field.");
		btnUpdate.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// a bit must be selected to update it
				if (txtBitNumber.getText().length() <= 0) {
					return;
				}
				int num;
				try {
					// The bit number doubles as the row index into the table.
					num = Integer.parseInt(txtBitNumber.getText());
					// get the table item
					TableItem ti = bitTable.getItem(num);
					// update the text
					String bitName = txtBitName.getText().replace(ng.npdStrSeperator, "");
					final String bitDesc = txtBitDesc.getText().replace(ng.npdStrSeperator, ""); 
					// The placeholder name marks an undefined bit, so the user cannot type it as a
					// real name; the row and the boxes stay unchanged.
					if (bitName.equals("(Not Defined)")) {
						MessageBox mb = new MessageBox(getShell(), SWT.OK | SWT.ICON_ERROR);
						mb.setText("Error");
						mb.setMessage("Please eneter a unique valid bit name.");
						mb.open();
						return;
					}
					// Names are stored in upper case, so "flag" and "FLAG" end up identical.
					ti.setText(1, bitName.toUpperCase());
					if (bitDesc != null && bitDesc.length() > 0) {
						ti.setText(2, bitDesc);
					} else {
						ti.setText(2, "");
					}
					// clear the text fields
					txtBitNumber.setText("");
					txtBitName.setText("");
					txtBitDesc.setText("");
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}
		});
		FormData fd_btnUpdate = new FormData();
		fd_btnUpdate.top = new FormAttachment(txtBitDesc, 6);
		fd_btnUpdate.left = new FormAttachment(txtBitDesc, 0, SWT.LEFT);
		btnUpdate.setLayoutData(fd_btnUpdate);
		btnUpdate.setText("Update");
		
		btnReset = new Button(grpEditBit, SWT.NONE);
		btnReset.setToolTipText("Reset bit field to (Not Defined)");
		btnReset.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// a bit must be selected to reset it
				if (txtBitNumber.getText().length() <= 0) {
					return;
				}
				// check if we should really reset this field
				MessageBox mb = new MessageBox(getShell(),
						SWT.ICON_QUESTION | SWT.YES | SWT.NO);
				mb.setText("Reset");
				mb.setMessage("Reset bit " + txtBitNumber.getText() + " to default values?");
				int response = mb.open();
				// quit if we should not reset the field
				if (response != SWT.YES) {
					return;
				}
				// reset the field
				int num;
				try {
					num = Integer.parseInt(txtBitNumber.getText());
					// get the table item
					TableItem ti = bitTable.getItem(num);
					// update the text
					ti.setText(1, "(Not Defined)");
					ti.setText(2, "Bit Field");
					// clear the text fields
					txtBitNumber.setText("");
					txtBitName.setText("");
					txtBitDesc.setText("");
				} catch (NumberFormatException nfe) {
					nfe.printStackTrace();
				}
			}
		});
		FormData fd_btnReset = new FormData();
		fd_btnReset.right = new FormAttachment(0, 184);
		fd_btnReset.top = new FormAttachment(btnUpdate, 0, SWT.TOP);
		fd_btnReset.left = new FormAttachment(0, 134);
		btnReset.setLayoutData(fd_btnReset);
		btnReset.setText("Reset");
		
		lblBitName = new Label(grpEditBit, SWT.NONE);
		FormData fd_lblBitName = new FormData();
		fd_lblBitName.top = new FormAttachment(txtBitNumber, 0, SWT.TOP);
		fd_lblBitName.left = new FormAttachment(txtBitNumber, 6);
		lblBitName.setLayoutData(fd_lblBitName);
		lblBitName.setText("Bit Name:");
		
		txtBitName = new Text(grpEditBit, SWT.BORDER);
		txtBitName.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				// Same separator block as the description box.
				if (e.character == ng.npdCharSeperator) {
					e.doit = false;
				}
			}
		});
		txtBitName.setToolTipText("Unique name for this bit field.");
		FormData fd_txtBitName = new FormData();
		fd_txtBitName.right = new FormAttachment(txtBitDesc, 0, SWT.RIGHT);
		fd_txtBitName.top = new FormAttachment(lblBitName, 0, SWT.TOP);
		fd_txtBitName.left = new FormAttachment(lblBitName, 6);
		txtBitName.setLayoutData(fd_txtBitName);
		btnSave.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseUp(MouseEvent e) {
				// create string from table values
				for (TableItem ti : bitTable.getItems()) {
					// Only the name and description are saved. The bit number is implied by each
					// entry's position, which matches the row order.
					bf.add(ti.getText(1) + "," + ti.getText(2));
				}
				// Closing ends the loop in open, which then returns the filled list.
				close();
			}
		});
		FormData fd_btnSave = new FormData();
		fd_btnSave.top = new FormAttachment(btnCancel, -25);
		fd_btnSave.bottom = new FormAttachment(btnCancel, 0, SWT.BOTTOM);
		fd_btnSave.right = new FormAttachment(100, -6);
		fd_btnSave.left = new FormAttachment(100, -81);
		btnSave.setLayoutData(fd_btnSave);
		btnSave.setText("Save");
	}

	/**
	 * This empty override lets the class extend Shell, which SWT otherwise rejects at
	 * construction.
	 */
	@Override
	protected void checkSubclass() {
		// Disable the check that prevents subclassing of SWT components
	}
}
