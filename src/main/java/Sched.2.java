import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * Applet whose whole setup comes from applet parameters read in init. Absent optional parameters
 * keep their defaults, and numbered parameters are read in sequence.
 */
public class Sched extends Applet implements ItemListener, ActionListener {

    int xweb_model = 3000;

    public static int SYS_CLASS = 799;

    Color blu_scuro = new Color(0x9db5cd);
    private Color blu_chiaro = new Color(0x6593b1);
    public Choice template_choice = new Choice();

    private MediaTracker tracker = new MediaTracker(this);

    private static int MAX_PRINT_ICONS = 10;
    private static int MAX_SYSTEM_ICONS = 15;
    public Image[] icona_print = new Image[MAX_PRINT_ICONS];
    public Image[] icona_sys = new Image[MAX_SYSTEM_ICONS];

    int x_page_ratio = 0;
    int y_page_ratio = 0;

    //------------CUSTOM CMDS STUFF------
    protected class ExtraDef {
        /**
         * Fields are filled in pipe-separated order, and any that are missing from the config line
         * stay null.
         */
        String cmd_comp;
        String cmd_send;
        String cmd_int;
        String cmd_tag;

        public ExtraDef(String riga_cfg) {
            // StringTokenizer merges consecutive delimiters, so an empty field shifts later values
            // left. For example, "A||C|D" gives cmd_send "C" and cmd_int "D", and cmd_tag stays
            // null.
            StringTokenizer st_def = new StringTokenizer(riga_cfg, "|");

            // Each field is read separately, so a short line keeps the fields it has and leaves
            // the rest null. "A|B" sets cmd_comp and cmd_send and leaves cmd_int and cmd_tag null,
            // with a warning on stderr for each.
            try {
                cmd_comp = st_def.nextToken();
            }
            catch (Exception ee) {
                System.err.println("Danger No CmdComp in Command");
            }

            try {
                cmd_send = st_def.nextToken();
            }
            catch (Exception ee) {
                System.err.println("Danger NO CmdSend in Command");
            }

            try {
                cmd_int = st_def.nextToken();
            }
            catch (Exception ee) {
                System.err.println("Danger NO CmdInt in Command");
            }

            try {
                cmd_tag = st_def.nextToken();
            }
            catch (Exception ee) {
                System.err.println("Danger NO CmdTag in Command");
            }
        }
    }

    public ExtraDef[] extraDefs = new ExtraDef[MAX_EXTRADEFS];
    public int extraDefsNR = 0;
    //------------------------------------
    //---------COLORS STUFF---------------
    public int encodeColor(Color c) {
        // Compares by reference, so only the shared Color constants match. A new Color with the
        // same RGB as Color.red falls through to 12. Codes 0 to 11 follow the item order of
        // eventColor and are reversed by decodeColor.
        if (c == Color.orange) return 0;
        if (c == Color.blue) return 1;
        if (c == Color.yellow) return 2;
        if (c == Color.red) return 3;
        if (c == Color.pink) return 4;
        if (c == Color.green) return 5;
        if (c == Color.magenta) return 6;
        if (c == Color.gray) return 7;
        if (c == Color.lightGray) return 8;
        if (c == Color.darkGray) return 9;
        if (c == Color.cyan) return 10;
        if (c == Color.black) return 11;

        return 12;

    }

    //---------------------------------------
    //-------SHARED DATA-----
    //-------GLOBAL STUFF----------------
    public Dialog errWindow;
    public Dialog logWindow;
    public Dialog logWindowStuff;
    public TextArea logWindowTA = new TextArea();

    public Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    public Sched schedRef = this;

    public Frame mF = new Frame();
    Cal calendario = new Cal(mF, false);

    public DispClass[] devClasses = new DispClass[MAX_CLASSES];
    public DispArea[] dispAreas = new DispArea[MAX_AREAS];
    public Dialog classesListWin;
    public Choice classesList = new Choice();
    public Choice classesList_2 = new Choice();

