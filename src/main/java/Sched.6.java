import java.applet.Applet;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.RGBImageFilter;
import java.util.StringTokenizer;

public class Sched extends Applet implements ItemListener, ActionListener
{
  int xweb_model = 3000;	//Modellos suportados: xweb 3000 e 500

  static int MAX_CMDS_PER_DISP = 75;
  static int MAX_EVENTS = 1000;
  static int MAX_ANALS = 32;
  static int MAX_DIGIS = 128;
  public Comando[] allCommands=new Comando[MAX_CMDS];

  public int eventType = 0;
  
  protected static class DispArea extends Frame implements ActionListener, WindowListener,ItemListener, MouseListener, MouseMotionListener, TextListener
  {
    Event[] myEvents;
    int myEventsNr;

    public TextField eventHour;
    public TextField eventMin;

    final Sched sched;

    //LEGEND WINDOW: one row for each distinct command/shape/colour
    protected static class LegendaWin extends Dialog {
    
        final DispArea dispArea;

	public LegendaWin(DispArea disparea, Frame dad_frame, String desc,boolean showit) {	
    	super(dad_frame,desc,showit);
    	dispArea = disparea;
    	
    	myYSize=0;

        // Falls back to the top of the screen, 200 pixels in from the right edge, when no default
        // was set (both -1) or the default lies too far right or below the screen.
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
	    int counter = 0;

	    if (gg==null)
    		{
	      	// Created once, on the first paint, with 200 pixels of slack below the height known
	      	// then; later changes to myYSize do not resize it.
	      	buffer=createImage(200,myYSize+200);
	      	gg=buffer.getGraphics();
    		}   	


	     	gg.setColor(Color.white);
	     	gg.fillRect(0,0,this.getSize().width,this.getSize().height);

	     	for (int i = 0; i < dispArea.myEventsNr; i++)
	      		{
				boolean present=false;

				// Baselines sit 14 pixels apart starting at 41, so the third row (counter 2) is at
				// 69 and its icon, drawn 10 pixels higher, spans 59 to 69.
				int yPos=41+counter*14;

				if (dispArea.myEvents[i]==null)	continue;
				if (dispArea.myEvents[i].eventType!=0) continue;

				// An entry is listed only if no earlier non-null entry has the same command, shape
				// and colour; the earlier entry's type is not checked.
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

						// -1 marks an event with no command; any other value is an index into
						// allCommands.
						if (dispArea.myEvents[i].whichCmd != -1)
							gg.drawString(dispArea.sched.allCommands[dispArea.myEvents[i].whichCmd].desc,25,yPos);
						else
							gg.drawString("<Undefined Command>",25,yPos);

						gg.setColor(dispArea.sched.decodeColor(dispArea.myEvents[i].whichColor));

						yPos-=10;

						// Shapes other than 0 to 4 draw no icon but still take a row.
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
		 						// Apex at (15, yPos), base corners at x 10 and 20, ten pixels
		 						// lower.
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
		 						// Points run top (15, yPos), right (20, yPos+5), bottom (15,
		 						// yPos+10), left (10, yPos+5).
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

	 	// Must count rows exactly as update() draws them: 37 pixels of header plus 14 per distinct
	 	// command/shape/colour, so 3 rows give 79. The window is hidden, resized and shown again
	 	// only when that height changes.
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
           // With alpha cleared, every pixel becomes fully transparent while keeping its colour
           // bits.
           return rgb & 0xffffff;
          }

        public GetRedFilter(DispArea disparea)
          {
           dispArea = disparea;
           // The result does not depend on x or y, so the filter may be applied to a colour table
           // instead of to each pixel.
           canFilterIndexColorModel = true;
          }
    }

  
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

		if (this.eventHour!=null)
	  	if (te.getSource()==eventHour)
	 	if (this.eventHour.getText().length()>=1)
	    	{
	     		try
	       		{
			 		int hourRead=Integer.parseInt(this.eventHour.getText());
	
			 		// Anything that does not parse to 0..23 clears the field; two valid characters
			 		// move focus to the minutes.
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
  	      
		if (this.eventMin!=null)
	  	if (te.getSource()==eventMin)
	 	if (this.eventMin.getText().length()>=1)
	       	{
		 		try
				{
		  			int minRead=Integer.parseInt(this.eventMin.getText());
		  
		  			// Same rule for minutes, range 0..59.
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

			 	String valUpdated="";
		  
 			 // x is the index of the last character, -1 when the field is empty.
 			 int x=val.length()-1;

		  		// Values of 41 characters or more are cut to their first 39.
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
			    	    	// Keeps x the last index of the shortened value.
			    	    	x--;
			   			}
				}
	  		}
      	}

      }
  }


