/*
 * Builds a modal SWT window that collects code-generation settings, saves them into the project's
 * IniFile and runs a GenThread. The generator's progress arrives as ConChangeEvents and is shown
 * in a colored, read-only console. The constructor lays out the widgets, then registers a listener
 * that maps event types to console writes, clearing, re-enabling Close or pumping the display, and
 * finally loads saved settings over the defaults. Pressing Generate checks the port and IPv4
 * address, writes the settings back under the Settings section, and runs the generator inside the
 * same handler. Console updates go through asyncExec, so they appear only when the display loop
 * dispatches them.
 */
package com.kw;

import com.rkw.IniFile;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

/**
 * A Shell subclass; SWT accepts it only because checkSubclass is overridden at the end.
 */
public class NpdConsole extends Shell {
    
    /**
     * Read-only output pane; addText appends to it and clearText empties it, both through
     * asyncExec.
     */
    private StyledText console;
    /**
     * Colors for DEBUG, ERROR and INFO messages, fetched in the constructor after createContents;
     * TEXT messages get no color.
     */
    private Color debugColor = null;
    private Color errColor = null;
    private Color infoColor = null;
    /**
     * Event source handed to each GenThread; its single listener, registered in the constructor,
     * routes the generator's events into this window.
     */
    private ConChanges conChange = null;
    /**
     * Passed unchanged to GenThread as the project to generate.
     */
    private String projectName = null;
    private Button btnClose;
    private Text txtServerPort;
    /**
     * Project settings file; fillFields reads its Settings section, and the Generate handler
     * writes it back and saves it with writeFile(true).
     */
    private IniFile prj = null;
    private Button btnJavaSource;
    private Button btnCSource;
    private Button btnJarfile;
    private Button btnCLibrary;
    /**
     * Index 0 or 1, saved as index plus one, so the stored payload value is 1 or 2.
     */
    private Combo payloadCombo;
    /**
     * Shows the hex codes of the first four ID characters; its text is saved as idNum.
     */
    private Label lblId;
    private Text txtId;
    /**
     * Index 0 is TCP, 1 is UDP, 2 is Both; saved as the raw index.
     */
    private Combo tcpudpCombo;
    private Button btnGenerate;
    private Label lblIpAddress;
    private Text txtIpAddress;

    /**
     * Create the shell.
     * @param display
     */
    public NpdConsole(Display display, String projectName, IniFile prj) {
        // APPLICATION_MODAL blocks input to the application's other windows while this one is
        // open.
        super(display, SWT.SHELL_TRIM | SWT.APPLICATION_MODAL);
        setImage(SWTResourceManager.getImage(NpdConsole.class, "/images/npd.png"));
        this.projectName = projectName;
        this.prj = prj;
        // The widgets must exist before the listener and fillFields below touch them.
        createContents();
        
        debugColor = SWTResourceManager.getColor(SWT.COLOR_BLUE);
        errColor = SWTResourceManager.getColor(SWT.COLOR_RED);
        infoColor = SWTResourceManager.getColor(SWT.COLOR_DARK_GREEN);
        conChange = new ConChanges();
        conChange.addChangeListener(new ConChangeListener(){
            @Override
            public void changeEventOccurred(ConChangeEvent evt) {
                String data = evt.data;
                if (evt.type == 1)
                    addText(MsgEnum.TEXT, data);
                else if (evt.type == 2)
                    clearText();
                else if (evt.type == 4)
                    addText(MsgEnum.DEBUG, data);
                else if (evt.type == 3)
                    addText(MsgEnum.ERROR, data);
                else if (evt.type == 5)
                    addText(MsgEnum.INFO, data);
                else if (evt.type == 6)
                    btnClose.setEnabled(true);
                else if (evt.type == 7) {
                    // Pump pending UI events while generation is busy
                    while (!getDisplay().isDisposed() && getDisplay().readAndDispatch()) ;
                }
            }
        });
        // Placeholder shown until fillFields computes the codes from the stored ID.
        lblId.setText("00,00,00,00");
        // Called last so that saved values replace the defaults set in createContents.
        fillFields();
    }
    