    public DispData[] devData = new DispData[MAX_DISPOSITIVOS];
    public int devDatanr = 0;
    public Comando[] allCommands = new Comando[MAX_CMDS];
    public int allCommandsNR = 0;
    //----------------------------------
    public Font appFont = new Font("arial", Font.BOLD, 12);
    Choice deviceType = new Choice();
    public Choice eventColor = new Choice();
    public Choice eventSysColor = new Choice();
    public Choice eventPrintingColor = new Choice();
    public Choice eventShape = new Choice();
    public boolean canEditEvents = false;
    public boolean canEditMostly = false;
    //-------------------------------
    public TextField from_day = new TextField(3);
    public TextField from_month = new TextField(3);
    public TextField from_year = new TextField(5);

    public TextField from_hour = new TextField(3);
    public TextField from_min = new TextField(3);

    public TextField to_day = new TextField(3);
    public TextField to_month = new TextField(3);
    public TextField to_year = new TextField(5);

    public TextField to_hour = new TextField(3);
    public TextField to_min = new TextField(3);

    private Label stateLabel = new Label("                                         ", Label.CENTER);
    public int param_lang = 0;

    public String getAppletInfo() {
        return "Sched applet for Example Corp\n" +
                "by John Example 2004/05/06\n";
    }

    public void init() {

        // XWEB must be an integer. Unlike XPAGEDIM and YPAGEDIM, a parse error here is not caught
        // and propagates out of init. The same applies to LANG below.
        if (getParameter("XWEB") != null) {
            xweb_model = Integer.parseInt(getParameter("XWEB"));
        }

        //--------- LANG PARAM ------
        String paramLang = getParameter("LANG");
        if (paramLang != null) {
            param_lang = Integer.valueOf(paramLang).intValue();
        } else param_lang = 0;
        //----------------------------
        if (getParameter("XPAGEDIM") != null) {
            // A non-numeric value is logged and falls back to 0.
            try {
                x_page_ratio = Integer.parseInt(getParameter("XPAGEDIM"));
            }
            catch (Exception ee) {
                System.err.println("XPR: " + ee);
                x_page_ratio = 0;
            }
        }

        if (getParameter("YPAGEDIM") != null) {
            try {
                y_page_ratio = Integer.parseInt(getParameter("YPAGEDIM"));
            }
            catch (Exception ee) {
                System.err.println("YPR: " + ee);
                y_page_ratio = 0;
            }
        }

        // Every index from 0 to MAX_PRINT_ICONS-1 is probed, so gaps are allowed and missing slots
        // stay null. The path is resolved against the code base. All icons use tracker ID 0, so
        // waitForAll at the end of init covers them.
        for (int i = 0; i < MAX_PRINT_ICONS; i++) {
            if (getParameter("ICON-PRINT-" + i) != null)
                try {
                    icona_print[i] = getImage(new URL(getCodeBase(), getParameter("ICON-PRINT-" + i)));
                    tracker.addImage(icona_print[i], 0);
                }
                catch (Exception e) {
                    System.err.println("Error loading print icon " + i);
                }
        }

        // Same scheme as the print icons, with room for MAX_SYSTEM_ICONS.
        for (int i = 0; i < MAX_SYSTEM_ICONS; i++) {
            if (getParameter("ICON-SYS-" + i) != null)
                try {
                    icona_sys[i] = getImage(new URL(getCodeBase(), getParameter("ICON-SYS-" + i)));
                    tracker.addImage(icona_sys[i], 0);
                }
                catch (Exception e) {
                    System.err.println("Error loading system icon " + i);
                }
        }

        template_choice.add(" ---- ");
        template_choice.add("H.A.C.C.P. Probe 1");
        template_choice.add("Set All");
        template_choice.add("Reset All");
        template_choice.addItemListener(this);

        setBackground(blu_chiaro);
        setForeground(Color.black);

        stateLabel.setForeground(Color.black);
        stateLabel.setFont(appFont);
        stateLabel.setText("Loading Scheduler...");
        add(stateLabel);

        //-------PERMISSION STUFF-----------
        if (getParameter("SCHEDPERM") != null) {
            if (getParameter("SCHEDPERM").equals("0")) {
                canEditEvents = false;
                canEditMostly = false;
            }
            if (getParameter("SCHEDPERM").equals("1")) {
                canEditEvents = true;
                canEditMostly = false;
            }
            if (getParameter("SCHEDPERM").equals("2")) {
                canEditEvents = true;
                canEditMostly = true;
            }
        } else {
            canEditEvents = true;
            canEditMostly = true;
        }
        //------------------------------------
        setFont(appFont);
        Label tmpLabel;

        // Modal, so input is blocked until "Ok" (ERCLOSE) is pressed.
        errWindow = new Dialog(mF, "Date Error", true);
        errWindow.setLayout(new GridLayout(0, 1));
        // Centres the 370x120 dialog. On a 1024x768 screen, x = 512 - 185 = 327 and y = 384 - 60 =
        // 324.
        errWindow.setBounds((screenSize.width / 2) - 185, (screenSize.height / 2) - 60, 370, 120);
        errWindow.setBackground(blu_scuro);
        errWindow.setForeground(Color.black);

        tmpLabel = new Label("Inserted Data Contains Errors!", Label.CENTER);
        tmpLabel.setBackground(blu_scuro);
        tmpLabel.setForeground(Color.black);
        errWindow.add(tmpLabel);

        Panel tmpPanel3 = new Panel();
        Button tmpButton = new Button("Ok");
        tmpButton.setBackground(blu_scuro);
        tmpButton.setForeground(Color.black);
        tmpButton.setActionCommand("ERCLOSE");
        tmpButton.addActionListener(this);
        tmpPanel3.add(tmpButton);

        errWindow.add(tmpPanel3);

        //---LOG FILTER STUFF---------
        logWindow = new Dialog(mF, "Log Filters Selection", true);
        logWindow.setLayout(new GridLayout(0, 1));
        // Centres the 410x180 dialog the same way, using half of each size as the offset.
        logWindow.setBounds((screenSize.width / 2) - 205, (screenSize.height / 2) - 90, 410, 180);
        logWindow.setBackground(blu_scuro);
        logWindow.setForeground(Color.black);

        from_month.setForeground(Color.black);
        from_day.setForeground(Color.black);
        from_year.setForeground(Color.black);

        from_hour.setForeground(Color.black);
        from_min.setForeground(Color.black);

        to_month.setForeground(Color.black);
        to_day.setForeground(Color.black);
        to_year.setForeground(Color.black);

        to_hour.setForeground(Color.black);
        to_min.setForeground(Color.black);

        Calendar cLF = new GregorianCalendar();
        cLF.setTime(new Date());
        // Calendar.MONTH is zero-based, so January becomes 1.
        int curMois = cLF.get(Calendar.MONTH) + 1;
        int curAnne = cLF.get(Calendar.YEAR);
        int curJour = cLF.get(Calendar.DATE);
        int curHour = cLF.get(Calendar.HOUR_OF_DAY);
        int curMin = cLF.get(Calendar.MINUTE);

        // The filter defaults to today from 00:00 up to the current minute.
        to_year.setText("" + curAnne);
        from_year.setText("" + curAnne);
        // Pads to two digits, so day 5 shows as "05". The same rule applies to month, hour and
        // minute below.
        if (curJour < 10) {
            from_day.setText("0" + curJour);
            to_day.setText("0" + curJour);
        } else {
            from_day.setText("" + curJour);
            to_day.setText("" + curJour);
        }
        if (curMois < 10) {
            from_month.setText("0" + curMois);
            to_month.setText("0" + curMois);
        } else {
            from_month.setText("" + curMois);
            to_month.setText("" + curMois);
        }

        if (curHour < 10) {
            to_hour.setText("0" + curHour);
        } else {
            to_hour.setText("" + curHour);
        }
        if (curMin < 10) {
            to_min.setText("0" + curMin);
        } else {
            to_min.setText("" + curMin);
        }
        from_hour.setText("00");
        from_min.setText("00");

        Panel logFilters = new Panel();
        // One constraints object is reused for every add. GridBagLayout copies the constraints on
        // add, so each field is reset before the next component, and earlier components are
        // unaffected.
        GridBagConstraints gbclog = new GridBagConstraints();
        logFilters.setLayout(new GridBagLayout());

        // This is a second Choice, separate from classesList, because an AWT component can have
        // only one parent. classesList sits in classesListWin and this one sits in the log filter
        // panel.
        classesList_2.setForeground(Color.black);

        tmpLabel = new Label("From:");
        tmpLabel.setForeground(Color.black);
        gbclog.gridx = 0;
        gbclog.gridy = 0;
        gbclog.gridwidth = 1;
        gbclog.gridheight = 1;
        gbclog.fill = gbclog.NONE;
        gbclog.anchor = gbclog.NORTH;
        gbclog.weightx = 0.0;
        gbclog.weighty = 0.0;
        logFilters.add(tmpLabel, gbclog);

        Panel tmpPanel = new Panel();
        tmpPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        tmpLabel = new Label("/", Label.CENTER);
        tmpLabel.setForeground(Color.black);
        tmpPanel.add(from_day);
        tmpPanel.add(tmpLabel);
        tmpLabel = new Label("/", Label.CENTER);
        tmpLabel.setForeground(Color.black);
        tmpPanel.add(from_month);
        tmpPanel.add(tmpLabel);
        tmpLabel = new Label(" ", Label.CENTER);
        tmpLabel.setForeground(Color.black);
        tmpPanel.add(from_year);
        tmpPanel.add(tmpLabel);
        tmpLabel = new Label(":", Label.CENTER);
        tmpLabel.setForeground(Color.black);
        tmpPanel.add(from_hour);
        tmpPanel.add(tmpLabel);
        tmpPanel.add(from_min);

        gbclog.gridx = 1;
        gbclog.gridy = 0;
        gbclog.gridwidth = 1;
        gbclog.gridheight = 1;
        gbclog.fill = gbclog.HORIZONTAL;
        gbclog.anchor = gbclog.NORTH;
        gbclog.weightx = 1.0;
        gbclog.weighty = 0.0;
        logFilters.add(tmpPanel, gbclog);

        tmpLabel = new Label("To:");
        tmpLabel.setForeground(Color.black);
        gbclog.gridx = 0;
        gbclog.gridy = 1;
        gbclog.gridwidth = 1;
        gbclog.gridheight = 1;
        gbclog.fill = gbclog.NONE;
        gbclog.anchor = gbclog.NORTH;
        gbclog.weightx = 0.0;
        gbclog.weighty = 0.0;
        logFilters.add(tmpLabel, gbclog);

        tmpPanel = new Panel();
        tmpPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        tmpLabel = new Label("/", Label.CENTER);
        tmpLabel.setForeground(Color.black);
        tmpPanel.add(to_day);
        tmpPanel.add(tmpLabel);
        tmpLabel = new Label("/", Label.CENTER);
        tmpLabel.setForeground(Color.black);
        tmpPanel.add(to_month);
        tmpPanel.add(tmpLabel);
        tmpLabel = new Label(" ", Label.CENTER);
        tmpLabel.setForeground(Color.black);
        tmpPanel.add(to_year);
        tmpPanel.add(tmpLabel);
        tmpLabel = new Label(":", Label.CENTER);
        tmpLabel.setForeground(Color.black);
        tmpPanel.add(to_hour);
        tmpPanel.add(tmpLabel);
        tmpPanel.add(to_min);

        gbclog.gridx = 1;
        gbclog.gridy = 1;
        gbclog.gridwidth = 1;
        gbclog.gridheight = 1;
        gbclog.fill = gbclog.HORIZONTAL;
        gbclog.anchor = gbclog.NORTH;
        gbclog.weightx = 1.0;
        gbclog.weighty = 0.0;
        logFilters.add(tmpPanel, gbclog);

        tmpLabel = new Label("Class:");
        tmpLabel.setForeground(Color.black);
        gbclog.gridx = 0;
        gbclog.gridy = 2;
        gbclog.gridwidth = 1;
        gbclog.gridheight = 1;
        gbclog.fill = gbclog.NONE;
        gbclog.anchor = gbclog.NORTH;
        gbclog.weightx = 0.0;
        gbclog.weighty = 0.0;
        logFilters.add(tmpLabel, gbclog);

        gbclog.gridx = 1;
        gbclog.gridy = 2;
        gbclog.gridwidth = 1;
        gbclog.gridheight = 1;
        gbclog.fill = gbclog.NONE;
        gbclog.anchor = gbclog.CENTER;
        gbclog.weightx = 0.0;
        gbclog.weighty = 0.0;
        logFilters.add(classesList_2, gbclog);

        Panel logsPanelFilterButton = new Panel();
        tmpButton = new Button("Continue");
        tmpButton.setForeground(Color.black);
        tmpButton.setBackground(blu_scuro);
        tmpButton.setActionCommand("logOK");
        tmpButton.addActionListener(this);
        logsPanelFilterButton.add(tmpButton);

        tmpButton = new Button("Cancel");
        tmpButton.setForeground(Color.black);
        tmpButton.setBackground(blu_scuro);
        tmpButton.setActionCommand("logCANC");
        tmpButton.addActionListener(this);
        logsPanelFilterButton.add(tmpButton);

        gbclog.gridx = 0;
        gbclog.gridy = 3;
        gbclog.gridwidth = 2;
        gbclog.gridheight = 1;
        gbclog.fill = gbclog.NONE;
        gbclog.anchor = gbclog.NORTH;
        // gridwidth 2 spans both the label column and the field column so the buttons sit under
        // the whole form.
        gbclog.weightx = 1.0;
        gbclog.weighty = 0.0;
        logFilters.add(logsPanelFilterButton, gbclog);

        logWindow.add(logFilters);


        //---END LOG PANEL----------
        //---LOG DISPLAY STUFF---------
        logWindowStuff = new Dialog(mF, "Log Output", false);
        logWindowStuff.setLayout(new GridBagLayout());
        // The window is a 20-pixel inset from each side of the screen, is 400 high and is centred
        // vertically. It is not modal, so the applet stays usable while the log is shown.
        logWindowStuff.setBounds(20, (screenSize.height / 2) - 200, screenSize.width - 40, 400);
        logWindowStuff.setBackground(blu_scuro);
        logWindowStuff.setForeground(Color.black);

        gbclog.gridx = 0;
        gbclog.gridy = 0;
        gbclog.gridwidth = 1;
        gbclog.gridheight = 1;
        gbclog.fill = gbclog.BOTH;
        gbclog.anchor = gbclog.NORTH;
        gbclog.weightx = 1.0;
        // BOTH with weight 1.0 lets the text area take all the extra space. The button row below
        // has weighty 0 and keeps its height.
        gbclog.weighty = 1.0;

        logWindowTA.setForeground(Color.black);
        logWindowStuff.add(logWindowTA, gbclog);

        Panel logsPanelButtons = new Panel();
        tmpButton = new Button("Close");
        tmpButton.setForeground(Color.black);
        tmpButton.setBackground(blu_scuro);
        tmpButton.setActionCommand("logCW");
        tmpButton.addActionListener(this);
        logsPanelButtons.add(tmpButton);

        tmpButton = new Button("Delete Logs");
        tmpButton.setForeground(Color.black);
        tmpButton.setBackground(blu_scuro);
        tmpButton.setActionCommand("logDW");
        tmpButton.addActionListener(this);
        logsPanelButtons.add(tmpButton);
        gbclog.gridx = 0;
        gbclog.gridy = 1;
        gbclog.gridwidth = 1;
        gbclog.gridheight = 1;
        gbclog.fill = gbclog.NONE;
        gbclog.anchor = gbclog.NORTH;
        gbclog.weightx = 1.0;
        gbclog.weighty = 0.0;

        logWindowStuff.add(logsPanelButtons, gbclog);


        //---END LOG STUFF-------
        calendario.start(schedRef);
        calendario.setSize(310, 400);


        // Any exception from the permission request is discarded, so init continues with whatever
        // rights the applet already has.
        try {
            PolicyEngine.assertPermission(PermissionID.SYSTEM);
        }
        catch (Exception ee) {
        }

//EVENT COLORS
        eventPrintingColor.add("Blue");
        eventPrintingColor.add("Gray");
        eventPrintingColor.add("Red");
        eventPrintingColor.add("Green");

        eventColor.add("Orange");
        eventColor.add("Blue");
        eventColor.add("Yellow");
        eventColor.add("Red");
        eventColor.add("Pink");
        eventColor.add("Green");
        eventColor.add("Magenta");
        eventColor.add("Gray");
        eventColor.add("LightGray");
        eventColor.add("DarkGray");
        eventColor.add("Cyan");
        eventColor.add("Black");
        // Index 3 is "Red", the same as encodeColor(Color.red), so the default selection stays in
        // step with the colour codes.
        eventColor.select(3);
        //------------------------
        eventSysColor.add("Orange");
        eventSysColor.add("Blue");
        eventSysColor.add("Cyan");
        eventSysColor.add("Yellow");
        eventSysColor.add("Gray");
        eventSysColor.add("Brown");
        eventSysColor.add("Black");
        eventSysColor.add("Pink");
        eventSysColor.add("Red");
        eventSysColor.add("Green");
        //------------------------
        eventShape.add("Circle");
        eventShape.add("Square");
        eventShape.add("Triangle");
        eventShape.add("Line");
        eventShape.add("Romboid");
//******** READ DEVICES
        Panel readCommandsPanel = new Panel();
        readCommandsPanel.setLayout(new GridLayout(1, 0));

        // Devices are read from index 0 until the first missing UIDDISP-n, so numbering must be
        // contiguous. A device after a gap is never read. Every device read also needs ADRDISP-n
        // and UIDDISP-n as integers, and the count must fit in MAX_DISPOSITIVOS.
        while (getParameter("UIDDISP-" + devDatanr) != null) {
            String zeros = "";
            int number_len = getParameter("ADRDISP-" + devDatanr).length();
            for (int i = 0; i < (3 - number_len); i++) zeros = zeros + "0";

            devData[devDatanr] = new DispData(Integer.parseInt(getParameter("ADRDISP-" + devDatanr)), getParameter("NOMEDISP-" + devDatanr),
                    getParameter("TYPEDISP-" + devDatanr), getParameter("CMDDISP-" + devDatanr),
                    Integer.parseInt(getParameter("UIDDISP-" + devDatanr)),
                    getParameter("AN-VALS-" + devDatanr),
                    getParameter("DIG-VALS-I-" + devDatanr),
                    getParameter("DIG-VALS-OE-" + devDatanr),
                    getParameter("DIG-VALS-SE-" + devDatanr));

            devDatanr++;
        }

        // The list is seeded with "---" and "All", then each distinct non-null typology is added
        // once. A device typology equal to "All" therefore does not add a second entry.
        deviceType.add("---");
        deviceType.add("All");
        for (int i = 0; i < devDatanr; i++) {
            boolean found = false;
            for (int j = 0; j < deviceType.getItemCount(); j++) {
                if (deviceType.getItem(j).equals(devData[i].typology)) found = true;
            }
            if (found == false && devData[i].typology != null) deviceType.add(devData[i].typology);
        }
        deviceType.addItemListener(this);
        //READ ALL COMMANDS
        int i = 0;
        // The array slot and the index passed to Comando are the same i. As with devices, reading
        // stops at the first missing CMD-n.
        while (getParameter("CMD-" + i) != null) {
            allCommands[i] = new Comando(getParameter("CMD-" + i), i);
            i++;
        }
        allCommandsNR = i;

        i = 0;
        // Same contiguous numbering rule as CMD-n. The count must fit in MAX_EXTRADEFS.
        while (getParameter("EC-CMDCHK-" + i) != null) {
            extraDefs[i] = new ExtraDef(getParameter("EC-CMDCHK-" + i));
            i++;
        }
        extraDefsNR = i;

        // Not modal, unlike the error and filter dialogs.
        classesListWin = new Dialog(mF, "Class Selection", false);
        classesListWin.setLayout(new GridLayout(0, 1, 0, 0));
        classesListWin.setBounds((screenSize.width / 2) - 160, (screenSize.height / 2) - 55, 320, 110);
        classesListWin.setBackground(blu_scuro);
        classesListWin.setForeground(Color.black);
        classesList.setForeground(Color.black);
        classesListWin.add(classesList);

        Panel tmpPanel4 = new Panel();
        tmpPanel4.setLayout(new GridLayout(1, 0, 0, 0));
        tmpButton = new Button("Edit");
        tmpButton.setForeground(Color.black);
        tmpButton.setBackground(blu_scuro);
        tmpButton.setActionCommand("edClass");
        tmpButton.addActionListener(this);
        tmpPanel4.add(tmpButton);

        tmpButton = new Button("Delete");
        tmpButton.setForeground(Color.black);
        tmpButton.setBackground(blu_scuro);
        tmpButton.setActionCommand("delClass");
        tmpButton.addActionListener(this);
        tmpPanel4.add(tmpButton);
        tmpButton = new Button("Close");

        tmpButton.setForeground(Color.black);
        tmpButton.setBackground(blu_scuro);
        tmpButton.setActionCommand("closeEdit");
        tmpButton.addActionListener(this);

        tmpPanel4.add(tmpButton);

        classesListWin.add(tmpPanel4);

        stateLabel.setText("Scheduler Started!");

        dispAreas[0] = new DispArea(this, 0);

        // Blocks until every tracked icon has loaded or failed. An interruption is ignored, and
        // init carries on to loadAll.
        try {
            tracker.waitForAll();
        }
        catch (Exception ee) {

        }
        // loadAll starts its own thread, so this returns at once. The SYS_CLASS slot below may
        // therefore be set before or after that thread runs.
        loadAll();
        // Without an XWEB parameter the model stays 3000, so this slot is filled by default.
        if (xweb_model == 3000) devClasses[SYS_CLASS] = new DispClass("XWEB System Events", null, 0);
    }

    /**
     * Inverse of encodeColor. Code 12, and any value outside 0 to 11, gives null, so callers must
     * handle a missing colour.
     */
    public Color decodeColor(int c) {
        switch (c) {
            case 0:
                return Color.orange;
            case 1:
                return Color.blue;
            case 2:
                return Color.yellow;
            case 3:
                return Color.red;
            case 4:
                return Color.pink;
            case 5:
                return Color.green;
            case 6:
                return Color.magenta;
            case 7:
                return Color.gray;
            case 8:
                return Color.lightGray;
            case 9:
                return Color.darkGray;
            case 10:
                return Color.cyan;
            case 11:
                return Color.black;
            case 12:
                return null;
            default:
                return null;
        }
    }

    /**
     * Work runs on a new thread, so the caller is not blocked.
     */
    public void loadAll() {
        (new Thread() {
            public void run() {
            }
        }
        ).start();
    }

    /**
     * Same threading as loadAll.
     */
    public void saveAll() {
        (new Thread() {
            public void run() {
            }
        }
        ).start();
    }

}
