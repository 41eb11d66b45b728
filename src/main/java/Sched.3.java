import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.StringTokenizer;

public class Sched extends Applet implements ItemListener, ActionListener{
	
	//XWeb Model 3000 = preferenziale
	int xweb_model=3000;
	
	//Indice della classe di sistema
	public static int SYS_CLASS=799;
	
	public boolean has_changed=false;
		
	Color blu_scuro=new Color (10335693);
	
	//Limiti per dispositivi, classi, comandi ed eventi
	static int MAX_DISPOSITIVOS=250;
	static int MAX_CLASSES=800;
	static int MAX_CMDS=150;
	static int MAX_EVENTS=1000;
	static int MAX_YYY=20; //Y LEVELS of PRINT TABLE
	
	//Dati interni sul SO
	public Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();

	
	public Frame mF=new Frame();
	
	//Classi di dispositivi
	public DispClass devClasses[]=new DispClass[MAX_CLASSES];
	public int classesnr=0;
	
	//Giornate
	public Giornata giornate[]=new Giornata[MAX_GIORNATE];
	public int giornateNr=0;
	
	//Dati dispositivi (letture)
	public DispData devData[]=new DispData[MAX_DISPOSITIVOS];
	
	//Permessi di modifica
	public boolean canEditEvents=false;
	public boolean canEditMostly=false;
	
	//Varie per conversioni
	public int myIHF(int[] toDig)
	{
		int toRet=0;
		int muliplier=1;
		// Digits are least significant first, and the last element is never summed. For example,
		// {3,2,1} gives 3+20=23. An empty array gives 0, and more than ten digits overflow int.
		for (int i=0; i<toDig.length-1;i++)
		{
			toRet+=toDig[i]*muliplier;
			muliplier*=10;
		}
		return toRet;
	}

	
	//Informazioni su comandi extra (cmd-send) e nomi tag associati
	protected class ExtraDef
	{
		String cmd_comp;
		String cmd_send;
		String cmd_int;
		String cmd_tag;
		
		
		public ExtraDef(String tempor)
		{
			// StringTokenizer merges consecutive '|', so an empty field shifts the following
			// values into earlier fields. A missing token leaves that field and all later ones
			// null, and only logs the gap.
			StringTokenizer st1 = new StringTokenizer(tempor,"|");
		
			try {
				cmd_comp=st1.nextToken();
			} catch (Exception e) {
				System.err.println("Danger No "+"CmdComp"+" in Command");
			} 
			
			try {
				cmd_send=st1.nextToken();
			} catch (Exception e) {
				System.err.println("Danger NO "+"CmdSend"+" in Command");
			} 
			try {
				cmd_int=st1.nextToken();
			} catch (Exception e) {
				System.err.println("Danger NO "+"CmdInt"+" in Command");
			} 
			try {
				cmd_tag=st1.nextToken();
			} catch (Exception e) {
				System.err.println("Danger NO "+"CmdTag"+" in Command");
			} 
		
		}
	}
	
	
	//Classe di un dispositivo
	protected class DispClass
	{
		/**
		 * Holds indices into devData, and only the first dispNr entries are used.
		 */
		int[] dispositivi;
		int dispNr;
		String className;
		
		public DispClass(String cN,int[] disps,int howMKnow)
		{
			dispositivi=new int[MAX_DISPOSITIVOS];
			className=cN;
			dispositivi=disps;
			dispNr=howMKnow;
		}