    /**
     * Open the window.
     */
    public void open(Display display) {
        open();
        // Runs the event loop until the shell is disposed, sleeping whenever no events are
        // pending, so this call returns only after the window has closed.
        while (!isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    /**
     * Create contents of the shell.
     */
    protected void createContents() {
        setText("NPD Console");
        setSize(707, 557);
        setLayout(new FormLayout());
        
        console = new StyledText(this, SWT.BORDER | SWT.READ_ONLY | SWT.H_SCROLL | SWT.V_SCROLL);
        console.setBackground(SWTResourceManager.getColor(SWT.COLOR_WIDGET_BACKGROUND));
        FormData fd_console = new FormData();
        // FormAttachment(100, -6) pins the edge 6 pixels in from the right; the console's bottom
        // is attached to the settings group further down.
        fd_console.right = new FormAttachment(100, -6);
        fd_console.top = new FormAttachment(0, 6);
        fd_console.left = new FormAttachment(0, 6);
        console.setLayoutData(fd_console);
        
        btnClose = new Button(this, SWT.NONE);
        btnClose.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                // Closing disposes the shell, which ends the loop in open(Display).
                close();
            }
        });
        FormData fd_btnClose = new FormData();
        btnClose.setLayoutData(fd_btnClose);
        btnClose.setText("Close");
        
        btnGenerate = new Button(this, SWT.NONE);
        // Close sits in the same 25-pixel row as Generate, with its right edge aligned to the
        // group's right side.
        fd_btnClose.top = new FormAttachment(btnGenerate, -25);
        fd_btnClose.bottom = new FormAttachment(btnGenerate, 0, SWT.BOTTOM);
        btnGenerate.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                // Each failed check returns silently: nothing is saved, no message is shown and
                // generation does not start.
                String sPort = txtServerPort.getText();
                if ((sPort == null) || (sPort.length() <= 0)) {
                    return;
                }
                try {
                    // The accepted range is 1025 to 65535; for example 80 or 70000 return here,
                    // while 12123 passes.
                    int port = Integer.parseInt(sPort);
                    if ((port < 1025) || (port > 65535)) {
                        return;
                    }
                }
                catch (NumberFormatException ex) {
                    return;
                }
                
                String ipAddr = txtIpAddress.getText();
                if ((ipAddr == null) || (ipAddr.length() <= 0)) {
                    return;
                }
                // Limit -1 keeps trailing empty parts, so "10.0.0." yields four parts and is then
                // rejected when the empty one fails to parse.
                String[] parts = ipAddr.split("\\.", -1);
                if (parts.length != 4) {
                    return;
                }
                
                int[] octel = new int[4];
                try {
                    octel[0] = Integer.parseInt(parts[0]);
                    octel[1] = Integer.parseInt(parts[1]);
                    octel[2] = Integer.parseInt(parts[2]);
                    octel[3] = Integer.parseInt(parts[3]);
                }
                catch (NumberFormatException ex) {
                    return;
                }
                if ((octel[0] <= 0) || (octel[0] > 254)) {
                    return;
                }
                if ((octel[1] < 0) || (octel[1] > 255)) {
                    return;
                }
                if ((octel[2] < 0) || (octel[2] > 255)) {
                    return;
                }
                if ((octel[3] <= 0) || (octel[3] > 255)) {
                    return;
                }
                
                // Both buttons are disabled before generating. Generate is re-enabled when run
                // returns, but Close is re-enabled only by a type 6 event.
                btnGenerate.setEnabled(false);
                btnClose.setEnabled(false);
                prj.addValuePair("Settings", "serverPort", sPort);
                prj.addValuePair("Settings", "javaSource", Boolean.toString(btnJavaSource.getSelection()));
                prj.addValuePair("Settings", "jarfile", Boolean.toString(btnJarfile.getSelection()));
                prj.addValuePair("Settings", "cSource", Boolean.toString(btnCSource.getSelection()));
                prj.addValuePair("Settings", "cLibrary", Boolean.toString(btnCLibrary.getSelection()));
                // Stores the selection index plus one, so "1 Byte" is saved as 1 and "2 Bytes" as
                // 2; fillFields subtracts one.
                prj.addValuePair("Settings", "payload", (payloadCombo.getSelectionIndex()+1) + "");
                prj.addValuePair("Settings", "tcpudp", tcpudpCombo.getSelectionIndex() + "");
                prj.addValuePair("Settings", "ipaddr", ipAddr + "");
                // An empty ID is stored as an empty string, which fillFields later skips when
                // restoring the field.
                if (txtId.getText().length() <= 0) { 
                    prj.addValuePair("Settings", "idStr", "");
                } else {
                    prj.addValuePair("Settings", "idStr", txtId.getText());
                }
                // The hex code string, for example 4e,50,44,31 for NPD1, is saved alongside the
                // text.
                prj.addValuePair("Settings", "idNum", lblId.getText());
                // Saves the file before generation begins, so the generator sees the current
                // settings.
                prj.writeFile(true);
                
