/*
 * Shows a modal month grid in which each day gets a day type from schedRef.giornate, set either
 * per weekday or per date, and keeps those choices in periodics and nonperiodics. start must run
 * first: it sets the Sched reference, builds the controls and menus, and calls init_month.
 * init_month fills days for the chosen month from the weekday defaults and the date overrides.
 * update paints the grid into an off-screen buffer and records each cell's position, which the
 * mouse handlers then use for hit tests. A left-button release opens a menu of types whose choice
 * reaches actionPerformed, and a right-click on a day opens a one-item menu that forwards that
 * day's type to schedRef.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

public class Cal extends Dialog implements MouseListener, ActionListener, ItemListener, MouseMotionListener, WindowListener
{

    /**
     * Used where the dialog must be referred to from handlers, such as comparing the closing
     * window in windowClosing and reading the dialog's location for the legend.
     */
    public Cal mySelf = this;

    private final Color col_dixell = new Color(101,147,177);
    private final Color col_dragging = new Color(200,90,0);


    private final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    private final Color col_feriale = Color.green;
    private final Color col_festivo = Color.lightGray;
    private final Color col_festivo_ann = new Color (45056);
    private final Color col_semifestivo = Color.yellow;
    private final Color col_semifestivo_ann = new Color(200,90,0);

    private final Color col_days = Color.pink;
    private final Color col_g_blu = new Color(104,148,176);
    private final Color col_g_grigio = Color.gray;
    private final Color col_g_azur = new Color(200,220,232);
    private final Color col_g_grigio_ch = new Color(200,220,232);
    private final Color col_g_button = new Color(214,214,214);

    /**
     * Grid bounds for accepting clicks: seven 43-pixel columns from x 4 reach 305, where column 7
     * would begin, and a header plus six week rows from y 80 reach 381.
     */
    private static final int x_start = 4;
    private static final int y_start = 80;
    private static final int x_end = 304;
    private static final int y_end = 387;
    /**
     * The gray background fill in update covers app_x by app_y pixels.
     */
    private static final int app_x = 310;
    private static final int app_y = 400;
    /**
     * Cells are 43 pixels square; as floats they make the column and row divisions in the hit and
     * backward checks fractional before the cast truncates them.
     */
    private static final float cellWidth = 43.0F;
    private static final float cellHeight = 43.0F;

    /**
     * Legend frame, created in start; it shares this dialog as its window listener.
     */
    public Cal.CalLeg legendaWin;

    /**
     * Default type per weekday column, index 0 being the Sunday column; init_month gives every
     * week cell in a column this dayRef.
     */
    public CalDay periodics [] = new CalDay [7];
    /**
     * Per-date overrides keyed as space, two-digit day, slash, two-digit month, slash and year,
     * with year 0000 for yearly entries; values carry only a dayRef.
     */
    public Hashtable nonperiodics = new Hashtable();

    /**
     * Working calendar that init_month moves through the month by rolling the date field.
     */
    private GregorianCalendar mycal;
    /**
     * Indexed [column][row]; row 0 is the weekday header and rows 1 to 6 are weeks. The x and y
     * that update stores in a record are the top-left of the screen cell one row below it.
     */
    private CalDay days [][] = new CalDay [7][7];
    /**
     * pdaymenu serves the header row, daymenu the week cells and infomenu right-clicks; each is
     * emptied and refilled just before it is shown.
     */
    private PopupMenu daymenu;
    private PopupMenu pdaymenu;
    private PopupMenu infomenu;

    /**
     * Zero-based month index, as used by Calendar.MONTH and the month choice.
     */
    private int month;
    private int year;

    private Choice month_list;
    private Choice year_list;

    /**
     * Each row is one message; column 0 is English and column 1 is Italian, picked by param_lang.
     * Rows 14 to 25 are month names and rows 49 to 55 are weekday names from Sunday, matching the
     * column order used by init_month.
     */
    private final static String progStr[][] = {
          {"English", "Italiano"},
          {"An old version of the Java VM has been detected" , "Si utilizza una versione obsoleta della VM Java"},
          {"The applet may not work properly, please update." , "L'applet potrebbe non funzionare, aggiornare prego."},
          {"Continue" , "Continua"},
          {"Abort" , "Esci"},
          {"A Network Error occoured, displayed data may not be correct", "Si e' verificato un'Errore di Rete, I Dati potrebbero essere corrotti"},
          {"Set As Enabled", "Imposta a Abilitato"},
          {"Set As Not Enabled", "Imposta a Non Abilitato"},
          {"Set As Yearly Not Enabled", "Imposta a Non Abilitato Annuale"},
          {"Set As Partly Enabled", "Imposta a Semiabilitato"},
          {"Set As Yearly Partly Enabled", "Imposta a Semiabilitato Annuale"},
          {"Reset to Enabled", "Reimposta a Abilitato"},
          {"Set As Weekly Not Enabled", "Imposta a Non Abilitato Settimanale"},
          {"Set As Weekly Partly Enabled", "Imposta a Semiabilitato Settimanale"},
          {"January", "Gennaio"},
          {"February", "Febbraio"},
          {"March", "Marzo"},
          {"April", "Aprile"},
          {"May", "Maggio"},
          {"June", "Giugno"},
          {"July", "Luglio"},
          {"August", "Agosto"},
          {"September", "Settembre"},
          {"October", "Ottobre"},
          {"November", "Novembre"},
          {"December", "Dicembre"},
          {"Calendar:", "Calendario:"},
          {"Individual Day Time Band", "Fascia Orario Lavorativa"},
          {"From", "Da"},
          {"To", "A"},
          {"     Set for All Enabled     ","Imposta per tutti i Giorni Abilitati"},
          {"Set for All Partly Enabled", "Imposta per tutti i Giorni Semiabilitati"},
          {"       Calendars Management", "         Gestione Calendari"},
          {"Save Actual", "Salva"},
          {"Open New", "Nuovo"},
          {"Delete Actual", "Elimina"},
          {"  Save As  ", "Salva con"},
          {"       Legenda", "       Legenda"},
          {"Enabled", "Abilitato"},
          {"Not Enabled", "Non Abilitato"},
          {"Partly Enabled ", " Semiabilitato"},
          {"Yearly Not Enabled", "Non Abilitato Annuale"},
          {"Yearly Partly Enabled", "Semiabilitato Annuale"},
          {"Error loading calendars list", "Errore nel caricamento calendari"},
          {"Delete Calendar?", "Cancella Calendario?"},
          {"The calendar will be deleted", "Il calendario sara' cancellato"},
          {"Proceed with operation?", "Procedere con l'operazione?"},
          {"Yes", "Si"},
          {"No", "No"},
          {"Sun", "Dom"},
          {"Mon", "Lun"},
          {"Tue", "Mar"},
          {"Wed", "Mer"},
          {"Thu", "Gio"},
          {"Fri", "Ven"},
          {"Sat", "Sab"},
          {"Error saving calendar", "Errore nel salvataggio"},
          {"Error deleting calendar", "Errore nella cancellazione"},
          {"Error loading calendar", "Errore nel caricamento"},
          {"Enabled", "Abilitato"}
    };

          /**
           * Column index into progStr; start sets it to 0.
           */
          private int param_lang = 0;

          /**
           * Must be set by start before any handler or paint runs, since all of them read types
           * and rights from it.
           */
          public Sched schedRef;

      public void mouseClicked(MouseEvent event)
      {
      // Only right-button clicks are handled. The cell is found from dragend, which mouseReleased
      // has already stored for this click.
      if (!(((event.getModifiers() & event.BUTTON3_MASK) != 0)))
        return;

      String description = "";
      MenuItem tmpitem;

      // Records days[j][0..5] are tested because each holds the position of the screen cell one
      // row below, so the day under the pointer is days[j][i+1].
      for (int i = 0; i < 6; i++)
      {
          for (int j = 0; j < 7; j++)
          {
           if (
                 (this.days[j][i].x < this.dragend_x) &&
                 (this.dragend_x < (this.days[j][i].x+cellWidth)) &&
                 (this.days[j][i].y < this.dragend_y) &&
                 (this.dragend_y < (this.days[j][i].y+cellHeight))
               )
            {
             // A blank caption marks a cell outside the month, and such a cell gets no menu.
             if (this.days[j][i+1].caption.equals(" ")) return;
             else
             {
              description = schedRef.giornate[this.days[j][i+1].dayRef].desc;
              infomenu.removeAll();
               tmpitem = new MenuItem(description);
               // The command carries the type index so that actionPerformed can forward it.
               tmpitem.setActionCommand("PREVM-"+this.days[j][i+1].dayRef);
               tmpitem.addActionListener(this);
              infomenu.add(tmpitem);
              infomenu.show(this,this.dragend_x,this.dragend_y);
              return;
              }
             }
          }
       }
      }


      public void mousePressed(MouseEvent event)
       {
           // Without edit rights no drag begins, so the highlight and the stored range stay as
           // they were.
           if (!this.schedRef.canEditMostly) return;
           this.dragstart_x = event.getX();
           // End starts equal to start so that a press without movement selects a single cell.
           this.dragend_x = this.dragstart_x;
           this.dragstart_y = event.getY();
           this.dragend_y = this.dragstart_y;
           isDragged = true;

           if (((event.getModifiers() & event.BUTTON1_MASK) != 0))
            {
              this.setCursor(new Cursor(Cursor.HAND_CURSOR));
            }
       }

      public void mouseDragged(MouseEvent event)
        {
         isDragged = true;
         this.dragend_x = event.getX();
         this.dragend_y = event.getY();
         // Each move repaints so that update can recolor the cells from the start cell up to the
         // pointer.
         this.repaint();
       }

      public void init_month()
       {//begin init_month()
        int day = 1;
        String disp = " ";
        String singledisp = "";
        boolean skipse = false;
        String itoday = "";
        String itomon = "";

        // set month
        this.mycal.set(year, month, 1);

         // write header
         days[0][0] = new CalDay(this.progStr[49][param_lang], -1);
         days[1][0] = new CalDay(this.progStr[50][param_lang], -1);
         days[2][0] = new CalDay(this.progStr[51][param_lang], -1);
         days[3][0] = new CalDay(this.progStr[52][param_lang], -1);
         days[4][0] = new CalDay(this.progStr[53][param_lang], -1);
         days[5][0] = new CalDay(this.progStr[54][param_lang], -1);
         days[6][0] = new CalDay(this.progStr[55][param_lang], -1);

        // disp holds the caption of the previous cell. It stays a single space until the column of
        // the first weekday is reached, and after that the calendar is rolled one day per cell.
        for (int k = 1; k < 7;k++ )
        {//begin while1
          for (int i = 0; i< 7; i++)
          {//begin while2
   if (disp.equals(" ") && (skipse == false)) // no day number here
    {
        // numbering starts in the column of the month's first weekday
        if (((this.mycal.get(Calendar.DAY_OF_WEEK)-1) == i))
         {
          disp = " "+day;
         }
    }
         else   //new day to setting
    {
         // roll changes only the date field, so after the last day it wraps to 1 within the same
         // month. A date below day marks the end, and skipse then keeps every later cell blank;
         // for example, after 30 in a 30-day month the roll gives 1, which is less than 30.
         mycal.roll(Calendar.DATE, true);
         if (mycal.get(Calendar.DATE) < day) //new month
          {
         skipse = true;
         disp = " ";
          }
         else
              {
            day++;
            disp = " "+day;
              }
    }
         // Each cell starts with its column's weekday type before any date override is applied.
         days[i][k] = new CalDay(disp, periodics[i].dayRef);  //in order to display caption
         if (!(disp.equals(" "))&&(skipse == false)) //if is a real day of this month
           {//begin if(
              if (day < 10) itoday = "0";
                else itoday = "";
              if ((this.month+1) < 10) itomon = "0";
                else itomon = "";
              // For day 5 of month index 2, the yearly key is " 05/03/0000".
              singledisp = " "+itoday+day+"/"+itomon+(this.month+1)+"/0000";

              //if there is something to be set for this day in hashtable, set it!
             if (nonperiodics.containsKey(singledisp))
                   {//begin if (nonperiodics.containsKey
                     // A yearly override replaces the weekday type.
                     days[i][k].dayRef = ((CalDay)nonperiodics.get(singledisp)).dayRef;
                   }//end is (nonperiodics.containsKey

                   //if there is something to be set for this day in hashtable, set it!
              singledisp = " "+itoday+day+"/"+itomon+(this.month+1)+"/"+year;
             // Checked after the yearly key, so a year-specific entry for the same date takes
             // precedence when both exist.
             if (nonperiodics.containsKey(singledisp))
                   {//begin if (nonperiodics.containsKey
                     days[i][k].dayRef = ((CalDay)nonperiodics.get(singledisp)).dayRef;
                   }//end is (nonperiodics.containsKey

                   }//end if(
          }//end while2
        }//end while1
     }//end method


      // mouse listener
      public void mouseReleased(MouseEvent event)
      {
          MenuItem tmpitem;

          // dragend is stored for every button, so mouseClicked can use it for right-clicks as
          // well.
          this.dragend_x = event.getX();
          this.dragend_y = event.getY();
          isDragged = false;

          if (((event.getModifiers() & event.BUTTON1_MASK) != 0))
          {
           this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

            // Only the cursor is restored when editing is not allowed.
            if (this.schedRef.canEditMostly == false) return;

            // A release outside the grid bounds opens no menu.
            if ((this.dragend_y < y_start) || (this.dragend_y > y_end) || (this.dragend_x < x_start) || (this.dragend_x > x_end)) return;

            // A y below 123 (80 + 43) lies in the weekday header row, where a choice sets a whole
            // weekday.
            if (this.dragend_y<(y_start+ cellHeight))
            {
             pdaymenu.removeAll();
        // Both menus list every non-null type from index 0 up to giornateNr inclusive, with the
        // index in the command. actionPerformed tells a header choice from a day choice by
        // dragend_y, not by which menu was shown.
        for (int i = 0; i<=this.schedRef.giornateNr; i++)
         {
          if (this.schedRef.giornate[i] != null)
          {
           tmpitem = new MenuItem(this.schedRef.giornate[i].desc);
           tmpitem.setActionCommand("SD-"+i);
           tmpitem.addActionListener(this);
           pdaymenu.add(tmpitem);
          }
        }
         pdaymenu.show(this,this.dragend_x,this.dragend_y);
         return;
        }
        daymenu.removeAll();
      for (int i = 0; i<=this.schedRef.giornateNr; i++)
       {
        if (this.schedRef.giornate[i] != null)
        {
         tmpitem = new MenuItem(this.schedRef.giornate[i].desc);
         tmpitem.setActionCommand("SD-"+i);
         tmpitem.addActionListener(this);
         daymenu.add(tmpitem);
        }
        }
      daymenu.show(this,this.dragend_x,this.dragend_y);
      return;
      }
   }
        // itemlistener
        public void itemStateChanged(ItemEvent event)
              {
                // The month comes from the choice position and the year from the item text; the
                // grid is rebuilt before repainting.
                this.month = this.month_list.getSelectedIndex();
          this.year = Integer.parseInt(this.year_list.getSelectedItem());
                init_month();
                this.repaint();
              }

        /**
         * Moving without a button held ends the drag state, so no stale highlight is drawn.
         */
        public void mouseMoved(MouseEvent event){isDragged = false;
                              }
        public void windowDeactivated(WindowEvent event) {
                                                            }
        public void windowClosing(WindowEvent event) {
                                                       // This listener also serves the legend frame.
                                                       // Closing the dialog hides the legend too, and the
                                                       // closing window is then hidden rather than
                                                       // disposed.
                                                       if ((event.getWindow() == this.mySelf) && (this.legendaWin != null)) if (this.legendaWin.isVisible() ) this.legendaWin.setVisible(false);
                                                       event.getWindow().setVisible(false);
                                                      }
        public void paint(Graphics g)
        {
          // Delegates to update so that both paths draw through the off-screen buffer.
          update(g);
        }

        /**
         * Made once, on the first update, at the dialog's size at that moment; start makes the
         * dialog non-resizable.
         */
        public Image buffer;
        public Graphics gg;

      public void update(Graphics g)
      {//begin update(Graphics g)

                if (gg == null)
                 {
                        buffer = createImage(this.getSize().width, this.getSize().height);
                        gg = buffer.getGraphics();
                }

        // draw days

        gg.setColor(col_g_grigio);
        // The background and the blue strip behind the controls are redrawn on every update before
        // the cells.
        gg.fill3DRect(0, 0 , app_x, app_y, true);

        this.gg.setColor(this.col_g_blu);
        this.gg.fill3DRect(1, 1 , 307, 75, true);
        // hitted carries across cells in reading order. It turns on at the cell under dragstart
        // and turns off after the cell under dragend, so every cell between them is drawn in
        // col_dragging.
        boolean hitted = false;

        // k and i run from 1 to 7 and draw record [i-1][k-1]: row 0 is the header and rows 1 to 6
        // are the weeks.
        for (int k = 1; k<8;k++ )
        {//begin while1
          for (int i = 1; i<8; i++)
          {//begin while2
              this.gg.setFont(new Font("arial",Font.BOLD, 11));
              // Header records have dayRef -1 and get col_days; every other record uses its type's
              // color.
              if (this.days[i-1][k-1].dayRef == -1) this.gg.setColor(this.col_days);
                 else this.gg.setColor(this.schedRef.giornate[this.days[i-1][k-1].dayRef].myColor);
          if (isDragged)
          {
           if (k>1)
            {
                   // Record [i-1][k-2] was positioned one row earlier in this same pass, so its
                   // stored x and y equal the top-left of the cell being drawn now.
                   if (
                      (this.days[i-1][k-2].x < this.dragstart_x) &&
                      (this.dragstart_x < (this.days[i-1][k-2].x+cellWidth)) &&
                      (this.days[i-1][k-2].y < this.dragstart_y) &&
                      (this.dragstart_y < (this.days[i-1][k-2].y+cellHeight))
                   ) hitted = true;

                  // Backward drags get no highlight. Column and row are the offset from x_start or
                  // y_start divided by 43 and truncated. A press at (100, 200) is column 2, row 2,
                  // so a release at (50, 200), which is column 1 on the same row, counts as
                  // backward.
                  if ((((int)((this.dragend_x-x_start)/cellWidth) < (int)((this.dragstart_x-x_start)/cellWidth)) && ((int)((this.dragend_y-y_start)/cellHeight) <= (int)((this.dragstart_y-y_start)/cellHeight)))) hitted = false;

                  if (((int)((this.dragend_y-y_start)/cellHeight) < (int)((this.dragstart_y-y_start)/cellHeight)))hitted = false;

                  if (hitted ==true)
                  {
                      this.gg.setColor(this.col_dragging);
                  }
             }
            }

              // The fill is one pixel larger than the outline so that adjacent cells leave no gap.
              this.gg.fill3DRect((x_start+(int)(cellWidth*(i-1))), y_start+(int)(cellHeight*(k-1)), (int)cellWidth+1, (int)cellHeight+1, true);

              this.gg.setColor(Color.black);
              this.gg.drawRect((x_start+(int)(cellWidth*(i-1))), y_start+(int)(cellHeight*(k-1)), (int)cellWidth, (int)cellHeight);

         // write day number inside
            this.gg.drawString(this.days[i-1][k-1].caption,(x_start+(int)(cellWidth*(i-1))+3), y_start+(int)(cellHeight*k)-3);

            // Stores this cell's left edge and bottom edge (the y of the next row). The mouse
            // handlers hit-test with these values, so their results follow the last paint.
            this.days[i-1][k-1].x = x_start+(int)(cellWidth*(i-1));
            this.days[i-1][k-1].y = y_start+(int)(cellHeight*(k));

            if (isDragged)
            {
            if (k>1)
             {
                  // Uses <= so that a pointer on the end cell's border still stops the highlight;
                  // the end cell keeps the color it was just drawn with.
                  if (
                      (this.days[i-1][k-2].x <= this.dragend_x) &&
                      (this.dragend_x <= (this.days[i-1][k-2].x+cellWidth)) &&
                      (this.days[i-1][k-2].y <= this.dragend_y) &&
                      (this.dragend_y <= (this.days[i-1][k-2].y+cellHeight))
                   ) hitted = false;
             }
              }
            }//end while2
        }//end while1
       g.drawImage(buffer,0,0,this);
      }//end method

      public void mouseEntered(MouseEvent event)
      {
        // Entering or leaving the dialog cancels the drag highlight.
        this.isDragged = false;
        this.repaint();
      }
      public void mouseExited(MouseEvent event)
      {
          this.isDragged = false;
          this.repaint();
      }

      public void actionPerformed(ActionEvent event)
        {
          boolean hitted = false;
          CalDay tmpcal = null;
          String dispday = "";
          String itomon = "";
          String dispmon = "";
          int giorno = 0;
          int daynr;

      // ignore drags that go backwards
      if (((int)((this.dragend_x-x_start)/cellWidth) < (int)((this.dragstart_x-x_start)/cellWidth)) && ((int)((this.dragend_y-y_start)/cellHeight) <= (int)((this.dragstart_y-y_start)/cellHeight)))
      {
       return;
      }
      // A release row above the press row also aborts. Both checks run before any command is
      // examined, so they apply the last press and release to every command, the Legenda button
      // and info items included.
      if (((int)((this.dragend_y-y_start)/cellHeight) < (int)((this.dragstart_y-y_start)/cellHeight))) return;

       if (event.getActionCommand().startsWith("openLeg"))
       {
         if (this.legendaWin.isVisible() == false)
                {
                Point pt = mySelf.getLocation();
                Dimension dim= mySelf.getSize();
                this.legendaWin.repaint();
                this.legendaWin.setResizable(false);
                // Places the legend at the dialog's right edge, aligned with its top, 200 pixels
                // wide and myYSize tall, as computed by recalc or by the legend's last paint.
                this.legendaWin.setBounds(pt.x+dim.width,pt.y,200,legendaWin.myYSize);
                this.legendaWin.setVisible(true);
              }
              else
              {
               this.legendaWin.setVisible(false);
              }
              return;
           }

       if (event.getActionCommand().startsWith("PREVM-"))
       {
        // substring(6) skips "PREVM-". The type index is passed on as a "GIO-" command to the
        // display area that calledFromWhich selects.
        int tmpval = Integer.parseInt(event.getActionCommand().substring(6));
        this.schedRef.dispAreas[this.schedRef.calledFromWhich].actionPerformed(new ActionEvent(this.schedRef,ActionEvent.ACTION_FIRST,"GIO-"+tmpval));
        return;
      }

      if (event.getActionCommand().startsWith("SD-"))
        {
            // substring(3) skips "SD-".
            this.newIdRef = Integer.parseInt(event.getActionCommand().substring(3));
            isDragged = false;
            this.repaint();

            if (this.dragend_y<(y_start+cellHeight))
            {
                 // The column comes from x: a release at x 100 gives (100 - 4) / 43 = 2, the third
                 // header column.
                 giorno = (int)((this.dragend_x-x_start)/cellWidth);
                 // The weekday default and all six week cells of the column take the type. Date
                 // overrides in nonperiodics stay in place and win again when init_month next
                 // rebuilds the grid.
                 periodics[giorno].dayRef = this.newIdRef;
           for (int i = 0; i<6; i++)
            {
             this.days[giorno][i+1].dayRef = this.newIdRef;
            }
            this.schedRef.has_changed = true;
            }
            else
            {
             // Walks the records in reading order; as in update, record [j][i] holds the position
             // of screen cell [j][i+1].
             for (int i = 0; i<6; i++)
              {
                for (int j = 0; j<7; j++)
                {
                   if (
                      (this.days[j][i].x < this.dragstart_x) &&
                      (this.dragstart_x < (this.days[j][i].x+cellWidth)) &&
                      (this.days[j][i].y < this.dragstart_y) &&
                      (this.dragstart_y < (this.days[j][i].y+cellHeight))
                      ) hitted = true;
                      if (hitted)
                      {
                           // A blank cell ends the whole operation at once. Cells already set keep
                           // the new type, and the drag coordinates are not reset.
                           if (this.days[j][i+1].caption.equals(" ")) return;
                           this.days[j][i+1].dayRef = this.newIdRef;
                           // The new map entry holds only the type index, with a null caption.
                           tmpcal = new CalDay(null, this.days[j][i+1].dayRef);
                           itomon = "";
                           dispday = "";
                           // substring(1) drops the leading space of captions like " 12". itomon
                           // holds the leading zero for the month.
                           daynr = Integer.parseInt(this.days[j][i+1].caption.substring(1));
                           // dispday gets a leading space and a two-digit day, so 7 gives " 07".
                           if (daynr < 10) dispday = " 0"+daynr;
                            else dispday = " "+daynr;
                           if ((this.month+1) < 10) itomon = "0";
                             // yearly entries are stored with year 0000
                             if (this.schedRef.giornate[this.days[j][i+1].dayRef].isYearly)
                              {
                                    dispmon = this.month+1+"/0000";
                 // A yearly type replaces both the yearly entry and this year's entry, so the
                 // year-specific lookup in init_month cannot hide the new value.
                 this.nonperiodics.remove(dispday+"/"+itomon+(this.month+1)+"/0000");
                                this.nonperiodics.remove(dispday+"/"+itomon+(this.month+1)+"/"+this.year);
                                  }
                             else
                               {
                                    dispmon = this.month+1+"/"+this.year;
                                    // Other types replace only this year's entry. A yearly entry
                                    // for the date remains, and this entry overrides it.
                                    this.nonperiodics.remove(dispday+"/"+itomon+(this.month+1)+"/"+this.year);
                               }
                             // For month index 2, dispmon is "3/0000" (the integer sum is made
                             // before the string is joined), so the key becomes " 07/03/0000".
                             this.nonperiodics.put(dispday+"/"+itomon+dispmon, tmpcal);
                      }


                      // Turned off only after the end cell has been processed, so the end cell is
                      // included.
                      if (
                      (this.days[j][i].x < this.dragend_x) &&
                      (this.dragend_x < (this.days[j][i].x+cellWidth)) &&
                      (this.days[j][i].y < this.dragend_y) &&
                      (this.dragend_y < (this.days[j][i].y+cellHeight))
                      ) hitted = false;

                  this.schedRef.has_changed = true;
              }
           }
          }
              // Zeroing the coordinates makes the backward checks pass for later commands until
              // the next press: (0 - 4) / 43 truncates to 0 on both sides.
              this.dragstart_y = 0;
              this.dragstart_x = 0;
              this.dragend_y = 0;
              this.dragend_x = 0;
           this.repaint();
           return;
          }
         // Any other command only clears the highlight.
         isDragged = false;
         this.repaint();
        }

        public void windowOpened(WindowEvent event) {}
        public void windowClosed(WindowEvent event) {}
        public void windowDeiconified(WindowEvent event) {}
        public void windowActivated(WindowEvent event) {}
        public void windowIconified(WindowEvent event) {}

        public Cal(Frame tmpframe, boolean bool)
         {
           // Only passes the owner and the modality; every other part of the setup happens in
           // start.
           super(tmpframe,bool);
         }


