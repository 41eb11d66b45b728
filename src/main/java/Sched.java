/*
 * Lets a user group devices into classes and place timed events on named day definitions: command
 * events, printing events and, on model 3000, system events. Each day is plotted on a 24-hour
 * chart with one row per class. init reads every setting from applet parameters, builds the shared
 * dialogs and the day window, then loadAll fetches the stored schedule on a background thread and
 * shows the window. The shown day's events live in dispAreas[0].myEvents and are copied back into
 * giornate when the day is switched or saved. saveAll writes giornate, the classes and the
 * calendar links as '|'-separated lines to the server. DispArea handles the chart, its menus,
 * mouse dragging and the event dialogs, while the applet's own actionPerformed and
 * itemStateChanged handle class definition, log viewing and print templates.
 */
import com.ms.security.PermissionID;
import com.ms.security.PolicyEngine;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.PrintJob;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.RGBImageFilter;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;

/**
 * Applet that edits device classes and their events. Item and action events from its own widgets
 * are handled here, and some branches call the handlers directly. Its whole setup comes from applet
 * parameters read in init. Absent optional parameters keep their defaults, and numbered parameters
 * are read in sequence.
 */
public class Sched extends Applet implements ItemListener, ActionListener{

	//Informazioni su comandi extra (cmd-send) e nomi tag associati
	protected class ExtraDef{
		/**
		 * The four fields are filled in token order from one EC-CMDCHK-n parameter. A field whose
		 * token is missing stays null.
		 */
		String cmd_comp;
		String cmd_send;
		String cmd_int;
		String cmd_tag;
		
        /**
         * Each token is read in its own try, so a short string fills the leading fields and leaves
         * the rest null instead of failing. StringTokenizer drops empty tokens, so "a||c|d" gives
         * cmd_comp "a", cmd_send "c", cmd_int "d" and no cmd_tag.
         */
        public ExtraDef(String inp)
                {
                        StringTokenizer myToks;
                        // <ExtraCommand>
                        // CmdComp | CmdSend | CmdInt | CmdTag
                       	myToks = new StringTokenizer(inp, "|");
                        try{
                                cmd_comp=myToks.nextToken();
                        }catch(Exception E1)
                        {System.err.println("Danger No CmdComp in Command");}
                        try{
                                cmd_send=myToks.nextToken();
                        }catch(Exception E1)
                        {System.err.println("Danger NO CmdSend in Command");}
                        try{
                                cmd_int=myToks.nextToken();
                        }catch(Exception E1)
                        {System.err.println("Danger NO CmdInt in Command");}
                        try{
                                cmd_tag=myToks.nextToken();
                        }catch(Exception E1)
                        {System.err.println("Danger NO CmdTag in Command");}
						
                }
	}
	
	//XWeb Model 3000 = preferenziale
	int xweb_model = 3000;	//Modellos suportados: xweb 3000 e 500
	//Indice della classe di sistema
	public static int SYS_CLASS=799;
	/**
	 * Set by every change to classes, days, events or rows. It is cleared only after saveAll gets
	 * HTTP 200 back. windowClosing uses it to decide whether to show the save warning.
	 */
	public boolean has_changed=false;
	
	/**
	 * Set when the close warning opens. While it is true, each successful saveAll fires justExit
	 * on the day window, so "Save And Exit" first saves and then closes.
	 */
	public boolean exitAndSave=false;
	/**
	 * Background of every dialog and button.
	 */
	Color blu_scuro=new Color(10335693);
	/**
	 * Background of the applet panel itself, set in init.
	 */
	private Color blu_chiaro=new Color(6656945);
	private Color nostro_grigio = new Color(15790320);
	//Limiti per dispositivi, classi, comandi ed eventi
	static int MAX_DISPOSITIVOS = 250;
	/**
	 * Sizes devClasses and every cl_ypos array. SYS_CLASS is its last slot, so the user classes
	 * appended at classesnr stay below it only while fewer than SYS_CLASS classes have been
	 * created.
	 */
	static int MAX_CLASSES = 800;
	/**
	 * Capacity of DispData.commands. A CMDDISP list longer than this overflows the array while
	 * init is parsing it.
	 */
	static int MAX_CMDS_PER_DISP = 75;
	static int MAX_CMDS = 150;
	private static int MAX_EXTRADEFS = 20;
	/**
	 * Length of every day's event array. Giornata copies exactly this many slots, so each array
	 * passed to it must be at least this long.
	 */
	static int MAX_EVENTS = 1000;
	/**
	 * Number of chart rows a class can occupy, 0 to MAX_YYY-1. It is the divisor in every
	 * row-to-pixel conversion in update, mouseMoved and mouseDragged.
	 */
	static int MAX_YYY=20; //Y LEVELS of PRINT TABLE
	private static int MAX_GIORNATE = 100;
	static int MAX_ANALS = 32;
	static int MAX_DIGIS = 128;
	Font arial_bold_font = new Font("arial", Font.BOLD, 14);
	public Choice template_choice=new Choice();

	/**
	 * Every print and system icon is registered in group 0. init blocks on waitForAll before
	 * loadAll, so drawing normally meets images whose width and height are known.
	 */
	private MediaTracker tracker=new MediaTracker(this);
	private static int MAX_PRINT_ICONS=10;
	private static int MAX_SYSTEM_ICONS=15;
	/**
	 * Indexed by Event.whichColor of printing events. A slot with no ICON-PRINT-n parameter stays
	 * null.
	 */
	public Image[] icona_print=new Image[MAX_PRINT_ICONS];
	/**
	 * Indexed by Event.whichColor of system events, that is, by the eventSysColor choice index.
	 */
	public Image[] icona_sys=new Image[MAX_SYSTEM_ICONS];
	/**
	 * Slot in devClasses of the class whose printing dialog was built last. The fast-selection
	 * templates act on its devices.
	 */
	int lastClass=0;
	/**
	 * Percentage of half the printable width, less 20, that is added as a side margin when
	 * printing. Example: a page 620 wide with ratio 10 gives (620-20)/2 = 300, 10% is 30, so xi
	 * moves right by 30 and xa moves left by 30.
	 */
	int x_page_ratio=0;
	/**
	 * Same as x_page_ratio for the top and bottom, taken from half the full page height.
	 */
	int y_page_ratio=0;
	private static int MAX_AREAS=5;
	/**
	 * Point where the Edit/Delete popup opens, set by mouseClicked to 12 px past the click.
	 */
	public int currx=0;
	public int curry=0;
	/**
	 * Filled from EC-CMDCHK-0 onward until the first missing index, and extraDefsNR counts them.
	 */
	public ExtraDef[] extraDefs=new ExtraDef[MAX_EXTRADEFS];
	public int extraDefsNR=0;
	/**
	 * Modal dialog shown when a date or time entry fails validation. Its Ok button sends ERCLOSE
	 * to the applet.
	 */
	public Dialog errWindow;
	/**
	 * Modal filter dialog for the log viewer. Its Continue button (logOK) reads the From/To fields
	 * and the class choice.
	 */
	public Dialog logWindow;
	/**
	 * Non-modal window whose text area shows the filtered log lines.
	 */
	public Dialog logWindowStuff;
	public TextArea logWindowTA=new TextArea();
	//Dati interni sul SO
	/**
	 * Read once, when the applet is constructed. Every dialog is centred by subtracting half its
	 * size from half of this.
	 */
	public Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
	/**
	 * -1 in both coordinates means no legend position is known yet. update overwrites both from
	 * the legend window's location while printing.
	 */
	public int leg_x_def=-1;
	public int leg_y_def=-1;
	/**
	 * Alias for the applet, used where an inner-class method needs the outer object.
	 */
	public Sched schedRef=this;
	/**
	 * Invisible owner frame for every dialog the applet itself creates.
	 */
	public Frame mF=new Frame();
	////////////////////////////////////////////////////////////////////////////////////
	// Cal-Related
	// 
	Cal calendario=new Cal(mF, false);
	/**
	 * Index in dispAreas of the window that opened Create Class. okNDevFin sends the follow-up
	 * add-event command back to that window.
	 */
	public int calledFromWhich=0;
	//Classi di dispositivi
	public DispClass[] devClasses=new DispClass[MAX_CLASSES];
	public int classesnr=0;
	public DispArea[] dispAreas=new DispArea[MAX_AREAS];
	/**
	 * Only dispAreas[0] is ever created, so every loop bounded by areasnr visits that one window.
	 */
	public int areasnr=1;
	public Dialog classesListWin;
	/**
	 * One entry per non-null class, in slot order, so the position of an entry is the count of
	 * non-null slots before that class.
	 */
	public Choice classesList=new Choice();
	/**
	 * Same as classesList but with "All" at position 0, so every class sits one position higher
	 * here.
	 */
	public Choice logClassesList=new Choice();
	//Giornate
	public Giornata[] giornate=new Giornata[MAX_GIORNATE];
	public int giornateNr=0;
	/**
	 * Index in giornate of the day whose events are shown in dispAreas[0].myEvents.
	 */
	public int giornateCurrent=0;
	//Dati dispositivi (letture)
	public DispData[] devData=new DispData[MAX_DISPOSITIVOS];
	public int devDatanr=0;
	Dialog warnDialog;
	Dialog saveLoadDialog;
	/**
	 * Position in the CMD-n parameter list. Comando.id equals that position, so whichCmd,
	 * DispData.commands and cboxes_id can all index this array.
	 */
	public Comando[] allCommands=new Comando[MAX_CMDS];
	public int allCommandsNR=0;
	public Font appBoldFont=new Font("arial", Font.BOLD, 12);
	public Font appFont=new Font("arial", Font.BOLD, 12);
	public Font graphFont=new Font("arial", Font.BOLD, 12);
	public Font axisFont=new Font("arial", Font.BOLD, 10);
	public Font axisFontSmall=new Font("arial", Font.BOLD, 8);
	private Choice deviceList=new Choice();
	Choice deviceType=new Choice();
	public TextField eventPrintoutName=new TextField(20);
	public Choice eventColor=new Choice();
	public Choice eventSysColor=new Choice();
	public Choice eventPrintingColor=new Choice();
	public Choice eventShape=new Choice();
	public Checkbox eventAllDay=new Checkbox("Add to All Days", false);
	public Checkbox eventLabels=new Checkbox("Print Labels", false);
	/**
	 * 0 = command event, 1 = printing event, 2 = system event. It selects which branch
	 * itemStateChanged takes and which dialog okNDevFin opens.
	 */
	public int eventType=0;
	public Choice eventTypeChoice;
	//Permessi di modifica
	public boolean canEditEvents=false;
	public boolean canEditMostly=false;
	/**
	 * Log filter From/To fields. init fills them with today's date, 00:00 as start and the current
	 * time as end.
	 */
	public TextField from_day=new TextField(3);
	public TextField from_month=new TextField(3);
	public TextField from_year=new TextField(5);
	public TextField from_hour=new TextField(3);
	public TextField from_min=new TextField(3);
	public TextField to_day=new TextField(3);
	public TextField to_month=new TextField(3);
	public TextField to_year=new TextField(5);
	public TextField to_hour=new TextField(3);
	public TextField to_min=new TextField(3);
	/**
	 * Status line shown in the applet area while init runs.
	 */
	private Label stateLabel=new Label("                                         ", Label.CENTER);
	/**
	 * 0 selects the English close warning. Any other LANG value selects the Italian one.
	 */
	public int param_lang=0;
	public Dialog devicesWin;
	/**
	 * Maps each checkbox row of the Class Definition dialog to a devData index. Only the first
	 * totalIndexes entries belong to the dialog now open.
	 */
	public int[] windowIndexes=new int[MAX_DISPOSITIVOS];
	public Checkbox[] windowCBS=new Checkbox[MAX_DISPOSITIVOS];
	public int totalIndexes=0;
	public TextField windowName=new TextField(26);