    protected class DispData {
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

         public int[] commands=new int[MAX_CMDS_PER_DISP];
         public int cmds_nr=0;

         public int analNR=0;
         public int inputNR=0;
         public int digiNR=0;
         public int statusNR=0;
         

        public DispData(int xuid,String nomedisp,String original,String commandString,int xrealuid,String labelString,String inputsString,String digiString,String statusString)
	    {	 
		typology=original;
        realuid=xrealuid;
		uid=xuid;
      
		nomeDisp_orig="";
		// Pads the uid to three digits: 7 gives "007 name", 42 gives "042 name".
		if (xuid<100) nomeDisp_orig+="0";
		if (xuid<10) nomeDisp_orig+="0";
	
	 	nomeDisp_orig+=uid+" "+nomedisp;
	    
	    cmds_nr=0;	    

		if(commandString!=null)
	    	{
		 	StringTokenizer st2=new StringTokenizer(commandString,"|");
      
		 	while(st2.hasMoreTokens()==true)
       		{
		  		// More than MAX_CMDS_PER_DISP tokens, or a non-numeric one, throws out of the
		  		// constructor.
		  		commands[cmds_nr]=Integer.parseInt(st2.nextToken());
		  		cmds_nr++;
			}
	     	}

		if (labelString!=null)
		{
		 StringTokenizer st2=new StringTokenizer(labelString,"|");
     
		 // Records are type|index|name|extra; the extra token is read and dropped and may be
		 // missing only on the last record. Only type "P" advances analNR, so any other record is
		 // overwritten by the next one.
		 while(st2.hasMoreTokens()==true)   /* Label Name */
	    	{
		 
	      String tipo=st2.nextToken();
	      
		 labels_idx[analNR]=Integer.parseInt(st2.nextToken());
	      labels_orig[analNR]=new Checkbox(st2.nextToken());
		 	try
				{
		  			String supAnal=st2.nextToken();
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

		  		// The 500 model sends an extra token after each input name, which is skipped.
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
      
		 	while(st2.hasMoreTokens()==true)   /* DIGITAL Name */
	       		{
		  		digioCB_name[digiNR]=new Checkbox(st2.nextToken());
		  		// Each name is followed by a second token that is dropped; an odd token count
		  		// throws.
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
					// As with digital names, the second token of each pair is dropped.
					st2.nextToken();
		    		statusNR++;
	       		}
	       	}
	    
	    }
       
    }

   public class Giornata
     {
      	public String desc;
        public Event[] myEvents;
	    public int myEventsNr;
        public boolean isYearly;
        public Color myColor;

    public Giornata(String adesc,Event[] aevent_list,int aevent_nr, int acolor, boolean ayearly)
			{
	     	myEventsNr=0;
      	myEvents=new Event[MAX_EVENTS];
      	isYearly=false;
      	desc=adesc;

      	// Reads exactly MAX_EVENTS entries, so aevent_list must be at least that long; each
      	// non-null event becomes a new Event, with its string fields passed as they are.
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
	 
	     	// The count comes from the caller, not from the non-null entries.
	     	myEventsNr=aevent_nr;
	     	myColor=decodeColor(acolor);
	     	isYearly=ayearly;
    	}
	}
   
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
     
		// The model is read from the enclosing Sched at construction. The 3000 layout is
		// cmd|rx|dv|desc|label; only cmd is required, and missing later fields are logged and left
		// null. Any other model leaves every field null and id 0.
		if (xweb_model==3000)
		{	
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

	    id=givenid;
	    }

	    else if (xweb_model==500)
	    	{
	    	StringTokenizer st2=new StringTokenizer(buffer,"|");

	    // For the 500 model all three tokens are required; a short buffer throws.
	    cmd=st2.nextToken();
	    desc=st2.nextToken();
	    id_500=st2.nextToken();

	    id=givenid;
	    }
   }
   }

   	protected class Event
   	{
		public int whichClass;
		public int whichCmd;
		public int hourStart;
		public int minStart;
		public int whichShape;
		public int whichColor;
		public int eventType;

		public String anal_selected;
		public String inputs_selected;
		public String outputs_selected;
		public String states_selected;

		public String printoutName;

	public Event(int atype,int aclass,int acmd,int ahour,int amin,int ashape,int ac,String anal,String inputs,String outputs,String states,String printout_nome)
    	{
		eventType=0;
		printoutName="";

		// Overwrites the defaults set above, so printoutName ends null when null is passed.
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
     * Read once, when the applet is constructed.
     */
    public Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    /**
     * -1 in both means no preset legend position.
     */
    public int leg_x_def = -1;
    public int leg_y_def = -1;
}
