/*
 * Tests of the Sched applet, driven through a Plant as a user would drive it. Each test builds a
 * fresh plant: a copied site served on a free local port, optionally with changed page parameters.
 * It opens the applet, works its menus, dialogs, choices and mouse, and checks the applet's fields
 * or the files that reached the served folder. Plant's helpers post each step to the event thread
 * and wait for it, so an assertion sees the effects of the steps before it.
 */
import org.junit.After;
import org.junit.Test;

import java.awt.AWTEvent;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.MenuBar;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest
{
    Plant plant;

    /**
     * Runs after every test, even one that fails midway, so its windows, server and temporary
     * folder do not leak into the next test; it needs plant to be non-null.
     */
    @After
    public void close() throws Exception
    {
        plant.close();
    }

    @Test
    public void initReadsThePageAndOpensDayZero() throws Exception
    {
        plant = new Plant();
        // A one-element array, because the lambda can only capture an effectively final local; the
        // |= keeps a true once any hierarchy event on a DispArea arrives off the event thread.
        boolean[] offEventThread = {false};
        AWTEventListener watch = e -> offEventThread[0] |= e.getSource() instanceof Sched.DispArea && !EventQueue.isDispatchThread();
        // Registered just before open and removed just after it, so only the events of building
        // and showing the chart are watched.
        Toolkit.getDefaultToolkit().addAWTEventListener(watch, AWTEvent.HIERARCHY_EVENT_MASK);
        Sched s = plant.open();
        Toolkit.getDefaultToolkit().removeAWTEventListener(watch);
        // made off the event thread, the menu bar's peer could keep File alone
        assertFalse(offEventThread[0]);
        // These expectations follow the page and files that Plant copies from stubs/site, so a
        // change to that site means changing them.
        assertEquals(4, s.devDatanr);
        assertEquals("002 Cold Room 2", s.devData[1].nomeDisp_orig);
        assertEquals(104, s.devData[3].realuid);
        assertEquals(2, s.devData[0].analNR);
        assertEquals(4, s.allCommandsNR);
        assertEquals("Alarm Reset", s.allCommands[3].desc);
        assertEquals(1, s.extraDefsNR);
        assertEquals(4, s.deviceType.getItemCount());
        assertEquals("Case Controller", s.deviceType.getItem(3));
        assertEquals(10, s.x_page_ratio);
        assertNotNull(s.icona_print[3]);
        assertNotNull(s.icona_sys[9]);
        // Day zero is the Default Day; its name shows in the chart title and as the first item of
        // the Days menu, menu 5.
        assertEquals("Day: Default Day", plant.area.getTitle());
        MenuBar bar = plant.area.getMenuBar();
        String[] menus = {"File", "Class", "Event", "Edit Days", "Windows", "Days"};
        for (int m = 0; m < menus.length; m++)
            assertEquals(menus[m], bar.getMenu(m).getLabel());
        assertEquals("Default Day", bar.getMenu(5).getItem(0).getLabel());
        assertEquals("All", s.logClassesList.getItem(0));
    }

    /** What a user made, as the fields that the stored schedule keeps. */
    static String schedule(Plant p)
    {
        // Skips null slots in classes and days, so removed classes and deleted events are left
        // out, and two schedules equal in content give the same text.
        Sched s = p.sched;
        StringBuilder b = new StringBuilder(s.classesnr + " classes, system row " + p.area.cl_ypos[Sched.SYS_CLASS] + "\n");
        for (int c = 0; c < s.classesnr; c++)
        {
            if (s.devClasses[c] == null) continue;
            b.append(c + " " + s.devClasses[c].className + " row " + p.area.cl_ypos[c] + ":");
            for (int k = 0; k < s.devClasses[c].dispNr; k++)
                b.append(" " + s.devData[s.devClasses[c].dispositivi[k]].realuid);
            b.append("\n");
        }
        // The bound is inclusive, so the day at index giornateNr is listed as well.
        for (int d = 0; d <= s.giornateNr; d++)
        {
            if (s.giornate[d] == null) continue;
            b.append(d + " " + s.giornate[d].desc + " " + s.giornate[d].myColor + " " + s.giornate[d].isYearly + "\n");
            for (int j = 0; j < s.giornate[d].myEventsNr; j++)
            {
                Sched.Event e = s.giornate[d].myEvents[j];
                if (e != null)
                    b.append(" " + e.eventType + " " + e.whichClass + " " + e.whichCmd + " " + e.hourStart + ":" + e.minStart + " " + e.whichShape
                            + " " + e.whichColor + " " + e.anal_selected + "|" + e.inputs_selected + "|" + e.outputs_selected + "|"
                            + e.states_selected + "|" + e.printoutName + "\n");
            }
        }
        for (int w = 0; w < 7; w++)
            b.append(s.calendario.periodics[w].dayRef);
        // A TreeSet orders the dated entries, so two builds compare equal whatever the map's
        // iteration order; its keys must be mutually comparable.
        for (Object k : new java.util.TreeSet<Object>(s.calendario.nonperiodics.keySet()))
            b.append(" " + k + "=" + ((CalDay) s.calendario.nonperiodics.get(k)).dayRef);
        return b.toString();
    }

    @Test
    public void aSavedScheduleComesBackWhole() throws Exception
    {
        plant = new Plant();
        Sched s = plant.open();
        // The name holds the '|' that separates fields of a stored schedule (see Plant.ONE_EVENT),
        // so the round trip checks that such a name is written and read back whole.
        plant.createClass("Cold | Rooms", 2);
        plant.addEvent(1, 2, "06", "30", 1, 5);
        plant.menu("Add Printing Event");
        Plant.choose(plant.area.eventClass, 1);
        Plant.choose(s.template_choice, 1);
        Plant.type(plant.area.eventHour, "22");
        Plant.type(plant.area.eventMin, "05");
        Plant.choose(s.eventPrintingColor, 2);
        Plant.type(s.eventPrintoutName, "Night Check");
        Plant.press(plant.area.eventDialog, "okPrintingEvent");
        plant.menu("Add System Event");
        Plant.type(plant.area.eventHour, "03");
        Plant.type(plant.area.eventMin, "00");
        Plant.choose(s.eventSysColor, 4);
        Plant.press(plant.area.eventDialog, "okSystemEvent");
        // One plain, one printing and one system event, all on day zero.
        assertEquals(3, plant.events());

        plant.menu("New Day Definition...");
        Dialog day = Plant.dialog("Day Definition");
        Plant.type(Plant.find(day, java.awt.TextField.class, null), "Holiday");
        Plant.choose(Plant.find(day, java.awt.Choice.class, null), 1);
        // setState notifies no ItemListener, as AWT never does for a change made in code.
        Plant.find(day, java.awt.Checkbox.class, null).setState(true);
        Plant.press(day, "newGOK");
        plant.addEvent(1, 0, "20", "15", 2, 0);

        Cal cal = plant.calendar();
        // Row 2, columns 2 to 4: pressed at (111, 187) and released at (197, 187), three dated
        // cells; the click on (6, 0) picks the header of weekday column 6. The assertions show
        // that "SD-1" gives the selected cells day 1.
        plant.dragCells(2, 2, 4, 2);
        Plant.fire(cal, new java.awt.event.ActionListener[] {cal}, "SD-1");
        plant.dragCells(6, 0, 6, 0);
        Plant.fire(cal, new java.awt.event.ActionListener[] {cal}, "SD-1");
        Plant.later(() -> cal.setVisible(false));
        assertEquals(1, cal.periodics[6].dayRef);
        assertEquals(3, cal.nonperiodics.size());

        plant.menu("Save");
        // Polls for up to 400 × 50 ms = 20 s until has_changed clears, rather than assuming Save
        // is done when its event returns.
        Plant.waitFor(() -> !s.has_changed);
        String made = schedule(plant);
        assertTrue(made, made.contains("Night Check"));

        // Opening a new applet after disposing every window makes it read the saved schedule back,
        // so equal text means every kept field survived.
        for (java.awt.Window w : java.awt.Window.getWindows())
            w.dispose();
        plant.open();
        assertEquals(made, schedule(plant));
        assertEquals("Cold | Rooms", plant.sched.classesList.getItem(0));
        assertEquals(3, plant.events());
        // Default Day and Holiday.
        assertEquals(2, plant.area.getMenuBar().getMenu(5).getItemCount());
    }

    @Test
    public void saveAndExitSavesThenLeavesThePage() throws Exception
    {
        // LANG 1 gives Italian texts, as the "Attenzione" warning shows; the default gives
        // "Warning".
        plant = new Plant("LANG", "1");
        plant.open();
        plant.createClass("Cold Rooms", 2);
        // The same event the window's close box sends; the unsaved class makes it ask first.
        Plant.later(() -> plant.area.dispatchEvent(new WindowEvent(plant.area, WindowEvent.WINDOW_CLOSING)));
        Dialog warning = Plant.dialog("Warning");
        assertTrue(Plant.find(warning, Label.class, null).getText().startsWith("Attenzione"));
        Plant.press(warning, "saveAll");
        // Plant's showDocument only records the URL, so the test keeps running where AppletHost
        // would exit.
        Plant.waitFor(() -> plant.left != null);
        assertEquals("/closew.html", plant.left.getPath());
        assertTrue(new String(Files.readAllBytes(new File(plant.folder, "schedule.txt").toPath())).contains("Cold+Rooms"));
        assertFalse(plant.area.isVisible());
    }

    @Test
    public void exitLeavesThePageAndExitWithoutSaveSavesNothing() throws Exception
    {
        plant = new Plant();
        plant.open();
        plant.menu("Exit");
        // Nothing was changed, so Exit leaves at once with no dialog; fire has already synced with
        // the event thread, so no wait is needed.
        assertEquals("/closew.html", plant.left.getPath());
        assertFalse(plant.area.isVisible());

        // Cleared so that the second exit is seen on its own; open builds a second applet on the
        // same server and folder.
        plant.left = null;
        plant.open();
        plant.createClass("Cold Rooms", 2);
        plant.menu("Exit");
        Dialog warning = Plant.dialog("Warning");
        assertTrue(Plant.find(warning, Label.class, null).getText().startsWith("Warning"));
        Plant.press(warning, "justExit");
        assertEquals("/closew.html", plant.left.getPath());
        // This plant never stored a schedule, so the file's absence shows that justExit wrote
        // nothing.
        assertFalse(new File(plant.folder, "schedule.txt").exists());
    }

    @Test
    public void permissionsLimitWhatCanBeChanged() throws Exception
    {
        // Only SCHEDPERM 2 enables these items; Save needs 1 or 2 and Print is enabled for all
        // three.
        String[] editing = {"Create Class", "Edit Class", "Add Event", "Add Printing Event", "Add System Event",
                "New Day Definition...", "Calendar Association", "Delete Day"};
        for (String perm : new String[] {"0", "1", "2"})
        {
            plant = new Plant("SCHEDPERM", perm);
            plant.store(Plant.ONE_EVENT);
            plant.open();
            MenuBar bar = plant.area.getMenuBar();
            for (String label : editing)
            {
                java.awt.MenuItem item = null;
                // Ends because each label is in some menu; a missing one would run getMenu past
                // the last menu.
                for (int m = 0; item == null; m++)
                    item = Plant.item(bar.getMenu(m), label);
                assertEquals(label, perm.equals("2"), item.isEnabled());
            }
            assertEquals(!perm.equals("0"), Plant.item(bar.getMenu(0), "Save").isEnabled());
            assertTrue(Plant.item(bar.getMenu(0), "Print").isEnabled());
            // "6 3": with 0 nothing moves; "12 3 shown": with 1 the event moves to 12:00 but the
            // class keeps row 3; "12 10 shown": with 2 the class moves to row 10 as well.
            assertEquals(perm, perm.equals("0") ? "6 3" : perm.equals("1") ? "12 3 shown" : "12 10 shown", plant.drag());
            plant.close();
        }
        // Each plant in the loop was closed, so @After gets a fresh one to close.
        plant = new Plant();
    }

    @Test
    public void the500ModelReadsItsOwnFormsAndHasNoSystemEvents() throws Exception
    {
        // With XWEB 500, commands come from CMD-n as code|desc|id and digital inputs from
        // DIG-VALS-I-n as label|value pairs: "Door|1|Alarm|2" gives device 0 two inputs, the
        // second labelled Alarm.
        plant = new Plant("XWEB", "500", "CMD-0", "DEFR|Start Defrost|7", "CMD-1", "LGHT|Lights On|8", "CMD-2", "STBY|Standby|9",
                "CMD-3", "ALRS|Alarm Reset|10", "DIG-VALS-I-0", "Door|1|Alarm|2", "DIG-VALS-I-1", "Door|1", "DIG-VALS-I-2", "Curtain|1");
        Sched s = plant.open();
        assertEquals("Lights On", s.allCommands[1].desc);
        assertEquals("8", s.allCommands[1].id_500);
        assertEquals(2, s.devData[0].inputNR);
        assertEquals("Alarm", s.devData[0].inputs_orig[1].getLabel());
        // This model has no system class, and no system-event items in the Event or Windows menus.
        assertNull(s.devClasses[Sched.SYS_CLASS]);
        assertNull(Plant.item(plant.area.getMenuBar().getMenu(2), "Add System Event"));
        assertNull(Plant.item(plant.area.getMenuBar().getMenu(4), "Show System Events"));
    }
}
