import java.applet.Applet;
import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.net.URL;

public class Sched extends Applet implements ItemListener,ActionListener {

	public static int SYS_CLASS=799;
	static int MAX_YYY=20;

	public Image[] icona_print=new Image[MAX_PRINT_ICONS];
	public Image[] icona_sys=new Image[MAX_SYSTEM_ICONS];

	int x_page_ratio=0,y_page_ratio=0;

	public Dimension screenSize=Toolkit.getDefaultToolkit().getScreenSize();
	public int leg_x_def=-1,leg_y_def=-1;
	
	public DispClass[] devClasses=new DispClass[MAX_CLASSES];
	public int classesnr=0;

	public Giornata[] giornate=new Giornata[MAX_GIORNATE];
	public int giornateCurrent=0;

	public Comando[] allCommands=new Comando[MAX_CMDS];

	public Font graphFont=new Font("arial",Font.BOLD,12),
				axisFont=new Font("arial",Font.BOLD,10),
				axisFontSmall=new Font("arial",Font.BOLD,8);

	public int eventType=0;

	/**
	 * One frame plots a day's events against a 24 hour axis, with one horizontal row per device
	 * class. It draws into an offscreen buffer, and the same drawing code serves printing.
	 */
	protected class DispArea extends Frame implements ActionListener,WindowListener,ItemListener,MouseListener,MouseMotionListener,TextListener {

		int[] cl_ypos;
		Event[] myEvents;
		int myEventsNr;
		public String myTitle;
		public int infomenuWhich;
		public int infomenupnt;
		public int[] infomenuArray;

		public int classWhich;

		LegendaWin legendaWin;

		public CheckboxMenuItem Cbmi1,Cbmi2,Cbmi3;

		private boolean isPrinting;
		private int printing_x,printing_y;

		public Image buffer;
	    public Graphics gg;

		private int X_disp,Y_disp;

		public Dimension printer_pd;
		private boolean eventDragging;

		public void mouseReleased(MouseEvent e) {
			eventDragging=false;
			setTitle("Day: "+myTitle);
		}

		public void windowClosing(WindowEvent e) {

			// Closing the main window with unsaved changes opens a modal prompt. Its buttons reach
			// actionPerformed through the "saveAll" and "justExit" commands.
			if ((e.getWindow()==dispAreas[0])&&(has_changed)) {
				warnDialog=new Dialog(this,"Warning",true);
				warnDialog.setBackground(blu_scuro);
				warnDialog.setForeground(Color.black);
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

				// The dialog is 560x104, centred on the screen.
				warnDialog.setBounds(screenSize.width / 2 - 140 * 2, screenSize.height / 2 - 13 * 4, 140 * 4, 13 * 8);
				warnDialog.setVisible(true);
				return;
			} else if ((e.getWindow()==dispAreas[0])&&(!has_changed)) {
				e.getWindow().setVisible(false);
				try {
					// Closing the unchanged main window sends the browser to closew.html on the
					// code base host. Any failure is ignored.
					getAppletContext().showDocument(new URL("http://"+getCodeBase().getHost()+"/closew.html"));
				} catch (Exception ex) {}
				return;
			}else {
				// Other windows are only hidden, not disposed.
				e.getWindow().setVisible(false);
				return;
			}
		}