/**
 * Order matters here. schedRef is set before CalLeg is built because its constructor counts
 * schedRef's types, and init_month fills days before the mouse listeners that read it are added.
 */
public void start(Sched tmpref)
  {
        this.setModal(true);
        this.schedRef = tmpref;
        this.setTitle("Calendar");
        setResizable(false);
        this.legendaWin = new Cal.CalLeg(this, "Calendar Legenda");
        this.legendaWin.addWindowListener(this);
        this.param_lang = 0; // english

        this.setFont(new Font("arial", Font.BOLD, 12));
        this.setBackground(Color.white);

        // The dialog opens on the current month and year.
        this.mycal = new GregorianCalendar();

        this.mycal.setTime(new Date());
        this.month = this.mycal.get(Calendar.MONTH);
        this.year = this.mycal.get(Calendar.YEAR);
        GridBagLayout gridbag = new GridBagLayout();
        GridBagConstraints c = new GridBagConstraints();

        this.setLayout(gridbag);

        //  weeklydays
        for (int i=0; i<7; i++)
         {
          // Every weekday starts with type index 0.
          periodics[i] = new CalDay("", 0);
         }

        // The popup menus are added to the dialog because each one is shown with the dialog as its
        // origin.
        this.daymenu = new PopupMenu();
        add(this.daymenu);
        this.pdaymenu = new PopupMenu();
        add(this.pdaymenu);
        this.infomenu = new PopupMenu();
        add(this.infomenu);

    Panel pannel = new Panel();
    pannel.setBackground(this.col_g_blu);
    this.month_list = new Choice();
    this.month_list.setForeground(Color.black);
    this.month_list.add(progStr[14][param_lang]);
    this.month_list.add(progStr[15][param_lang]);
    this.month_list.add(progStr[16][param_lang]);
    this.month_list.add(progStr[17][param_lang]);
    this.month_list.add(progStr[18][param_lang]);
    this.month_list.add(progStr[19][param_lang]);
    this.month_list.add(progStr[20][param_lang]);
    this.month_list.add(progStr[21][param_lang]);
    this.month_list.add(progStr[22][param_lang]);
    this.month_list.add(progStr[23][param_lang]);
    this.month_list.add(progStr[24][param_lang]);
    this.month_list.add(progStr[25][param_lang]);
    this.month_list.addItemListener(this);
    // The year list keeps its first item, the current year, selected, which matches year.
    this.month_list.select(month);

   this.year_list = new Choice();
   this.year_list.setForeground(Color.black);

   // The year list covers the current year and the next 15.
   for (int i = 0;i<16; i++)
   {
        this.year_list.add(String.valueOf(this.year+i));
   }
   this.year_list.addItemListener(this);
   pannel.add(this.month_list);
   pannel.add(this.year_list);

   // calendar button tendine
   Button tmpbutt = new Button("Legenda");
   tmpbutt.setForeground(Color.white);
   tmpbutt.setBackground(col_dixell);
   tmpbutt.setActionCommand("openLeg");
   tmpbutt.addActionListener(this);
   Panel tmppan2 = new Panel();
   tmppan2.setBackground(this.col_g_blu);

   pannel.add(tmppan2); // spaziatore
   tmppan2 = new Panel();
   tmppan2.setBackground(this.col_g_blu);
   pannel.add(tmppan2); // spaziatore
   pannel.add(tmpbutt);

   // Row 0 holds the control panel. Row 1 gets an empty blue panel with weight 1, which takes the
   // extra space in the layout.
   c.gridx = 0;
   c.gridy = 0;
   c.gridwidth = 1;
   c.gridheight = 1;
   c.fill = GridBagConstraints.NONE;
   c.anchor = GridBagConstraints.NORTH;
   c.weightx = 0.0;
   c.weighty = 0.0;
       this.add(pannel, c);

   c.gridx = 0;
   c.gridy = 1;
   c.gridwidth = 1;
   c.gridheight = 1;
   c.fill = GridBagConstraints.NONE;
   c.anchor = GridBagConstraints.NORTH;
   c.weightx = 1;
   c.weighty = 1;
    tmppan2 = new Panel();
   tmppan2.setBackground(this.col_g_blu);
       this.add(tmppan2, c);

    init_month();
    this.addMouseListener(this);
    this.addMouseMotionListener(this);
    this.addWindowListener(this);
  }
    public String getAppletInfo()
    {
              return "Cal/Sched applet for Acme\nby John Smith 2004/2005\n";
    }

    public void init()
     {
     }

        /**
         * A separate frame that lists each defined type as a color swatch beside its description.
         */
        public static class CalLeg extends Frame
        {
                final Cal owner;
                /**
                 * Height in pixels that the legend needs, which actionPerformed uses when it
                 * places the frame.
                 */
                public int myYSize = 0;

                public void paint(Graphics g){
                                g.setColor(Color.white);
                                g.fillRect(0,0,this.getSize().width, this.getSize().height);
                                int tmpj=0;
                                // Rows are 14 pixels apart from baseline 41. The 10-pixel swatch
                                // sits at x 10 with its bottom on the baseline, and the text
                                // starts at x 25.
                                for (int i = 0; i<=owner.schedRef.giornateNr; i++)
                                 {
                                  if (owner.schedRef.giornate[i] != null)
                                  {
                                    g.setColor(Color.black);
                                    g.drawString(owner.schedRef.giornate[i].desc, 25, 41+(14*(tmpj)));
                                  g.setColor(owner.schedRef.giornate[i].myColor);
                                  g.fillRect(10, 41+(14*(tmpj))-10, 10,10);
                    g.setColor(Color.black);
                    g.drawRect(10, 41+(14*(tmpj))-10, 10,10);
                                  tmpj++;
                                  }
                                }
                                // The height follows the entries drawn: 3 types give 37 + 42 = 79.
                                this.myYSize = 37+(14*(tmpj));
                 }//end paint(Graphics g)
                public CalLeg(Cal owner, String title)
        {
         super(title);
         this.owner = owner;
         // Sizes the frame before its first paint, which is why owner.schedRef must already be
         // set.
         recalc(); // compute myysize
        }

        public void recalc()
         {
          // Counts the same non-null types that paint draws, so both give the same height.
          int tmpj = 0;
          for (int i = 0; i<=owner.schedRef.giornateNr; i++)
          {
           if (owner.schedRef.giornate[i] != null) tmpj++;
          }
          this.myYSize = 37+(14*(tmpj));
         }

    }//end class leg

      /**
       * Type index from the last "SD-" choice, written into the weekday default or the selected
       * cells.
       */
      public int newIdRef = 0;
      /**
       * Drag coordinates in dialog pixels, set by the press, drag and release handlers, and zeroed
       * after a day range is applied.
       */
      private int dragstart_x;
      private int dragstart_y;
      private int dragend_x;
      private int dragend_y;
      /**
       * True from a press until release or mouse motion; update draws the range highlight only
       * while it is set.
       */
      public boolean isDragged = false;

      private static final int X_disp = 30;
      private static final int Y_disp = 70;
}
