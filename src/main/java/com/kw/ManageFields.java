/*
 * Builds a fields editor panel: a bordered, full-row-select table with Name, Type, Length and
 * Description columns fills the top, and an "Edit Field" group of fixed height is pinned beneath
 * it. The constructor builds every widget through createContents, and no listeners are attached,
 * so the widgets show only what other code puts into them. Placement is done entirely with
 * FormLayout attachments, most of them chained right to left from the group's edges, so moving or
 * resizing one control shifts every control attached to it.
 */
package com.kw;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

public class ManageFields extends Composite {
	private Composite composite;
	private Table table;
	private TableColumn tableColumn;
	private TableColumn tableColumn_1;
	private TableColumn tableColumn_2;
	private TableColumn tableColumn_3;
	private Group group;
	private Label label;
	private Text text;
	private Label label_1;
	private Combo combo;
	private Button button;
	private Label label_2;
	private Text text_1;
	private Button button_1;
	private Button button_2;
	private Button button_3;

	public ManageFields(Composite parent, int style) {
		super(parent, style);
		createContents();
	}

	private void createContents() {
		setLayout(new FormLayout());
		
		// The FillLayout makes the table stretch over the whole composite, which spans the panel
		// width with a 5 px left and 6 px right margin.
		composite = new Composite(this, SWT.NONE);
		composite.setLayout(new FillLayout(SWT.HORIZONTAL));
		FormData fd_composite = new FormData();
		fd_composite.right = new FormAttachment(100, -6);
		fd_composite.top = new FormAttachment(0);
		fd_composite.left = new FormAttachment(0, 5);
		composite.setLayoutData(fd_composite);
		
		table = new Table(composite, SWT.BORDER | SWT.FULL_SELECTION);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		
		tableColumn = new TableColumn(table, SWT.NONE);
		tableColumn.setWidth(100);
		tableColumn.setText("Name");
		
		tableColumn_1 = new TableColumn(table, SWT.NONE);
		tableColumn_1.setWidth(70);
		tableColumn_1.setText("Type");
		
		tableColumn_2 = new TableColumn(table, SWT.NONE);
		tableColumn_2.setWidth(50);
		tableColumn_2.setText("Length");
		
		tableColumn_3 = new TableColumn(table, SWT.NONE);
		tableColumn_3.setWidth(100);
		tableColumn_3.setText("Description");
		
		group = new Group(this, SWT.NONE);
		// This attachment can only be made once the group exists; the composite ends 6 px above
		// the group, so the table gets whatever height the group leaves.
		fd_composite.bottom = new FormAttachment(group, -6);
		group.setText("Edit Field");
		group.setLayout(new FormLayout());
		FormData fd_group = new FormData();
		fd_group.bottom = new FormAttachment(100, -6);
		// With the top 115 px and the bottom 6 px above the panel's bottom edge, the group keeps a
		// fixed 109 px height however tall the panel grows.
		fd_group.top = new FormAttachment(100, -115);
		fd_group.right = new FormAttachment(100, -6);
		fd_group.left = new FormAttachment(composite, 0, SWT.LEFT);
		group.setLayoutData(fd_group);
		
		label = new Label(group, SWT.NONE);
		label.setText("Name:");
		FormData fd_label = new FormData();
		fd_label.top = new FormAttachment(0, 5);
		fd_label.left = new FormAttachment(0, 6);
		label.setLayoutData(fd_label);
		
		text = new Text(group, SWT.BORDER);
		FormData fd_text = new FormData();
		fd_text.top = new FormAttachment(label, 0, SWT.TOP);
		fd_text.left = new FormAttachment(label, 6);
		text.setLayoutData(fd_text);
		
		label_1 = new Label(group, SWT.NONE);
		// The name field's right edge waits until the Type label exists, then sits 6 px left of
		// it, so this field absorbs any change in width.
		fd_text.right = new FormAttachment(label_1, -6);
		label_1.setText("Type:");
		FormData fd_label_1 = new FormData();
		fd_label_1.top = new FormAttachment(text, 0, SWT.TOP);
		label_1.setLayoutData(fd_label_1);
		
		// READ_ONLY restricts the combo to the seven listed type names, so no free text can be
		// entered.
		combo = new Combo(group, SWT.READ_ONLY);
		fd_label_1.right = new FormAttachment(combo, -6);
		// The Type label runs from 35 px left of the combo's left edge to 6 px before the combo,
		// giving it a width of 29 px.
		fd_label_1.left = new FormAttachment(combo, -35, SWT.LEFT);
		combo.setItems(new String[] {"bits", "bytes", "date", "int", "short", "time", "timestamp"});
		FormData fd_combo = new FormData();
		fd_combo.top = new FormAttachment(text, 0, SWT.TOP);
		combo.setLayoutData(fd_combo);
		
		button = new Button(group, SWT.NONE);
		fd_combo.right = new FormAttachment(button, -6);
		// The combo spans from 93 px left of the button to 6 px short of it, so it is 87 px wide.
		// The button is pinned 68 px wide against the group's right edge.
		fd_combo.left = new FormAttachment(button, -93, SWT.LEFT);
		button.setText("Define Bits");
		FormData fd_button = new FormData();
		fd_button.top = new FormAttachment(text, 0, SWT.TOP);
		fd_button.right = new FormAttachment(100, -6);
		fd_button.left = new FormAttachment(100, -74);
		button.setLayoutData(fd_button);
		
		label_2 = new Label(group, SWT.NONE);
		label_2.setText("Desc:");
		FormData fd_label_2 = new FormData();
		fd_label_2.top = new FormAttachment(text, 6);
		fd_label_2.left = new FormAttachment(label, 0, SWT.LEFT);
		label_2.setLayoutData(fd_label_2);
		
		text_1 = new Text(group, SWT.BORDER);
		FormData fd_text_1 = new FormData();
		fd_text_1.top = new FormAttachment(text, 6);
		// The description field runs from the name field's left edge to the Define Bits button's
		// right edge, covering the width of the row above.
		fd_text_1.right = new FormAttachment(button, 0, SWT.RIGHT);
		fd_text_1.left = new FormAttachment(text, 0, SWT.LEFT);
		text_1.setLayoutData(fd_text_1);
		
		button_1 = new Button(group, SWT.NONE);
		button_1.setText("Field Add");
		FormData fd_button_1 = new FormData();
		button_1.setLayoutData(fd_button_1);
		
		button_2 = new Button(group, SWT.NONE);
		fd_button_1.bottom = new FormAttachment(button_2, 0, SWT.BOTTOM);
		// Field Add's top is 25 px above Field Update's bottom and its bottom is level with it, so
		// it is 25 px tall. Its edges at -84 and -6 from Field Update's left make it 78 px wide.
		fd_button_1.top = new FormAttachment(button_2, -25);
		fd_button_1.right = new FormAttachment(button_2, -6);
		fd_button_1.left = new FormAttachment(button_2, -84, SWT.LEFT);
		button_2.setText("Field Update");
		FormData fd_button_2 = new FormData();
		button_2.setLayoutData(fd_button_2);
		
		button_3 = new Button(group, SWT.NONE);
		fd_button_2.bottom = new FormAttachment(button_3, 0, SWT.BOTTOM);
		fd_button_2.right = new FormAttachment(button_3, -6);
		fd_button_2.left = new FormAttachment(button_3, -84, SWT.LEFT);
		button_3.setText("Field Delete");
		FormData fd_button_3 = new FormData();
		// Field Delete anchors the button row: it is 78 px wide and sits 6 px in from the group's
		// bottom-right corner.
		fd_button_3.bottom = new FormAttachment(100, -6);
		fd_button_3.right = new FormAttachment(100, -6);
		fd_button_3.left = new FormAttachment(100, -84);
		button_3.setLayoutData(fd_button_3);

	}

	/**
	 * The empty body means no subclass check is performed when this class is instantiated.
	 */
	@Override
	protected void checkSubclass() {
	}
}