		public void mouseMoved(MouseEvent e) {

			Dimension d=getSize();
			int ev1;
			boolean trovato=false;

			int posx=e.getX(),posy=e.getY();
			
			infomenupnt=0;
			
			for (ev1=0;ev1<myEventsNr;ev1++) {
				if (myEvents[ev1]!=null) {
					
					int act_c=cl_ypos[myEvents[ev1].whichClass];

					// Event x position: the fractional hour over 24, scaled across the width minus
					// both X_disp margins. With width 1000, X_disp 20 and 12:00, that is
					// 960*12/24+20 = 500.
					int xposi=(int)Math.round((d.width-2*X_disp)*(
								(double)myEvents[ev1].hourStart+(double)myEvents[ev1].minStart/59)/24 +X_disp);
					// Row y position: the row index over MAX_YYY, scaled across the height minus
					// 3*Y_disp and shifted down by 2*Y_disp. With height 620, Y_disp 20 and row 5,
					// that is 560*5/20+40 = 180.
					int yposi=(d.height-3*Y_disp)*act_c/MAX_YYY +2*Y_disp;

					
					// A 10 pixel box centred on the point, matching the 10 pixel markers drawn in
					// update.
					if ((posx>xposi-5)&&(posx<xposi+5)&&(posy>yposi-5)&&(posy<yposi+5)) {
						
						trovato=true;
						
						if (infomenuWhich==-1||infomenuWhich!=ev1) {
							
							classWhich=-1;
							
							infomenuWhich=ev1;
							
						}
						// Collects every event under the cursor. infomenupnt was reset above, so
						// infomenuArray must hold as many overlapping events as can share one
						// spot.
						infomenuArray[infomenupnt++]=ev1;
						
					}
					
				}
				
			}
			
			// A hit on an event takes priority over a hit on a class row.
			if (trovato) return;

			for (int j=0;j<classesnr;j++) {
				if (devClasses[j]!=null) {
					int yposi=(d.height-3*Y_disp)*cl_ypos[j]/MAX_YYY +2*Y_disp;
					if ((posy>yposi-7)&&(posy<yposi+7)) {
						classWhich=j;
						return;
					}
				}
			}

			// The system class is tested on its own at its fixed slot SYS_CLASS rather than inside
			// the classesnr loop.
			if (devClasses[SYS_CLASS]!=null) {
				if ((posy>(d.height-3*Y_disp)*cl_ypos[SYS_CLASS]/MAX_YYY +2*Y_disp-7)&&
					(posy<(d.height-3*Y_disp)*cl_ypos[SYS_CLASS]/MAX_YYY +2*Y_disp+7)) {
					classWhich=SYS_CLASS;
	   				return;
				}
			}
			    
			// The cursor is over nothing, so both selections are cleared.
			infomenuWhich=-1;
			classWhich=-1;

		}


		public void paint(Graphics g) {

			// All painting goes through update, so the buffer is redrawn fully each time.
			update(g);

		}


