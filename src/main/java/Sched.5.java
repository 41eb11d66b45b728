import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.PrintJob;
import java.awt.ScrollPane;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class Sched extends Applet implements ItemListener, ActionListener
{
   /**
    * Class value stored in system events in place of a devClasses slot.
    */
   public static int SYS_CLASS = 799;
   
   /**
    * Set to true by each edit of days or events, to mark unsaved changes.
    */
   public boolean has_changed = false;

   Color blu_scuro = new Color(10335693);

   /**
    * Capacity of one day's event array. The day switch copies exactly this many slots.
    */
   static int MAX_EVENTS = 1000;

   Font arial_bold_font = new Font("arial", Font.BOLD, 14);

   public Choice template_choice = new Choice();
  
   /**
    * Class slot last used when building the printing-event dialog; -1 when no class was chosen.
    */
   int lastClass = 0;
   public int currx = 0;
   public int curry = 0;
  
   public Dialog errWindow;
   public Dialog logWindow;
  
   /**
    * Read once. Every dialog is centred by subtracting half its size from half of this.
    */
   public Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize(); 
   
   /**
    * Lets inner windows reach the applet, since inside them this names the inner object.
    */
   public Sched schedRef = this;
      
   ////////////////////////////////////////////////////////////////////////////////////
   // Cal-Related
   // 
   Cal calendario = new Cal(mF,false);

   /**
    * myIndex of the window that last asked for a new class.
    */
   public int calledFromWhich = 0;

   public DispClass[] devClasses = new DispClass[Sched.MAX_CLASSES];
   /**
    * Number of devClasses slots in use. Slots may be null. Loops run up to classesnr and skip
    * nulls, and the class Choice lists only the non-null slots after a leading "---".
    */
   public int classesnr = 0;

   public DispArea[] dispAreas = new DispArea[Sched.MAX_AREAS];

   public Dialog classesListWin;

   public Giornata[] giornate = new Giornata[Sched.MAX_GIORNATE];
   /**
    * Highest giornate index ever used, not a count. Slot 0 is the default day, new days go to
    * giornateNr+1, and deleted days leave null slots that are not reused.
    */
   public int giornateNr = 0;
   /**
    * Index in giornate of the day shown. Its events live in myEvents while shown and go back to
    * giornate only on a day switch, a new day, or a save.
    */
   public int giornateCurrent = 0;

   public DispData[] devData = new DispData[Sched.MAX_DISPOSITIVOS];

   Dialog warnDialog;

   public Comando[] allCommands = new Comando[Sched.MAX_CMDS];

   Choice deviceType = new Choice();

   public TextField eventPrintoutName = new TextField(20);
   public Choice eventColor = new Choice();
   public Choice eventSysColor = new Choice();
   public Choice eventPrintingColor = new Choice();
   public Choice eventShape = new Choice();
   public Checkbox eventAllDay = new Checkbox("Add to All Days", false);
   public Checkbox eventLabels = new Checkbox("Print Labels", false);
   public int eventType = 0;

   public TextField windowName = new TextField(26);

   /**
    * Class slot whose index plus 1 is the Choice position preselected when addAlsoEvent is set.
    */
   public int editingWhichIndex = 0;

   ////////////////////////////////////////////////////////////////////////////////////
   // Window showing the events of the current day
   protected class DispArea extends Frame implements ActionListener, WindowListener, ItemListener, MouseListener, 
                                                     MouseMotionListener, TextListener
   {
       /**
        * Events of the day shown in this window. Deleted events leave null slots and myEventsNr is
        * not lowered, so myEventsNr counts slots used, not live events. For that reason every loop
        * over events skips nulls.
        */
       Event[] myEvents;
       int myEventsNr;
       
       public String myTitle;
       
       public PopupMenu opermenu;

       /**
        * Index in myEvents of the event picked from the popup menu. At -1 the edit and delete
        * commands do nothing.
        */
       public int eventOnOper;
              
       private Menu daysMenu;
                      
       private int myIndex;
       
       LegendaWin legendaWin;

       private Dialog newDayDialog;
       private TextField newDayName;   
       private Choice newDayColor;
       private Checkbox newDayYearly;
       private Button createbutton;
       
       private boolean isPrinting;
       private int printing_x;
       private int printing_y;       
                          
       public Dialog eventDialog;
       public Panel printPanel;
       public Choice eventClass;       
       public Choice eventCmd;
       public TextField eventHour, eventMin;

       public Image buffer;
       public Graphics gg;       
      
       /**
        * Edit mode. When set, the dialog builders fill in the event at eventOnOper, and the
        * confirm commands replace that slot instead of appending.
        */
       private boolean modifyEvent;
       private boolean setOld;
       private int wCmd;
       /**
        * True when newDayDialog creates a day, false when it edits the current one.
        */
       private boolean doingNew;
                     
       public Dimension printer_pd;
       
       /**
        * Maps a position in the eventCmd Choice to the command id stored in an event's whichCmd,
        * which also indexes allCommands.
        */
       public int[] cboxes_id;
      	  
        /**
         * Single dispatcher for all menu, button and dialog commands of this window. Several
         * branches run others by calling this method again with a synthetic ActionEvent.
         */
        public void actionPerformed(ActionEvent e)
        {
            PrintJob pjob;
            
            // dal menu.. schermata per tale evento...
            if(e.getActionCommand().startsWith("EX-"))
            {
               // "EX-<n>" carries the myEvents index after the three-character prefix. The event
               // is remembered and its popup opens at currx, curry.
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
                // The shown day is written back to giornate before giornateCurrent changes. In the
                // other order the edits of the day being left would be lost. The loop copies
                // MAX_EVENTS references, so every day's event array must be at least that long.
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
              // Goes through windowClosing, so closing from the menu behaves like closing the
              // window.
              windowClosing(new WindowEvent(this,WindowEvent.WINDOW_CLOSING));
            }
            else
            if(e.getActionCommand()=="justExit")
            {
              // Always hides dispAreas[0], whichever area ran the command.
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
                // Opens closew.html on the host the applet was loaded from. Any exception here is
                // ignored.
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
              // The GIO- call above also reloads the same day, resetting title and legend. saveAll
              // then sees the flushed data.
              saveAll();
            }
            else
            if(e.getActionCommand()=="newClass")
            {
               // Resets the class dialog fields, then calls the applet's item handler with a
               // synthetic selection of deviceType, since Choice.select fires no item event.
               deviceType.select(0); 
               windowName.setText("");
               
               calledFromWhich = myIndex;
               
               // Cleared here. When set, the next event dialog preselects class editingWhichIndex.
               addAlsoEvent = false;

               schedRef.itemStateChanged(new ItemEvent(deviceType,ItemEvent.ITEM_STATE_CHANGED,deviceType,ItemEvent.SELECTED));
            }
            else
            if(e.getActionCommand()=="logOpen")
            {               
               logWindow.setVisible(true);
            }    
            else
            if(e.getActionCommand()=="calOpen")
            {
               calendario.legendaWin.recalc();
               // Centres a 310x400 window. On a 1024x768 screen its corner lands at 357, 184.
               calendario.setBounds((screenSize.width/2)-155, (screenSize.height/2)-200, 310, 400);               
               calendario.setVisible(true);
            }
            else
            if(e.getActionCommand()=="newGiorno")
            {
               // The yearly box is enabled only when creating. modGiorno disables it, so a day's
               // yearly flag cannot be changed through this dialog afterwards.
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
               newDayName.setText(giornate[giornateCurrent].desc);
               // myColor holds the decoded colour, so it is encoded back to a Choice position
               // before selecting. decodeColor in the modify branch is the inverse.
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
               // The shown day is written back first. The new day is then built from the same
               // myEvents and myEventsNr, so it starts with the events currently shown.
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
                 // giornateNr is raised first, so the new day takes the next index never used.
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
                 // The menu position is the number of live days below the new index, because
                 // deleted days leave null slots but their menu items are removed. Example: days 0
                 // and 2 live, 1 deleted, new index 3 gives position 2. This relies on daysMenu
                 // holding one item per live day, in index order, from position 0.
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
                 giornate[giornateCurrent].myColor = decodeColor(newDayColor.getSelectedIndex());
                 giornate[giornateCurrent].isYearly = newDayYearly.getState();
                 
                 myTitle = giornate[giornateCurrent].desc;
                 setTitle("Day: "+myTitle);
                 
                 // The menu item is replaced rather than relabelled, at the position worked out
                 // the same way as for a new day.
                 MenuItem mi = new MenuItem(newDayName.getText());
                 mi.setActionCommand("GIO-"+giornateCurrent);
                 mi.addActionListener(this);    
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
              // Day 0 is the default day and cannot be deleted, so this dialog offers only Cancel.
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
              // Before the day goes, the calendar drops its references to it. Periodic entries
              // fall back to day 0, and non-periodic entries that used it are removed.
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
              // The menu position is computed while giornateCurrent still names the deleted day.
              int counter = 0;
              for(int i=0;i<giornateCurrent;i++)
                if(giornate[i]!=null) counter++;
              daysMenu.remove(counter);
              // cancella nei globali
              giornate[giornateCurrent] = null;
              // The deleted day's events are not written back. Day 0 is loaded in their place.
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
                 // getPrintJob returns null when the print dialog is cancelled. The resulting
                 // exception is caught, and isPrinting is still reset below.
                 pjob = Toolkit.getDefaultToolkit().getPrintJob(this, giornate[giornateCurrent].desc, null);
                 Graphics page = pjob.getGraphics();
                 printer_pd = pjob.getPageDimension();

                 // The printing flag and page size are set before update(page) and cleared after
                 // it. buffer and gg are cleared both before and after, so no off-screen buffer is
                 // carried between window and page.
                 isPrinting = true;
                 printing_x = printer_pd.width;
                 printing_y = printer_pd.height;
                
                 gg = null;
                 buffer = null;

                 update(page);
                 page.dispose();
                 pjob.end();
               } catch(Exception e2){}
                                
               isPrinting = false;
                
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
               Panel eventGrid = new Panel();
               
               eventType = 1;
               
               // real_class is a class Choice position (0 means "---") and disp_class a devClasses
               // slot. Three sources set them, and the later ones win: the previous selection,
               // then the event being edited, then addAlsoEvent.
               int real_class=0;
               int disp_class=0;
               int counter = 0;
               
               if(eventDialog!=null)
                 eventDialog.setVisible(false);                                 
                
               eventDialog = new Dialog(this,"Event definition",false);
               
               eventDialog.setBackground(blu_scuro);
               eventDialog.setForeground(Color.black);
               
               if(eventClass!=null)
               {
                 real_class = eventClass.getSelectedIndex();
                 counter = 0;
                 int counter2 = 0;       
                 // Same Choice-position-to-slot mapping. Example: slots [A, null, B] and
                 // real_class 2 leave disp_class at 3 after the loop and 2 after the decrement.
                 while(counter2<real_class && counter<classesnr)
                 {
                    disp_class++;
                    if(devClasses[counter]!=null)
                      counter2++;
                    counter++;
                 }
                 // With real_class 0 the loop does not run and disp_class ends at -1. It is used
                 // for building rows only when real_class is above 0.
                 disp_class--;
               }
               
               if(modifyEvent)
               {
                 disp_class = myEvents[eventOnOper].whichClass;
                 counter = 0;
                 // Reverse mapping from a stored slot to a Choice position: count the non-null
                 // slots below it, then add 1 for "---". Example: slots [A, null, B] and
                 // whichClass 2 give real_class 2.
                 for(int i=0;i<myEvents[eventOnOper].whichClass && i<classesnr;i++)
                   if(devClasses[i]!=null)
                     counter++;
                 real_class = counter+1;
               }
               
               if(addAlsoEvent)
               {
                 real_class = editingWhichIndex+1;
                 // With addAlsoEvent the last class slot is used.
                 disp_class = classesnr-1;
               }               
               
               lastClass = disp_class;
               
               // rebuild the class list
               eventClass = new Choice();
               // The placeholder keeps Choice position 0 meaning no class, which is why class
               // positions are the count of live slots plus 1.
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
               
               printPanel = new Panel();
               printPanel.setLayout(new GridBagLayout());
               
               spane.add(printPanel);   
                              
               spane.setSize(600,380);
                              
               int currCounter = 0;
               
               if(real_class>0)
               {
                  eventClass.select(real_class);
                  // resetPrint runs before the saved selections are applied further down.
                  devClasses[disp_class].resetPrint();
                  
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
                     // Each device gets a bold name row spanning all four columns above its
                     // checkboxes.
                     Label l0 = new Label(devData[devClasses[disp_class].dispositivi[i]].nomeDisp_orig,Label.CENTER);
                     l0.setFont(arial_bold_font);
                     printPanel.add(l0,gconst);                     
                  
                     for(int j=0;j<devData[devClasses[disp_class].dispositivi[i]].analNR;j++)
                     {  
                        // Four checkboxes per row: j%4 picks the column, and a new row starts when
                        // j%4 is 0. Example: 6 entries fill columns 0 to 3 of one row and 0 to 1
                        // of the next.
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
               // An empty filler with weighty 1 takes the spare height, so the rows stay at the
               // top.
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
               eventPrintoutName.addTextListener(this);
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
               
               
               // Only day 0 gets the All Days row, which is why its dialog is taller, 398 against
               // 282.
               if(giornateCurrent==0)
               {
                 Panel pcmp3 = new Panel();
                 pcmp3.setLayout(new GridLayout(0,2));
                 
                 if(modifyEvent)
                   eventAllDay = new Checkbox("Modify Event for All Days", false);
                 else
                   eventAllDay = new Checkbox("Add Event to All Days", false);
                 eventAllDay.setForeground(Color.black);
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
                 eventDialog.setBounds((screenSize.width/2)-305, (screenSize.height/2)-282, 610, 282);
               eventDialog.setResizable(false);
               
               // Consumes the one-shot addAlsoEvent flag.
               if(addAlsoEvent)
               {
                 real_class = editingWhichIndex+1;
                 addAlsoEvent = false;
               }
               
               if(modifyEvent)
               {
                 int temp = 0;
                 
                 // For printing events whichShape carries the Print Labels flag, 0 off and 1 on,
                 // as written by okPrintingEvent.
                 eventPrintingColor.select(myEvents[eventOnOper].whichColor);
                 eventPrintoutName.setText(myEvents[eventOnOper].printoutName);
                 eventMin.setText(String.valueOf(myEvents[eventOnOper].minStart));
                 eventHour.setText(String.valueOf(myEvents[eventOnOper].hourStart));
                 if(myEvents[eventOnOper].whichShape==0)
                   eventLabels.setState(false);
                 else
                   eventLabels.setState(true);                     
                                      
                 // Pads to two digits, so minute 5 shows as "05".
                 if(eventMin.getText().length()<2) 
                   eventMin.setText("0"+eventMin.getText());
                 if(eventHour.getText().length()<2) 
                   eventHour.setText("0"+eventHour.getText());

                 // restore the saved selections: one "A"-separated group of indexes per device
                 if(myEvents[eventOnOper].anal_selected!=null)
                 {
                   StringTokenizer st = new StringTokenizer(myEvents[eventOnOper].anal_selected,"A");
                   while(st.hasMoreTokens())
                   {
                     String temp_s = st.nextToken();
                     StringTokenizer st2 = new StringTokenizer(temp_s," ");
                     while(st2.hasMoreTokens())
                     {
                       try
                       {
                         // A token that is not a number, or an index past the device's checkboxes,
                         // is logged as "err1" and skipped, and the remaining tokens still load.
                         devData[devClasses[disp_class].dispositivi[temp]].labels_orig[Integer.parseInt(st2.nextToken())].setState(true);                         
                       }
                       catch(Exception e0)
                         { System.err.println("err1"); }
                     }
                     // temp counts "A" groups, so it is the position of the device in the class's
                     // dispositivi. This only lines up because every device writes a non-empty
                     // group, as built in okPrintingEvent.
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
               // eventType tells which dialog is open: 0 command event, 1 printing event, 2 system
               // event. The same code is the first Event constructor argument.
               eventType = 0;
                                
               int temp = 0;
               
               if(eventDialog!=null)
                 eventDialog.setVisible(false);
               
               eventDialog = new Dialog(this,"Event definition",false);
               
               eventDialog.setBackground(blu_scuro);
               eventDialog.setForeground(Color.black);
                              
               if(eventClass!=null)
               {
                 // The previous class and command selections are read before the Choices are
                 // rebuilt below. After that, they would read the new placeholders.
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
               eventHour.addTextListener(this);
               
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
               
               // Two columns pair each label with its control in the order added. The empty
               // plocal1 keeps the All Days box in the right column.
               eventDialog.setLayout(new GridLayout(0,2,0,0));
               
               // Centred on the screen. The day 0 version is 34 pixels taller for the All Days
               // row.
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
                 int temp2 = 0;
                  for(int i=0;i<myEvents[eventOnOper].whichClass && i<classesnr;i++)
                      if(devClasses[i]!=null)
                       temp2++;
                       
                  // The +1 skips "---". Choice.select does not notify item listeners, so a
                  // synthetic item event is sent to run the class handler.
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
                     // Reselects the previous class. The synthetic item event is needed because
                     // select alone fires no listener.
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
               eventType = 2;
                                
               int temp = 0;
               
               if(eventDialog!=null)
                 eventDialog.setVisible(false);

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
               eventHour.addTextListener(this);
               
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
              // A mark counts as a duplicate when another event has the same shape and colour as
              // the chosen one but a different command. The event being edited is not compared
              // with itself.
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
                       // After the break, i indexes the conflicting event, which the warning text
                       // below uses.
                       break;                   
                     }
                   }
                 }
              }
              // Back only hides the warning and leaves the event dialog open. Continue stores the
              // event through okEvent as if no duplicate existed.
              if(duplicato)
              {
                // da ridirezionare sulla scelta tra ok e back
                warnDialog = new Dialog(this,"Warning",true);
                warnDialog.setBackground(blu_scuro);
                warnDialog.setForeground(Color.black);
            
                warnDialog.setLayout(new GridLayout(0,1));
                // A whichCmd of -1 marks an event with no known command.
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
                // temp stays 1 only for a valid time, hour 0 to 23 and minute 0 to 59. An empty or
                // non-numeric field counts as invalid, and then the error window opens and nothing
                // is stored.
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
                
                int index;
                int cdisp = 0;
                int ccnt = 0;
                // Turns the class Choice position into a devClasses slot by counting non-null
                // slots, because the Choice lists only non-null slots after "---". Example: slots
                // [A, null, B] with B selected at position 2 give cdisp 2. A real class must be
                // selected, since with "---" cdisp ends at -1.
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
               
                for(int k=0;k<devClasses[index].dispNr;k++)
                {
                    for(int i=0;i<devData[devClasses[index].dispositivi[k]].analNR;i++)
                      if(devData[devClasses[index].dispositivi[k]].labels_orig[i].getState())
                        tmpanal += i+" ";
                    // Every device group ends with " A", not just "A", so a device with nothing
                    // selected still yields the one-space token " ". StringTokenizer drops empty
                    // tokens, so with a bare "A" the pair "AA" would vanish and the groups of
                    // later devices would be read back against the wrong device. Example: device 0
                    // picks 1 and 3, device 1 nothing, device 2 picks 0 gives "1 3  A A0  A".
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

                // The Print Labels state is stored in the shape argument of the printing Event.
                int tmplabels = 0;
                if(eventLabels.getState())
                  tmplabels = 1;                
                
                // Only the default day can spread an event to the other days, and only with the
                // All Days box checked. The loops start at 1 to skip day 0 itself and go up to
                // giornateNr, skipping deleted days.
                if(giornateCurrent==0)
                {
                  // in tal caso bisogna anche aggiungere il comando in ogni globale...
                  if(eventAllDay.getState())
                  {
                    if(modifyEvent)
                    {
                      // Finds the event in each other day by class, hour, minute and colour as
                      // they were before this edit, and the last match wins. The old values are
                      // read from myEvents[eventOnOper], so this must run before that slot is
                      // replaced below.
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
                      for(int i=1;i<=giornateNr;i++)
                      {
                         if(giornate[i]!=null)
                         {                       
                           // Appended at each day's myEventsNr, the first slot past those already
                           // used.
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
              // warnDialog may still be open when this arrives from the Continue button.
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
              
              int index;
              int cdisp = 0;
              int ccnt = 0;
              // Same mapping as in okPrintingEvent, from Choice position to devClasses slot,
              // skipping null slots.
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
                         // Matching here also compares command and shape, besides class, time and
                         // colour.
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
              
              // System events store SYS_CLASS instead of a class slot, and always use shape 0 and
              // command 0.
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
               // Within this handler edit mode ends only here. Confirming leaves the dialog open
               // and still in edit mode.
               modifyEvent=false;
               eventDialog.setVisible(false);
            }
            else
            if(e.getActionCommand()=="showLeg")
            {
               if(legendaWin!=null)
                 legendaWin.setVisible(false);
               legendaWin.addWindowListener(this);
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
                  modifyEvent = true;
                  // Reopens the dialog that matches the stored event type, with modifyEvent set so
                  // it is filled from the event.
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
              // On day 0 the user chooses whether the deletion also applies to the other days. On
              // any other day it only leaves this day.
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
                  // Matching compares all six fields, and the last match in each day is nulled.
                  // Slots are nulled, not compacted.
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
              // Then the event is removed from the shown day as well.
              actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"delEvent"));            
            }
            else
            if(e.getActionCommand()=="delEvent")
            {
              if(warnDialog!=null)
                warnDialog.setVisible(false);
              if(eventOnOper!=-1)
              {
                // The slot is nulled without shifting the rest, and myEventsNr stays as it is.
                myEvents[eventOnOper]=null;
                repaint();
                has_changed = true;
                if(legendaWin!=null && legendaWin.isVisible())
                   legendaWin.calc();                
              }
            }
        } // fine azione-------------------------------------------------
   }

    /**
     * One-shot flag. When set, the next event dialog preselects class editingWhichIndex and then
     * clears it.
     */
    public boolean addAlsoEvent=false;
                   
}