    //---------COLORS STUFF---------------
    public int encodeColor(Color c) {
        // Compares references against the Color constants, so only those exact objects, as
        // decodeColor returns them, map to 0-11. Any other Color, even one with the same RGB, maps
        // to 12. The codes follow the order of the eventColor and newDayColor choices.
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

    public String getAppletInfo() {
        return "Sched applet for Example Corp\n" +
                "by John Example 2004/05/06\n";
    }

    /**
     * Each step depends on the one before it. The permission flags and xweb_model must be set
     * before DispArea is built, because its menus read them. devData and allCommands must exist
     * before loadAll resolves class members, and dispAreas[0] must exist before the load thread
     * writes its rows.
     */
    public void init() {

        if (getParameter("XWEB") != null) {
            // Not inside a try, so a non-numeric XWEB value ends init with NumberFormatException.
            // The same holds for LANG just below.
            xweb_model = Integer.parseInt(getParameter("XWEB"));
        }

        //--------- LANG PARAM ------
        String paramLang = getParameter("LANG");
        if (paramLang != null) {
            param_lang = Integer.valueOf(paramLang).intValue();
        } else param_lang = 0;
        //----------------------------
        if (getParameter("XPAGEDIM") != null) {
            try {
                // A bad value is reported and leaves 0, which prints with no extra margin.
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

        // Each index is checked on its own, so gaps are allowed. Paths are resolved against the
        // code base. A failure is reported and leaves that slot null.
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

        // Position matters: itemStateChanged treats 0 as no action, 1 as ticking each device's
        // first analog value, 2 as ticking all of them and 3 as clearing all of them.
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

        errWindow = new Dialog(mF, "Date Error", true);
        errWindow.setLayout(new GridLayout(0, 1));
        // The 370×120 dialog is centred by subtracting half its width (185) and half its height
        // (60) from the screen centre.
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

        // Default log window runs from 00:00 today to the current minute of today.
        Calendar cLF = new GregorianCalendar();
        cLF.setTime(new Date());
        int curMois = cLF.get(Calendar.MONTH) + 1;
        int curAnne = cLF.get(Calendar.YEAR);
        int curJour = cLF.get(Calendar.DATE);
        int curHour = cLF.get(Calendar.HOUR_OF_DAY);
        int curMin = cLF.get(Calendar.MINUTE);

        to_year.setText("" + curAnne);
        from_year.setText("" + curAnne);
        // Values under 10 get a leading zero to fit the dd/MM field widths. Day 7 becomes "07" and
        // day 23 stays "23".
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

        // Column 0 holds the From/To/Class labels, column 1 holds the fields, and row 3 holds the
        // buttons across both columns.
        Panel logFilters = new Panel();
        GridBagConstraints gbclog = new GridBagConstraints();
        logFilters.setLayout(new GridBagLayout());

        logClassesList.setForeground(Color.black);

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
        logFilters.add(logClassesList, gbclog);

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
        gbclog.weightx = 1.0;
        gbclog.weighty = 0.0;
        logFilters.add(logsPanelFilterButton, gbclog);

        logWindow.add(logFilters);


        //---END LOG PANEL----------
        //---LOG DISPLAY STUFF---------
        logWindowStuff = new Dialog(mF, "Log Output", false);
        // Non-modal so the user can keep working while logs are shown. Its width leaves 20 px on
        // each side of the screen.
        logWindowStuff.setLayout(new GridBagLayout());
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


        try {
            // Any failure here is swallowed, so init carries on whether or not the permission is
            // granted.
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
        // Index 3 is Red.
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
        // Devices are read from index 0 until the first missing UIDDISP-n, so numbering must be
        // contiguous. A device after a gap is never read. Every device read also needs ADRDISP-n
        // and UIDDISP-n as integers, and the count must fit in MAX_DISPOSITIVOS.
        while (getParameter("UIDDISP-" + devDatanr) != null) {
            // NOMEDISP, TYPEDISP, CMDDISP and the value lists may be missing, and DispData skips a
            // null list. Example: with UIDDISP-0 and UIDDISP-1 present and UIDDISP-2 missing,
            // devDatanr ends at 2.
            devData[devDatanr] = new DispData(Integer.parseInt(getParameter("ADRDISP-" + devDatanr)), getParameter("NOMEDISP-" + devDatanr),
                    getParameter("TYPEDISP-" + devDatanr), getParameter("CMDDISP-" + devDatanr),
                    Integer.parseInt(getParameter("UIDDISP-" + devDatanr)),
                    getParameter("AN-VALS-" + devDatanr),
                    getParameter("DIG-VALS-I-" + devDatanr),
                    getParameter("DIG-VALS-OE-" + devDatanr),
                    getParameter("DIG-VALS-SE-" + devDatanr));

            devDatanr++;
        }

        // Position 0 ("---") and position 1 ("All") come first, then each non-null typology once,
        // in order of first appearance. edClass relies on position 1 being "All".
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
        // Read until the first missing index. Example: CMD-0 to CMD-4 present gives allCommandsNR
        // 5, and each Comando gets its own position as id.
        while (getParameter("CMD-" + i) != null) {
            allCommands[i] = new Comando(getParameter("CMD-" + i), i);
            i++;
        }
        allCommandsNR = i;

        i = 0;
        while (getParameter("EC-CMDCHK-" + i) != null) {
            extraDefs[i] = new ExtraDef(getParameter("EC-CMDCHK-" + i));
            i++;
        }
        extraDefsNR = i;

        // Filled by loadAll and okNDevFin. Its Edit and Delete buttons act on the selected list
        // position.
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

        // Built before loadAll. At this point giornateNr is 0 and giornate[0] is null, so its days
        // menu starts empty and loadAll fills it later.
        dispAreas[0] = new DispArea(this, 0);

        try {
            // Waits for every registered icon, loaded or failed. An interruption is ignored.
            tracker.waitForAll();
        }
        catch (Exception ee) {

        }
        // Returns at once. Reading the file and showing the window happen on the new thread.
        loadAll();
        // Only model 3000 gets the system-event row. On other models devClasses[SYS_CLASS] stays
        // null, so drawing and hit testing skip it.
        if (xweb_model == 3000) devClasses[SYS_CLASS] = new DispClass("XWEB System Events", null, 0);
    }

    public Color decodeColor(int c) {
        // Inverse of encodeColor for codes 0-11. Code 12 and any out-of-range code give null.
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
     * Reads the schedule file on a worker thread and fills classes, days, events and calendar
     * links from it. It then copies the default day into the window and shows the window on the
     * event thread.
     */
    public void loadAll() {
        (new Thread() {
            public void run() {
                // The stored form: lines of '|'-separated fields, written by saveAll.
                logClassesList.add("All");
                try {
                    // SCHEDULE_FILE is resolved against the code base and read as UTF-8, the
                    // encoding saveAll writes with.
                    BufferedReader in = new BufferedReader(new InputStreamReader(new URL(getCodeBase(), SCHEDULE_FILE).openStream(), "UTF-8"));
                    String line;
                    while ((line = in.readLine()) != null) {
                        // The -1 limit keeps trailing empty fields. An event whose printoutName
                        // was null ends in "|", and it still yields an f[13] of "" that dec turns
                        // back into null.
                        String[] f = line.split("\\|", -1);
                        if (f[0].equals("N")) {
                            // N line: class slot count, highest day index and the system row.
                            // classesnr taken from here lets new classes be appended after the
                            // highest saved slot.
                            classesnr = Integer.parseInt(f[1]);
                            giornateNr = Integer.parseInt(f[2]);
                            dispAreas[0].cl_ypos[SYS_CLASS] = Integer.parseInt(f[3]);
                        } else if (f[0].equals("C")) {
                            // A class names its devices by UIDDISP id; a device no longer listed is dropped.
                            int[] disps = new int[MAX_DISPOSITIVOS];
                            int nr = 0;
                            for (int k = 4; k < f.length; k++)
                                for (int dev = 0; dev < devDatanr; dev++)
                                    if (devData[dev].realuid == Integer.parseInt(f[k])) disps[nr++] = dev;
                            // The class goes back into its saved slot, so Event.whichClass values
                            // read later still point at it.
                            int slot = Integer.parseInt(f[1]);
                            devClasses[slot] = new DispClass(dec(f[2]), disps, nr);
                            dispAreas[0].cl_ypos[slot] = Integer.parseInt(f[3]);
                            classesList.add(devClasses[slot].className);
                            logClassesList.add(devClasses[slot].className);
                        } else if (f[0].equals("D")) {
                            // D line: day index, name, colour code and yearly flag. The event
                            // array starts empty and E lines fill it, so every E line must come
                            // after its day's D line.
                            giornate[Integer.parseInt(f[1])] = new Giornata(dec(f[2]), new Event[MAX_EVENTS], 0, Integer.parseInt(f[3]), Boolean.parseBoolean(f[4]));
                        } else if (f[0].equals("E")) {
                            Giornata day = giornate[Integer.parseInt(f[1])];
                            // E line: appended at the day's current count. Fields 2-8 are type,
                            // class, command, hour, minute, shape and colour, and fields 9-13 are
                            // the four selection strings and the printout name.
                            day.myEvents[day.myEventsNr++] = new Event(Integer.parseInt(f[2]), Integer.parseInt(f[3]), Integer.parseInt(f[4]),
                                    Integer.parseInt(f[5]), Integer.parseInt(f[6]), Integer.parseInt(f[7]), Integer.parseInt(f[8]),
                                    dec(f[9]), dec(f[10]), dec(f[11]), dec(f[12]), dec(f[13]));
                        } else if (f[0].equals("W")) {
                            // W line: weekday 0-6 and the day index it uses.
                            calendario.periodics[Integer.parseInt(f[1])].dayRef = Integer.parseInt(f[2]);
                        } else if (f[0].equals("K")) {
                            // K line: calendar key and the day index it points to.
                            calendario.nonperiodics.put(f[1], new CalDay(null, Integer.parseInt(f[2])));
                        }
                    }
                    in.close();
                }
                catch (FileNotFoundException ee) {
                }
                catch (Exception ee) {
                    // Any other error stops reading. Lines already read stay in effect.
                    System.err.println("Load: " + ee);
                }
                // Nothing stored yet: day 0 is the default day, green (colour code 5), with no events.
                if (giornate[0] == null) giornate[0] = new Giornata(dispAreas[0].myTitle, new Event[MAX_EVENTS], 0, 5, false);

                // Copies references, so these Event objects are shared with giornate[0] until a
                // dialog replaces a slot or the day is switched.
                for (int i = 0; i < MAX_EVENTS; i++)
                    dispAreas[0].myEvents[i] = giornate[0].myEvents[i];
                dispAreas[0].myEventsNr = giornate[0].myEventsNr;
                dispAreas[0].myTitle = giornate[0].desc;
                dispAreas[0].setTitle("Day: " + dispAreas[0].myTitle);
                // Adds one item per day read above.
                dispAreas[0].fillDaysMenu();
                calendario.init_month();
                calendario.legendaWin.recalc();
                // Shown on the event thread: off it, the menu bar's peer could lay its menus out before the window
                // had its width, and keep File alone.
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        dispAreas[0].setVisible(true);
                    }
                });
            }
        }
        ).start();
    }

    /**
     * Builds the whole schedule as text and sends it to the server on a worker thread. Only
     * giornate is written, so the caller must first copy the shown day's events back, as the
     * saveAll menu action does.
     */
    public void saveAll() {
        (new Thread() {
            public void run() {
                try {
                    StringBuffer out = new StringBuffer();
                    // The N line carries the counts loadAll restores and the system row, which has
                    // no C line.
                    out.append("N|" + classesnr + "|" + giornateNr + "|" + dispAreas[0].cl_ypos[SYS_CLASS] + "\n");
                    // Slots below classesnr only. Null slots are skipped, and each line carries
                    // its slot so gaps survive a reload.
                    for (int c = 0; c < classesnr; c++) {
                        if (devClasses[c] == null) continue;
                        out.append("C|" + c + "|" + enc(devClasses[c].className) + "|" + dispAreas[0].cl_ypos[c]);
                        // Devices are written by realuid, not by index, so loadAll can match them
                        // even if the device parameters come in another order.
                        for (int k = 0; k < devClasses[c].dispNr; k++)
                            out.append("|" + devData[devClasses[c].dispositivi[k]].realuid);
                        out.append("\n");
                    }
                    for (int d = 0; d <= giornateNr; d++) {
                        if (giornate[d] == null) continue;
                        // Colour goes through encodeColor and the yearly flag as true/false, which
                        // Boolean.parseBoolean reads back.
                        out.append("D|" + d + "|" + enc(giornate[d].desc) + "|" + encodeColor(giornate[d].myColor) + "|" + giornate[d].isYearly + "\n");
                        for (int j = 0; j < giornate[d].myEventsNr; j++) {
                            Event ev = giornate[d].myEvents[j];
                            if (ev != null)
                                out.append("E|" + d + "|" + ev.eventType + "|" + ev.whichClass + "|" + ev.whichCmd + "|" + ev.hourStart + "|" + ev.minStart
                                        + "|" + ev.whichShape + "|" + ev.whichColor + "|" + enc(ev.anal_selected) + "|" + enc(ev.inputs_selected)
                                        + "|" + enc(ev.outputs_selected) + "|" + enc(ev.states_selected) + "|" + enc(ev.printoutName) + "\n");
                        }
                    }
                    // All seven weekday links are written, including those still pointing at day
                    // 0.
                    for (int w = 0; w < 7; w++)
                        out.append("W|" + w + "|" + calendario.periodics[w].dayRef + "\n");
                    Enumeration np = calendario.nonperiodics.keys();
                    while (np.hasMoreElements()) {
                        String key = (String) np.nextElement();
                        out.append("K|" + key + "|" + ((CalDay) calendario.nonperiodics.get(key)).dayRef + "\n");
                    }

                    // setDoOutput turns the request into a POST of the whole text to the schedule
                    // file's URL.
                    HttpURLConnection con = (HttpURLConnection) new URL(getCodeBase(), SCHEDULE_FILE).openConnection();
                    con.setDoOutput(true);
                    con.getOutputStream().write(out.toString().getBytes("UTF-8"));
                    // Any answer other than 200 counts as failure. has_changed then stays true and
                    // exitAndSave does not close the window.
                    if (con.getResponseCode() != HttpURLConnection.HTTP_OK)
                        throw new IOException("server answered " + con.getResponseCode());
                    has_changed = false;
                    if (exitAndSave)
                        dispAreas[0].actionPerformed(new ActionEvent(dispAreas[0], ActionEvent.ACTION_PERFORMED, "justExit"));
                }
                catch (Exception ee) {
                    System.err.println("Save: " + ee);
                }
            }
        }
        ).start();
    }

    /**
     * Both names are resolved against the code base for reading, writing and deleting.
     */
    static String SCHEDULE_FILE = "schedule.txt";
    static String LOG_FILE = "scheduler.log";

    /**
     * A string field of the stored schedule: empty for null, else "=" and the text URL-encoded, so
     * that no '|' or line end of a name breaks the line.
     */
    static String enc(String s) throws IOException {
        // Example: "Day 1|x" becomes "=Day+1%7Cx". Because of the leading "=", an empty string is
        // written as "=" and comes back as "", not as null.
        return s == null ? "" : "=" + URLEncoder.encode(s, "UTF-8");
    }

    static String dec(String s) throws IOException {
        // Inverse of enc: an empty field gives null, otherwise the first character is dropped and
        // the rest URL-decoded. "=Day+1%7Cx" gives "Day 1|x".
        return s.length() == 0 ? null : URLDecoder.decode(s.substring(1), "UTF-8");
    }

	//Varie per conversioni
	public int digitsToInt(int[] toDig)
	{
		int toRet=0;
		int multiplier=1;
		for (int i=0; i<toDig.length-1;i++)
		{
			toRet+=toDig[i]*multiplier;
			multiplier*=10;
		}
		return toRet;
	}

	//Classe di un dispositivo
	protected class DispClass
	{
		/**
		 * Indices into devData. Only the first dispNr entries are members.
		 */
		int[] dispositivi;
		int dispNr;
		String className;
		
		/**
		 * Keeps the caller's array itself, and dispNr tells how much of it is used.
		 */
		public DispClass(String cN,int[] disps,int dispsNr)
		{
			className=cN;
			dispositivi=disps;
			dispNr=dispsNr;
		}

		/**
		 * Unticks every analog, input, output and status checkbox of each member device. The
		 * printing dialog then starts from no selection before an edited event's choices are
		 * ticked again.
		 */
		void resetPrint() {
			for (int i=0;i<dispNr;i++)
			{
				// per ogni dispositivo
				for (int j=0; j<devData[dispositivi[i]].analNR; j++)
					 devData[dispositivi[i]].labels_orig[j].setState(false);
				for (int j=0; j<devData[dispositivi[i]].inputNR; j++)
					 devData[dispositivi[i]].inputs_orig[j].setState(false);
				for (int j=0; j<devData[dispositivi[i]].digiNR; j++)
					 devData[dispositivi[i]].digioCB_name[j].setState(false);
				for (int j=0; j<devData[dispositivi[i]].statusNR; j++)
					 devData[dispositivi[i]].status_name[j].setState(false);

			}			
		}
	}

	/**
	 * One frame plots a day's events against a 24 hour axis, with one horizontal row per device
	 * class. It draws into an offscreen buffer, and the same drawing code serves printing.
	 */
	////////////////////////////////////////////////////////////////////////////////////
	// Window showing the events of the current day
	//Area di un dispositivo
	protected class DispArea extends Frame implements ActionListener, WindowListener,ItemListener,MouseListener,MouseMotionListener,TextListener
	{
	//Varie ed eventuali
	int cl_ypos[]=new int[MAX_CLASSES];
	/**
	 * Events of the shown day. Deleted events leave null slots, so myEventsNr is the next free
	 * slot, not the number of live events.
	 */
	Event[] myEvents;
	int myEventsNr=0;
	public String myTitle="Default Day";

	//Menu Popup per le operazioni da svolgere
	public PopupMenu opermenu=new PopupMenu();

	//Informations about Menu
	public PopupMenu infomenu=new PopupMenu();
	/**
	 * Index of the event under the pointer, or -1. mouseMoved sets it and mouseClicked clears it.
	 */
	public int infomenuWhich=-1;
	/**
	 * Number of entries in infomenuArray, that is, the events whose markers are under the pointer.
	 */
	public int infomenupnt=0;
	public int infomenuArray[]=new int[MAX_EVENTS];
	/**
	 * Event picked with an "EX-n" item. Edit and Delete act on it, and it stays set after the
	 * popup closes.
	 */
	public int eventOnOper=-1;
	/**
	 * Class slot whose row line is under the pointer, or -1. A drag then moves that row.
	 */
	public int classWhich=-1;

	//Menu Bar and associated stuff
	private MenuBar mb=new MenuBar();		

	private Menu fileMenu=new Menu("File");
	private Menu tools=new Menu("Class");		
	private Menu eventMenu=new Menu("Event");		
	private Menu daysEditMenu=new Menu("Edit Days");
	private Menu daysMenu=new Menu("Days");
	private Menu winMenu=new Menu("Windows");
	
	//Varie ed eventuali
	private int myIndex;
		
	//Windows open by this one
	LegendaWin legendaWin;	
	/**
	 * One modal dialog serves both New Day Definition and Modify Current Day. doingNew tells
	 * newGOK which one is being confirmed.
	 */
	private Dialog newDayDialog;
	private TextField newDayName=new TextField(20);
	private Choice newDayColor;
	private Checkbox newDayYearly=new Checkbox("Yearly",false);
	private Button createbutton;

	//Per il menu check-box
	public CheckboxMenuItem showCommands,showPrintings,showSystemEvents;

	//Printing Information
	private boolean isPrinting=false;
	private int printing_x;
	private int printing_y;
	
	//Current Event Dialog
	public Dialog eventDialog;
	public Panel printPanel;
	public Choice eventClass;
	public Choice eventCmd;
	public TextField eventHour;
	public TextField eventMin;
	
	//Our Extra Buffer
	public Image buffer;
	public Graphics gg;
	
	//Distanza tra i margini della finestra di disegno e l'orario
	private int X_disp=30;
	/**
	 * Vertical unit: rows start at 2*Y_disp and the time axis sits Y_disp above the bottom.
	 * Example: height 768 puts row 0 at 140, row 19 at 558*19/20+140 = 670 and the axis at 698.
	 */
	private  int Y_disp=70;
	
	//Per sapere da dove e' partito usarlo in editEvent  
	private boolean modifyEvent=false;
	/**
	 * When setOld is true, itemStateChanged reselects command position wCmd after refilling
	 * eventCmd, so reopening Add Event keeps the earlier choice.
	 */
	private boolean setOld=false;
	private int wCmd=0;
	
	private boolean doingNew=false;
	public Dimension printer_pd;
		
	//Id dei comandi mostrati in eventCmd
	public int cboxes_id[];
	public int total_cmd;
	
	/**
	 * Set by a press and cleared by a click or release. mouseDragged moves something only while it
	 * is set.
	 */
	private boolean eventDragging=false;
			
	/**
	 * Builds menus, the day dialog and the legend. Enabled states are read from the permission
	 * flags now and do not follow later changes to them.
	 */
	public DispArea(Sched sched, int myI)
	{
		// Must be assigned before LegendaWin is built, since its constructor reads its position
		// settings through dispArea.sched.
		this.sched=sched;
		//Inzializzo vettori vari
		cboxes_id=new int[MAX_CMDS];
		total_cmd=0;
		eventDragging=false;
		myEvents=new Event[MAX_EVENTS];
		
		//Titolo Finestra
		setTitle("Day: "+myTitle);
		setResizable(false);
		myIndex=myI;
		
		
		//Inizialmente tutti off-screen
		for (int i=0;i<MAX_CLASSES;i++)
			cl_ypos[i]=-3636;
		
		//Aggiungo il menu operazioni
		add(opermenu);
		//Aggiungo il menu informazioni
		add(infomenu);
	
		//CREATE THE MENU	
		
		MenuItem tempmi;
		
		//Tools menu
		tempmi=new MenuItem("Create Class");
		tempmi.setActionCommand("newClass");
		tempmi.addActionListener(this);
		
		//Che li possa fare o no li inserisco comunque, possono o no essere abilitati
		if (!canEditMostly)
			tempmi.setEnabled(false);
		
		tools.add(tempmi);
		
		tempmi=new MenuItem("Edit Class");
		tempmi.setActionCommand("editClass");
		tempmi.addActionListener(this);
		
		//Che li possa fare o no li inserisco comunque, possono o no essere abilitati
		if (!canEditMostly)
			tempmi.setEnabled(false);
		
		tools.add(tempmi);
		
		//Event menu
		tempmi=new MenuItem("Add Event");
		tempmi.setActionCommand("addEvent");
		
		//Che li possa fare o no li inserisco comunque, possono o no essere abilitati
		if (!canEditMostly)
			tempmi.setEnabled(false);
		
		tempmi.addActionListener(this);
		eventMenu.add(tempmi);
		
		//Printing Events
		tempmi=new MenuItem("Add Printing Event");
		tempmi.setActionCommand("addPrintingEvent");
		
		//Che li possa fare o no li inserisco comunque, possono o no essere abilitati
		if (!canEditMostly)
			tempmi.setEnabled(false);
		
		tempmi.addActionListener(this);
		eventMenu.add(tempmi);

		// Only model 3000 offers system events, matching the SYS_CLASS row created in init.
		if (xweb_model==3000)
		{
			//System Events
			tempmi=new MenuItem("Add System Event");
			tempmi.setActionCommand("addSystemEvent");
			
			//Che li possa fare o no li inserisco comunque, possono o no essere abilitati
			if (!canEditMostly)
				tempmi.setEnabled(false);
			
			tempmi.addActionListener(this);
			eventMenu.add(tempmi);
		}
		
		//File menu
		tempmi=new MenuItem("Save");
		tempmi.setActionCommand("saveAll");
		tempmi.addActionListener(this);

		//Che li possa fare o no li inserisco comunque, possono o no essere abilitati
		if (!canEditEvents)
			tempmi.setEnabled(false);
		
		fileMenu.add(tempmi);
		
		tempmi=new MenuItem("Print");
		tempmi.setActionCommand("printAll");
		tempmi.addActionListener(this);

		fileMenu.add(tempmi);

		tempmi=new MenuItem("Exit");
		tempmi.setActionCommand("exitAll");
		tempmi.addActionListener(this);

		fileMenu.add(tempmi);

		//Windows menu
		tempmi=new MenuItem("Show Legenda");
		tempmi.setActionCommand("showLeg");
		tempmi.addActionListener(this);
		winMenu.add(tempmi);
		
		tempmi=new MenuItem("Show Calendar");
		tempmi.setActionCommand("calOpen");
		tempmi.addActionListener(this);
		winMenu.add(tempmi);
		
		tempmi=new MenuItem("Show Logs");
		tempmi.setActionCommand("logOpen");
		tempmi.addActionListener(this);
		winMenu.add(tempmi);

		winMenu.addSeparator();

		// Unticking any of these three items only triggers a repaint, and update reads their state
		// to decide what to draw.
		showCommands=new CheckboxMenuItem("Show Commands",true);
		showCommands.addItemListener(this);
		winMenu.add(showCommands);
		
		showPrintings=new CheckboxMenuItem("Show Printings",true);
		showPrintings.addItemListener(this);
		winMenu.add(showPrintings);

		showSystemEvents=new CheckboxMenuItem("Show System Events",true);
		// showSystemEvents always exists, so checks on it never meet null; on other models it stays
		// checked and is never shown.
		if (xweb_model==3000)
		{
			showSystemEvents.addItemListener(this);
			winMenu.add(showSystemEvents);	
		}

		//Operation Menu
		//Edit Event Item
		tempmi=new MenuItem("Edit");
		tempmi.setActionCommand("editEvent");
		tempmi.addActionListener(this);
		
		//Che li possa fare o no li inserisco comunque, possono o no essere abilitati
		if (!canEditEvents)
			tempmi.setEnabled(false);
		
		opermenu.add(tempmi);

		//Del Event Item
		tempmi=new MenuItem("Delete");
		tempmi.setActionCommand("delEventCheck");
		tempmi.addActionListener(this);
		
		//Che li possa fare o no li inserisco comunque, possono o no essere abilitati
		if (!canEditMostly)
			tempmi.setEnabled(false);
		opermenu.add(tempmi);
						
		//Days Edit Window Menu
		//Modds Item
		tempmi=new MenuItem("Modify Current Day...");
		tempmi.setActionCommand("modGiorno");
		tempmi.addActionListener(this);
		
		//Che li possa fare o no li inserisco comunque, possono o no essere abilitati
		if (!canEditMostly)
			tempmi.setEnabled(false);
		daysEditMenu.add(tempmi);
		
		//Newds Item
		tempmi=new MenuItem("New Day Definition...");
		tempmi.setActionCommand("newGiorno");
		tempmi.addActionListener(this);
		
		//Che li possa fare o no li inserisco comunque, possono o no essere abilitati
		if (!canEditMostly)
			tempmi.setEnabled(false);
		daysEditMenu.add(tempmi);

		//Calendar Item
		tempmi=new MenuItem("Calendar Association");
		tempmi.setActionCommand("calOpen");
		tempmi.addActionListener(this);
		
		//Che li possa fare o no li inserisco comunque, possono o no essere abilitati
		if (!canEditMostly)
			tempmi.setEnabled(false);
		daysEditMenu.add(tempmi);
				
		//Delds Item
		tempmi=new MenuItem("Delete Day");
		tempmi.setActionCommand("delDay");
		tempmi.addActionListener(this);
		
		//Che li possa fare o no li inserisco comunque, possono o no essere abilitati
		if (!canEditMostly)
			tempmi.setEnabled(false);
		daysEditMenu.add(tempmi);
		
		//Days Menu
		fillDaysMenu();
		
		// The order of these calls sets the left-to-right order of the menus on the bar.
		mb.add(fileMenu);
		mb.add(tools);
		mb.add(eventMenu);
		mb.add(daysEditMenu);

		mb.add(winMenu);
		mb.add(daysMenu);
		setMenuBar(mb);
		
		// Full screen size. The frame is not resizable, so the offscreen buffer built for this
		// size stays valid.
		setSize(screenSize.width ,screenSize.height);

		//New Day Defintion Dialog
		//Creo il dialog
		newDayDialog= new Dialog(mF, "Day Definition", true); 
		newDayDialog.setLayout(new GridLayout(0,1));
		
		// The 200×140 dialog is centred by subtracting 100 and 70 from the screen centre.
		newDayDialog.setBounds(screenSize.width/2-100,screenSize.height/2-70,200,140);
		newDayDialog.setBackground(blu_scuro);
		newDayDialog.setForeground(Color.black);
		
		Panel tmp_panel=new Panel();
		Label tmp_label;
		tmp_panel.setLayout(new GridLayout(1,0,0,0));
		tmp_label=new Label("Name:");
		tmp_label.setForeground(Color.black);
				
		tmp_panel.add(tmp_label);
		tmp_panel.add(newDayName);
		newDayName.setForeground(Color.black);
		newDayDialog.add(tmp_panel);
	
		// Eleven colours without Black. The selected index goes through decodeColor, using the
		// same codes as encodeColor.
		newDayColor = new Choice(); 
		newDayColor.add("Orange");
		newDayColor.add("Blue");
		newDayColor.add("Yellow");
		newDayColor.add("Red");
		newDayColor.add("Pink");
		newDayColor.add("Green");
		newDayColor.add("Magenta");
		newDayColor.add("Gray");
		newDayColor.add("LightGray");
		newDayColor.add("DarkGray");
		newDayColor.add("Cyan");
		newDayColor.setForeground(Color.black);
		tmp_panel=new Panel();
		tmp_panel.setLayout(new GridLayout(1,0,0,0));
		tmp_panel.add(new Label("Color:"));
		tmp_panel.add(newDayColor);
		newDayDialog.add(tmp_panel);
		
		tmp_panel=new Panel();
		tmp_panel.setLayout(new GridLayout(1,0,0,0));
		tmp_panel.add(new Panel());
		tmp_panel.add(newDayYearly);
		newDayDialog.add(tmp_panel);
			
		tmp_panel=new Panel();
		tmp_panel.setLayout(new GridLayout(1,0,0,0));
		createbutton=new Button("Create");
		createbutton.setForeground(Color.black);
		createbutton.setBackground(blu_scuro);
		createbutton.setActionCommand("newGOK");
		createbutton.addActionListener(this);
		tmp_panel.add(createbutton);
		
		Button tmpb=new Button("Cancel");
		tmpb.setForeground(Color.black);
		tmpb.setBackground(blu_scuro);
		tmpb.setActionCommand("newGCANC");
		tmpb.addActionListener(this);
		tmp_panel.add(tmpb);
		newDayDialog.add(tmp_panel);
						
		addWindowListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
	
		// This window is both the legend's data source and its owner. It also listens to the
		// legend, so closing the legend takes the last branch of windowClosing and only hides it.
		legendaWin=new LegendaWin(this,this,"Legenda",false);
		legendaWin.addWindowListener(this);
		// textValueChanged filters the printout name as it is typed.
		eventPrintoutName.addTextListener(this);

	}

	// One item per live day, in index order: newGOK and oKdelDay count on that order.
	void fillDaysMenu()
	{
		MenuItem tempmi;
		// Each item's command carries the giornate index, not the menu position. Example: with day
		// 1 deleted, days 0 and 2 give items GIO-0 and GIO-2 at positions 0 and 1.
		for (int i=0;i<=giornateNr;i++)
		{
			if (giornate[i]!=null)
			{
				tempmi=new MenuItem(giornate[i].desc);
				tempmi.setActionCommand("GIO-"+i);
				tempmi.addActionListener(this);
				daysMenu.add(tempmi);
			}
		}
	}

	public void windowDeactivated(WindowEvent e)
	{
	}

	/**
	 * Turns the events mouseMoved found under the pointer into popup items and shows them. Each
	 * item's "EX-n" command leads to the Edit/Delete popup. With nothing under the pointer no
	 * popup appears.
	 */
	public void mouseClicked(MouseEvent e)
	{
		int i;
		MenuItem mi;
		
		//Se sono sul menu
		if (infomenuWhich!=-1)
		{
			infomenu.removeAll();
			for (i=0;i<infomenupnt;i++)
			{
				if (myEvents[infomenuArray[i]]!=null)
				{
					//Costruisco l'orario da aggiungere alla stringa
					String orario;
					
					//prima le ore
					if (myEvents[infomenuArray[i]].hourStart<10)
						orario="0"+myEvents[infomenuArray[i]].hourStart+":";
					else
						orario=myEvents[infomenuArray[i]].hourStart+":";
					
					//poi i minuti
					if (myEvents[infomenuArray[i]].minStart<10)
						orario+="0"+myEvents[infomenuArray[i]].minStart;
					else
						orario+=myEvents[infomenuArray[i]].minStart;
					
					// The label shows the command description for type 0, a fixed text for types 1
					// and 2, and UNKNOWN otherwise. A whichCmd of -1 shows as undefined.
					if (myEvents[infomenuArray[i]].eventType==0)
					{
						if (myEvents[infomenuArray[i]].whichCmd!=-1)
							mi=new MenuItem(orario+" - "+allCommands[myEvents[infomenuArray[i]].whichCmd].desc);
						else
							mi=new MenuItem(orario+" - <Undefined Command>");
					}
					else if (myEvents[infomenuArray[i]].eventType==1)
					{
						mi=new MenuItem(orario+" - Printing Event");
					}
					else if (myEvents[infomenuArray[i]].eventType==2)
					{
						mi=new MenuItem(orario+" - System Event");
					}
					else
					{
						mi=new MenuItem(orario+" - UNKNOWN Event");
					}
					mi.setActionCommand("EX-"+infomenuArray[i]);
					mi.addActionListener(this);
					infomenu.add(mi);
				}
			}
			//Lo mostro 
			infomenu.show(this,e.getX()+8,e.getY()+8);
		
			// Remembered so the Edit/Delete popup opened from the item opens next to this one.
			currx=e.getX()+12;
			curry=e.getY()+12;
		}	
		// Clearing both means a later drag does nothing until mouseMoved finds an event again.
		infomenuWhich=-1;
		eventDragging=false;
	}

		public void mousePressed(MouseEvent e)
	{
		eventDragging=true;
	}
	
	/**
	 * Moves the event under the pointer along the time axis, or moves the class row under the
	 * pointer to another row level.
	 */
	public void mouseDragged(MouseEvent e)
	{
		if ( (infomenuWhich!=-1) && (eventDragging) && (canEditEvents) )
		{
			Dimension d=getSize();
			if ((e.getX()>=X_disp) && (e.getX()<=d.width-X_disp))
			{
				// Pointer x becomes hour and minute using the same screen geometry as update.
				// Example: width 1024 and x 300 give xfrac 270/964 = 0.2801, hour 6, and
				// (0.2801-0.25)*1440 = 43 minutes. The right edge gives hour 24, which is clamped
				// to 23:59.
				double xdiv=e.getX()-X_disp;
				double  xfrac=xdiv/(d.width-2*X_disp);
				myEvents[infomenuWhich].hourStart=(int)(xfrac*24);
				if (myEvents[infomenuWhich].hourStart==24)
				{
					myEvents[infomenuWhich].hourStart=23;
					myEvents[infomenuWhich].minStart=59;
				}
				else
				{
					xfrac-=myEvents[infomenuWhich].hourStart/24.;
					myEvents[infomenuWhich].minStart=(int)((xfrac)*24*60);
				}
				// The title shows the time live while dragging, and mouseReleased restores the
				// plain title.
				String tme="Day: "+myTitle+"          Time: ";
				if (myEvents[infomenuWhich].hourStart<10) tme+="0";
				tme+=myEvents[infomenuWhich].hourStart+":";
				if (myEvents[infomenuWhich].minStart<10) tme+="0";
				tme+=myEvents[infomenuWhich].minStart;
				setTitle(tme);
				// The Event object is changed in place. While its slot is still shared with
				// giornate[giornateCurrent], the stored day changes with it.
				has_changed=true;
				repaint();
			}
		}
			// mouseMoved keeps at most one of infomenuWhich and classWhich, so a drag moves an
			// event or a class, never both.
			if ((classWhich!=-1) && (eventDragging) && (canEditMostly) )
			{
				Dimension d=getSize();
				//Dall'altezza e dalla y del MOUSE ricavo 
				//il livello Y della classe
				int o=( (MAX_YYY)* (e.getY()-2*Y_disp) )/(d.height-3*Y_disp);
				
				if ((cl_ypos[classWhich]!=o) && (o>=0) && (o<MAX_YYY))
				{
					boolean inuse=false;
					// A class may take a level of the table, 0 to MAX_YYY-1, only if no other class
					// holds it, so each level has at most one class.
					for (int i=0;i<classesnr;i++)
						if (cl_ypos[i]==o) inuse=true;
					// The system row counts as taken as well.
					if (devClasses[SYS_CLASS]!=null)
						if (cl_ypos[SYS_CLASS]==o) inuse=true;
					if (!inuse)
					{
						cl_ypos[classWhich]=o;
						has_changed=true;
						repaint();
					}
				}
			}
	}

	/**
	 * Reacts to a class change in an event dialog and to the three show/hide menu items. For a
	 * command event it lists the commands the chosen class can run.
	 */
	public void itemStateChanged(ItemEvent ev)
	{
		if (ev.getItemSelectable()==eventClass)
		{
			// Choice position to slot by counting non-null slots. Example: slots {A, null, B} with
			// d = 2 stop after slot 2, and clsNR ends at 2, which is B.
			int d=eventClass.getSelectedIndex();
			//Devo tirare su una lista appropriata per i comandi
			int clsNR=0;
			int atNR=0;
			for (int k=0;(atNR<=d-1) && (k<classesnr);k++)
			{
				clsNR++;
				if (devClasses[k]!=null)
					atNR++;
			}
			clsNR--;
			
			if (eventType==0)
			{
				eventCmd.removeAll();
				total_cmd=0;
				// Position 0 is "---": the list gets a placeholder and setOld is left as it is.
				if (d==0)
				{
					eventCmd.add("      ---      ");
					return;
				}
				else
				{
					for (int i=0;i<devClasses[clsNR].dispNr;i++)
					{
						for (int j=0;j<devData[devClasses[clsNR].dispositivi[i]].cmds_nr;j++)
						{
							//Salto i comandi gia' inseriti
							boolean vuEvent=false;
							// A command already listed for an earlier member device is skipped.
							for (int k=0;k<total_cmd;k++)
								if (cboxes_id[k]==allCommands[devData[devClasses[clsNR].dispositivi[i]].commands[j]].id)
									vuEvent=true;
							if (!vuEvent)
							{
								//Devo controllare SE questo comando e' in tutti i dispositivi
								//della classe oppure no
								boolean everywhere=false;
								// The flag ends true when some member lacks the command, and only
								// commands where it stays false, held by every member, are listed.
								// Example: members {1,2} and {2,3} list only command 2.
								for (int p=0;p<devClasses[clsNR].dispNr;p++)
								{
									boolean evEv=false;
									for (int np=0;np<devData[devClasses[clsNR].dispositivi[p]].cmds_nr;np++)
									{
										if (allCommands[devData[devClasses[clsNR].dispositivi[p]].commands[np]].id==
												allCommands[devData[devClasses[clsNR].dispositivi[i]].commands[j]].id)
											evEv=true;
									}
									if (!evEv)
										everywhere=true;
								}
								if (!everywhere)
								{
									eventCmd.add(allCommands[devData[devClasses[clsNR].dispositivi[i]].commands[j]].desc);
									// Stores the allCommands index. It matches the id compared
									// above because Comando.id equals that index.
									cboxes_id[total_cmd]=devData[devClasses[clsNR].dispositivi[i]].commands[j];
									//Devo stare attento ad un edit
									if ( (modifyEvent) )
									{
										// s is the number of live classes before the edited
										// event's class, so that class sits at choice position
										// s+1. Its command is preselected only when that class is
										// the one chosen.
										int s=0;
										for (int ho=0;(ho<myEvents[eventOnOper].whichClass) && (ho<classesnr);ho++)
										{
											if (devClasses[ho]!=null)
												s++;
										}
										if ( (s==eventClass.getSelectedIndex()-1) && (cboxes_id[total_cmd]==myEvents[eventOnOper].whichCmd) )
										{	
											eventCmd.select(total_cmd);
										}
									}
									total_cmd++;
								}
							}	
						}
					}
				}
			}
			else if (eventType==1)
			{
				// A printing dialog's layout depends on the class, so changing the class rebuilds
				// the whole dialog. addPrintingEvent reads the new selection before replacing the
				// Choice.
				if (eventDialog!=null)
				{
					eventDialog.setVisible(false);
					actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"addPrintingEvent"));
				}
			}
		}
		else if ( (ev.getItemSelectable()==showCommands) || (ev.getItemSelectable()==showPrintings) || (ev.getItemSelectable()==showSystemEvents) )
		{
			repaint();
		}
		// Applies the remembered command position once after the list has been refilled.
		if ( (setOld) && (eventType==0) )
		{
			eventCmd.select(wCmd);
			setOld=false;
		}
	}

    /**
     * The applet this window belongs to. The static LegendaWin and the text handler reach shared
     * fields through it.
     */
    final Sched sched;

		public void mouseReleased(MouseEvent e) {
			eventDragging=false;
			setTitle("Day: "+myTitle);
		}

		/**
		 * Main window with unsaved changes: a modal warning offers Save And Exit or Exit. Main
		 * window without changes: hide it and send the browser to closew.html on the code base
		 * host. Any other window, such as the legend, is just hidden.
		 */
		public void windowClosing(WindowEvent e) {

			if ((e.getWindow()==dispAreas[0])&&(has_changed)) {
				warnDialog=new Dialog(this,"Warning",true);
				warnDialog.setBackground(blu_scuro);
				warnDialog.setForeground(Color.black);
				// Set before the dialog opens so that a save started from it also closes the
				// window once it succeeds.
				exitAndSave=true;
				warnDialog.setLayout(new GridLayout(0,1));
				if (param_lang==0)
					warnDialog.add(new Label("Warning: watch out possible command overlap with Category management.",Label.CENTER));
				else
					warnDialog.add(new Label("Attenzione: controllare eventuali sovrapposizioni di comandi con la gestione Categorie.",Label.CENTER));
	            Panel pa=new Panel();
				Button b1=new Button("Save And Exit");
				b1.setForeground(Color.black);
				b1.setBackground(blu_scuro);
				b1.setActionCommand("saveAll");
				b1.addActionListener(this);
				pa.add(b1);
				Button b2=new Button("Exit");
				b2.setForeground(Color.black);
				b2.setBackground(blu_scuro);
				b2.setActionCommand("justExit");
				b2.addActionListener(this);
				pa.add(b2);
				warnDialog.add(pa);

				warnDialog.setBounds(screenSize.width / 2 - 280, screenSize.height / 2 - 52, 560, 104);
				// The dialog is modal, so this call returns only after the dialog is hidden.
				warnDialog.setVisible(true);
				return;
			} else if ((e.getWindow()==dispAreas[0])&&(!has_changed)) {
				e.getWindow().setVisible(false);
				try {
					// Uses http and the code base host only. The port is dropped, and any error is
					// ignored.
					getAppletContext().showDocument(new URL("http://"+getCodeBase().getHost()+"/closew.html"));
				} catch (Exception ex) {}
				return;
			}else {
				e.getWindow().setVisible(false);
				return;
			}
		}


		/**
		 * Hit-tests the pointer against event markers first and then against class row lines. It
		 * records what a later click or drag acts on.
		 */
		public void mouseMoved(MouseEvent e) {

			Dimension d=getSize();
			int ev1;
			boolean trovato=false;

			int posx=e.getX(),posy=e.getY();
			
			infomenupnt=0;
			
			for (ev1=0;ev1<myEventsNr;ev1++) {
				if (myEvents[ev1]!=null) {
					
					int act_c=cl_ypos[myEvents[ev1].whichClass];

					// Same marker position as update's screen path: hour plus minute/60 over 24 of
					// the width minus 2*X_disp, plus X_disp.
					int xposi=(int)Math.round((d.width-2*X_disp)*(
								(double)myEvents[ev1].hourStart+(double)myEvents[ev1].minStart/60)/24 +X_disp);
					int yposi=(d.height-3*Y_disp)*act_c/MAX_YYY +2*Y_disp;

					
					// A 10×10 box around the marker counts as a hit. Every hit is added to
					// infomenuArray, and infomenuWhich ends as the highest-indexed event hit.
					if ((posx>xposi-5)&&(posx<xposi+5)&&(posy>yposi-5)&&(posy<yposi+5)) {
						
						trovato=true;
						
						if (infomenuWhich==-1||infomenuWhich!=ev1) {
							
							classWhich=-1;
							
							infomenuWhich=ev1;
							
						}
						infomenuArray[infomenupnt++]=ev1;
						
					}
					
				}
				
			}
			
			// An event under the pointer takes precedence over a class row.
			if (trovato) return;
			infomenuWhich=-1;

			for (int j=0;j<classesnr;j++) {
				if (devClasses[j]!=null) {
					int yposi=(d.height-3*Y_disp)*cl_ypos[j]/MAX_YYY +2*Y_disp;
					// A row line catches the pointer within 7 px above or below it, and the lowest
					// matching slot wins.
					if ((posy>yposi-7)&&(posy<yposi+7)) {
						classWhich=j;
						return;
					}
				}
			}

			if (devClasses[SYS_CLASS]!=null) {
				if ((posy>(d.height-3*Y_disp)*cl_ypos[SYS_CLASS]/MAX_YYY +2*Y_disp-7)&&
					(posy<(d.height-3*Y_disp)*cl_ypos[SYS_CLASS]/MAX_YYY +2*Y_disp+7)) {
					classWhich=SYS_CLASS;
	   				return;
				}
			}
			    
			infomenuWhich=-1;
			classWhich=-1;

		}


		public void paint(Graphics g) {

			update(g);

		}


	   /**
	    * Draws axes, hour lines, class rows and event markers into the offscreen buffer, and when
	    * printing also the title and legend. It then copies the buffer to g in one call.
	    */
	   public void update(Graphics g) {

	        // The buffer is made once and reused. printAll nulls it so that it is rebuilt at page
	        // size and again at window size afterwards.
	        if (gg==null) {
	        	if (isPrinting)
					buffer=createImage(printing_x,printing_y);
	        	else
		            buffer=createImage(getSize().width,getSize().height);
		        gg=buffer.getGraphics();
	       }

			int xi=X_disp,xa=0,yi=0,ya=0;
			Dimension d;

			if (isPrinting) {

				// Page margins from the ratios. Example: a 612×792 page with both ratios 10 gives
				// xi = 30+29 = 59, xa = 583, yi = 39 and ya = 753.
				d=printer_pd;
				xi+=(int)(x_page_ratio/100.0f*((d.width-20)/2.0f));
				xa=d.width-(int)(x_page_ratio/100.0f*((d.width-20)/2.0f));
				yi+=(int)(y_page_ratio/100.0f*(d.height/2.0f));
				ya=d.height-(int)(y_page_ratio/100.0f*(d.height/2.0f));
			}
			else {
				d=getSize();
				xa=d.width;
				ya=d.height;
			}

			gg.setColor(Color.white);
			gg.fillRect(0,0,d.width,d.height);

			gg.setColor(Color.black);
			// Time axis along the bottom, Y_disp above ya, starting Y_disp left of the vertical
			// axis.
			gg.drawLine(xi,yi,xi,ya);
			gg.drawLine(xi-Y_disp,ya-Y_disp,xa,ya-Y_disp);
						
			int j=1;

			if (isPrinting)
				gg.setFont(axisFontSmall);
			else
				gg.setFont(axisFont);

			do {

				gg.setColor(Color.black);

				// Hour j at (xa-xi-X_disp)*j/24 + xi. Example: window width 1024 puts 12:00 at
				// 964*12/24+30 = 512. The light vertical line marks each hour across the chart.
				gg.drawLine((xa-xi-X_disp)*j/24+xi,ya-Y_disp-5,(xa-xi-X_disp)*j/24+xi,ya-Y_disp+5);

				gg.drawString(String.valueOf(j)+":00",(xa-xi-X_disp)*j/24+xi-10,ya-Y_disp+18);

				gg.setColor(Color.lightGray);

				gg.drawLine(((xa-xi-X_disp)*j/24+xi),yi,((xa-xi-X_disp)*j/24+xi),ya-Y_disp-4);

			} while (++j<=24);

			gg.setFont(graphFont);

			int free_line=-1;

			for (j=0;j<classesnr;j++) {

				if (devClasses[j]!=null) {
					 int act_c=cl_ypos[j];
					
					// -3636 marks a class without a row yet: give it the first free row
					if (act_c==-3636) {

						boolean trovato=true;
						
						// The search starts at row 0. The final increment leaves free_line one
						// past the row found, which is why 1 is subtracted below. If every row up
						// to MAX_YYY-1 is taken, the class shares row MAX_YYY-1.
						for (free_line=0;trovato&&(free_line<MAX_YYY);free_line++)
						{

							trovato=false;
							

							for (int m=0;(!trovato)&&(m<classesnr);m++) {

								if ((devClasses[m]!=null)&&(cl_ypos[m]==free_line)) trovato=true;

							}

							if (devClasses[SYS_CLASS]!=null)
							if (cl_ypos[SYS_CLASS]==free_line) trovato=true;
						}

						// The row found is written into cl_ypos, so it is kept and later saved as
						// if the user had placed it.
						cl_ypos[j]=free_line-1;

						act_c=cl_ypos[j];

					}

					gg.setColor(Color.blue);
					// Row line and class name at (ya-3*Y_disp)*row/MAX_YYY + 2*Y_disp, the same
					// formula that mouseMoved tests against.
					gg.drawLine(xi-X_disp,(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp,xa,(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp);
					gg.setColor(Color.black);
					gg.drawString(devClasses[j].className,xi+3,(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp-6);

					// Type 0 events are drawn as shapes when showCommands is checked, and type 1
					// events as print icons when showPrintings is checked. For icons, whichColor
					// indexes icona_print.
					for (int k=0;k<myEventsNr;k++) {
						if ((myEvents[k]!=null)&&(myEvents[k].whichClass==j)&&
							(myEvents[k].eventType==0) &&
							showCommands.getState()) {
							// Code 12 or an unknown code gives null from decodeColor.
							gg.setColor(decodeColor(myEvents[k].whichColor));
							if (myEvents[k].whichShape==0) {
								gg.fillOval((int)Math.round((xa-xi-X_disp)*((double)myEvents[k].hourStart+(double)myEvents[k].minStart/60)/24 +xi)-5,
											(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp-5,10,10);
								gg.setColor(Color.black);
								gg.drawOval((int)Math.round((xa-xi-X_disp)*((double)myEvents[k].hourStart+(double)myEvents[k].minStart/60)/24 +xi)-5,
											(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp-5,10,10);
							} else if (myEvents[k].whichShape==1) {
								gg.fillRect((int)Math.round((xa-xi-X_disp)*((double)myEvents[k].hourStart+(double)myEvents[k].minStart/60)/24 +xi)-5,
											(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp-5,10,10);
								gg.setColor(Color.black);
								gg.drawRect((int)Math.round((xa-xi-X_disp)*((double)myEvents[k].hourStart+(double)myEvents[k].minStart/60)/24 +xi)-5,
											(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp-5,10,10);
							} else if (myEvents[k].whichShape==2) {
		              			int[] x=new int[3];
		              			int[] y=new int[3];
		              			// Triangle with its apex 5 px above the row line and its base 5 px
		              			// below, 10 px wide.
		              			x[2]=(int)Math.round((xa-xi-X_disp)*((double)myEvents[k].hourStart+(double)myEvents[k].minStart/60)/24 +xi);
		              			x[0]=x[2]-5;
		              			x[1]=x[2]+5;
		              			y[2]=(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp-5;
		              			y[0]=y[1]=y[2]+10;
								gg.fillPolygon(x,y,3);
								gg.setColor(Color.black);
								gg.drawPolygon(x,y,3);
							} else if (myEvents[k].whichShape==3) {
								// The line shape is a 2 px wide, 10 px tall bar.
								gg.fillRect((int)Math.round((xa-xi-X_disp)*((double)myEvents[k].hourStart+(double)myEvents[k].minStart/60)/24 +xi)-1,
											(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp-5,2,10);
								gg.setColor(Color.black);
								gg.drawRect((int)Math.round((xa-xi-X_disp)*((double)myEvents[k].hourStart+(double)myEvents[k].minStart/60)/24 +xi)-1,
											(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp-5,2,10);
							} else if (myEvents[k].whichShape==4) {
		              			int[] x=new int[4];
		              			int[] y=new int[4];
		              			// Diamond points in order: top, right, bottom, left, each 5 px
		              			// from the centre.
		              			x[2]=x[0]=(int)Math.round((xa-xi-X_disp)*((double)myEvents[k].hourStart+(double)myEvents[k].minStart/60)/24 +xi);
		              			x[3]=x[2]-5;
		              			x[1]=x[2]+5;
		              			y[0]=(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp-5;
		              			y[2]=y[0]+10;
		              			y[1]=y[3]=y[0]+5;
								gg.fillPolygon(x,y,4);
								gg.setColor(Color.black);
								gg.drawPolygon(x,y,4);
							}
						}
						else if ((myEvents[k]!=null)&&(myEvents[k].whichClass==j)&&(myEvents[k].eventType==1) && showPrintings.getState()) {

							 int x=(int)Math.round((xa-xi-X_disp)*((double)myEvents[k].hourStart+(double)myEvents[k].minStart/60)/24 +xi);
							 int y=(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp;

							 // The icon is centred on the point for its time and row. whichColor
							 // picks the icon.
							 gg.drawImage(icona_print[myEvents[k].whichColor],x-icona_print[myEvents[k].whichColor].getWidth(null)/2,
							 							y-icona_print[myEvents[k].whichColor].getHeight(null)/2,
							 							icona_print[myEvents[k].whichColor].getWidth(null),
							 							icona_print[myEvents[k].whichColor].getHeight(null),null);

						}

					}

				}
			}

			int act_c;
			// The system row is drawn only when devClasses[SYS_CLASS] exists. It gets the same
			// first-free-row search when not yet placed.
			if (devClasses[SYS_CLASS]!=null) {

				 act_c=cl_ypos[SYS_CLASS];

				if (act_c==-3636) {

					boolean trovato=true;
					
					for (free_line=0;trovato&&(free_line<MAX_YYY);free_line++)
					{

						trovato=false;

						for (int m=0;(!trovato)&&(m<classesnr);m++) {

							if ((devClasses[m]!=null)&&(cl_ypos[m]==free_line)) trovato=true;

						}

						if (devClasses[SYS_CLASS]!=null)
						if (cl_ypos[SYS_CLASS]==free_line) trovato=true;
					}

					cl_ypos[SYS_CLASS]=free_line-1;

					act_c=cl_ypos[SYS_CLASS];

				}

				gg.setColor(Color.blue);
				gg.drawLine(xi-X_disp,(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp,xa,(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp);
				gg.setColor(Color.black);
				gg.drawString(devClasses[SYS_CLASS].className,xi+3,(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp-6);

				for (int k=0;k<myEventsNr;k++) {
					if ((myEvents[k]!=null)&&(myEvents[k].eventType==2)&&showSystemEvents.getState()) {

						// Every type 2 event is tied to SYS_CLASS here, so mouseMoved finds it on
						// this row and saveAll writes that class.
						myEvents[k].whichClass=SYS_CLASS;

						 int x=(int)Math.round((xa-xi-X_disp)*((double)myEvents[k].hourStart+(double)myEvents[k].minStart/60)/24 +xi);
						 int y=(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp;

						 gg.drawImage(icona_sys[myEvents[k].whichColor],x-icona_sys[myEvents[k].whichColor].getWidth(null)/2,
						 							y-icona_sys[myEvents[k].whichColor].getHeight(null)/2,
						 							icona_sys[myEvents[k].whichColor].getWidth(null),
						 							icona_sys[myEvents[k].whichColor].getHeight(null),null);

					}
				}
			}


			if (isPrinting) {

				gg.setColor(Color.black);
				// Title above the chart naming the current day.
				gg.drawString("Scheduler Day: "+giornate[giornateCurrent].desc,xi+20,yi-10);

				Point pp=legendaWin.getLocation();
				leg_x_def=pp.x;
				leg_y_def=pp.y;
				int x,y;


				// A missing or off-screen legend position puts the printed legend 210 px from the
				// right edge, halfway down, and also moves the legend window to the top-right
				// corner. Otherwise the screen position is scaled to the page: a legend halfway
				// across the screen prints halfway across the chart.
				if ((leg_x_def==-1)&&(leg_y_def==-1)||
					(leg_x_def>screenSize.width-200)||
					(leg_y_def>screenSize.height)) {

					legendaWin.setLocation(screenSize.width-200,0);

					x=xa-210;
					y=(ya-yi)/2;

				} else {

					x=(int)((xa-xi)/((float)screenSize.width/leg_x_def));
					y=(int)((ya-yi)/((float)screenSize.height/leg_y_def));

				}

				// count the distinct command/shape/color entries of the legend
				boolean trovato=false;
				int k=0,kl;
				for (j=0;j<myEventsNr;j++) {
					trovato=false;
					if ((myEvents[j]!=null)&&(myEvents[j].eventType==0)) {
						for (kl=0;kl<j;kl++)
						if ((myEvents[kl]!=null)&&(myEvents[j].whichCmd==myEvents[kl].whichCmd)&&
							(myEvents[j].whichShape==myEvents[kl].whichShape)&&
							(myEvents[j].whichColor==myEvents[kl].whichColor)) trovato=true;
						if (!trovato) k++;
					}
				}

				gg.setColor(Color.lightGray);
				// One 14 px line per distinct entry plus one spare, 200 px wide.
				gg.fillRect(x,y,200,(k+1)*14);

				int k2=0;
				int yy=0;
				for (j=0;j<myEventsNr;j++) {
					trovato=false;
					// Baselines start 20 px below the box top and step 14 px. Each shape sits 10
					// px above its baseline, left of the text.
					yy=y+20+k2*14;
					if ((myEvents[j]!=null)&&(myEvents[j].eventType==0)) {
						for (kl=0;kl<j;kl++)
						if ((myEvents[kl]!=null)&&(myEvents[j].whichCmd==myEvents[kl].whichCmd)&&
							(myEvents[j].whichShape==myEvents[kl].whichShape)&&
							(myEvents[j].whichColor==myEvents[kl].whichColor)) trovato=true;
						if (!trovato) {
	
	
							gg.setColor(Color.black);
							if (myEvents[j].whichCmd!=-1)
								gg.drawString(allCommands[myEvents[j].whichCmd].desc,x+25,yy);
							else
								gg.drawString("<Undefined Command>",x+25,yy);

							gg.setColor(decodeColor(myEvents[j].whichColor));

							yy-=10;

							if (myEvents[j].whichShape==0) {
								gg.fillOval(x+10,yy,10,10);
								gg.setColor(Color.black);
								gg.drawOval(x+10,yy,10,10);
							} else if (myEvents[j].whichShape==1) {
								gg.fillRect(x+10,yy,10,10);
								gg.setColor(Color.black);
								gg.drawRect(x+10,yy,10,10);
							} else if (myEvents[j].whichShape==2) {
		            			int[] x2=new int[3];
		           				int[] y2=new int[3];
		           				x2[2]=x+15;
		           				x2[0]=x2[2]-5;
		           				x2[1]=x2[2]+5;
		           				y2[2]=yy;
		           				y2[0]=y2[1]=y2[2]+10;
								gg.fillPolygon(x2,y2,3);
								gg.setColor(Color.black);
								gg.drawPolygon(x2,y2,3);
							} else if (myEvents[j].whichShape==3) {
								gg.fillRect(x+15,yy,2,10);
								gg.setColor(Color.black);
								gg.drawRect(x+15,yy,2,10);
							} else if (myEvents[j].whichShape==4) {
		              			int[] x2=new int[4];
		             			int[] y2=new int[4];
		              			x2[2]=x2[0]=x+15;
		              			x2[3]=x2[2]-5;
		              			x2[1]=x2[2]+5;
		              			y2[0]=yy;
		              			y2[2]=y2[0]+10;
		              			y2[1]=y2[3]=y2[0]+5;
								gg.fillPolygon(x2,y2,4);
								gg.setColor(Color.black);
								gg.drawPolygon(x2,y2,4);
							}

							k2++;

						}
					}
				}
			}

			g.drawImage(buffer,0,0,this);

		}

        /**
         * Action commands are compared with ==, which works because every fixed command comes from
         * the same string literals. Commands built at run time ("EX-n", "GIO-n") are matched with
         * startsWith.
         */
        public void actionPerformed(ActionEvent e)
        {
            PrintJob pjob;
            
            // dal menu.. schermata per tale evento...
            if(e.getActionCommand().startsWith("EX-"))
            {
               // Remembers which event the user picked and opens Edit/Delete for it.
               eventOnOper = Integer.parseInt(e.getActionCommand().substring(3));               
               opermenu.show(this,currx,curry);
            }         
            else
            if(e.getActionCommand().startsWith("GIO-"))
            {
                // copia questo nella variabile apposita e torna a reimpostare il nuovo
                // con la copia fatta
                int day_to_display = Integer.parseInt(e.getActionCommand().substring(4));
                // copia in globale prima...
                giornate[giornateCurrent] = new Giornata(giornate[giornateCurrent].desc,
                                                                     myEvents, myEventsNr,
                                                                     encodeColor(giornate[giornateCurrent].myColor), giornate[giornateCurrent].isYearly);
                // ripristina da globale...
                giornateCurrent = day_to_display;
                // All MAX_EVENTS slots are copied, so slots left over from the previous day are
                // overwritten by the new day's nulls.
                for(int i=0;i<MAX_EVENTS;i++)
                  myEvents[i] = giornate[giornateCurrent].myEvents[i];
                myEventsNr = giornate[giornateCurrent].myEventsNr;
                // setta il nuovo titolo
                myTitle = giornate[giornateCurrent].desc;
                setTitle("Day: "+myTitle);
                // e ridisegna tutto
                repaint();  
                // e la legenda, se aperta...
                if(legendaWin!=null && legendaWin.isVisible())
                {
                  legendaWin.calc();
                  legendaWin.repaint();
                }
                return;
            }
            else
            if(e.getActionCommand()=="exitAll")
            {
              // Exit from the File menu goes through the same close logic as the window's close
              // box.
              windowClosing(new WindowEvent(this,WindowEvent.WINDOW_CLOSING));
            }
            else
            if(e.getActionCommand()=="justExit")
            {
              // Hides the day window, the legend and any warning, then sends the browser to the
              // closing page. Unsaved changes are dropped.
              dispAreas[0].setVisible(false);
              if(legendaWin!=null)
              {
                 legendaWin.setVisible(false);
                 legendaWin = null;
              }
              if(warnDialog!=null)
              {
                 warnDialog.setVisible(false);
                 warnDialog = null;
              }                  
              try
              {
                URL paginad = new URL("http://"+getCodeBase().getHost()+"/closew.html");
                getAppletContext().showDocument(paginad);
              }
              catch(Exception ee)
                {}
            } // fine just_exit
            else
            if(e.getActionCommand()=="loadAll")
            {
              loadAll();
            }
            else
            if(e.getActionCommand()=="saveAll")
            {
              // first copy myEvents of current day to the main arrays...
              actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"GIO-"+giornateCurrent));
              saveAll();
            }
            else
            if(e.getActionCommand()=="newClass")
            {
               // Opens the Class Definition dialog empty and in create mode. Choice.select fires
               // no item event, so the applet's handler is called by hand. With "---" selected,
               // only devices whose typology is that text are listed.
               deviceType.select(0); 
               windowName.setText("");
               
               calledFromWhich = myIndex;
               
               addAlsoEvent = false;
               // An Edit that never reached its dialog must not leave Create Class in edit mode.
               editingClass = false;

               schedRef.itemStateChanged(new ItemEvent(deviceType,ItemEvent.ITEM_STATE_CHANGED,deviceType,ItemEvent.SELECTED));
            }
            else
            if(e.getActionCommand()=="logOpen")
            {               
               // The modal filter dialog opens, and its Continue button loads the log.
               logWindow.setVisible(true);
            }    
            else
            if(e.getActionCommand()=="calOpen")
            {
               calendario.legendaWin.recalc();
               calendario.setBounds((screenSize.width/2)-155, (screenSize.height/2)-200, 310, 400);               
               calendario.setVisible(true);
            }
            else
            if(e.getActionCommand()=="newGiorno")
            {
               // The new day will copy the current day's events. The yearly flag can be set only
               // when creating a day.
               doingNew = true;
               createbutton.setLabel("Create");
               newDayYearly.setEnabled(true);
               newDayDialog.setVisible(true);
            }
            else
            if(e.getActionCommand()=="modGiorno")
            {
               doingNew = false;
               createbutton.setLabel("Modify");
               // Prefills the dialog from the current day. Yearly is shown but locked.
               newDayName.setText(giornate[giornateCurrent].desc);
               newDayColor.select(encodeColor(giornate[giornateCurrent].myColor));
               if(giornate[giornateCurrent].isYearly)
                 newDayYearly.setState(true);
               else
                 newDayYearly.setState(false);
               newDayYearly.setEnabled(false);
               newDayDialog.setVisible(true);
            }
            else
            if(e.getActionCommand()=="newGOK")
            {
               if(doingNew)
               {
                 // copia globale attuale in locale
                 giornate[giornateCurrent] = new Giornata(giornate[giornateCurrent].desc,
                                                                      myEvents,
                                                                      myEventsNr,
                                                                      encodeColor(giornate[giornateCurrent].myColor),
                                                                      giornate[giornateCurrent].isYearly);
                 // crea nuovo su globali
                 giornateNr++;                                                                      
                 // The new day starts as a copy of the current events. myEvents is kept and now
                 // stands for the new day until the next switch or save.
                 giornate[giornateNr] = new Giornata(newDayName.getText(),
                                                                      myEvents,
                                                                      myEventsNr,      
                                                                      newDayColor.getSelectedIndex(),
                                                                      newDayYearly.getState());
                                                                      
                 // aggiorna legenda
                 calendario.legendaWin.recalc();
                 calendario.legendaWin.repaint();
                 
                 // aggiorna menu------------------------------------------------------------
                 MenuItem mi = new MenuItem(newDayName.getText());
                 mi.setActionCommand("GIO-"+giornateNr);
                 mi.addActionListener(this);
                 // setta attuale come corrente
                 giornateCurrent = giornateNr;                                    
                 // Menu position is the number of live days before the new index. Example: live
                 // days 0 and 1 and new index 3 give position 2.
                 int counter = 0;
                 for(int i=0;i<giornateCurrent;i++)
                   if(giornate[i]!=null) counter++;
                 daysMenu.insert(mi,counter);       
                 // e ridisegna
                 myTitle = giornate[giornateCurrent].desc;
                 setTitle("Day: "+myTitle);
               }
               else
               // solo modifica
               {
                 // copia dati dal dialog al log corrente
                 // modifica titolo menu e titolo form...
                 giornate[giornateCurrent].desc = newDayName.getText();
                 // The index goes through decodeColor, so the day stores the same Color object
                 // that encodeColor expects back.
                 giornate[giornateCurrent].myColor = decodeColor(newDayColor.getSelectedIndex());
                 giornate[giornateCurrent].isYearly = newDayYearly.getState();
                 
                 myTitle = giornate[giornateCurrent].desc;
                 setTitle("Day: "+myTitle);
                 
                 MenuItem mi = new MenuItem(newDayName.getText());
                 mi.setActionCommand("GIO-"+giornateCurrent);
                 mi.addActionListener(this);    
                 // The current day's menu item sits after the live days before it, and it is
                 // replaced in place.
                 int counter = 0;
                 for(int i=0;i<giornateCurrent;i++)
                   if(giornate[i]!=null) counter++;
                 daysMenu.remove(counter);
                 daysMenu.insert(mi,counter);
                 // aggiorna calendario globale..
                 calendario.legendaWin.recalc();
                 calendario.legendaWin.repaint();                 
               }
               
               newDayDialog.setVisible(false);
               has_changed = true;
               return;
            }
            else
            if(e.getActionCommand()=="newGCANC")
            {
               newDayDialog.setVisible(false);
            }            
            else
            if(e.getActionCommand()=="delDay")
            {
              // Day 0 is the default day and can only be refused here.
              if(giornateCurrent==0)
              {
                warnDialog = new Dialog(this,"Warning",true);
                warnDialog.setBackground(blu_scuro);
                warnDialog.setForeground(Color.black);
            
                warnDialog.setLayout(new GridLayout(0,1));
            
                warnDialog.add(new Label("Default Day Definition cannot be Deleted",Label.CENTER));
            
                Panel pan_d = new Panel();
                Button ok_d = new Button("Cancel");
                ok_d.setForeground(Color.black);
                ok_d.setBackground(blu_scuro);
                ok_d.setActionCommand("CANCdelDay");
                ok_d.addActionListener(this);
                pan_d.add(ok_d);
                warnDialog.add(pan_d);
            
                warnDialog.setBounds((screenSize.width/2)-200, (screenSize.height/2)-55, 400, 110);
                warnDialog.setVisible(true);
              }
              else
              {
                warnDialog = new Dialog(this,"Warning",true);
                warnDialog.setBackground(blu_scuro);
                warnDialog.setForeground(Color.black);
            
                warnDialog.setLayout(new GridLayout(0,1));
            
                warnDialog.add(new Label("All the Data of "+giornate[giornateCurrent].desc+" will be Deleted",Label.CENTER));
                warnDialog.add(new Label("Are you sure?",Label.CENTER));
            
                Panel pan_d = new Panel();
                             
                Button okDay = new Button("Delete");
                okDay.setForeground(Color.black);
                okDay.setBackground(blu_scuro);
                okDay.setActionCommand("oKdelDay");
                okDay.addActionListener(this);
                pan_d.add(okDay);
            
                Button ok_d = new Button("Cancel");
                ok_d.setForeground(Color.black);
                ok_d.setBackground(blu_scuro);
                ok_d.setActionCommand("CANCdelDay");
                ok_d.addActionListener(this);
                pan_d.add(ok_d);
                warnDialog.add(pan_d);
            
                warnDialog.setBounds((screenSize.width/2)-200, (screenSize.height/2)-70, 400, 140);
                warnDialog.setVisible(true);                
              }
            }   
            else
            if(e.getActionCommand()=="oKdelDay")
            {
              // Removes every calendar link to the day: weekdays fall back to day 0 and dated
              // entries are dropped. Then it removes the menu item, empties the slot and shows day
              // 0 without writing the deleted day's events back.
              warnDialog.setVisible(false);

              // cancella riferimenti al calendario
              for(int i=0;i<7;i++)
                if(calendario.periodics[i].dayRef==giornateCurrent)
                  calendario.periodics[i].dayRef = 0;
                  
              if(!calendario.nonperiodics.isEmpty())
              {
                Enumeration np = calendario.nonperiodics.keys();
                while(np.hasMoreElements())
                {
                   String nomeDay = (String) np.nextElement();
                   if(((CalDay)calendario.nonperiodics.get(nomeDay)).dayRef==giornateCurrent)
                     calendario.nonperiodics.remove(nomeDay);
                }
              }
              calendario.init_month();
              calendario.legendaWin.recalc();
              if(calendario.isVisible())
              {
                calendario.legendaWin.repaint();
                calendario.repaint();
              }
              // The menu position must be counted before the slot is set to null.
              int counter = 0;
              for(int i=0;i<giornateCurrent;i++)
                if(giornate[i]!=null) counter++;
              daysMenu.remove(counter);
              // cancella nei globali
              giornate[giornateCurrent] = null;
              giornateCurrent=0; // torna a 0
              // ripristina da globale...per default
              for(int i=0;i<MAX_EVENTS;i++)
                myEvents[i] = giornate[giornateCurrent].myEvents[i];
              myEventsNr = giornate[giornateCurrent].myEventsNr;
              // setta il nuovo titolo
              myTitle = giornate[giornateCurrent].desc;
              setTitle("Day: "+myTitle);
              // e ridisegna tutto
              repaint();
              legendaWin.calc();
              legendaWin.repaint();
              has_changed = true;
              return;
            }
            else
            if(e.getActionCommand()=="printAll")
            {
               try
               {
                 // A cancelled print dialog returns null, and the resulting exception is swallowed
                 // by the empty catch.
                 pjob = Toolkit.getDefaultToolkit().getPrintJob(this, giornate[giornateCurrent].desc, null);
                 Graphics page = pjob.getGraphics();
                 printer_pd = pjob.getPageDimension();

                 isPrinting = true;
                 printing_x = printer_pd.width;
                 printing_y = printer_pd.height;
                
                 // Nulling the buffer makes update build one at page size and draw title and
                 // legend onto the page.
                 gg = null;
                 buffer = null;

                 update(page);
                 page.dispose();
                 pjob.end();
               } catch(Exception e2){}
                                
               isPrinting = false;
                
               // Reset after printing, whether it worked or not, so the next repaint builds a
               // window-sized buffer.
               gg = null;
               buffer = null;
            }
            else
            if(e.getActionCommand()=="CANCdelDay")
            {
              warnDialog.setVisible(false);
            }           
            else
            if(e.getActionCommand()=="editClass")
            {
               classesListWin.setVisible(true);               
            }
            else
            if(e.getActionCommand()=="addPrintingEvent")
            {
               // Builds the printing-event dialog. The class comes from the previous selection
               // (when the class was changed inside the dialog), from the edited event, or from a
               // class just created with Add. From it, the dialog lists that class's devices with
               // one checkbox per analog value.
               Panel eventGrid = new Panel();
               
               eventType = 1;
               
               int real_class=0;
               int disp_class=0;
               int counter = 0;
               
               if(eventDialog!=null)
                 eventDialog.dispose();                                 
                
               eventDialog = new Dialog(this,"Event definition",false);
               
               eventDialog.setBackground(blu_scuro);
               eventDialog.setForeground(Color.black);
               
               if(eventClass!=null)
               {
                 // Choice position to slot, the same counting as in itemStateChanged, with
                 // disp_class one past the slot until the final decrement.
                 real_class = eventClass.getSelectedIndex();
                 counter = 0;
                 int counter2 = 0;       
                 while(counter2<real_class && counter<classesnr)
                 {
                    disp_class++;
                    if(devClasses[counter]!=null)
                      counter2++;
                    counter++;
                 }
                 disp_class--;
               }
               
               if(modifyEvent)
               {
                 disp_class = myEvents[eventOnOper].whichClass;
                 counter = 0;
                 for(int i=0;i<myEvents[eventOnOper].whichClass && i<classesnr;i++)
                   if(devClasses[i]!=null)
                     counter++;
                 // The edited event's slot and its choice position, which is the count of live
                 // slots before it plus one.
                 real_class = counter+1;
               }
               
               if(addAlsoEvent)
               {
                 real_class = editingWhichIndex+1;
                 // A class just created was appended, so its slot is classesnr-1. okNDevFin set
                 // editingWhichIndex to its list position.
                 disp_class = classesnr-1;
               }               
               
               // Records the class whose checkboxes are shown, for the fast-selection templates.
               lastClass = disp_class;
               
               // rebuild the class list
               eventClass = new Choice();
               eventClass.add("---            ");
            
               for(int i=0 ; i<classesnr ; i++)
               {
                  if(devClasses[i]!=null)
                    eventClass.add(devClasses[i].className);
               }
               
               eventClass.addItemListener(this);
               
               eventGrid.setLayout(new GridLayout(0,2));
               
               eventClass.setForeground(Color.black);
               eventGrid.add(new Label("Class:"));
               eventGrid.add(eventClass);

               GridBagConstraints gconst = new GridBagConstraints();               
               eventDialog.setLayout(new GridBagLayout());
               gconst.gridx=0;
               gconst.gridy=0;
               gconst.gridwidth=1;
               gconst.gridheight=1;
               gconst.fill=GridBagConstraints.HORIZONTAL;
               gconst.anchor=GridBagConstraints.NORTH;
               gconst.weightx=0;
               gconst.weighty=0;
               eventDialog.add(eventGrid,gconst);

               ScrollPane spane = new ScrollPane();               
               
               // Each device's checkboxes are the DispData's own objects, so their states persist
               // between dialogs until resetPrint clears them.
               printPanel = new Panel();
               printPanel.setLayout(new GridBagLayout());
               
               spane.add(printPanel);   
                              
               spane.setSize(600,380);
                              
               int currCounter = 0;
               
               if(real_class>0)
               {
                  eventClass.select(real_class);
                  devClasses[disp_class].resetPrint();
                  
                  // Per device: a name row across four columns, then its analog checkboxes four to
                  // a row. Example: six values fill one row of four and a row of two.
                  for(int i=0;i<devClasses[disp_class].dispNr;i++)
                  {
                     gconst.gridx=0;
                     gconst.weighty=0;
                     gconst.gridy=currCounter++;
                     gconst.gridwidth=4;
                     gconst.gridheight=1;
                     gconst.fill=GridBagConstraints.HORIZONTAL;
                     gconst.anchor=GridBagConstraints.CENTER;
                     gconst.weightx=1.0;
                     Label l0 = new Label(devData[devClasses[disp_class].dispositivi[i]].nomeDisp_orig,Label.CENTER);
                     l0.setFont(arial_bold_font);
                     printPanel.add(l0,gconst);                     
                  
                     for(int j=0;j<devData[devClasses[disp_class].dispositivi[i]].analNR;j++)
                     {  
                        gconst.gridx=j%4;
                        gconst.weighty=0;
                        if(j%4==0) { gconst.gridy=currCounter++; }
                        gconst.gridwidth=1;
                        gconst.gridheight=1;
                        gconst.fill=GridBagConstraints.HORIZONTAL;
                        gconst.anchor=GridBagConstraints.CENTER;
                        gconst.weightx=1.0;
                        printPanel.add(devData[devClasses[disp_class].dispositivi[i]].labels_orig[j],gconst);                  
                     }
                  }
               }
                  
               gconst.gridx=0;
               gconst.gridy=currCounter++;
               gconst.gridwidth=1;
               gconst.gridheight=1;
               gconst.fill=GridBagConstraints.BOTH;
               gconst.anchor=GridBagConstraints.CENTER;
               gconst.weightx=0;
               gconst.weighty=1.0;
               // Filler with all the vertical weight keeps the rows packed at the top.
               printPanel.add(new Panel(),gconst);

               gconst.gridx=0;
               gconst.gridy=1;
               gconst.gridwidth=1;
               gconst.gridheight=1;
               gconst.fill=GridBagConstraints.HORIZONTAL;
               gconst.anchor=GridBagConstraints.CENTER;
               gconst.weightx=0;
               gconst.weighty=1.0;
               eventDialog.add(spane,gconst);

               Panel fastPanel = new Panel();
               fastPanel.setLayout(new GridLayout(0,2));
               fastPanel.add(new Label("Fast Selection:"));
               fastPanel.add(template_choice);
               // Reset to position 0 so choosing the same template again still fires an item
               // event.
               template_choice.select(0);
               gconst.gridx=0;
               gconst.gridy=2;
               gconst.gridwidth=1;
               gconst.gridheight=1;
               gconst.fill=GridBagConstraints.HORIZONTAL;
               gconst.anchor=GridBagConstraints.NORTH;
               gconst.weightx=0;
               gconst.weighty=0;
               eventDialog.add(fastPanel,gconst);
               
               Panel hourPanel = new Panel();
               
               hourPanel.setLayout(new GridLayout(0,2));
               
               eventHour = new TextField(2);
               eventHour.setForeground(Color.black);
               eventHour.addTextListener(this);
               eventMin = new TextField(2);
               eventMin.setForeground(Color.black);
               eventMin.addTextListener(this);               
               hourPanel.add(new Label("Activation Time (hh:mm):"));
               Panel hourHMPanel = new Panel();
               hourHMPanel.add(eventHour);
               hourHMPanel.add(eventMin);               
               hourHMPanel.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
               hourPanel.add(hourHMPanel);
               gconst.gridx=0;
               gconst.gridy=3;
               gconst.gridwidth=1;
               gconst.gridheight=1;
               gconst.fill=GridBagConstraints.HORIZONTAL;
               gconst.anchor=GridBagConstraints.NORTH;
               gconst.weightx=0;
               gconst.weighty=0;
               eventDialog.add(hourPanel,gconst);               

               Panel pcmp1 = new Panel();
               pcmp1.setLayout(new GridLayout(0,2));
                  
               eventPrintingColor.setForeground(Color.black);
               
               pcmp1.add(new Label("Marker Color:"));
               
               Panel localpan = new Panel();
               localpan.add(eventPrintingColor);
               localpan.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
               pcmp1.add(localpan);               
               
               gconst.gridx=0;
               gconst.gridy=4;
               gconst.gridwidth=1;
               gconst.gridheight=1;
               gconst.fill=GridBagConstraints.HORIZONTAL;
               gconst.anchor=GridBagConstraints.NORTH;
               gconst.weightx=0;
               gconst.weighty=0;
               eventDialog.add(pcmp1,gconst);               

               Panel pcmp2 = new Panel();
               pcmp2.setLayout(new GridLayout(0,2));
                  
               eventPrintingColor.setForeground(Color.black);
               
               pcmp2.add(new Label("Printout Name:"));
               
               Panel localpan2 = new Panel();
               localpan2.add(eventPrintoutName);
               localpan2.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
               pcmp2.add(localpan2);               
                              
               gconst.gridx=0;
               gconst.gridy=5;
               gconst.gridwidth=1;
               gconst.gridheight=1;
               gconst.fill=GridBagConstraints.HORIZONTAL;
               gconst.anchor=GridBagConstraints.NORTH;
               gconst.weightx=0;
               gconst.weighty=0;
               eventDialog.add(pcmp2,gconst);               
               
               
               // Only the default day offers "all days", together with Print Labels. The dialog is
               // taller to fit that row.
               if(giornateCurrent==0)
               {
                 Panel pcmp3 = new Panel();
                 pcmp3.setLayout(new GridLayout(0,2));
                 
                 if(modifyEvent)
                   eventAllDay = new Checkbox("Modify Event for All Days", false);
                 else
                   eventAllDay = new Checkbox("Add Event to All Days", false);
                 eventAllDay.setForeground(Color.black);
                 // Recreated every time, so it always opens unticked.
                 eventAllDay.setState(false);
                 
                 Panel localeLabels = new Panel();
                 localeLabels.add(eventLabels);

                 pcmp3.add(localeLabels);
                  
                 Panel localpan3 = new Panel();
                 
                 localpan3.add(eventAllDay);
                                  
                 pcmp3.add(localpan3);               
                              
                 gconst.gridx=0;
                 gconst.gridy=6;
                 gconst.gridwidth=1;
                 gconst.gridheight=1;
                 gconst.fill=GridBagConstraints.HORIZONTAL;
                 gconst.anchor=GridBagConstraints.NORTH;
                 gconst.weightx=0;
                 gconst.weighty=0;
                 eventDialog.add(pcmp3,gconst);               
               }

               Panel ptemp = new Panel();
               ptemp.setLayout(new GridLayout(0,2));
               Button ok_pevent = new Button("Confirm");
               ok_pevent.setForeground(Color.black);
               ok_pevent.setBackground(blu_scuro);
               ok_pevent.setActionCommand("okPrintingEvent");
               ok_pevent.addActionListener(this);
               ptemp.add(ok_pevent);
            
               Button close_pevent = new Button("Close");
               close_pevent.setForeground(Color.black);
               close_pevent.setBackground(blu_scuro);
               close_pevent.setActionCommand("closeEvent");
               close_pevent.addActionListener(this);
               ptemp.add(close_pevent);
                              
               gconst.gridx=0;
               gconst.gridy=7;
               gconst.gridwidth=1;
               gconst.gridheight=1;
               gconst.fill=GridBagConstraints.HORIZONTAL;
               gconst.anchor=GridBagConstraints.NORTH;
               gconst.weightx=0;
               gconst.weighty=0;
            
               eventDialog.add(ptemp,gconst);
               
               if(giornateCurrent==0)
                 eventDialog.setBounds((screenSize.width/2)-305, (screenSize.height/2)-199, 610, 398);
               else
                 eventDialog.setBounds((screenSize.width/2)-305, (screenSize.height/2)-141, 610, 282);
               eventDialog.setResizable(false);
               
               // Consumes the flag so a later dialog does not preselect the new class again.
               if(addAlsoEvent)
               {
                 real_class = editingWhichIndex+1;
                 addAlsoEvent = false;
               }
               
               if(modifyEvent)
               {
                 int temp = 0;
                 
                 // For printing events whichShape holds the Print Labels flag: 0 means unticked.
                 eventPrintingColor.select(myEvents[eventOnOper].whichColor);
                 eventPrintoutName.setText(myEvents[eventOnOper].printoutName);
                 eventMin.setText(String.valueOf(myEvents[eventOnOper].minStart));
                 eventHour.setText(String.valueOf(myEvents[eventOnOper].hourStart));
                 if(myEvents[eventOnOper].whichShape==0)
                   eventLabels.setState(false);
                 else
                   eventLabels.setState(true);                     
                                      
                 // Pads to two digits, for example 7 becomes "07".
                 if(eventMin.getText().length()<2) 
                   eventMin.setText("0"+eventMin.getText());
                 if(eventHour.getText().length()<2) 
                   eventHour.setText("0"+eventHour.getText());

                 // restore the saved selections: one "A"-separated group of indexes per device
                 if(myEvents[eventOnOper].anal_selected!=null)
                 {
                   // One "A"-terminated group per member device, in member order, so temp counts
                   // devices. Example: "0 2  A A" ticks values 0 and 2 of the first device and
                   // none of the second.
                   StringTokenizer st = new StringTokenizer(myEvents[eventOnOper].anal_selected,"A");
                   while(st.hasMoreTokens())
                   {
                     String temp_s = st.nextToken();
                     StringTokenizer st2 = new StringTokenizer(temp_s," ");
                     while(st2.hasMoreTokens())
                     {
                       try
                       {
                         devData[devClasses[disp_class].dispositivi[temp]].labels_orig[Integer.parseInt(st2.nextToken())].setState(true);                         
                       }
                       catch(Exception e0)
                         { System.err.println("err1"); }
                     }
                     temp++;
                   }
                 }
                 if(myEvents[eventOnOper].inputs_selected!=null)
                 {
                   temp = 0;
                   StringTokenizer st = new StringTokenizer(myEvents[eventOnOper].inputs_selected,"A");
                   while(st.hasMoreTokens())
                   {
                     String temp_s = st.nextToken();
                     StringTokenizer st2 = new StringTokenizer(temp_s," ");
                     while(st2.hasMoreTokens())
                     {
                       try
                       {
                         devData[devClasses[disp_class].dispositivi[temp]].inputs_orig[Integer.parseInt(st2.nextToken())].setState(true);                         
                       }
                       catch(Exception e0)
                         { System.err.println("err1"); }
                     }
                     temp++;
                   }
                 }                 
                 if(myEvents[eventOnOper].outputs_selected!=null)
                 {
                   temp = 0;
                   StringTokenizer st = new StringTokenizer(myEvents[eventOnOper].outputs_selected,"A");
                   while(st.hasMoreTokens())
                   {
                     String temp_s = st.nextToken();
                     StringTokenizer st2 = new StringTokenizer(temp_s," ");
                     while(st2.hasMoreTokens())
                     {
                       try
                       {
                         devData[devClasses[disp_class].dispositivi[temp]].digioCB_name[Integer.parseInt(st2.nextToken())].setState(true);                         
                       }
                       catch(Exception e0)
                         { System.err.println("err1"); }
                     }
                     temp++;
                   }
                 }                 
                 if(myEvents[eventOnOper].states_selected!=null)
                 {
                   temp = 0;
                   StringTokenizer st = new StringTokenizer(myEvents[eventOnOper].states_selected,"A");
                   while(st.hasMoreTokens())
                   {
                     String temp_s = st.nextToken();
                     StringTokenizer st2 = new StringTokenizer(temp_s," ");
                     while(st2.hasMoreTokens())
                     {
                       try
                       {
                         devData[devClasses[disp_class].dispositivi[temp]].status_name[Integer.parseInt(st2.nextToken())].setState(true);                         
                       }
                       catch(Exception e0)
                         { System.err.println("err1"); }
                     }
                     temp++;
                   }
                 }
               }
               else
               {
                 if(real_class!=0)
                   try
                   {
                     setOld = true;
                   }
                   catch(Exception e1) {}
               }
                              
               eventDialog.setVisible(true);                 
            }                        
            else
            if(e.getActionCommand()=="addEvent")
            {
               // Builds the command-event dialog as label/control pairs in two columns. It
               // remembers the previous class and command positions so reopening keeps them.
               eventType = 0;
                                
               int temp = 0;
               
               if(eventDialog!=null)
                 eventDialog.dispose();
               
               eventDialog = new Dialog(this,"Event definition",false);
               
               eventDialog.setBackground(blu_scuro);
               eventDialog.setForeground(Color.black);
                              
               if(eventClass!=null)
               {
                 temp = eventClass.getSelectedIndex();
               }
               
               if(eventCmd!=null)
               {
                 wCmd = eventCmd.getSelectedIndex();
               }
                            
               // rebuild the class list
               eventClass = new Choice();
               eventClass.add("---            ");
            
               for(int i=0 ; i<classesnr ; i++)
               {
                  if(devClasses[i]!=null)
                    eventClass.add(devClasses[i].className);
               }
               
               eventClass.addItemListener(this);
               
               // Components are added in row order. The GridLayout set later places them two per
               // row.
               eventDialog.add(new Label("Class:"));
               eventDialog.add(eventClass);
               
               eventClass.setForeground(Color.black);
               
               eventCmd = new Choice();
               eventCmd.add("---                ");
               
               eventDialog.add(new Label("Command:"));
               eventDialog.add(eventCmd);
               eventCmd.setForeground(Color.black);
               
               eventHour = new TextField(2);
               eventHour.setForeground(Color.black);
               eventHour.addTextListener(this);
               eventMin = new TextField(2);
               eventMin.addTextListener(this);
               
               eventDialog.add(new Label("Activation Time (hh:mm):"));
               
               Panel localpan = new Panel();
               localpan.add(eventHour);
               localpan.add(eventMin);
               localpan.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
               
               eventDialog.add(localpan);
               
               eventShape.setForeground(Color.black);
               eventColor.setForeground(Color.black);
               eventDialog.add(new Label("Mark:"));
               Panel pcmp = new Panel();
               pcmp.add(eventShape);
               pcmp.add(eventColor);
               pcmp.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
               eventDialog.add(pcmp);

               if(giornateCurrent==0)
               {
                 if(modifyEvent)
                   eventAllDay = new Checkbox("Modify Event for All Days", false);
                 else
                   eventAllDay = new Checkbox("Add Event to All Days", false);
                 eventAllDay.setForeground(Color.black);
                 eventAllDay.setState(false);
                              
                 // An empty cell before the checkbox keeps the label/control pairing of the two
                 // columns.
                 Panel plocal1 = new Panel();
                 eventDialog.add(plocal1);
                              
                 Panel localpan3 = new Panel();
                 
                 localpan3.add(eventAllDay);
                                  
                 eventDialog.add(localpan3);               
               }
               
               Button ok_event = new Button("Confirm");
               ok_event.setForeground(Color.black);
               ok_event.setBackground(blu_scuro);
               ok_event.setActionCommand("checkEvent");
               ok_event.addActionListener(this);
               eventDialog.add(ok_event);
            
               Button close_event = new Button("Close");
               close_event.setForeground(Color.black);
               close_event.setBackground(blu_scuro);
               close_event.setActionCommand("closeEvent");
               close_event.addActionListener(this);
               eventDialog.add(close_event);
               
               eventDialog.setLayout(new GridLayout(0,2,0,0));
               
               if(giornateCurrent==0)
                 eventDialog.setBounds((screenSize.width/2)-185, (screenSize.height/2)-99, 370, 198);
               else
                 eventDialog.setBounds((screenSize.width/2)-185, (screenSize.height/2)-82, 370, 164);
               eventDialog.setResizable(false);
               
               if(addAlsoEvent)
               {
                 // Preselects the class just created. It is at list position editingWhichIndex,
                 // which is choice position +1 because of "---".
                 temp = editingWhichIndex+1;
                 addAlsoEvent = false;
               }

               if(modifyEvent)
               {
                 int temp2 = 0;
                  // The event's class sits at choice position (live slots before it)+1. The
                  // handler is called by hand because select fires no event, and it fills the
                  // commands and preselects the event's own.
                  for(int i=0;i<myEvents[eventOnOper].whichClass && i<classesnr;i++)
                      if(devClasses[i]!=null)
                       temp2++;
                       
                  eventClass.select(temp2+1);
                  itemStateChanged(new ItemEvent(eventClass,ItemEvent.ITEM_STATE_CHANGED,eventClass,ItemEvent.SELECTED));
                  eventShape.select(myEvents[eventOnOper].whichShape);
                  eventColor.select(myEvents[eventOnOper].whichColor);                  
                  eventMin.setText(String.valueOf(myEvents[eventOnOper].minStart));
                  eventHour.setText(String.valueOf(myEvents[eventOnOper].hourStart));                                   
                  if(eventMin.getText().length()<2) 
                    eventMin.setText("0"+eventMin.getText());
                  if(eventHour.getText().length()<2) 
                    eventHour.setText("0"+eventHour.getText());
               }
               else
               {
                 if(temp!=0)
                   try 
                   {
                     // Reselects the earlier class and lets the handler restore the earlier
                     // command. A position past the rebuilt list throws and is ignored.
                     eventClass.select(temp);  
                     setOld = true;                   
                     itemStateChanged(new ItemEvent(eventClass,ItemEvent.ITEM_STATE_CHANGED,eventClass,ItemEvent.SELECTED));
                   }
                              
                   catch(Exception e2) {}
               }
                              
               eventDialog.setVisible(true);
            }
            else
            if(e.getActionCommand()=="addSystemEvent")
            {
               // System events have no class or command: only the time, an icon from eventSysColor
               // and, on day 0, the all-days box.
               eventType = 2;
                                
               int temp = 0;
               
               if(eventDialog!=null)
                 eventDialog.dispose();

               eventDialog = new Dialog(this,"System Event definition",false);
                              
               eventDialog.setBackground(blu_scuro);
               eventDialog.setForeground(Color.black);
                              
               if(eventCmd!=null)
               {
                 wCmd = eventCmd.getSelectedIndex();
               }
                            
               eventHour = new TextField(2);
               eventHour.setForeground(Color.black);
               eventHour.addTextListener(this);
               eventMin = new TextField(2);
               eventMin.addTextListener(this);
               
               eventDialog.add(new Label("Activation Time (hh:mm):"));
               
               Panel localpan = new Panel();
               localpan.add(eventHour);
               localpan.add(eventMin);
               localpan.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
               
               eventDialog.add(localpan);
               
               eventShape.setForeground(Color.black);
               eventSysColor.setForeground(Color.black);
               
               eventDialog.add(new Label("Mark:"));
               Panel pcmp = new Panel();
               pcmp.add(eventSysColor);
               pcmp.setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
               eventDialog.add(pcmp);

               if(giornateCurrent==0)
               {
                 if(modifyEvent)
                   eventAllDay = new Checkbox("Modify Event for All Days", false);
                 else
                   eventAllDay = new Checkbox("Add Event to All Days", false);
                 eventAllDay.setForeground(Color.black);
                 eventAllDay.setState(false);
                              
                 Panel plocal1 = new Panel();
                 eventDialog.add(plocal1);
                              
                 Panel localpan3 = new Panel();
                 
                 localpan3.add(eventAllDay);
                                  
                 eventDialog.add(localpan3);               
               }
               
               Button ok_event = new Button("Confirm");
               ok_event.setForeground(Color.black);
               ok_event.setBackground(blu_scuro);
               ok_event.setActionCommand("okSystemEvent");
               ok_event.addActionListener(this);
               eventDialog.add(ok_event);
            
               Button close_event = new Button("Close");
               close_event.setForeground(Color.black);
               close_event.setBackground(blu_scuro);
               close_event.setActionCommand("closeEvent");
               close_event.addActionListener(this);
               eventDialog.add(close_event);
               
               eventDialog.setLayout(new GridLayout(0,2,0,0));
               
               if(giornateCurrent==0)
                 eventDialog.setBounds((screenSize.width/2)-185, (screenSize.height/2)-99, 370, 198);
               else
                 eventDialog.setBounds((screenSize.width/2)-185, (screenSize.height/2)-82, 370, 164);
               eventDialog.setResizable(false);
               
               if(addAlsoEvent)
               {
                 temp = editingWhichIndex+1;
                 addAlsoEvent = false;
               }

               if(modifyEvent)
               {
                  eventShape.select(myEvents[eventOnOper].whichShape);
                  eventSysColor.select(myEvents[eventOnOper].whichColor);                  
                  eventMin.setText(String.valueOf(myEvents[eventOnOper].minStart));
                  eventHour.setText(String.valueOf(myEvents[eventOnOper].hourStart));                                   
                  if(eventMin.getText().length()<2) 
                    eventMin.setText("0"+eventMin.getText());
                  if(eventHour.getText().length()<2) 
                    eventHour.setText("0"+eventHour.getText());
               }
               else
               {
                 if(temp!=0)
                   try 
                   {
                     eventClass.select(temp);  
                     setOld = true;                   
                     itemStateChanged(new ItemEvent(eventClass,ItemEvent.ITEM_STATE_CHANGED,eventClass,ItemEvent.SELECTED));
                   }
                              
                   catch(Exception e2) {}
               }
                              
               eventDialog.setVisible(true);
            }
            else
            if(e.getActionCommand()=="checkEvent")
            {
              // Another event with the same shape and colour but a different command is a
              // conflict, because the legend tells commands apart by their marks. The event being
              // edited is excluded. Example: a red circle for command 3 conflicts with a new red
              // circle for command 5, not with one for command 3.
              boolean duplicato=false;
              // controllo duplicati
              int i;
              for(i=0;i<myEventsNr;i++)
              {
                 if(myEvents[i]!=null)
                 {
                   if(!modifyEvent || i!=eventOnOper)
                   {
                     if(myEvents[i].whichShape==eventShape.getSelectedIndex() && 
                        myEvents[i].whichColor==eventColor.getSelectedIndex() &&
                        myEvents[i].whichCmd!=cboxes_id[eventCmd.getSelectedIndex()])
                     {
                       duplicato=true;
                       break;                   
                     }
                   }
                 }
              }
              if(duplicato)
              {
                // da ridirezionare sulla scelta tra ok e back
                warnDialog = new Dialog(this,"Warning",true);
                warnDialog.setBackground(blu_scuro);
                warnDialog.setForeground(Color.black);
            
                warnDialog.setLayout(new GridLayout(0,1));
                // i is where the search stopped, that is, the conflicting event.
                if(myEvents[i].whichCmd!=-1)
                  warnDialog.add(new Label("Duplicate Mark found at Event "+allCommands[myEvents[i].whichCmd].desc,Label.CENTER));
                else
                  warnDialog.add(new Label("Duplicate Mark found at Event <Unknown Command>",Label.CENTER));
                    
                warnDialog.add(new Label("for Class "+devClasses[myEvents[i].whichClass].className,Label.CENTER));

                Panel pan_d = new Panel();
                Button ok_d = new Button("Back");
                ok_d.setForeground(Color.black);
                ok_d.setBackground(blu_scuro);
                ok_d.setActionCommand("backEvent");
                ok_d.addActionListener(this);
                pan_d.add(ok_d);
            
                Button ok_ds = new Button("Continue");
                ok_ds.setForeground(Color.black);
                ok_ds.setBackground(blu_scuro);
                ok_ds.setActionCommand("okEvent");
                ok_ds.addActionListener(this);
                pan_d.add(ok_ds);
            
                warnDialog.add(pan_d);
            
                warnDialog.setBounds((screenSize.width/2)-200, (screenSize.height/2)-70, 400, 140);
                warnDialog.setVisible(true);
              }
              else
                actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"okEvent"));              
            }
            else
            if(e.getActionCommand()=="backEvent")
            {
              warnDialog.setVisible(false);
            }
            else
            if(e.getActionCommand()=="okPrintingEvent")
            {
                // temp stays 1 only for a class and a valid time, hour 0 to 23 and minute 0 to 59.
                // "---", an empty or non-numeric field counts as invalid, and then the error window
                // opens and nothing is stored.
                int temp = 1;
                try
                {
                  int t = Integer.parseInt(eventHour.getText());
                  int s = Integer.parseInt(eventMin.getText());
                  if(t<0 || t>23)
                    temp=0;
                  if(s<0 || s>59)
                    temp=0;
                  if(eventClass.getSelectedIndex()<1)
                    temp=0;
                }
                catch(Exception le_sc)
                {
                  temp=0;
                }
                if(temp==0)
                {
                  errWindow.setVisible(true); 
                  return;                 
                }
                
                // Choice position to slot, as in itemStateChanged. Example: slots {A, null, B}
                // with B at position 2 end with cdisp 2.
                int index;
                int cdisp = 0;
                int ccnt = 0;
                for(index=0 ; ccnt<=(eventClass.getSelectedIndex()-1) && index<classesnr ; index++)
                {
                   cdisp++;
                   if(devClasses[index]!=null)
                     ccnt++;
                }
                cdisp--;
                
                index=cdisp;
               
                String tmpanal = "";
                String tmpinputs = "";
                String tmpoutputs = "";
                String tmpstates = "";
               
                // Builds one group per member device, in member order: the ticked indices each
                // followed by a space, then " A". The space before "A" makes every group a
                // non-empty token, because StringTokenizer drops empty ones, so devices stay
                // aligned on restore.
                for(int k=0;k<devClasses[index].dispNr;k++)
                {
                    for(int i=0;i<devData[devClasses[index].dispositivi[k]].analNR;i++)
                      if(devData[devClasses[index].dispositivi[k]].labels_orig[i].getState())
                        tmpanal += i+" ";
                    tmpanal += " A";
                    for(int i=0;i<devData[devClasses[index].dispositivi[k]].inputNR;i++)
                      if(devData[devClasses[index].dispositivi[k]].inputs_orig[i].getState())
                        tmpinputs += i+" ";
                    tmpinputs += " A";
                    for(int i=0;i<devData[devClasses[index].dispositivi[k]].digiNR;i++)
                      if(devData[devClasses[index].dispositivi[k]].digioCB_name[i].getState())
                        tmpoutputs += i+" ";
                    tmpoutputs += " A";
                    for(int i=0;i<devData[devClasses[index].dispositivi[k]].statusNR;i++)
                      if(devData[devClasses[index].dispositivi[k]].status_name[i].getState())
                        tmpstates += i+" ";
                    tmpstates += " A";
                }

                // For printing events the Print Labels tick is stored in the whichShape slot.
                int tmplabels = 0;
                if(eventLabels.getState())
                  tmplabels = 1;                
                
                if(giornateCurrent==0)
                {
                  // in tal caso bisogna anche aggiungere il comando in ogni globale...
                  if(eventAllDay.getState())
                  {
                    // On each other live day, the last event matching the edited one's class, time
                    // and colour is replaced, and days without a match are left alone. This must
                    // run before the edited event is replaced below, since the match uses its old
                    // values.
                    if(modifyEvent)
                    {
                      for(int i=1;i<=giornateNr;i++)
                      {
                         if(giornate[i]!=null)
                         {                       
                           int jj=-1;
                           for(int j=0;j<giornate[i].myEventsNr;j++)
                           {
                             if((giornate[i].myEvents[j]!=null) &&
                                (giornate[i].myEvents[j].whichClass==myEvents[eventOnOper].whichClass) &&
                                (giornate[i].myEvents[j].hourStart==myEvents[eventOnOper].hourStart) &&
                                (giornate[i].myEvents[j].minStart==myEvents[eventOnOper].minStart) &&
                                (giornate[i].myEvents[j].whichColor==myEvents[eventOnOper].whichColor))
                             {               
                               jj=j;                               
                             }
                           }
                           if(jj!=-1)
                             giornate[i].myEvents[jj] = new Event(1,cdisp,
                                                                  0,
                                                                  Integer.parseInt(eventHour.getText()),
                                                                  Integer.parseInt(eventMin.getText()),
                                                                  tmplabels,
                                                                  eventPrintingColor.getSelectedIndex(),
                                                                  tmpanal,tmpinputs,tmpoutputs,tmpstates,eventPrintoutName.getText());                                                   
                         }
                      }
                    }
                    else
                    {
                      // Adding with "all days" appends a copy to every other live day.
                      for(int i=1;i<=giornateNr;i++)
                      {
                         if(giornate[i]!=null)
                         {                       
                           giornate[i].myEvents[giornate[i].myEventsNr] = new Event(1,cdisp,
                                                                                    0,
                                                                                    Integer.parseInt(eventHour.getText()),
                                                                                    Integer.parseInt(eventMin.getText()),
                                                                                    tmplabels,
                                                                                    eventPrintingColor.getSelectedIndex(),
                                                                                    tmpanal,tmpinputs,tmpoutputs,tmpstates,eventPrintoutName.getText());
                           giornate[i].myEventsNr++;                                                
                         }
                      }
                    }
                  }
                }
                
                // Replaces the edited slot or appends at myEventsNr.
                if(modifyEvent)               
                   myEvents[eventOnOper] = new Event(1,cdisp,
                                                     0,
                                                     Integer.parseInt(eventHour.getText()),
                                                     Integer.parseInt(eventMin.getText()),
                                                     tmplabels,
                                                     eventPrintingColor.getSelectedIndex(),
                                                     tmpanal,tmpinputs,tmpoutputs,tmpstates,eventPrintoutName.getText());
                else
                {
                   myEvents[myEventsNr] = new Event(1,cdisp,
                                                    0,
                                                    Integer.parseInt(eventHour.getText()),
                                                    Integer.parseInt(eventMin.getText()),
                                                    tmplabels,
                                                    eventPrintingColor.getSelectedIndex(),
                                                    tmpanal,tmpinputs,tmpoutputs,tmpstates,eventPrintoutName.getText());
                   myEventsNr++;
                }
                repaint();
                has_changed = true;
            }
            else
            if(e.getActionCommand()=="okEvent")
            {
              // Reached from the conflict warning's Continue, or directly when there was no
              // conflict.
              if(warnDialog!=null)
                warnDialog.setVisible(false);
              
              int temp = 1;
              try
              {
                int t = Integer.parseInt(eventHour.getText());
                int s = Integer.parseInt(eventMin.getText());
                if(t<0 || t>23)
                  temp=0;
                if(s<0 || s>59)
                  temp=0;
                // Choice position 0 ("---") counts as no class.
                if(eventClass.getSelectedIndex()<1)
                  temp=0;
              }
              catch(Exception le_sc)
              {
                temp=0;
              }
              if(temp==0)
              {
                errWindow.setVisible(true); 
                return;                 
              }
              
              int index;
              int cdisp = 0;
              int ccnt = 0;
              for(index=0 ; ccnt<=(eventClass.getSelectedIndex()-1) && index<classesnr ; index++)
              {
                 cdisp++;
                 if(devClasses[index]!=null)
                   ccnt++;
              }
              cdisp--;
              
              index=cdisp;
              
              if(giornateCurrent==0)
              {
                // in tal caso bisogna anche andare a modificare ogni globale...
                if(eventAllDay.getState())
                {
                  if(modifyEvent)
                  {
                    for(int i=1;i<=giornateNr;i++)
                    {
                       if(giornate[i]!=null)
                       {                       
                         int jj = -1;
                         // Matching here also uses the command and shape, since command events
                         // carry both.
                         for(int j=0;j<giornate[i].myEventsNr;j++)
                         {
                           if((giornate[i].myEvents[j]!=null) &&
                              (giornate[i].myEvents[j].whichClass==myEvents[eventOnOper].whichClass) &&
                              (giornate[i].myEvents[j].whichCmd==myEvents[eventOnOper].whichCmd) &&
                              (giornate[i].myEvents[j].hourStart==myEvents[eventOnOper].hourStart) &&
                              (giornate[i].myEvents[j].minStart==myEvents[eventOnOper].minStart) &&
                              (giornate[i].myEvents[j].whichShape==myEvents[eventOnOper].whichShape) &&
                              (giornate[i].myEvents[j].whichColor==myEvents[eventOnOper].whichColor))
                           {               
                             jj = j;
                           }
                         }
                         if(jj!=-1)
                           giornate[i].myEvents[jj] = new Event(0,cdisp,
                                                                cboxes_id[eventCmd.getSelectedIndex()],
                                                                Integer.parseInt(eventHour.getText()),
                                                                Integer.parseInt(eventMin.getText()),
                                                                eventShape.getSelectedIndex(),
                                                                eventColor.getSelectedIndex(),
                                                                null,null,null,null,"");
                       }
                    }
                  }
                  else
                  {
                    for(int i=1;i<=giornateNr;i++)
                    {
                       if(giornate[i]!=null)
                       {                       
                         giornate[i].myEvents[giornate[i].myEventsNr] = new Event(0,cdisp,
                                                                                  cboxes_id[eventCmd.getSelectedIndex()],
                                                                                  Integer.parseInt(eventHour.getText()),
                                                                                  Integer.parseInt(eventMin.getText()),
                                                                                  eventShape.getSelectedIndex(),
                                                                                  eventColor.getSelectedIndex(),
                                                                                  null,null,null,null,"");
                         giornate[i].myEventsNr++;                                             
                       }
                    }
                  }
                }
              }
              if(modifyEvent)               
                 myEvents[eventOnOper] = new Event(0,cdisp,
                                                   cboxes_id[eventCmd.getSelectedIndex()],
                                                   Integer.parseInt(eventHour.getText()),
                                                   Integer.parseInt(eventMin.getText()),
                                                   eventShape.getSelectedIndex(),
                                                   eventColor.getSelectedIndex(),
                                                   null,null,null,null,"");
              else
              {
                 myEvents[myEventsNr] = new Event(0,cdisp,
                                                  cboxes_id[eventCmd.getSelectedIndex()],
                                                  Integer.parseInt(eventHour.getText()),
                                                  Integer.parseInt(eventMin.getText()),
                                                  eventShape.getSelectedIndex(),
                                                  eventColor.getSelectedIndex(),
                                                  null,null,null,null,"");
                 myEventsNr++;
              }
              repaint();
              // The legend is recomputed only when visible, because calc may resize and show it.
              if(legendaWin!=null && legendaWin.isVisible())
              {  
                 legendaWin.calc();
                                  
                 legendaWin.repaint();
              }
              has_changed = true;
            }
            else
            if(e.getActionCommand()=="okSystemEvent")
            {
              // No class is needed: the event is tied to SYS_CLASS, with shape 0 and the icon
              // index as colour.
              if(warnDialog!=null)
                warnDialog.setVisible(false);
              
              int temp = 1;
              try
              {
                int t = Integer.parseInt(eventHour.getText());
                int s = Integer.parseInt(eventMin.getText());
                if(t<0 || t>23)
                  temp=0;
                if(s<0 || s>59)
                  temp=0;
              }
              catch(Exception le_sc)
              {
                temp=0;
              }
              if(temp==0)
              {
                errWindow.setVisible(true); 
                return;                 
              }
              
              int index = SYS_CLASS;
               
              if(giornateCurrent==0)
              {
                // in tal caso bisogna anche andare a modificare ogni globale...
                if(eventAllDay.getState())
                {
                  if(modifyEvent)
                  {
                    for(int i=1;i<=giornateNr;i++)
                    {
                       if(giornate[i]!=null)
                       {                       
                         int jj = -1;
                         for(int j=0;j<giornate[i].myEventsNr;j++)
                         {
                           if((giornate[i].myEvents[j]!=null) &&
                              (giornate[i].myEvents[j].whichClass==myEvents[eventOnOper].whichClass) &&
                              (giornate[i].myEvents[j].hourStart==myEvents[eventOnOper].hourStart) &&
                              (giornate[i].myEvents[j].minStart==myEvents[eventOnOper].minStart) &&
                              (giornate[i].myEvents[j].whichColor==myEvents[eventOnOper].whichColor))
                           {               
                             jj = j;
                           }
                         }
                         if(jj!=-1)
                           giornate[i].myEvents[jj] = new Event(2,index,
                                                                0,
                                                                Integer.parseInt(eventHour.getText()),
                                                                Integer.parseInt(eventMin.getText()),
                                                                0,
                                                                eventSysColor.getSelectedIndex(),
                                                                null,null,null,null,"");
                       }
                    }
                  }
                  else
                  {
                    for(int i=1;i<=giornateNr;i++)
                    {
                       if(giornate[i]!=null)
                       {                       
                         giornate[i].myEvents[giornate[i].myEventsNr] = new Event(2,index,
                                                                                  0,
                                                                                  Integer.parseInt(eventHour.getText()),
                                                                                  Integer.parseInt(eventMin.getText()),
                                                                                  0,
                                                                                  eventSysColor.getSelectedIndex(),
                                                                                  null,null,null,null,"");
                         giornate[i].myEventsNr++;                                             
                       }
                    }
                  }
                }
              }
              
              if(modifyEvent)               
                 myEvents[eventOnOper] = new Event(2,index,
                                                   0,
                                                   Integer.parseInt(eventHour.getText()),
                                                   Integer.parseInt(eventMin.getText()),
                                                   0,
                                                   eventSysColor.getSelectedIndex(),
                                                   null,null,null,null,"");
              else
              {
                 myEvents[myEventsNr] = new Event(2,index,
                                                  0,
                                                  Integer.parseInt(eventHour.getText()),
                                                  Integer.parseInt(eventMin.getText()),
                                                  0,
                                                  eventSysColor.getSelectedIndex(),
                                                  null,null,null,null,"");
                 myEventsNr++;
              }
              repaint();
              has_changed = true;
            }
            else
            if(e.getActionCommand()=="closeEvent")
            {
               // Clearing the flag makes the next dialog open in add mode. Confirming does not
               // clear it.
               modifyEvent=false;
               eventDialog.setVisible(false);
            }
            else
            if(e.getActionCommand()=="showLeg")
            {
               if(legendaWin!=null)
                 legendaWin.setVisible(false);
               legendaWin.setResizable(false);
               legendaWin.calc();
               legendaWin.repaint();
               legendaWin.setVisible(true);
            }
            else
            if(e.getActionCommand()=="editEvent")
            {
                // qui si seleziona la modifica dell'evento gia' esistente
                // quindi bisogna fare prima il set attuale e poi lasciare che
                // l'evento stesso agisca...

                if(eventOnOper!=-1 && myEvents[eventOnOper]!=null)
                {
                  // The same add dialogs serve editing. They see modifyEvent and prefill from
                  // eventOnOper.
                  modifyEvent = true;
                  if(myEvents[eventOnOper].eventType==0)
                    actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"addEvent"));
                  else
                  if(myEvents[eventOnOper].eventType==1)
                    actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"addPrintingEvent"));                                          
                  else
                  if(myEvents[eventOnOper].eventType==2)
                    actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"addSystemEvent"));                                          
                }
            }
            else
            if(e.getActionCommand()=="delEventCheck")
            {
              // Only the default day asks whether to remove matching events from the other days.
              if(giornateCurrent==0)
              {
                warnDialog = new Dialog(this,"Event Deletion",true);
                warnDialog.setBackground(blu_scuro);
                warnDialog.setForeground(Color.black);
            
                warnDialog.setLayout(new GridLayout(0,1));
            
                warnDialog.add(new Label("Delete Event also for all other Days?",Label.CENTER));
                
                Panel pan_d = new Panel();
                            
                Button okDay = new Button("Yes");
                okDay.setForeground(Color.black);
                okDay.setBackground(blu_scuro);
                okDay.setActionCommand("delEventAll");
                okDay.addActionListener(this);
                pan_d.add(okDay);
            
                Button ok_d = new Button("No");
                ok_d.setForeground(Color.black);
                ok_d.setBackground(blu_scuro);
                ok_d.setActionCommand("delEvent");
                ok_d.addActionListener(this);
                pan_d.add(ok_d);
                warnDialog.add(pan_d);
            
                warnDialog.setBounds((screenSize.width/2)-200, (screenSize.height/2)-55, 400, 110);
                warnDialog.setVisible(true);                
              }                        
              else
                actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"delEvent"));
            }        
            else
            if(e.getActionCommand()=="delEventAll")
            {
              // trova corrispondente in tutti i globali e cancella
              // anche li quell'evento in locale
              for(int i=1;i<=giornateNr;i++)
              {
                if(giornate[i]!=null)
                {
                  // Removes the last event on each day that matches class, command, time, shape
                  // and colour.
                  int to_del = -1;
                  for(int j=0;j<giornate[i].myEventsNr;j++)
                    if((giornate[i].myEvents[j]!=null) &&
                       (giornate[i].myEvents[j].whichClass==myEvents[eventOnOper].whichClass) &&
                       (giornate[i].myEvents[j].whichCmd==myEvents[eventOnOper].whichCmd) &&
                       (giornate[i].myEvents[j].hourStart==myEvents[eventOnOper].hourStart) &&
                       (giornate[i].myEvents[j].minStart==myEvents[eventOnOper].minStart) &&
                       (giornate[i].myEvents[j].whichShape==myEvents[eventOnOper].whichShape) &&
                       (giornate[i].myEvents[j].whichColor==myEvents[eventOnOper].whichColor))
                      to_del = j;
                  if(to_del!=-1)
                  {
                    giornate[i].myEvents[to_del]=null;
                    has_changed = true;
                  }
                }
              }
              actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"delEvent"));            
            }
            else
            if(e.getActionCommand()=="delEvent")
            {
              if(warnDialog!=null)
                warnDialog.setVisible(false);
              if(eventOnOper!=-1)
              {
                // The slot becomes null and myEventsNr is unchanged, so slots are never reused and
                // every loop skips nulls.
                myEvents[eventOnOper]=null;
                repaint();
                has_changed = true;
                if(legendaWin!=null && legendaWin.isVisible())
                   legendaWin.calc();                
              }
            }
        } // fine azione-------------------------------------------------

    //LEGEND WINDOW: one row for each distinct command/shape/colour
    protected static class LegendaWin extends Dialog {
    
        /**
         * The window whose events the legend lists and whose applet supplies commands and colours.
         */
        final DispArea dispArea;

	/**
	 * Placed at the saved legend position unless it is unknown or off screen. In that case it goes
	 * to the top-right corner, 200 px from the right edge.
	 */
	public LegendaWin(DispArea disparea, Frame dad_frame, String desc,boolean showit) {	
    	super(dad_frame,desc,showit);
    	dispArea = disparea;
    	
    	// 0 until calc has counted the rows.
    	myYSize=0;

        if (
        	((dispArea.sched.leg_x_def == -1) && (dispArea.sched.leg_y_def == -1)) ||
	     		(dispArea.sched.leg_x_def > (dispArea.sched.screenSize.width - 200)) || (dispArea.sched.leg_y_def > dispArea.sched.screenSize.height)             
           ) 
  	 		setLocation(dispArea.sched.screenSize.width - 200,0);
        else setLocation(dispArea.sched.leg_x_def, dispArea.sched.leg_y_def);

    }

      public Image buffer;
      public Graphics gg;

      public int myYSize;
    
	public void paint(Graphics g)
 		{      
		 	this.update(g);
 		}

 		public void update(Graphics g) 
	 		{  
	    // Rows share the print legend's layout: baselines at 41 + 14 per row, and each mark 10 px
	    // above its text.
	    int counter = 0;

	    if (gg==null)
    		{
	      	// The buffer is sized once, on the first paint, to 200 wide and the height at that
	      	// time plus 200.
	      	buffer=createImage(200,myYSize+200);
	      	gg=buffer.getGraphics();
    		}   	


	     	gg.setColor(Color.white);
	     	gg.fillRect(0,0,this.getSize().width,this.getSize().height);

	     	for (int i = 0; i < dispArea.myEventsNr; i++)
	      		{
				boolean present=false;

				int yPos=41+counter*14;

				if (dispArea.myEvents[i]==null)	continue;
				if (dispArea.myEvents[i].eventType!=0) continue;

				// Only the first event of each command/shape/colour combination gets a row.
				// Example: two red circles for command 3 give a single row.
				for (int j=0;j<i;j++)
					{
	       		if (dispArea.myEvents[j]==null) continue;

						if (
		   					(dispArea.myEvents[i].whichCmd==dispArea.myEvents[j].whichCmd) &&
		   					(dispArea.myEvents[i].whichShape==dispArea.myEvents[j].whichShape) &&
		   					(dispArea.myEvents[i].whichColor==dispArea.myEvents[j].whichColor)
		   				  )
		     	  		{
			     	   present=true;
		   	  		}
					}

		     	if (!present)
		      		{
						gg.setColor(Color.black);

						if (dispArea.myEvents[i].whichCmd != -1)
							gg.drawString(dispArea.sched.allCommands[dispArea.myEvents[i].whichCmd].desc,25,yPos);
						else
							gg.drawString("<Undefined Command>",25,yPos);

						gg.setColor(dispArea.sched.decodeColor(dispArea.myEvents[i].whichColor));

						yPos-=10;

						if (dispArea.myEvents[i].whichShape==0) //ROUND
	    	  		{
								gg.fillOval(10,yPos,10,10);
								gg.setColor(Color.black);
								gg.drawOval(10,yPos,10,10);
	    	  			}
	    	  			else if (dispArea.myEvents[i].whichShape==1) // SQUARE
	    	  			{
								gg.fillRect(10,yPos,10,10);
								gg.setColor(Color.black);
								gg.drawRect(10,yPos,10,10);
	    	  			}
	    	  			else if (dispArea.myEvents[i].whichShape==2) // TRIANGLE (pointing UP)
	    	  			{	    	  	 	    	 	
								int xPol[]=new int[3];
								int yPol[]=new int[3];
		 						xPol[2]=15;
		 						xPol[0]=xPol[2]-5;
		 						xPol[1]=xPol[2]+5;
								yPol[2]=yPos;
								yPol[0]=yPol[1]=yPol[2]+10;
								gg.fillPolygon(xPol,yPol,3);
								gg.setColor(Color.black);
								gg.drawPolygon(xPol,yPol,3);
	    	  			}
   	     		 	else if (dispArea.myEvents[i].whichShape==3)//RETTANGLOE VERTICALE
   	     		 	{
	       					gg.fillRect(15,yPos,2,10);
	       					gg.setColor(Color.black);
	       					gg.drawRect(15,yPos,2,10);
	     				
   	     		 	}
	     		 	else if (dispArea.myEvents[i].whichShape==4) // DIAMOND
	    	  			{	    	  	 	    	 	
								int xPol[]=new int[4];
								int yPol[]=new int[4];
		 						xPol[0]=15;
		 						xPol[2]=15;
		 						xPol[3]=xPol[2]-5;
		 						xPol[1]=xPol[2]+5;
								yPol[0]=yPos;
								yPol[2]=yPol[0]+10;
								yPol[3]=yPol[0]+5;
								yPol[1]=yPol[0]+5;
								gg.fillPolygon(xPol,yPol,4);
								gg.setColor(Color.black);
								gg.drawPolygon(xPol,yPol,4);
	    	  			}	    	 
		     		 
		     	counter++;    	 
		    }
  	    }

	 	g.drawImage(buffer,0,0,this);

      }

    /**
     * Counts distinct command-event marks the same way update does and sizes the window to 37 + 14
     * per row, so 3 rows give 79. When the size changes the window is hidden and shown again,
     * which also opens it if it was hidden.
     */
    public void calc()
    	{
 		int counter = 0;
	     
		for (int i = 0; i < dispArea.myEventsNr; i++)
    	  	{
		 	boolean present=false;
		 		    	 
		 	if (dispArea.myEvents[i]==null) continue;
		 	if (dispArea.myEvents[i].eventType!=0) continue;
		    	    
		 	for (int j=0;j<i;j++)
		    		{
		     	if (dispArea.myEvents[j]==null) continue;
		     	if (
		   			(dispArea.myEvents[i].whichCmd==dispArea.myEvents[j].whichCmd) &&
    	 				(dispArea.myEvents[i].whichShape==dispArea.myEvents[j].whichShape) &&
		    	 		(dispArea.myEvents[i].whichColor==dispArea.myEvents[j].whichColor)
		   		   )
		      		{	
			     		present=true;
		      		}
		  		}
		    	     
		 	if (!present)
		  		{
		   		counter++;
		  		}
	   	}

	 	if (myYSize!=37+counter*14)
    		{
	      	myYSize=37+counter*14;
          
 	      	this.setVisible(false);

	       	this.setSize(200,myYSize);
 	    	 
	      	this.setVisible(true);
    		}
    	}

    }

    static class GetRedFilter extends RGBImageFilter {

        final DispArea dispArea;

        // Clears the alpha channel of every pixel
        public int filterRGB(int x, int y, int rgb)
          {
           return rgb & 0xffffff;
          }

        public GetRedFilter(DispArea disparea)
          {
           dispArea = disparea;
           // The result does not depend on x or y, so RGBImageFilter may filter colour-map entries
           // instead of every pixel.
           canFilterIndexColorModel = true;
          }
    }

  
    /**
     * Empty WindowListener and MouseListener methods, required by the interfaces.
     */
    public void windowOpened(WindowEvent e)
      {
      }

   public void windowClosed(WindowEvent e)
      {
      }

    public void windowIconified(WindowEvent e)
      {
      }
    public void windowDeiconified(WindowEvent e)
      {
      }
    public void windowActivated(WindowEvent e)
      {
      }


    public void mouseEntered(MouseEvent e)
      {
      }

    public void mouseExited(MouseEvent e)
      {
      }


    public void textValueChanged(TextEvent te)
      {

		// A non-empty hour must parse to 0-23, otherwise the field is cleared. "24" and "-" are
		// cleared, while "7" is kept. Two digits move the focus to the minutes.
		if (this.eventHour!=null)
	  	if (te.getSource()==eventHour)
	 	if (this.eventHour.getText().length()>=1)
	    	{
	     		try
	       		{
			 		int hourRead=Integer.parseInt(this.eventHour.getText());
	
			 		if ((hourRead<0) || (hourRead>23))
					{
		    			this.eventHour.setText("");
			 			return;
					}
  	       		}
	       		catch (Exception e)
					{
		 				this.eventHour.setText("");
			  			return;
					}
	
	       		if (this.eventHour.getText().length()==2) this.eventMin.requestFocus();
	    	}
  	      
		// Same check for minutes, range 0-59, without moving focus.
		if (this.eventMin!=null)
	  	if (te.getSource()==eventMin)
	 	if (this.eventMin.getText().length()>=1)
	       	{
		 		try
				{
		  			int minRead=Integer.parseInt(this.eventMin.getText());
		  
		  			if ((minRead<0) || (minRead>59))
		  		  		{
		    			this.eventMin.setText("");
				   		return;
		  		  		}
			 	}
		 		catch (Exception e)
				{
		  			this.eventMin.setText("");
		  			return;
				}
	      	}

		if (sched.eventPrintoutName!=null)
  		if (te.getSource()==sched.eventPrintoutName)
	    	{
		    	String val = sched.eventPrintoutName.getText();

 			 // x is the index of the last character. Text over 40 characters is cut to 39.
 			 int x=val.length()-1;

		  		if (x>39)
		  		{
		       	sched.eventPrintoutName.setText(val.substring(0,39));
		      		sched.eventPrintoutName.setCaretPosition(40);

		    		}
		  		else if (x>-1)
		  		{
		  			// only digits, letters, space, '-' and '_' are kept
		    		for (int pos=0;pos<val.length();pos++)
		      		{
				 		boolean bad=false;
			 			if (!(
			     			((val.charAt(pos)>='0') && (val.charAt(pos)<='9')) ||
					 		((val.charAt(pos)>='a') && (val.charAt(pos)<='z')) ||
				     		((val.charAt(pos)>='A') && (val.charAt(pos)<='Z')) ||
			     			(val.charAt(pos)==' ') ||
				     		(val.charAt(pos)=='-') ||
					 		(val.charAt(pos)=='_')
 			   			))
			     		{
			      		bad=true;
			    		   }

			 	if (bad)
			   			{
			     		val=val.substring(0,pos)+
						val.substring(pos+1,x+1);
			    	    	sched.eventPrintoutName.setText(val);
			    		  	sched.eventPrintoutName.setCaretPosition(pos);
			    	    	x--;
			   			}
				}
	  		}
      	}

      }
	}

    /**
     * One device's data parsed from its applet parameters, plus the checkboxes the printing dialog
     * shows for its values.
     */
    protected class DispData {
        /**
         * realuid is the UIDDISP value, used to match devices in the saved schedule. uid is the
         * ADRDISP value, used only in the display name.
         */
        public int realuid;
        public int uid;
        public String typology;
	 	public String nomeDisp_orig;
	 	public TextField nomeDisp;
         public int[] labels_idx=new int[MAX_ANALS];
         public Checkbox[] labels_orig=new Checkbox[MAX_ANALS];

         public Checkbox[] inputs_orig=new Checkbox[MAX_DIGIS];

         public Checkbox[] digioCB_name=new Checkbox[MAX_DIGIS];

         public Checkbox[] status_name=new Checkbox[MAX_DIGIS];

         /**
          * allCommands indices this device accepts. Only the first cmds_nr are valid.
          */
         public int[] commands=new int[MAX_CMDS_PER_DISP];
         public int cmds_nr=0;

         public int analNR=0;
         public int inputNR=0;
         public int digiNR=0;
         public int statusNR=0;
         

        public DispData(int xuid,String nomedisp,String xtypology,String commandString,int xrealuid,String labelString,String inputsString,String digiString,String statusString)
	    {	 
		typology=xtypology;
        realuid=xrealuid;
		uid=xuid;
      
		// The display name starts with uid padded to three digits: 7 gives "007 Pump", 42 gives
		// "042 Pump", and 100 or more is left as it is.
		nomeDisp_orig="";
		if (xuid<100) nomeDisp_orig+="0";
		if (xuid<10) nomeDisp_orig+="0";
	
	 	nomeDisp_orig+=uid+" "+nomedisp;
	    
	    cmds_nr=0;	    

		// CMDDISP is a '|'-separated list of allCommands indices.
		if(commandString!=null)
	    	{
		 	StringTokenizer st2=new StringTokenizer(commandString,"|");
      
		 	while(st2.hasMoreTokens()==true)
       		{
		  		commands[cmds_nr]=Integer.parseInt(st2.nextToken());
		  		cmds_nr++;
			}
	     	}

		// Entries are type, index and name, then one more token that is read and thrown away; only
		// the last entry may lack it. Only type "P" advances analNR, so another type's checkbox is
		// overwritten by the next entry. Example: "P|0|Temp|x|N|1|Hum|y" keeps just Temp.
		if (labelString!=null)
		{
		 StringTokenizer st2=new StringTokenizer(labelString,"|");
     
		 while(st2.hasMoreTokens()==true)   /* Label Name */
	    	{
		 
	      String tipo=st2.nextToken();
	      
		 labels_idx[analNR]=Integer.parseInt(st2.nextToken());
	      labels_orig[analNR]=new Checkbox(st2.nextToken());
		 	try
				{
		  			st2.nextToken();
	       		}
	    		catch (Exception e)
   	       	{
		    }
		 
		 if (tipo.equals("P"))
		    {
		     analNR++;
		    }
	    }
	 
  	    }
      	
		if (inputsString!=null)
	 	{
		 	StringTokenizer st2=new StringTokenizer(inputsString,"|");
    
		 	while(st2.hasMoreTokens()==true)   /* INPUT Name */
	   		{
		  		inputs_orig[inputNR]=new Checkbox(st2.nextToken());

		  		// On model 500 each input name is followed by an extra token that is skipped.
		  		// Other models list names alone.
		  		if (xweb_model==500)
					{
		   			st2.nextToken();
	       		}

		  		inputNR++;
			}
	 	}

	 	if (digiString!=null)
	    	{
	    	StringTokenizer st2=new StringTokenizer(digiString,"|");
      
		 	// Outputs and states come as name/value pairs, and the value token is dropped.
		 	while(st2.hasMoreTokens()==true)   /* DIGITAL Name */
	       		{
		  		digioCB_name[digiNR]=new Checkbox(st2.nextToken());
		  		st2.nextToken();
		  		digiNR++;
			}
	    	}

	   	if (statusString!=null)
	    	{	
			StringTokenizer st2=new StringTokenizer(statusString,"|");

			while(st2.hasMoreTokens()==true)   /* STATUS Name */
	      	{
	       			status_name[statusNR]=new Checkbox(st2.nextToken());
					st2.nextToken();
		    		statusNR++;
	       		}
	       	}
	    
	    }
       
    }

   /**
    * One day definition: name, colour, yearly flag and its own copy of the events.
    */
   public class Giornata
     {
      	public String desc;
        public Event[] myEvents;
	    public int myEventsNr;
        public boolean isYearly;
        public Color myColor;

    public Giornata(String adesc,Event[] aevent_list,int aevent_nr, int acolor, boolean ayearly)
			{
      	myEvents=new Event[MAX_EVENTS];
      	desc=adesc;

      	// Each source Event is copied into a new object, so later edits to the caller's array,
      	// such as the shown day's, do not reach this day. Null slots stay null.
      	for (int i=0;i<MAX_EVENTS;i++)
	      	{
		  		if (aevent_list[i]==null)
		  			{
		    		myEvents[i]=null;
		    		}
		  		else			 
		    			{
		    		myEvents[i]=new Event(
			     		aevent_list[i].eventType,
		    	    aevent_list[i].whichClass,
				 		aevent_list[i].whichCmd,
			      	aevent_list[i].hourStart,
			      	aevent_list[i].minStart,
			      	aevent_list[i].whichShape,
			      	aevent_list[i].whichColor,
			      	aevent_list[i].anal_selected,
			      	aevent_list[i].inputs_selected,
			      	aevent_list[i].outputs_selected,
			      	aevent_list[i].states_selected,
			      	aevent_list[i].printoutName
		    	   	);
		    		} 	 
		    	}
	 
	     	// The count is taken as given and includes null slots, matching the next-free-slot
	     	// meaning of myEventsNr.
	     	myEventsNr=aevent_nr;
	     	// Colour codes 0-11 give Color constants. The stored object is what encodeColor
	     	// compares against when the day is saved.
	     	myColor=decodeColor(acolor);
	     	isYearly=ayearly;
    	}
	}
   
   /**
    * One command from a CMD-n parameter, parsed according to the device model.
    */
   protected class Comando
   {
    	String cmd;
    	String rx;
    	String dv;
    	String desc;
    	String label;
    	int id;

    	String id_500;

    public Comando(String buffer,int givenid)
    {
     
		if (xweb_model==3000)
		{	
	 	// Model 3000: name, rx, dv, description and label. Only the name is required, and each
	 	// later missing token is reported and left null.
	 	StringTokenizer st2=new StringTokenizer(buffer,"|");

     	cmd=st2.nextToken();      /* Command  Name   */

	    	try
			{
	     		rx=st2.nextToken();      /* RX Name   */
		  	}
	    	catch (Exception e)
			{
	       		System.err.println("Danger No RX in Command");
		  	}

	    	try
			{
	     		dv=st2.nextToken();      /* DV Name   */
		  	}
	    	catch (Exception e)
			{
	       		System.err.println("Danger NO DV in Command");
		  	}

	    	try
			{
	     		desc=st2.nextToken();      /* Description  Name   */
		  	}
	    	catch (Exception e)
			{
	       		System.err.println("Danger NO Desc in Command");
		  	}

	    	try
			{
	     		label=st2.nextToken();      /* Label  Name   */
		  	}
	    	catch (Exception e)
			{
	       		System.err.println("Danger NO Label in Command");
		  	}

	    // The position in the CMD-n list, equal to this command's index in allCommands.
	    id=givenid;
	    }

	    else if (xweb_model==500)
	    	{
	    	// Model 500: name, description and a model-specific id, all three required. On any
	    	// other model every field stays null and id stays 0.
	    	StringTokenizer st2=new StringTokenizer(buffer,"|");

	    cmd=st2.nextToken();
	    desc=st2.nextToken();
	    id_500=st2.nextToken();

	    id=givenid;
	    }
   }
   }

   	protected class Event
   	{
		/**
		 * whichClass is a devClasses slot (SYS_CLASS for system events), and whichCmd an
		 * allCommands index, -1 when undefined. Printing and system events use 0 for whichCmd.
		 */
		public int whichClass;
		public int whichCmd;
		public int hourStart;
		public int minStart;
		/**
		 * For command events whichShape is the shape code and whichColor the decodeColor code.
		 * Printing events store the Print Labels flag as shape and an icona_print index as colour,
		 * and system events store an icona_sys index as colour.
		 */
		public int whichShape;
		public int whichColor;
		public int eventType;

		/**
		 * Printing events only: per-device groups of ticked indices, each group ending in " A".
		 * Other event types store null.
		 */
		public String anal_selected;
		public String inputs_selected;
		public String outputs_selected;
		public String states_selected;

		public String printoutName;

	public Event(int atype,int aclass,int acmd,int ahour,int amin,int ashape,int ac,String anal,String inputs,String outputs,String states,String printout_nome)
    	{
		eventType=atype;
		whichClass=aclass;
		whichCmd=acmd;
		hourStart=ahour;
		minStart=amin;
		whichShape=ashape;
		whichColor=ac;
		anal_selected=anal;
		inputs_selected=inputs;
		outputs_selected=outputs;
		states_selected=states;

		printoutName=printout_nome;
    	}
   }

		
	/**
	 * A change of the typology filter rebuilds the Class Definition dialog. A template choice
	 * ticks or clears analog checkboxes of the class last shown in a printing dialog.
	 */
	public void itemStateChanged(ItemEvent ie){
		int dispCounter=0;
		if(ie.getItemSelectable()==deviceType)
		{
			// The old dialog is disposed and a fresh modal one is built, so the device list always
			// reflects the current filter and edit state.
			if(devicesWin!=null)devicesWin.dispose();
			devicesWin = new Dialog(mF,"Class Definition",true);
			devicesWin.setBackground(blu_scuro);
			devicesWin.setForeground(Color.black);
			ScrollPane sp=new ScrollPane(); Panel tp = new Panel();
			Container gp=new Panel();
			devicesWin.setLayout(new GridBagLayout());
			GridBagConstraints gc = new GridBagConstraints();
			gp.setLayout(new GridBagLayout());
			for(int dev=0;dev<devDatanr;dev++)
			{
				// A device is listed when its typology equals the filter text or when "All" is
				// chosen.
				if((devData[dev].typology!=null && devData[dev].typology.equals(deviceType.getSelectedItem()))||
					deviceType.getSelectedItem().equals("All"))
				{
					boolean preset=false;
					// When editing, a device is pre-ticked if it already belongs to the class.
					if(this.editingClass)
					for(int member=0;member<devClasses[editingClassWhich].dispNr;member++)
					{
						if(devClasses[editingClassWhich].dispositivi[member]==dev) preset=true;
					}
					windowCBS[dispCounter]=new Checkbox(devData[dev].nomeDisp_orig, preset);
		
					gc.gridx=0;gc.gridy=dispCounter;gc.gridwidth=1;gc.gridheight=1;
					gc.fill=GridBagConstraints.HORIZONTAL;
					gc.anchor=GridBagConstraints.NORTH;
					gc.weightx=1.0; gc.weighty=0.0;
					gp.add(windowCBS[dispCounter], gc);
					// Records which device each checkbox row stands for. okNDev and okNDevFin read
					// the rows back through this.
					windowIndexes[dispCounter]=dev;
					dispCounter++;

				}
			}
			gc.gridx=0;gc.gridy=dispCounter;gc.gridwidth=1;gc.gridheight=1;
			gc.fill=GridBagConstraints.HORIZONTAL;
			gc.anchor=GridBagConstraints.NORTH;
			gc.weightx=0.0; gc.weighty=1.0;
			gp.add(new Panel(), gc);
			
			this.totalIndexes=dispCounter;
			sp.setSize(350,350); sp.add(gp);
			
			tp.setLayout(new GridLayout(2,2)); tp.setFont(appBoldFont);
			tp.add(new Label("Class Name:")); tp.add(windowName);
			windowName.setForeground(Color.black);
			if(editingClass)
			{
				windowName.setText(devClasses[this.editingClassWhich].className);
			}
			gc.gridx=0;gc.gridy=0;gc.gridwidth=2;gc.gridheight=1;
			gc.fill=GridBagConstraints.HORIZONTAL;
			gc.anchor=GridBagConstraints.CENTER;
			gc.weightx=1.0; gc.weighty=0.0;
			devicesWin.add(tp, gc);
				
			tp.add(new Label("Typology Filter:")); tp.add(deviceType);
			deviceType.setForeground(Color.black);
			gc.gridx=0;gc.gridy=1; gc.fill=GridBagConstraints.HORIZONTAL;
			gc.anchor=GridBagConstraints.CENTER;
			gc.weighty=0.0;
			devicesWin.add(tp, gc);
			
			gc.gridy=2; gc.fill=GridBagConstraints.BOTH; gc.weighty=1.0;
			devicesWin.add(sp, gc);
			
			Container tab=new Panel(); Button tmp=new Button("Select All");
			tmp.setForeground(Color.black);
			tmp.setBackground(blu_scuro); tmp.setActionCommand("selAll"); 
			tmp.addActionListener(this);
			tab.add(tmp);
			tmp=new Button("Deselect All"); tmp.setForeground(Color.black);
			tmp.setBackground(blu_scuro); tmp.setActionCommand("deselAll"); 
			tmp.addActionListener(this);
			tab.add(tmp);
			tab.setLayout(new GridLayout(2,2,0,0));
			
			if(editingClass)	tmp=new Button("Apply Changes");
			else				tmp=new Button("Create");
			tmp.setForeground(Color.black);
			tmp.setBackground(blu_scuro); tmp.setActionCommand("contDev"); 
			tmp.addActionListener(this);
			tab.add(tmp);
			
			tmp=new Button("Cancel"); tmp.setForeground(Color.black);
			tmp.setBackground(blu_scuro); tmp.setActionCommand("cancDev"); 
			tmp.addActionListener(this);
			tab.add(tmp);
			
			gc.gridy=3; gc.gridwidth=1; gc.gridheight=2;
			gc.weighty=0.0;
			devicesWin.add(tab, gc);
			
			Container tabb=new Panel();
			// Its position becomes eventType in okNDevFin: 0 opens Add Event and 1 opens the
			// printing dialog.
			eventTypeChoice =new Choice();
				eventTypeChoice.add("Command Event");
				eventTypeChoice.add("Printing Event");
	
			tabb.add(eventTypeChoice);
			tmp=new Button("Add");
			tmp.setForeground(Color.black);
			tmp.setBackground(blu_scuro); tmp.setActionCommand("contDevAdd"); 
			tmp.addActionListener(this);
			tabb.add(tmp);
			gc.gridy=4; gc.gridx=1;
			gc.fill=GridBagConstraints.NONE;
			gc.anchor=GridBagConstraints.EAST; gc.weightx=1.0;
			gc.weighty=0.0;
			devicesWin.add(tabb, gc);
			
			// The 460×500 dialog is centred by subtracting 230 and 250 from the screen centre.
			devicesWin.setBounds(screenSize.width/2-230,screenSize.height/2-250,460,500);
			devicesWin.setVisible(true);
			devicesWin.setResizable(false);
		}
		else if(ie.getItemSelectable() == this.template_choice)
		{
			int event=this.template_choice.getSelectedIndex();
			// Position 0 is "----" and does nothing. A device with no analog values makes the
			// index-0 tick throw, and that is swallowed.
			if(event==0)return;
			
			for(int t2=0;t2<devClasses[lastClass].dispNr;t2++)
			{
				if(event==2){
					for(int t=0;t< devData[devClasses[lastClass].dispositivi[t2]].analNR;t++)try{
						devData[devClasses[lastClass].dispositivi[t2]].labels_orig[t].setState(true);
					}catch(Exception E){}
				}else if(event==1){
					try{
						devData[devClasses[lastClass].dispositivi[t2]].labels_orig[0].setState(true);
					}catch(Exception E){}
				}else if(event==3){
					for(int t=0;t<devData[devClasses[lastClass].dispositivi[t2]].analNR;t++)try{
						devData[devClasses[lastClass].dispositivi[t2]].labels_orig[t].setState(false);
					}catch(Exception E){}
				}
			
			}	
		}
	}
	
	
	/**
	 * Steps through class management: edit, delete with confirmation, then the create/apply chain
	 * contDev, okNDev and okNDevFin. It also handles the log buttons and the select/deselect
	 * buttons.
	 */
	public void actionPerformed(ActionEvent ie){
		if(ie.getActionCommand() == "cancDev")
		{
			if(devicesWin!=null)devicesWin.setVisible(false);
			devicesWin.setVisible(false); 
			editingClass=false;
		}else if(ie.getActionCommand() == "edClass")
		{
			// Nothing selected gives -1 and nothing happens.
			if(this.classesList.getSelectedIndex()<0) return;
			editingClass=true;
			editingWhichIndex=this.classesList.getSelectedIndex();
			int what_next=0; editingClassWhich=0;
			// List position to slot. Example: slots {A, null, B} with position 1 end with
			// editingClassWhich 2, which is B.
			while((what_next<=editingWhichIndex) && (editingClassWhich < classesnr))
			{				
				if(devClasses[editingClassWhich] != null) what_next++;
				editingClassWhich++;
			}
			editingClassWhich--;
			// "All" is chosen so every device is listed, with the members pre-ticked, when the
			// dialog is rebuilt by hand.
			deviceType.select(1);
		itemStateChanged(new ItemEvent(deviceType, ItemEvent.ITEM_STATE_CHANGED, deviceType, ItemEvent.SELECTED));
		}else if(ie.getActionCommand() == "delClass")
		{
			if(this.classesList.getSelectedIndex()<0) return;
        warnDialog = new Dialog(mF,"Warning",true);
		warnDialog.setBackground(blu_scuro);
		warnDialog.setForeground(Color.black);
		warnDialog.setLayout(new GridLayout(0,1));
		warnDialog.add(new Label("The Class and all associated Events will be deleted!", Label.CENTER));
		Panel contbuttons=new Panel();
		contbuttons.setBackground(blu_scuro);
		
		Button tmp=new Button("Continue");
		tmp.setBackground(blu_scuro); tmp.setForeground(Color.black);
		tmp.setActionCommand("delClassOk"); tmp.addActionListener(this);
		contbuttons.add(tmp);
		
		tmp=new Button("Cancel");
		tmp.setBackground(blu_scuro); tmp.setForeground(Color.black);
		tmp.setActionCommand("delClassCanc"); tmp.addActionListener(this);
		contbuttons.add(tmp);
		
		warnDialog.add(contbuttons);
		
		warnDialog.setBounds(screenSize.width/2-180,
			screenSize.height/2-50,360,100);
		warnDialog.setVisible(true); 			
		}else if(ie.getActionCommand() == "delClassCanc")
		{
			warnDialog.setVisible(false);
		}else if(ie.getActionCommand() == "delClassOk")
		{
			warnDialog.setVisible(false);
//HERE WE DO ACTUAL DELETING	
		editingWhichIndex=this.classesList.getSelectedIndex();
			int what_next=0; editingClassWhich=0;
			while((what_next<=editingWhichIndex) && (editingClassWhich < classesnr))
			{				
				if(devClasses[editingClassWhich] != null) what_next++;
				editingClassWhich++;
			}
		editingClassWhich--;
			
		// The slot becomes null and classesnr is unchanged, so slot numbers of other classes and
		// their events stay valid.
		devClasses[editingClassWhich]=null;
			
			// select and remove all EVENTS associated to this class:
			for(int area=0;area<this.areasnr;area++)
			{
				if(dispAreas[area] != null)
				{
					// Resets the row so the slot would be placed afresh, and drops the shown day's
					// events of this class.
					dispAreas[area].cl_ypos[editingClassWhich]=-3636;
					for (int ev=0;ev<dispAreas[area].myEventsNr;ev++)
					{
						if(dispAreas[area].myEvents[ev] !=null &&
							dispAreas[area].myEvents[ev].whichClass==editingClassWhich)
							dispAreas[area].myEvents[ev] = null;
					}
				}
			}
			// and from every day definition, the shown one included (it is written back on a switch)
			for(int i=0;i<=giornateNr;i++)
				if(giornate[i] != null)
					for (int ev=0;ev<giornate[i].myEventsNr;ev++)
						if(giornate[i].myEvents[ev] !=null &&
							giornate[i].myEvents[ev].whichClass==editingClassWhich)
							giornate[i].myEvents[ev] = null;
			
		classesList.remove(editingWhichIndex);
		// logClassesList has one extra leading entry, so its index is one higher than in
		// classesList.
		logClassesList.remove(editingWhichIndex+1);
			
			for(int a2=0;a2<this.areasnr;a2++)
			{
				if(this.dispAreas[a2]!=null){
					this.dispAreas[a2].repaint();
					if(dispAreas[a2].legendaWin != null && dispAreas[a2].legendaWin.isVisible())
						dispAreas[a2].legendaWin.calc();}
			}
			has_changed=true;
		}else if(ie.getActionCommand() == "closeEdit")
		{
			if(this.classesListWin!=null)this.classesListWin.setVisible(false);
		}else if(ie.getActionCommand() == "contDevAdd")
		{
			// The event is added only once the class is saved. Any failure of the name or the
			// events check resets this flag.
			addAlsoEvent=true;
			actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "contDev"));
		}else if(ie.getActionCommand() == "contDev")
		{
			//Validate Name!
			if(this.windowName.getText().length() < 1)
			{
				warnDialog = new Dialog(mF,"Warning",true);
				warnDialog.setBackground(blu_scuro);
				warnDialog.setForeground(Color.black);
				warnDialog.setLayout(new GridLayout(0,1));
	
				Label tmp3=new Label("Please insert a Name for this Class", Label.CENTER);
				warnDialog.add(tmp3);
				
				Container tmp_c = new Panel();
				Button tmp_b = new Button("Back");
				tmp_b.setActionCommand("backNoNam");
				tmp_b.setBackground(blu_scuro); tmp_b.setForeground(Color.black);
				tmp_b.addActionListener(this);
				tmp_c.add(tmp_b);
				warnDialog.add(tmp_c);
			
				warnDialog.setBounds(screenSize.width/2-120,
					screenSize.height/2-50,240,100);
				warnDialog.setVisible(true); 			
				addAlsoEvent=false; // unless OK things are FALSE
			}else actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "okNDev"));
		}else if(ie.getActionCommand() == "backNoNam")
		{
			warnDialog.setVisible(false);
		}else if(ie.getActionCommand() == "okNDev")
		{	// Check if possible Events were present and exist for the missing set:
			// When editing, each shown-day event of this class is checked against every ticked
			// device: each ticked device must offer the event's command. Example: a command-4
			// event with ticked devices {4,5} and {5} is rejected. The label IN leaves every loop
			// at the first failure.
			boolean danger=false;
	IN:	if(this.editingClass)
			for(int area=0;area<this.areasnr;area++)
			{
				if(dispAreas[area] == null) continue;
				
				for(int ev=0;ev<dispAreas[area].myEventsNr;ev++)
				{
					if(	dispAreas[area].myEvents[ev] != null &&
						dispAreas[area].myEvents[ev].whichClass == editingClassWhich)
					{
						for(int forwin=0;forwin<this.totalIndexes;forwin++)
						{
							boolean found=false;
							if(windowCBS[forwin].getState())
							{
								for(int cm=0;cm<devData[windowIndexes[forwin]].cmds_nr;cm++)
								{
									if(devData[windowIndexes[forwin]].commands[cm] ==
										dispAreas[area].myEvents[ev].whichCmd)
									found=true;
								}
								if(found==false){danger=true; break IN;}
							}
						}
					}
				}
			}
			if(danger)
			{
				warnDialog = new Dialog(mF,"Warning",true);
				warnDialog.setBackground(blu_scuro);
				warnDialog.setForeground(Color.black);
				warnDialog.setLayout(new GridLayout(0,1));
				
				Label tmp3=new Label("At least one Existing Event is incompatible",
					Label.CENTER);
				warnDialog.add(tmp3);
				tmp3=new Label("with the new Class definition, please correct.",
					Label.CENTER);
				warnDialog.add(tmp3);
									
				Container tmp_c = new Panel();
				Button tmp_b = new Button("Back");
				tmp_b.setBackground(blu_scuro); tmp_b.setForeground(Color.black);
				tmp_b.setActionCommand("backNoNam");
				tmp_b.addActionListener(this);
				tmp_c.add(tmp_b);
				warnDialog.add(tmp_c);
			
				warnDialog.setBounds(screenSize.width/2-220,
					screenSize.height/2-55,440,110);
				warnDialog.setVisible(true); 			
				addAlsoEvent=false;
				return;
			}	
			else actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "okNDevFin"));
		}else if(ie.getActionCommand() == "okNDevFin")
		{
		// Gathers the ticked rows in row order as the member list.
		int total2=0;
		int[] temporan; 
		if(devicesWin!=null)devicesWin.setVisible(false);
		temporan=new int[MAX_DISPOSITIVOS];
		
		for(int temp=0;temp<totalIndexes;temp++)
		{
			if(windowCBS[temp].getState())
			{temporan[total2]=windowIndexes[temp];total2++;}
		}
			if(editingClass)
			{
				// An edited class keeps its slot, so its events and chart row stay tied to it.
				// Only its name and members change.
				devClasses[editingClassWhich]= new DispClass(windowName.getText(), temporan, total2);
				classesList.remove(editingWhichIndex);
				classesList.insert(devClasses[editingClassWhich].className, editingWhichIndex);
	
				logClassesList.remove(editingWhichIndex+1);
				logClassesList.insert(devClasses[editingClassWhich].className, editingWhichIndex+1);
				for(int area=0;area<areasnr;area++)
					if(dispAreas[area] != null) dispAreas[area].repaint();
				
			}else{
				
				// A new class takes slot classesnr. editingWhichIndex becomes its list position,
				// the count of live slots before it, so a follow-up add dialog can preselect it at
				// that position +1.
				devClasses[classesnr]= new DispClass(windowName.getText(), temporan, total2);
			
				classesList.add(windowName.getText()); 
				logClassesList.add(windowName.getText());
				editingWhichIndex=0;
				for(int cl=0;cl<classesnr;cl++)
				{				
					if(devClasses[cl] != null) editingWhichIndex++;
				}
				
				classesnr++;
			}
			
			has_changed=true;
			for(int temp3=0;temp3<areasnr;temp3++)
				if(dispAreas[temp3] != null) dispAreas[temp3].repaint();
			
			
			if(addAlsoEvent){
				eventType=eventTypeChoice.getSelectedIndex();
				// The follow-up dialog opens in the window that started Create Class, with the new
				// class preselected.
				if(eventType==0) dispAreas[calledFromWhich].actionPerformed(new ActionEvent(dispAreas[calledFromWhich], ActionEvent.ACTION_PERFORMED, "addEvent"));
				else if(eventType == 1)dispAreas[calledFromWhich].actionPerformed(new ActionEvent(dispAreas[calledFromWhich], ActionEvent.ACTION_PERFORMED, "addPrintingEvent"));
				else if(eventType==2) dispAreas[calledFromWhich].actionPerformed(new ActionEvent(dispAreas[calledFromWhich], ActionEvent.ACTION_PERFORMED, "addSystemEvent"));
			}
			// Reset here, in cancDev and in newClass, so the next dialog opens in create mode.
			editingClass=false;
		}
		else if(ie.getActionCommand() == "logCW"){logWindowStuff.setVisible(false); }
		else if(ie.getActionCommand() == "logDW"){
			// Sends an HTTP DELETE for the log file on a worker thread. The text area is cleared
			// only when the server answers 200.
			new Thread(){
				public void run(){
					try{
						HttpURLConnection con=(HttpURLConnection)new URL(getCodeBase(), LOG_FILE).openConnection();
						con.setRequestMethod("DELETE");
						if(con.getResponseCode()!=HttpURLConnection.HTTP_OK) throw new IOException("server answered "+con.getResponseCode());
						logWindowTA.setText("");
					}catch(Exception ee){System.err.println("Delete Logs: "+ee);}
				}
			}.start();
		}else if(ie.getActionCommand() == "logOK"){logWindow.setVisible(false);
			new Thread(){
				public void run(){
					// Log lines read "dd/mm/yyyy hh:mm|class name|text".
					SimpleDateFormat when=new SimpleDateFormat("dd/MM/yyyy HH:mm");
					when.setLenient(false);
					Date from, to;
					try{
						from=when.parse(from_day.getText()+"/"+from_month.getText()+"/"+from_year.getText()+" "+from_hour.getText()+":"+from_min.getText());
						to=when.parse(to_day.getText()+"/"+to_month.getText()+"/"+to_year.getText()+" "+to_hour.getText()+":"+to_min.getText());
					}catch(Exception ee){errWindow.setVisible(true); return;}
					StringBuffer shown=new StringBuffer();
					try{
						BufferedReader in=new BufferedReader(new InputStreamReader(new URL(getCodeBase(), LOG_FILE).openStream(), "UTF-8"));
						String line;
						while((line=in.readLine())!=null)
						{
							// At most three fields, so any '|' in the message text stays in the
							// last field.
							String[] f=line.split("\\|", 3);
							try{
								Date at=when.parse(f[0]);
								// Entry 0 of logClassesList stands for every class.
								if(!at.before(from) && !at.after(to) &&
									(logClassesList.getSelectedIndex()==0 || f[1].equals(logClassesList.getSelectedItem())))
									shown.append(line+"\n");
							}catch(Exception ee){}
						}
						in.close();
					}catch(FileNotFoundException ee){
					}catch(Exception ee){System.err.println("Logs: "+ee); return;}
					logWindowTA.setText(shown.toString());
					logWindowStuff.setVisible(true);
				}
			}.start();	}
		
		else if(ie.getActionCommand() == "logCANC"){logWindow.setVisible(false); }
	else if(ie.getActionCommand()=="justContWarn"){if(warnDialog!=null)warnDialog.setVisible(false);}
		else if(ie.getActionCommand() == "selAll")
		{
			for(int temp=0;temp<totalIndexes;temp++)
			{	windowCBS[temp].setState(true);	}	
		}
		else if(ie.getActionCommand() == "deselAll")
		{
			for(int temp=0;temp<totalIndexes;temp++)
			{	windowCBS[temp].setState(false);	}	
		}
		else if(ie.getActionCommand() == "ERCLOSE") errWindow.setVisible(false);
	}
	
	/**
	 * True from edClass until okNDevFin, cancDev or newClass. The class dialog then pre-ticks
	 * members and okNDevFin replaces the class in place.
	 */
	public boolean editingClass=false;
	/**
	 * Slot in devClasses of the class being edited or deleted.
	 */
	public int editingClassWhich=0;
	/**
	 * The same class's position in classesList, which is one less than its position in
	 * logClassesList and in the event dialogs' class Choice.
	 */
	public int editingWhichIndex=0 ;	
	
	/**
	 * Set by Add in the Class Definition dialog. After the class is saved it makes okNDevFin open
	 * an event dialog, and that dialog preselects the new class.
	 */
	public boolean addAlsoEvent=false;
	

}
