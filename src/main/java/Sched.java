import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.StringTokenizer;

/**
 * Applet that edits device classes and their events. Item and action events from its own widgets
 * are handled here, and some branches call the handlers directly.
 */
public class Sched extends Applet implements ItemListener, ActionListener{

	/**
	 * One extra command definition, read from a line of the form CmdComp | CmdSend | CmdInt |
	 * CmdTag.
	 */
	protected class ExtraDef{
		String cmd_comp;
		String cmd_send;
		String cmd_int;
		String cmd_tag;
		
        /**
         * StringTokenizer skips empty tokens, so "a||b" sets cmd_comp to "a" and cmd_send to "b".
         * Every field after the last token present stays null, and one message is printed for each
         * missing field.
         */
        public ExtraDef(String inp)
                {
                        StringTokenizer myToks;
                        String at0;
                        // <ExtraCommand>
                        // CmdComp | CmdSend | CmdInt | CmdTag
                       	myToks = new StringTokenizer(inp, "|");
                        try{
                                // nextToken throws NoSuchElementException once the tokens run out,
                                // which each catch below turns into a console message.
                                at0 = myToks.nextToken();
                                cmd_comp=at0;
                        }catch(Exception E1)
                        {System.err.println("Danger No CmdComp in Command");}
                        try{
                                at0 = myToks.nextToken();
                                 cmd_send=at0;
                        }catch(Exception E1)
                        {System.err.println("Danger NO CmdSend in Command");}
                        try{
                                at0 = myToks.nextToken();
                                 cmd_int=at0;
                        }catch(Exception E1)
                        {System.err.println("Danger NO CmdInt in Command");}
                        try{
                                at0 = myToks.nextToken();
                                cmd_tag=at0;
                        }catch(Exception E1)
                        {System.err.println("Danger NO CmdTag in Command");}
						
                }
	}
	
	int xweb_model=3000;
	public static int SYS_CLASS=799;
	public boolean has_changed=false;
	
	public boolean exitAndSave=false;
	/**
	 * Color(int) reads the value as 0xRRGGBB.
	 */
	Color blu_scuro=new Color(10335693);
	private Color blu_chiaro=new Color(6656945);
	private Color nostro_grigio = new Color(15790320);
	static int MAX_DISPOSITIVOS = 250;
	static int MAX_CLASSES = 800;
	static int MAX_CMDS_PER_DISP = 75;
	static int MAX_CMDS = 150;
	private static int MAX_EXTRADEFS = 20;
	static int MAX_EVENTS = 1000;
	static int MAX_YYY = 20;
	private static int MAX_GIORNATE = 100;
	static int MAX_ANALS = 32;
	static int MAX_DIGIS = 128;
	Font arial_bold_font = new Font("arial", Font.BOLD, 14);
	public Choice template_choice=new Choice();

	private MediaTracker tracker=new MediaTracker(this);
	private static int MAX_PRINT_ICONS=10;
	private static int MAX_SYSTEM_ICONS=15;
	public Image[] icona_print=new Image[MAX_PRINT_ICONS];
	public Image[] icona_sys=new Image[MAX_SYSTEM_ICONS];
	int lastClass=0;
	int x_page_ratio=0;
	int y_page_ratio=0;
	private static int MAX_AREAS=5;
	public int currx=0;
	public int curry=0;
	public ExtraDef[] extraDefs=new ExtraDef[MAX_EXTRADEFS];
	public int extraDefsNR=0;
	public Dialog errWindow;
	public Dialog logWindow;
	public Dialog logWindowStuff;
	public TextArea logWindowTA=new TextArea();
	public Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
	public int leg_x_def=-1;
	public int leg_y_def=-1;
	public Sched schedRef=this;
	public Frame mF=new Frame();
	Cal calendario=new Cal(mF, false);
	public int calledFromWhich=0;
	public DispClass[] devClasses=new DispClass[MAX_CLASSES];
	public int classesnr=0;
	public DispArea[] dispAreas=new DispArea[MAX_AREAS];
	public int areasnr=1;
	public Dialog classesListWin;
	public Choice classesList=new Choice();
	public Choice classesList_2=new Choice();
	public Giornata[] giornate=new Giornata[MAX_GIORNATE];
	public int giornateNr=0;
	public int giornateCurrent=0;
	public DispData[] devData=new DispData[MAX_DISPOSITIVOS];
	public int devDatanr=0;
	Dialog warnDialog;
	Dialog saveLoadDialog;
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
	public int eventType=0;
	public Choice eventTypeChoice;
	public boolean canEditEvents=false;
	public boolean canEditMostly=false;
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
	private Label stateLabel=new Label("                                         ", Label.CENTER);
	public int param_lang=0;
	public Dialog devicesWin;
	/**
	 * windowIndexes and windowCBS are sized like devData, so one row for every loaded device
	 * always fits.
	 */
	public int[] windowIndexes=new int[MAX_DISPOSITIVOS];
	public Checkbox[] windowCBS=new Checkbox[MAX_DISPOSITIVOS];
	public int totalIndexes=0;
	public TextField windowName=new TextField(26);
		
