package com.kw;

import com.rkw.IniFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Rename Command Form
 */
public class CmdRename extends FieldRename {
	private IniFile prj = null;

	/**
	 * Create the shell.
	 * @param display
	 * @param prj the project, whose commands the new name may not match
	 * @param cmdName Current name of the command
	 */
	public CmdRename(Display display, IniFile prj, String cmdName) {
		super(display, cmdName);
		this.prj = prj;
		setText("Rename Command");
	}

	@Override
	protected boolean refused(String nn) {
		if (!prj.keyExists("Commands", nn)) {
			return false;
		}
		MessageBox mb = new MessageBox(getShell(), SWT.ICON_ERROR | SWT.OK);
		mb.setText("User Error");
		mb.setMessage("A command with that name already exists.");
		mb.open();
		return true;
	}
}