                // Cleared directly rather than through clearText, because this handler already
                // runs on the UI thread.
                console.setText("");
                GenThread gt = new GenThread(projectName, conChange);
                gt.setFlags(btnJavaSource.getSelection(), btnCSource.getSelection(), btnJarfile.getSelection(),
                        btnCLibrary.getSelection());
                // run() is called directly, so generation executes in this handler on the UI
                // thread and returns only when done; meanwhile type 7 events let queued console
                // updates through.
                gt.run();
                btnGenerate.setEnabled(true);
            }
        });
        FormData fd_btnGenerate = new FormData();
        btnGenerate.setLayoutData(fd_btnGenerate);
        btnGenerate.setText("Generate");
        
        Group grpMiscSettings = new Group(this, SWT.NONE);
        fd_btnClose.left = new FormAttachment(grpMiscSettings, -92);
        fd_btnClose.right = new FormAttachment(grpMiscSettings, 0, SWT.RIGHT);
        fd_btnGenerate.right = new FormAttachment(grpMiscSettings, 92);
        fd_btnGenerate.left = new FormAttachment(grpMiscSettings, 0, SWT.LEFT);
        // Generate is 25 pixels tall, 6 pixels above the bottom edge, and 92 pixels wide from the
        // group's left side.
        fd_btnGenerate.bottom = new FormAttachment(100, -6);
        fd_btnGenerate.top = new FormAttachment(100, -31);
        fd_console.bottom = new FormAttachment(grpMiscSettings, -6);
        grpMiscSettings.setText("Misc. Settings");
        grpMiscSettings.setLayout(new FormLayout());
        FormData fd_grpMiscSettings = new FormData();
        // The group takes a fixed 154 pixels above the bottom edge, so resizing the window changes
        // only the console's height.
        fd_grpMiscSettings.top = new FormAttachment(100, -154);
        fd_grpMiscSettings.bottom = new FormAttachment(btnClose, -6);
        fd_grpMiscSettings.right = new FormAttachment(100, -6);
        fd_grpMiscSettings.left = new FormAttachment(console, 0, SWT.LEFT);
        grpMiscSettings.setLayoutData(fd_grpMiscSettings);
        
        Label lblNewLabel = new Label(grpMiscSettings, SWT.NONE);
        FormData fd_lblNewLabel = new FormData();
        lblNewLabel.setLayoutData(fd_lblNewLabel);
        lblNewLabel.setText("Svr Port:");
        
        txtServerPort = new Text(grpMiscSettings, SWT.BORDER);
        txtServerPort.setText("12123");
        txtServerPort.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Allows only Backspace and the digit keys (codes 48 to 57); every other key,
                // including arrows and Delete, is cancelled. The numeric range is checked at
                // Generate time.
                if ((e.keyCode != SWT.BS) && ((e.keyCode < 48) || (e.keyCode > 57))) {
                    e.doit = false;
                }
            }
        });
        txtServerPort.setToolTipText("Test code server port number. (1025 to 65535)");
        FormData fd_txtServerPort = new FormData();
        fd_txtServerPort.top = new FormAttachment(lblNewLabel, 0, SWT.TOP);
        fd_txtServerPort.right = new FormAttachment(lblNewLabel, 76, SWT.RIGHT);
        fd_txtServerPort.left = new FormAttachment(lblNewLabel, 6);
        txtServerPort.setLayoutData(fd_txtServerPort);
        
        btnJavaSource = new Button(grpMiscSettings, SWT.CHECK);
        btnJavaSource.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                // Keeps jarfile dependent on Java source: unchecking Java source clears jarfile,
                // and checking jarfile sets Java source.
                if (!btnJavaSource.getSelection()) {
                    btnJarfile.setSelection(false);
                }
            }
        });
        btnJavaSource.setSelection(true);
        FormData fd_btnJavaSource = new FormData();
        fd_btnJavaSource.right = new FormAttachment(100, -6);
        fd_btnJavaSource.top = new FormAttachment(5);
        fd_btnJavaSource.left = new FormAttachment(100, -145);
        btnJavaSource.setLayoutData(fd_btnJavaSource);
        btnJavaSource.setText("Gernerate Java Source.");
        
        btnCSource = new Button(grpMiscSettings, SWT.CHECK);
        // Both C options start disabled and checked; fillFields can still change their selection
        // from saved values.
        btnCSource.setEnabled(false);
        btnCSource.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                // Same dependency as for Java: unchecking C source clears the C library, and
                // checking the library sets C source.
                if (!btnCSource.getSelection()) {
                    btnCLibrary.setSelection(false);
                }
            }
        });
        btnCSource.setSelection(true);
        FormData fd_btnCSource = new FormData();
        btnCSource.setLayoutData(fd_btnCSource);
        btnCSource.setText("Generate C Source.");
        
        btnJarfile = new Button(grpMiscSettings, SWT.CHECK);
        fd_btnCSource.top = new FormAttachment(btnJarfile, 6);
        fd_btnCSource.right = new FormAttachment(btnJarfile, 121);
        fd_btnCSource.left = new FormAttachment(btnJarfile, 0, SWT.LEFT);
        btnJarfile.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                // Other half of the Java source and jarfile rule.
                if (btnJarfile.getSelection()) {
                    btnJavaSource.setSelection(true);
                }
            }
        });
        btnJarfile.setSelection(true);
        FormData fd_btnJarfile = new FormData();
        fd_btnJarfile.top = new FormAttachment(btnJavaSource, 6);
        fd_btnJarfile.left = new FormAttachment(btnJavaSource, 0, SWT.LEFT);
        btnJarfile.setLayoutData(fd_btnJarfile);
        btnJarfile.setText("Generate jarfile.");
        
        btnCLibrary = new Button(grpMiscSettings, SWT.CHECK);
        btnCLibrary.setEnabled(false);
        btnCLibrary.addMouseListener(new MouseAdapter() {
            public void mouseUp(MouseEvent e) {
                // Other half of the C source and C library rule.
                if (btnCLibrary.getSelection()) {
                    btnCSource.setSelection(true);
                }
            }
        });
        btnCLibrary.setSelection(true);
        FormData fd_btnCLibrary = new FormData();
        fd_btnCLibrary.top = new FormAttachment(btnCSource, 6);
        fd_btnCLibrary.left = new FormAttachment(btnCSource, 0, SWT.LEFT);
        btnCLibrary.setLayoutData(fd_btnCLibrary);
        btnCLibrary.setText("Generate C library.");
        
        Label lblPayloadSize = new Label(grpMiscSettings, SWT.NONE);
        FormData fd_lblPayloadSize = new FormData();
        fd_lblPayloadSize.top = new FormAttachment(txtServerPort, 6);
        fd_lblPayloadSize.left = new FormAttachment(0, 6);
        lblPayloadSize.setLayoutData(fd_lblPayloadSize);
        lblPayloadSize.setText("Max Payload:");
        
        payloadCombo = new Combo(grpMiscSettings, SWT.READ_ONLY);
        payloadCombo.setToolTipText("Packet payload field size.");
        // The items are chosen by index, and that index is what gets saved, not the item text.
        payloadCombo.setItems(new String[] {"1 Byte", "2 Bytes"});
        FormData fd_payloadCombo = new FormData();
        fd_payloadCombo.top = new FormAttachment(lblPayloadSize, 0, SWT.TOP);
        fd_payloadCombo.right = new FormAttachment(lblPayloadSize, 76, SWT.RIGHT);
        fd_payloadCombo.left = new FormAttachment(lblPayloadSize, 6);
        payloadCombo.setLayoutData(fd_payloadCombo);
        payloadCombo.select(0);
        
        Label lblBytes = new Label(grpMiscSettings, SWT.NONE);
        lblBytes.setForeground(SWTResourceManager.getColor(SWT.COLOR_BLUE));
        FormData fd_lblBytes = new FormData();
        fd_lblBytes.top = new FormAttachment(payloadCombo, -15);
        fd_lblBytes.bottom = new FormAttachment(payloadCombo, 0, SWT.BOTTOM);
        fd_lblBytes.left = new FormAttachment(payloadCombo, 6);
        lblBytes.setLayoutData(fd_lblBytes);
        lblBytes.setText("1=255 bytes, 2=65535 bytes");
        
        Label lblPacketId = new Label(grpMiscSettings, SWT.NONE);
        FormData fd_lblPacketId = new FormData();
        fd_lblPacketId.top = new FormAttachment(payloadCombo, 6);
        fd_lblPacketId.left = new FormAttachment(lblPayloadSize, 0, SWT.LEFT);
        lblPacketId.setLayoutData(fd_lblPacketId);
        lblPacketId.setText("Packet ID:");
        
        lblId = new Label(grpMiscSettings, SWT.NONE);
        FormData fd_lblId = new FormData();
        fd_lblId.width = 30;
        lblId.setLayoutData(fd_lblId);
        
        txtId = new Text(grpMiscSettings, SWT.BORDER);
        fd_lblId.top = new FormAttachment(txtId, -15);
        fd_lblId.bottom = new FormAttachment(txtId, 0, SWT.BOTTOM);
        fd_lblId.right = new FormAttachment(txtId, 79, SWT.RIGHT);
        fd_lblId.left = new FormAttachment(txtId, 6);
        txtId.setText("NPD1");
        txtId.addKeyListener(new KeyAdapter() {
            // Recomputes the label from at most the first four characters, with missing positions
            // left at 0; for example "AB" shows 41,42,0,0 and "NPD1" shows 4e,50,44,31.
            public void keyReleased(KeyEvent e) {
                String s = txtId.getText();
                int size = s.length();
                
                if (size > 4)
                    size = 4;
                int[] ids = new int[4];
                for (int i=0; i<size; i++) {
                    ids[i] = s.charAt(i);
                }
                lblId.setText(String.format("%x,%x,%x,%x", ids[0],ids[1],ids[2],ids[3]));
            }
            public void keyPressed(KeyEvent e) {
                // Once four characters are present, every key except Backspace is cancelled, which
                // caps typed IDs at four characters.
                if ((e.keyCode != SWT.BS) && (txtId.getText().length() >= 4))
                    e.doit = false;
            }
        });
        txtId.setToolTipText("Type a 4 character ID.");
        FormData fd_txtId = new FormData();
        fd_txtId.right = new FormAttachment(payloadCombo, 0, SWT.RIGHT);
        fd_txtId.top = new FormAttachment(payloadCombo, 6);
        fd_txtId.left = new FormAttachment(payloadCombo, 0, SWT.LEFT);
        txtId.setLayoutData(fd_txtId);
        
        tcpudpCombo = new Combo(grpMiscSettings, SWT.READ_ONLY);
        tcpudpCombo.setItems(new String[] {"TCP", "UDP", "Both"});
        FormData fd_tcpudpCombo = new FormData();
        fd_tcpudpCombo.top = new FormAttachment(txtServerPort, 0, SWT.TOP);
        fd_tcpudpCombo.left = new FormAttachment(txtServerPort, 6);
        tcpudpCombo.setLayoutData(fd_tcpudpCombo);
        tcpudpCombo.select(0);
        
        lblIpAddress = new Label(grpMiscSettings, SWT.NONE);
        FormData fd_lblIpAddress = new FormData();
        fd_lblIpAddress.right = new FormAttachment(txtId, -6);
        fd_lblIpAddress.left = new FormAttachment(lblPayloadSize, 0, SWT.LEFT);
        lblIpAddress.setLayoutData(fd_lblIpAddress);
        lblIpAddress.setText("Srv Address:");
        
        txtIpAddress = new Text(grpMiscSettings, SWT.BORDER);
        txtIpAddress.setText("192.168.1.11");
        txtIpAddress.setToolTipText("IP address of host running server code.");
        fd_lblNewLabel.top = new FormAttachment(txtIpAddress, 0, SWT.TOP);
        fd_lblNewLabel.left = new FormAttachment(txtIpAddress, 6);
        // The address row is the group's top row; the port label and field are placed to its
        // right.
        fd_lblIpAddress.top = new FormAttachment(5);
        txtIpAddress.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent e) {
                // Cancels the key first, then re-allows only Backspace, the left and right arrows,
                // the period (code 46) and the digits 0 to 9; the octet checks run at Generate
                // time.
                e.doit = false;
                if ((e.keyCode == SWT.BS) || e.keyCode == SWT.ARROW_LEFT || e.keyCode == SWT.ARROW_RIGHT || e.keyCode == 46) {
                    e.doit = true;
                } else if ((e.keyCode >= 0x30) && (e.keyCode <= 0x39)) {
                    e.doit = true;
                }
            }
        });
        FormData fd_txtIpAddress = new FormData();
        // The field is 21 pixels tall and starts at the label's top.
        fd_txtIpAddress.bottom = new FormAttachment(lblIpAddress, 21);
        fd_txtIpAddress.top = new FormAttachment(lblIpAddress, 0, SWT.TOP);
        fd_txtIpAddress.right = new FormAttachment(lblPayloadSize, 117, SWT.RIGHT);
        fd_txtIpAddress.left = new FormAttachment(lblPayloadSize, 6);
        txtIpAddress.setLayoutData(fd_txtIpAddress);
    }
    
    public void addText(final MsgEnum msgEnum, final String txt) {
        // Queued with asyncExec so any thread can call it; the append runs later on the UI thread,
        // in the order the calls were made.
        getDisplay().asyncExec(new Runnable() {
            public void run() {
                StyleRange sr = null;
                // The style starts at the text length before the append and covers only txt, not
                // the added newline; with 120 characters already shown, an ERROR "fail" is bold
                // red over positions 120 to 123.
                int pos = console.getCharCount();
                
                switch (msgEnum)
                {
                    case DEBUG:
                        sr = new StyleRange();
                        sr.start = pos;
                        sr.length = txt.length();
                        sr.foreground = debugColor;
                        sr.fontStyle = SWT.BOLD;
                        break;
                    case ERROR:
                        sr = new StyleRange();
                        sr.start = pos;
                        sr.length = txt.length();
                        sr.foreground = errColor;
                        sr.fontStyle = SWT.BOLD;
                        break;
                    case INFO:
                        sr = new StyleRange();
                        sr.start = pos;
                        sr.length = txt.length();
                        sr.foreground = infoColor;
                        sr.fontStyle = SWT.BOLD;
                        break;
                    // TEXT, and any other value, gets no style range and keeps the default look.
                    default:
                        break;
                }
                // Each message ends on its own line; a newline is added only when the message
                // lacks one.
                if (!txt.endsWith("\n"))
                    console.append(txt + "\n");
                else
                    console.append(txt);
                if (sr != null)
                    console.setStyleRange(sr);
                // Scrolls to the last line so the newest output stays visible.
                console.setTopIndex(console.getLineCount() - 1);
            }
        });
    }
    
    public void clearText() {
        // Also deferred, so it takes effect in order with addText calls queued before it.
        getDisplay().asyncExec(new Runnable() {
            public void run() {
                console.setText("");
            }
        });
    }
    
    /**
     * Each stored value replaces a widget's default only when it is present and non-empty.
     * Booleans parse as true only for "true" in any letter case, so any other text unchecks the
     * box.
     */
    private void fillFields() {
        String sPort = prj.getString("Settings", "serverPort");
        String js = prj.getString("Settings", "javaSource");
        String jr = prj.getString("Settings", "jarfile");
        String cs = prj.getString("Settings", "cSource");
        String cl = prj.getString("Settings", "cLibrary");
        String pl = prj.getString("Settings", "payload");
        String id = prj.getString("Settings", "idStr");
        String ip = prj.getString("Settings", "ipaddr");
        String tu = prj.getString("Settings", "tcpudp");
        
        if ((sPort != null) && (sPort.length() > 0)) {
            txtServerPort.setText(sPort);
        }
        if ((js != null) && (js.length() > 0)) {
            btnJavaSource.setSelection(Boolean.parseBoolean(js));
        }
        if ((jr != null) && (jr.length() > 0)) {
            btnJarfile.setSelection(Boolean.parseBoolean(jr));
        }
        if ((cs != null) && (cs.length() > 0)) {
            btnCSource.setSelection(Boolean.parseBoolean(cs));
        }
        if ((cl != null) && (cl.length() > 0)) {
            btnCLibrary.setSelection(Boolean.parseBoolean(cl));
        }
        if ((pl != null) && (pl.length() > 0)) {
            // The stored payload is one-based, so a stored 1 selects index 0.
            payloadCombo.select(Integer.parseInt(pl) - 1);
        }
        if ((id != null) && (id.length() > 0)) {
            txtId.setText(id);
        }
        if ((ip != null) && (ip.length() > 0)) {
            txtIpAddress.setText(ip);
        }
        if ((tu != null) && (tu.length() > 0)) {
            // tcpudp is saved as the raw index from 0 to 2, so no offset is applied.
            tcpudpCombo.select(Integer.parseInt(tu));
        }

        // The label is computed from the stored ID rather than the text field, using the same rule
        // as the ID field's keyReleased; with no stored ID it shows 0,0,0,0.
        int size = (id != null) ? id.length() : 0;
        if (size > 4)
            size = 4;
        int[] ids = new int[4];
        for (int i=0; i<size; i++) {
            ids[i] = id.charAt(i);
        }
        lblId.setText(String.format("%x,%x,%x,%x", ids[0],ids[1],ids[2],ids[3]));
    }
    
    @Override
    protected void checkSubclass() {
        // Disable the check that prevents subclassing of SWT components
    }
}