	   public void update(Graphics g) {

	   		getColorModel();

	        // The buffer is allocated once, at printing or window size, and is reused afterwards.
	        // gg must be set back to null for a new size to take effect.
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

				d=printer_pd;
				// The margins are a percentage of half the page. With a page width of 620 and
				// x_page_ratio 10, 0.1*300 = 30 is taken off each side.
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
			gg.drawLine(xi,yi,xi,ya);
			gg.drawLine(xi-Y_disp,ya-Y_disp,xa,ya-Y_disp);
						
			int j=1;

			if (isPrinting)
				gg.setFont(axisFontSmall);
			else
				gg.setFont(axisFont);

			// Ticks run for hours 1..24 and span xa-xi-X_disp, so 24:00 falls X_disp short of xa.
			// The -10 roughly centres the "hh:00" label under its tick.
			do {

				gg.setColor(Color.black);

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
						
						// The search starts at row -1. The final increment leaves free_line one
						// past the row found, which is why 1 is subtracted below. If every row up
						// to MAX_YYY-1 is taken, the class shares row MAX_YYY-1.
						for (free_line=-1;trovato&&(free_line<MAX_YYY);free_line++)
						{

							trovato=false;
							

							for (int m=0;(!trovato)&&(m<classesnr);m++) {

								if ((devClasses[m]!=null)&&(cl_ypos[m]==free_line)) trovato=true;

							}

							if (devClasses[SYS_CLASS]!=null)
							if (cl_ypos[SYS_CLASS]==free_line) trovato=true;
						}

						// The row is stored in cl_ypos, so rows are assigned while painting.
						// mouseMoved reads cl_ypos and only finds these rows after the first
						// paint.
						cl_ypos[j]=free_line-1;

						act_c=cl_ypos[j];

					}

					gg.setColor(Color.blue);
					gg.drawLine(xi-X_disp,(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp,xa,(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp);
					gg.setColor(Color.black);
					gg.drawString(devClasses[j].className,xi+3,(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp-6);

					// Type 0 events are drawn as shapes when Cbmi1 is checked, and type 1 events
					// as print icons when Cbmi2 is checked. For icons, whichColor indexes
					// icona_print.
					for (int k=0;k<myEventsNr;k++) {
						if ((myEvents[k]!=null)&&(myEvents[k].whichClass==j)&&
							(myEvents[k].eventType==0) &&
							Cbmi1.getState()) {
							gg.setColor(decodeColor(myEvents[k].whichColor));
							// Shapes 0 to 4 are a circle, square, triangle, thin bar and diamond.
							// All are about 10 pixels and centred on the event point.
							if (myEvents[k].whichShape==0) {
								gg.fillOval((int)Math.round((xa-xi-X_disp)*((double)myEvents[k].hourStart+(double)myEvents[k].minStart/59)/24 +xi)-5,
											(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp-5,10,10);
								gg.setColor(Color.black);
								gg.drawOval((int)Math.round((xa-xi-X_disp)*((double)myEvents[k].hourStart+(double)myEvents[k].minStart/59)/24 +xi)-5,
											(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp-5,10,10);
							} else if (myEvents[k].whichShape==1) {
								gg.fillRect((int)Math.round((xa-xi-X_disp)*((double)myEvents[k].hourStart+(double)myEvents[k].minStart/59)/24 +xi)-5,
											(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp-5,10,10);
								gg.setColor(Color.black);
								gg.drawRect((int)Math.round((xa-xi-X_disp)*((double)myEvents[k].hourStart+(double)myEvents[k].minStart/59)/24 +xi)-5,
											(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp-5,10,10);
							} else if (myEvents[k].whichShape==2) {
		              			int[] x=new int[3];
		              			int[] y=new int[3];
		              			x[2]=(int)Math.round((xa-xi-X_disp)*((double)myEvents[k].hourStart+(double)myEvents[k].minStart/59)/24 +xi);
		              			x[0]=x[2]-5;
		              			x[1]=x[2]+5;
		              			y[2]=(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp-5;
		              			y[0]=y[1]=y[2]+10;
								gg.fillPolygon(x,y,3);
								gg.setColor(Color.black);
								gg.drawPolygon(x,y,3);
							} else if (myEvents[k].whichShape==3) {
								gg.fillRect((int)Math.round((xa-xi-X_disp)*((double)myEvents[k].hourStart+(double)myEvents[k].minStart/59)/24 +xi)-1,
											(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp-5,2,10);
								gg.setColor(Color.black);
								gg.drawRect((int)Math.round((xa-xi-X_disp)*((double)myEvents[k].hourStart+(double)myEvents[k].minStart/59)/24 +xi)-1,
											(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp-5,2,10);
							} else if (myEvents[k].whichShape==4) {
		              			int[] x=new int[4];
		              			int[] y=new int[4];
		              			x[2]=x[0]=(int)Math.round((xa-xi-X_disp)*((double)myEvents[k].hourStart+(double)myEvents[k].minStart/59)/24 +xi);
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
						else if ((myEvents[k]!=null)&&(myEvents[k].whichClass==j)&&(myEvents[k].eventType==1) && Cbmi2.getState()) {

							 int x=(int)Math.round((xa-xi-X_disp)*((double)myEvents[k].hourStart+(double)myEvents[k].minStart/59)/24 +xi);
							 int y=(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp;

							 gg.drawImage(icona_print[myEvents[k].whichColor],x-icona_print[myEvents[k].whichColor].getWidth(null)/2,
							 							y-icona_print[myEvents[k].whichColor].getHeight(null)/2,
							 							icona_print[myEvents[k].whichColor].getWidth(null),
							 							icona_print[myEvents[k].whichColor].getHeight(null),null);

						}

					}

				}
			}

			// The system row is drawn last, after the ordinary classes, and takes its free row the
			// same way.
			int indexK=SYS_CLASS;
			int act_c;
			if (devClasses[indexK]!=null) {

				 act_c=cl_ypos[indexK];

				if (act_c==-3636) {

					boolean trovato=true;
					
					for (free_line=-1;trovato&&(free_line<MAX_YYY);free_line++)
					{

						trovato=false;

						for (int m=0;(!trovato)&&(m<classesnr);m++) {

							if ((devClasses[m]!=null)&&(cl_ypos[m]==free_line)) trovato=true;

						}

						if (devClasses[SYS_CLASS]!=null)
						if (cl_ypos[SYS_CLASS]==free_line) trovato=true;
					}

					cl_ypos[indexK]=free_line-1;

					act_c=cl_ypos[indexK];

				}

				gg.setColor(Color.blue);
				gg.drawLine(xi-X_disp,(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp,xa,(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp);
				gg.setColor(Color.black);
				gg.drawString(devClasses[indexK].className,xi+3,(ya-3*Y_disp)*act_c/MAX_YYY +2*Y_disp-6);

				for (int k=0;k<myEventsNr;k++) {
					if ((myEvents[k]!=null)&&(myEvents[k].eventType==2)&&Cbmi3.getState()) {

						// Every type 2 event is moved onto the system class, whatever its
						// whichClass was. This moves its hit test in mouseMoved onto the system
						// row too.
						myEvents[k].whichClass=indexK;

						 int x=(int)Math.round((xa-xi-X_disp)*((double)myEvents[k].hourStart+(double)myEvents[k].minStart/59)/24 +xi);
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
				gg.drawString("Scheduler Day: "+giornate[giornateCurrent].desc,xi+20,yi-10);

				// The legend window's screen position is remembered and scaled onto the page. With
				// a screen width of 1280, a legend at x 640 and a page span of 600, the legend
				// prints at 300.
				Point pp=legendaWin.getLocation();
				leg_x_def=pp.x;
				leg_y_def=pp.y;
				int x,y;


				// If the position is unset or off to the right, the legend goes 210 pixels from
				// the right edge, halfway down.
				if ((leg_x_def==-1)&&(leg_y_def==-1)||
					(leg_x_def>screenSize.width-200)||
					(leg_y_def>screenSize.width)) {

					setLocation(screenSize.width-200,0);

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
				// The background has room for k entries 14 pixels apart plus one spare line.
				gg.fillRect(x,y,200,(k+1)*14);

				int k2=0;
				int yy=0;
				for (j=0;j<myEventsNr;j++) {
					trovato=false;
					// Entries start 20 below the box top and step 14 pixels each, advancing only
					// for distinct entries.
					yy=y+20+k2*14;
					if ((myEvents[j]!=null)&&(myEvents[j].eventType==0)) {
						for (kl=0;kl<j;kl++)
						if ((myEvents[kl]!=null)&&(myEvents[j].whichCmd==myEvents[kl].whichCmd)&&
							(myEvents[j].whichShape==myEvents[kl].whichShape)&&
							(myEvents[j].whichColor==myEvents[kl].whichColor)) trovato=true;
						if (!trovato) {
	
	
							gg.setColor(Color.black);
							// A whichCmd of -1 means no command is attached.
							if (myEvents[j].whichCmd!=-1)
								gg.drawString(allCommands[myEvents[j].whichCmd].desc,x+25,yy);
							else
								gg.drawString("<Undefined Command>",x+25,yy);

							gg.setColor(decodeColor(myEvents[j].whichColor));

							// Moves up by the symbol height so the 10 pixel symbol sits level with
							// the text baseline.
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

			// Copies the finished buffer in one step.
			g.drawImage(buffer,0,0,this);

		}

    }


}