		void resetPrint() {
			// Clears every print check box of every device in the class; each referenced devData
			// slot must be non-null.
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

	//Area di un dispositivo
	protected class DispArea extends Frame implements ActionListener, WindowListener,ItemListener,MouseListener,MouseMotionListener,TextListener
	{
	//Varie ed eventuali
	int cl_ypos[]=new int[MAX_CLASSES];
	Event[] myEvents;
	int myEventsNr=0;
	public String myTitle="Default Day";

	//Menu Popup per le operazioni da svolgere
	public PopupMenu opermenu=new PopupMenu();

	//Informations about Menu
	public PopupMenu infomenu=new PopupMenu();
	/**
	 * Index of the event under the pointer, or -1 when there is none.
	 */
	public int infomenuWhich=-1;
	public int infomenupnt=0;
	/**
	 * Entries 0..infomenupnt-1 are indices into myEvents listed by the info menu.
	 */
	public int infomenuArray[]=new int[MAX_EVENTS];
	public int eventOnOper=-1;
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
	private Dialog newDayDialog;
	private TextField newDayName=new TextField(20);
	private Choice newDayColor;
	private Checkbox newDayYearly=new Checkbox("Yearly",false);
	private java.awt.Button createbutton;

	//Per il menu check-box
	public CheckboxMenuItem Cbmi1,Cbmi2,Cbmi3;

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
	private  int Y_disp=70;
	
	//Per sapere da dove e' partito usarlo in editEvent  
	private boolean modifyEvent=false;
	private boolean setOld=false;
	private int wCmd=0;
	
	private boolean doingNew=false;
	public Dimension printer_pd;
		
	//Id dei comandi mostrati in eventCmd
	public int cboxes_id[];
	public int total_cmd;
	
	private boolean eventDragging=false;
			
	public DispArea(int myI)
	{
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
		// Both this item and Calendar Association send calOpen, but only the latter is disabled
		// without edit rights.
		tempmi.setActionCommand("calOpen");
		tempmi.addActionListener(this);
		winMenu.add(tempmi);
		
		tempmi=new MenuItem("Show Logs");
		tempmi.setActionCommand("logOpen");
		tempmi.addActionListener(this);
		winMenu.add(tempmi);

		winMenu.addSeparator();

		Cbmi1=new CheckboxMenuItem("Show Commands",true);
		Cbmi1.addItemListener(this);
		winMenu.add(Cbmi1);
		
		Cbmi2=new CheckboxMenuItem("Show Printings",true);
		Cbmi2.addItemListener(this);
		winMenu.add(Cbmi2);

		Cbmi3=new CheckboxMenuItem("Show System Events",true);
		// Cbmi3 always exists, so checks on it never meet null; on other models it stays checked
		// and is never shown.
		if (xweb_model==3000)
		{
			Cbmi3.addItemListener(this);
			winMenu.add(Cbmi3);	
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
		
		mb.add(fileMenu);
		mb.add(tools);
		mb.add(eventMenu);
		mb.add(daysEditMenu);

		mb.add(winMenu);
		mb.add(daysMenu);
		setMenuBar(mb);
		
		setSize(screenSize.width ,screenSize.height);

		//New Day Defintion Dialog
		//Creo il dialog
		newDayDialog= new Dialog(mF, "Day Definition", true); 
		newDayDialog.setLayout(new GridLayout(0,1));
		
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
		
		java.awt.Button tmpb=new java.awt.Button("Cancel");
		tmpb.setForeground(Color.black);
		tmpb.setBackground(blu_scuro);
		tmpb.setActionCommand("newGCANC");
		tmpb.addActionListener(this);
		tmp_panel.add(tmpb);
		newDayDialog.add(tmp_panel);
						
		addWindowListener(this);
		addMouseListener(this);
		addMouseMotionListener(this);
	
		legendaWin=new LegendaWin(this,this,"Legenda",false);

	}

	public void windowDeactivated(WindowEvent e)
	{
	}

	public void mouseClicked(MouseEvent e)
	{
		int i;
		MenuItem mi;
		
		//Se sono sul menu
		if (infomenuWhich!=-1)
		{
			java.lang.String tStri="";
			infomenu.removeAll();
			for (i=0;i<infomenupnt;i++)
			{
				// Deleted events leave null slots, and these are skipped.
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
					
					// Event types are 0 command, 1 printing and 2 system. A command index of -1
					// means none was chosen.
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
					// EX- carries the myEvents index, not the menu position.
					mi.setActionCommand("EX-"+infomenuArray[i]);
					mi.addActionListener(this);
					infomenu.add(mi);
				}
			}
			//Lo mostro 
			infomenu.show(this,e.getX()+8,e.getY()+8);
		
			currx=e.getX()+12;
			curry=e.getY()+12;
		}	
		// Every click ends a drag and forgets the event under the pointer.
		infomenuWhich=-1;
		eventDragging=false;
	}

		public void mousePressed(MouseEvent e)
	{
		eventDragging=true;
	}
	
	public void mouseDragged(MouseEvent e)
	{
		// Requires a press first, an event under the pointer, and edit rights.
		if ( (infomenuWhich!=-1) && (eventDragging) && (canEditEvents) )
		{
			Dimension d=getSize();
			if ((e.getX()>=X_disp) && (e.getX()<=d.width-X_disp))
			{
				double xdiv=e.getX()-X_disp;
				double  xfrac=xdiv/(d.width-2*X_disp);
				// The span between the two X_disp margins is mapped linearly onto 24 hours. For
				// example, with a width of 1060 the usable span is 1000 px, so x=545 gives xfrac
				// 0.515, which is hour 12.
				myEvents[infomenuWhich].hourStart=(int)(xfrac*24);
				// Only the right edge (xfrac exactly 1.0) reaches 24, so it is clamped to 23:59 so
				// the hour never reaches 24.
				if (myEvents[infomenuWhich].hourStart==24)
				{
					myEvents[infomenuWhich].hourStart=23;
					myEvents[infomenuWhich].minStart=59;
				}
				else
				{
					// The fraction left over after the whole hour becomes minutes. Continuing the
					// example, 0.515-0.5=0.015, and 0.015*1440=21.6, so the minute is 21.
					xfrac-=myEvents[infomenuWhich].hourStart/24.;
					myEvents[infomenuWhich].minStart=(int)((xfrac)*24*60);
				}
				String tme="Day: "+myTitle+"          Time: ";
				if (myEvents[infomenuWhich].hourStart<10) tme+="0";
				tme+=myEvents[infomenuWhich].hourStart+":";
				if (myEvents[infomenuWhich].minStart<10) tme+="0";
				tme+=myEvents[infomenuWhich].minStart;
				setTitle(tme);
				// Marks unsaved changes.
				has_changed=true;
				repaint();
			}
		}
			// This is independent of the event drag above, so one drag can move an event and a
			// class at once.
			if ((classWhich!=-1) && (eventDragging) && (canEditMostly) )
			{
				Dimension d=getSize();
				//Dall'altezza e dalla y del MOUSE ricavo 
				//il livello Y della classe
				int o=( (MAX_YYY)* (e.getY()-2*Y_disp) )/(d.height-3*Y_disp);
				
				if (cl_ypos[classWhich]!=o)
				{
					boolean inuse=false;
					// A class may take a level only if no other class holds it, so each level has
					// at most one class.
					for (int i=0;i<classesnr;i++)
						if (cl_ypos[i]==o) inuse=true;
					// SYS_CLASS is the last slot, beyond the classesnr range, so it is checked on
					// its own and only when present.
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

	public void itemStateChanged(ItemEvent ev)
	{
		if (ev.getItemSelectable()==eventClass)
		{
			int d=eventClass.getSelectedIndex();
			//Devo tirare su una lista appropriata per i comandi
			int clsNR=0;
			int atNR=0;
			// Choice entry 0 is a placeholder, and entry d is the d-th non-null class. For
			// devClasses {A,null,B} and d=2, the loop ends with clsNR=3, and the decrement yields
			// index 2 (B).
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
				// With the placeholder selected, clsNR is -1, so the method returns here before
				// indexing devClasses; this also skips the setOld restore at the end.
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
							for (int k=0;k<total_cmd;k++)
								if (cboxes_id[k]==allCommands[devData[devClasses[clsNR].dispositivi[i]].commands[j]].id)
									vuEvent=true;
							if (!vuEvent)
							{
								//Devo controllare SE questo comando e' in tutti i dispositivi
								//della classe oppure no
								boolean everywhere=false;
								int tmpNR=0;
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
								// A command is listed only if every device in the class has it,
								// because a single device lacking it sets everywhere.
								if (!everywhere)
								{
									eventCmd.add(allCommands[devData[devClasses[clsNR].dispositivi[i]].commands[j]].desc);
									// Position n in eventCmd and cboxes_id[n] describe the same
									// command, so total_cmd must grow only together with
									// eventCmd.add.
									cboxes_id[total_cmd]=devData[devClasses[clsNR].dispositivi[i]].commands[j];
									//Devo stare attento ad un edit
									if ( (modifyEvent) )
									{
										// Counts the non-null classes before the edited event's
										// class, so it can be compared with the choice index minus
										// the placeholder.
										int s=0;
										for (int ho=0;(ho<myEvents[eventOnOper].whichClass) && (ho<classesnr);ho++)
										{
											if (devClasses[ho]!=null)
												s++;
										}
										if ( (s==eventClass.getSelectedIndex()-1) && (cboxes_id[total_cmd]==myEvents[eventOnOper].whichCmd) && (true) )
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
				if (eventDialog!=null)
				{
					eventDialog.setVisible(false);
					// A printing event is rebuilt by closing the dialog and replaying the
					// addPrintingEvent action synchronously.
					actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"addPrintingEvent"));
				}
			}
		}
		else if ( (ev.getItemSelectable()==Cbmi1) || (ev.getItemSelectable()==Cbmi2) || (ev.getItemSelectable()==Cbmi3) )
		{
			repaint();
		}
		// Runs after any item event except the placeholder return. It restores the saved command
		// selection once and then clears the flag.
		if ( (setOld) && (eventType==0) )
		{
			eventCmd.select(wCmd);
			setOld=false;
		}
	}
	}

}