	/**
	 * A deviceType change rebuilds the modal class dialog from scratch, with one checkbox per
	 * device that matches the selected typology, or per device when "All" is selected.
	 */
	public void itemStateChanged(ItemEvent ie){
		int dispCounter=0;
		if(ie.getItemSelectable()==deviceType)
		{
			if(devicesWin!=null)devicesWin.setVisible(false);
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
				if((devData[dev].typology!=null && devData[dev].typology.equals(deviceType.getSelectedItem()))||
					deviceType.getSelectedItem().equals("All"))
				{
					boolean preset=false;
					// When editing, a device's box starts checked if the edited class already
					// lists it.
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
					// Maps the checkbox row to its devData index. okNDev, okNDevFin, selAll and
					// deselAll read only the first totalIndexes rows.
					windowIndexes[dispCounter]=dev;
					dispCounter++;

				}
			}
			gc.gridx=0;gc.gridy=dispCounter;gc.gridwidth=1;gc.gridheight=1;
			gc.fill=GridBagConstraints.HORIZONTAL;
			gc.anchor=GridBagConstraints.NORTH;
			gc.weightx=0.0; gc.weighty=1.0;
			// The empty filler row takes all the vertical weight, so the checkbox rows stay packed
			// at the top.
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
			
			// Centres the 460x500 dialog on the screen.
			devicesWin.setBounds(screenSize.width/2-230,screenSize.height/2-250,460,500);
			devicesWin.setVisible(true);
			devicesWin.setResizable(false);
		}
		else if(ie.getItemSelectable() == this.template_choice)
		{
			// Index 0 does nothing, 1 checks the first label of every device in the class, 2
			// checks all of its analNR labels and 3 clears them. A failing label is skipped on its
			// own.
			int event=this.template_choice.getSelectedIndex();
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
	 * Commands are compared with ==, so every command string sent here, including the ones this
	 * method sends to itself, must be the same string literal as the branch it targets.
	 */
	public void actionPerformed(ActionEvent ie){
		if(ie.getActionCommand() == "cancDev")
		{
			if(devicesWin!=null)devicesWin.setVisible(false);
			devicesWin.setVisible(false); 
			editingClass=false;
		}else if(ie.getActionCommand() == "edClass")
		{
			editingClass=true;
			editingWhichIndex=this.classesList.getSelectedIndex();
			int what_next=0; editingClassWhich=0;
			// Converts the visible list index into a devClasses slot by skipping null slots. For
			// slots [A, null, B] and index 1 the loop stops with editingClassWhich at 3, and the
			// decrement below gives slot 2, which is B.
			while((what_next<=editingWhichIndex) && (editingClassWhich < classesnr))
			{				
				if(devClasses[editingClassWhich] != null) what_next++;
				editingClassWhich++;
			}
			editingClassWhich--;
			// A programmatic select() fires no ItemEvent, so the event is built by hand to open
			// the dialog.
			deviceType.select(1);
		itemStateChanged(new ItemEvent(deviceType, ItemEvent.ITEM_STATE_CHANGED, deviceType, ItemEvent.SELECTED));
		}else if(ie.getActionCommand() == "delClass")
		{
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
			
		// The slot is left null and classesnr is not reduced, so the whichClass values held by
		// other classes' events stay valid.
		devClasses[editingClassWhich]=null;
			
			// select and remove all EVENTS associated to this class:
			for(int area=0;area<this.areasnr;area++)
			{
				if(dispAreas[area] != null)
				{
					dispAreas[area].cl_ypos[editingClassWhich]=-3636;
					for (int ev=0;ev<dispAreas[area].myEventsNr;ev++)
					{
						if(dispAreas[area].myEvents[ev] !=null &&
							dispAreas[area].myEvents[ev].whichClass==editingClassWhich)
							dispAreas[area].myEvents[ev] = null;
					}
				}
			}
			
		classesList.remove(editingWhichIndex);
		// classesList_2 has one extra leading entry, so its index is one higher than in
		// classesList.
		classesList_2.remove(editingWhichIndex+1);
			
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
			// The event is added only once the class is saved. Any failure of the name check
			// resets this flag.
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
			boolean danger=false;
	// For each existing event of the edited class, every checked device must own that event's
	// command. The labelled break stops the scan at the first device that does not.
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
									// Commands are matched by reference, not by content.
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
				// Nothing is saved. The class dialog stays as the user left it.
				return;
			}	
			else actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "okNDevFin"));
		}else if(ie.getActionCommand() == "okNDevFin")
		{
		int total2=0;
		int[] temporan; 
		if(devicesWin!=null)devicesWin.setVisible(false);
		// Holds the devData indexes of the checked rows, in row order. total2 is their count.
		temporan=new int[MAX_DISPOSITIVOS];
		
		for(int temp=0;temp<totalIndexes;temp++)
		{
			if(windowCBS[temp].getState())
			{temporan[total2]=windowIndexes[temp];total2++;}
		}
			if(editingClass)
			{
				// The edited class gets a new DispClass in the same slot, so events still find it
				// by whichClass.
				devClasses[editingClassWhich]= new DispClass(windowName.getText(), temporan, total2);
				classesList.remove(editingWhichIndex);
				classesList.insert(devClasses[editingClassWhich].className, editingWhichIndex);
	
				classesList_2.remove(editingWhichIndex+1);
				classesList_2.insert(devClasses[editingClassWhich].className, editingWhichIndex+1);
				for(int area=0;area<areasnr;area++)
					if(dispAreas[area] != null) dispAreas[area].repaint();
				
			}else{
				
				devClasses[classesnr]= new DispClass(windowName.getText(), temporan, total2);
			
				classesList.add(windowName.getText()); 
				classesList_2.add(windowName.getText());
				// Counts the non-null slots before the new one. That count equals the list
				// position of the entry just added, since null slots have no list entry.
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
				// The event goes to the area that opened the dialog, named by calledFromWhich.
				if(eventType==0) dispAreas[calledFromWhich].actionPerformed(new ActionEvent(dispAreas[calledFromWhich], ActionEvent.ACTION_PERFORMED, "addEvent"));
				else if(eventType == 1)dispAreas[calledFromWhich].actionPerformed(new ActionEvent(dispAreas[calledFromWhich], ActionEvent.ACTION_PERFORMED, "addPrintingEvent"));
				else if(eventType==2) dispAreas[calledFromWhich].actionPerformed(new ActionEvent(dispAreas[calledFromWhich], ActionEvent.ACTION_PERFORMED, "addSystemEvent"));
			}
			// Reset here, and in cancDev, so the next dialog opens in create mode.
			editingClass=false;
		}
		else if(ie.getActionCommand() == "logCW"){logWindowStuff.setVisible(false); }
		else if(ie.getActionCommand() == "logDW"){
			new Thread(){
				public void run(){
				}
			}.start();
		}else if(ie.getActionCommand() == "logOK"){logWindow.setVisible(false);
			new Thread(){
				public void run(){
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
	 * While true, the class dialog and its handlers work on slot editingClassWhich, which is shown
	 * at position editingWhichIndex of classesList.
	 */
	public boolean editingClass=false;
	public int editingClassWhich=0;
	public int editingWhichIndex=0 ;	
	
	public boolean addAlsoEvent=false;
	

}
