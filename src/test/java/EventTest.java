/*
 * Tests for events in the DispArea chart. They cover adding command, printing and system events
 * through their dialogs, hovering and clicking marks to edit or delete them, and dragging a class
 * row. They also check the colours each kind paints and hiding each kind, the legend height, the
 * filters on the time and printout-name fields, the duplicate-mark warning, and the all-days
 * option. Each test opens a Plant, optionally with stored text, and keeps its Sched and DispArea.
 * plant.at gives the point for an hour, minute and row; pick and popup walk the two popup menus by
 * label; painted renders the chart to read one pixel.
 */
import org.junit.After;
import org.junit.Test;

import java.awt.Color;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class EventTest
{
    Plant plant;
    Sched s;
    Sched.DispArea area;

    /** Command 0 red circle 06:30 and command 0 red circle 08:00 and command 1 red square 09:00 of Cold
     * Rooms, a printing event at 12:00 with the green marker, a system event at 18:00 with the orange icon. */
    static final String KINDS = "N|1|0|-1\nC|0|=Cold+Rooms|3|101|102\nD|0|=Default+Day|5|false\nE|0|0|0|0|6|30|0|3|||||=\n"
            + "E|0|0|0|0|8|0|0|3|||||=\nE|0|0|0|1|9|0|1|3|||||=\nE|0|1|0|0|12|0|1|3|=0++A0++A|=+A+A|=+A+A|=+A+A|=Check\n"
            + "E|0|2|799|0|18|0|0|0|||||=\n";

    /**
     * A null argument stores nothing before open; those tests create the classes they need.
     */
    void open(String stored) throws Exception
    {
        plant = new Plant();
        if (stored != null) plant.store(stored);
        s = plant.open();
        area = plant.area;
    }

    @After
    public void close() throws Exception
    {
        plant.close();
    }

    /**
     * Fires the first item whose label is an exact match; a missing label fails the test instead
     * of passing quietly.
     */
    void popup(java.awt.PopupMenu menu, String label) throws Exception
    {
        for (int i = 0; i < menu.getItemCount(); i++)
        {
            MenuItem item = menu.getItem(i);
            if (item.getLabel().equals(label))
            {
                Plant.fire(item, item.getActionListeners(), item.getActionCommand());
                return;
            }
        }
        throw new AssertionError("no " + label);
    }

    /** Points at an event as the user does, clicks, and picks it and then Edit or Delete. */
    void pick(int hour, int min, int row, String entry, String operation) throws Exception
    {
        Point p = plant.at(hour, min, row);
        // The hover comes before the click; addSystemEventOnTheSystemRow shows that a hover alone
        // sets infomenuWhich.
        Plant.mouse(area, MouseEvent.MOUSE_MOVED, p.x, p.y, 0);
        Plant.mouse(area, MouseEvent.MOUSE_CLICKED, p.x, p.y, MouseEvent.BUTTON1);
        popup(area.infomenu, entry);
        popup(area.opermenu, operation);
    }

    @Test
    public void addCommandEvent() throws Exception
    {
        open(null);
        plant.createClass("Everything", 1);
        plant.createClass("Cold Rooms", 2);
        plant.menu("Add Event");
        // Class 1, Everything, offers one command, Start Defrost; class 2, Cold Rooms, offers
        // three.
        Plant.choose(area.eventClass, 1);
        assertEquals(1, area.eventCmd.getItemCount());
        assertEquals("Start Defrost", area.eventCmd.getItem(0));
        Plant.choose(area.eventClass, 2);
        assertEquals(3, area.eventCmd.getItemCount());
        Plant.choose(area.eventCmd, 2);
        Plant.type(area.eventHour, "06");
        Plant.type(area.eventMin, "30");
        Plant.choose(s.eventShape, 2);
        Plant.choose(s.eventColor, 5);
        Plant.press(area.eventDialog, "checkEvent");
        Sched.Event e = area.myEvents[0];
        // whichClass is 1, the slot of Cold Rooms, although its choice index is 2; the other
        // fields are the picks made above.
        assertEquals("0 1 2 6:30 2 5", e.eventType + " " + e.whichClass + " " + e.whichCmd + " " + e.hourStart + ":" + e.minStart + " " + e.whichShape + " " + e.whichColor);
        assertTrue(s.has_changed);
    }

    @Test
    public void addPrintingEvent() throws Exception
    {
        open(null);
        plant.createClass("Cold Rooms", 2);
        plant.menu("Add Printing Event");
        Plant.choose(area.eventClass, 1);
        // Template 2 ticks label 1 on both devices, 3 clears them, and 1 ticks label 0 only; label
        // 1 of device 1 is then ticked by hand.
        Plant.choose(s.template_choice, 2);
        assertTrue(s.devData[0].labels_orig[1].getState() && s.devData[1].labels_orig[1].getState());
        Plant.choose(s.template_choice, 3);
        assertFalse(s.devData[0].labels_orig[0].getState() || s.devData[1].labels_orig[1].getState());
        Plant.choose(s.template_choice, 1);
        assertTrue(s.devData[0].labels_orig[0].getState() && !s.devData[0].labels_orig[1].getState());
        s.devData[1].labels_orig[1].setState(true);
        Plant.type(area.eventHour, "22");
        Plant.type(area.eventMin, "05");
        Plant.choose(s.eventPrintingColor, 3);
        Plant.type(s.eventPrintoutName, "Night Check");
        s.eventLabels.setState(true);
        Plant.press(area.eventDialog, "okPrintingEvent");
        Sched.Event e = area.myEvents[0];
        // The minute 05 is stored as 5, the shape is 1 and the colour is the printing colour 3;
        // anal_selected is compared as one whole string.
        assertEquals("1 0 22:5 1 3", e.eventType + " " + e.whichClass + " " + e.hourStart + ":" + e.minStart + " " + e.whichShape + " " + e.whichColor);
        assertEquals("0  A0 1  A", e.anal_selected);
        assertEquals("Night Check", e.printoutName);
    }

    @Test
    public void addSystemEventOnTheSystemRow() throws Exception
    {
        open(null);
        plant.menu("Add System Event");
        assertEquals("System Event definition", area.eventDialog.getTitle());
        Plant.type(area.eventHour, "03");
        Plant.type(area.eventMin, "00");
        Plant.choose(s.eventSysColor, 4);
        Plant.press(area.eventDialog, "okSystemEvent");
        Sched.Event e = area.myEvents[0];
        // A system event is stored with eventType 2, whichClass 799 and the chosen colour.
        assertEquals("2 799 3:0 4", e.eventType + " " + e.whichClass + " " + e.hourStart + ":" + e.minStart + " " + e.whichColor);
        // Hovering its time on the SYS_CLASS row finds it as entry 0.
        Point p = plant.at(3, 0, area.cl_ypos[Sched.SYS_CLASS]);
        Plant.mouse(area, MouseEvent.MOUSE_MOVED, p.x, p.y, 0);
        assertEquals(0, area.infomenuWhich);
    }

    @Test
    public void lookAtAndEditAnEvent() throws Exception
    {
        // A second event at 06:30 on the same class gives two marks at one point, so the click
        // menu lists both.
        open(Plant.ONE_EVENT + "E|0|0|0|1|6|30|1|5|||||=\n");
        Point p = plant.at(6, 30, 3);
        Plant.mouse(area, MouseEvent.MOUSE_MOVED, p.x, p.y, 0);
        Plant.mouse(area, MouseEvent.MOUSE_CLICKED, p.x, p.y, MouseEvent.BUTTON1);
        assertEquals(2, area.infomenu.getItemCount());
        assertEquals("06:30 - Start Defrost", area.infomenu.getItem(0).getLabel());
        popup(area.infomenu, "06:30 - Lights On");
        popup(area.opermenu, "Edit");
        assertEquals("Lights On", area.eventCmd.getSelectedItem());
        assertEquals("Square", s.eventShape.getSelectedItem());
        assertEquals("06", area.eventHour.getText());
        // The all-days checkbox reads Modify while an existing event is edited.
        assertEquals("Modify Event for All Days", s.eventAllDay.getLabel());
        Plant.type(area.eventHour, "07");
        Plant.press(area.eventDialog, "checkEvent");
        assertEquals(7, area.myEvents[1].hourStart);
        assertEquals(1, area.myEvents[1].whichCmd);
        // Editing changes event 1 in place, so the count stays at 2.
        assertEquals(2, area.myEventsNr);
    }

    @Test
    public void deleteAnEvent() throws Exception
    {
        open(Plant.ONE_EVENT);
        pick(6, 30, 3, "06:30 - Start Defrost", "Delete");
        Plant.press(Plant.dialog("Event Deletion"), "delEvent");
        // Deletion nulls slot 0 instead of compacting the array, and marks the schedule changed.
        assertNull(area.myEvents[0]);
        assertTrue(s.has_changed);
    }

    @Test
    public void dragAnEventAndAClassRow() throws Exception
    {
        open(Plant.ONE_EVENT);
        // plant.drag reports 12 10 shown, and the points below use hour 12 on row 10 to match.
        assertEquals("12 10 shown", plant.drag());
        assertEquals("Day: Default Day", area.getTitle());
        // the system events row is taken
        Point sys = plant.at(0, 0, area.cl_ypos[Sched.SYS_CLASS]), row = plant.at(3, 0, 10), event = plant.at(12, 0, 10);
        // from the event to its row's line away from it: the row moves, the event keeps its time
        Plant.mouse(area, MouseEvent.MOUSE_MOVED, event.x, event.y, 0);
        Plant.mouse(area, MouseEvent.MOUSE_MOVED, row.x, row.y, 0);
        Plant.mouse(area, MouseEvent.MOUSE_PRESSED, row.x, row.y, MouseEvent.BUTTON1);
        // Dragging onto row 0's line moves the class row to position 0; the drag onto the system
        // row's line then leaves it there.
        Plant.mouse(area, MouseEvent.MOUSE_DRAGGED, row.x, plant.at(0, 0, 0).y + 5, MouseEvent.BUTTON1);
        assertEquals(0, area.cl_ypos[0]);
        Plant.mouse(area, MouseEvent.MOUSE_DRAGGED, row.x, sys.y + 5, MouseEvent.BUTTON1);
        assertEquals(0, area.cl_ypos[0]);
        // above and below the table the row stays
        Plant.mouse(area, MouseEvent.MOUSE_DRAGGED, row.x, 10, MouseEvent.BUTTON1);
        assertEquals(0, area.cl_ypos[0]);
        Plant.mouse(area, MouseEvent.MOUSE_DRAGGED, row.x, area.getHeight() - 5, MouseEvent.BUTTON1);
        assertEquals(0, area.cl_ypos[0]);
        // The event that was under the pointer before the row was grabbed keeps its 12:00 time.
        assertEquals("12:0", area.myEvents[0].hourStart + ":" + area.myEvents[0].minStart);
    }

    /** The colour that the chart paints at that time on that row. */
    Color painted(int hour, int min, int row) throws Exception
    {
        BufferedImage img = new BufferedImage(area.getWidth(), area.getHeight(), BufferedImage.TYPE_INT_RGB);
        Plant.later(() -> area.update(img.getGraphics()));
        Point p = plant.at(hour, min, row);
        return new Color(img.getRGB(p.x, p.y));
    }

    @Test
    public void showOrHideEachKind() throws Exception
    {
        open(KINDS);
        int sys = area.cl_ypos[Sched.SYS_CLASS];
        // Command mark red, printing marker (0,128,0), system icon (255,165,0), each at its own
        // time and row.
        assertEquals(Color.red, painted(6, 30, 3));
        assertEquals(new Color(0, 128, 0), painted(12, 0, 3));
        assertEquals(new Color(255, 165, 0), painted(18, 0, sys));
        Sched.DispArea a = area;
        // The state is cleared and the ItemEvent is delivered by hand, since
        // CheckboxMenuItem.setState fires no listener.
        for (java.awt.CheckboxMenuItem item : new java.awt.CheckboxMenuItem[] {a.showCommands, a.showPrintings, a.showSystemEvents})
            Plant.later(() -> {
                item.setState(false);
                a.itemStateChanged(new java.awt.event.ItemEvent(item, java.awt.event.ItemEvent.ITEM_STATE_CHANGED, item, java.awt.event.ItemEvent.DESELECTED));
            });
        assertNotEquals(Color.red, painted(6, 30, 3));
        assertNotEquals(new Color(0, 128, 0), painted(12, 0, 3));
        assertNotEquals(new Color(255, 165, 0), painted(18, 0, sys));
    }

    @Test
    public void legendHasOneRowPerMark() throws Exception
    {
        open(KINDS);
        plant.menu("Show Legenda");
        Plant.waitFor(() -> area.legendaWin.isShowing());
        // 37 plus 14 per legend row: two rows with KINDS, then one after the 09:00 Lights On mark
        // is deleted.
        assertEquals(37 + 2 * 14, area.legendaWin.myYSize);
        pick(9, 0, 3, "09:00 - Lights On", "Delete");
        Plant.press(Plant.dialog("Event Deletion"), "delEvent");
        assertEquals(37 + 14, area.legendaWin.myYSize);
    }

    @Test
    public void timesOutOfRangeAreRefused() throws Exception
    {
        open(Plant.ONE_EVENT);
        plant.menu("Add Event");
        // Hour 24, a letter and minute 60 are each refused and leave the field empty; 23:59 is
        // kept.
        Plant.type(area.eventHour, "24");
        assertEquals("", area.eventHour.getText());
        Plant.type(area.eventHour, "x");
        assertEquals("", area.eventHour.getText());
        Plant.type(area.eventMin, "60");
        assertEquals("", area.eventMin.getText());
        Plant.type(area.eventHour, "23");
        Plant.type(area.eventMin, "59");
        assertEquals("23:59", area.eventHour.getText() + ":" + area.eventMin.getText());
        // no minute, then a time with no class
        for (String[] dialog : new String[][] {{"Add Event", "checkEvent", "1", ""}, {"Add Printing Event", "okPrintingEvent", "1", ""},
                {"Add System Event", "okSystemEvent", "1", ""}, {"Add Event", "checkEvent", "0", "00"}, {"Add Printing Event", "okPrintingEvent", "0", "00"}})
        {
            // Each row gives the menu, the confirm button, the class choice and the minute text;
            // every case must raise Date Error and keep one event.
            plant.menu(dialog[0]);
            Plant.choose(area.eventClass, Integer.parseInt(dialog[2]));
            Plant.type(area.eventHour, "10");
            Plant.type(area.eventMin, dialog[3]);
            Plant.press(area.eventDialog, dialog[1]);
            Plant.press(Plant.dialog("Date Error"), "ERCLOSE");
            assertEquals(1, plant.events());
        }
    }

    @Test
    public void printoutNamesKeepLettersDigitsSpaceDashAndUnderscore() throws Exception
    {
        open(Plant.ONE_EVENT);
        plant.menu("Add Printing Event");
        // The slash and the exclamation mark are dropped, while letters, digits, the underscore
        // and the dash stay.
        Plant.type(s.eventPrintoutName, "Night/Check!_2-b");
        assertEquals("NightCheck_2-b", s.eventPrintoutName.getText());
        String forty = "abcdefghijklmnopqrstuvwxyz0123456789ABCD";
        // A 40-character name made of allowed characters is kept whole.
        Plant.type(s.eventPrintoutName, forty);
        assertEquals(forty, s.eventPrintoutName.getText());
        Plant.type(s.eventPrintoutName, forty + "E");
        assertEquals(39, s.eventPrintoutName.getText().length());
    }

    @Test
    public void aMarkOfAnotherCommandIsADuplicate() throws Exception
    {
        open(Plant.ONE_EVENT);
        // Moving the 06:30 mark to 05:00 and closing the dialog changes the stored event.
        pick(6, 30, 3, "06:30 - Start Defrost", "Edit");
        Plant.type(area.eventHour, "05");
        Plant.press(area.eventDialog, "checkEvent");
        Plant.press(area.eventDialog, "closeEvent");
        assertEquals(5, area.myEvents[0].hourStart);

        // A new event at 08:00 with the same shape and colour raises no warning, and the count
        // becomes 2.
        plant.addEvent(1, 0, "08", "00", 0, 3);
        assertFalse(s.warnDialog != null && s.warnDialog.isVisible());
        assertEquals(2, plant.events());

        // A 07:00 event with that mark warns of a duplicate with Start Defrost; Back keeps 2
        // events, and confirming with okEvent adds it.
        plant.addEvent(1, 1, "07", "00", 0, 3);
        Label found = Plant.find(Plant.dialog("Warning"), Label.class, null);
        assertEquals("Duplicate Mark found at Event Start Defrost", found.getText());
        Plant.press(s.warnDialog, "backEvent");
        assertEquals(2, plant.events());
        Plant.press(area.eventDialog, "checkEvent");
        Plant.press(Plant.dialog("Warning"), "okEvent");
        assertEquals(3, plant.events());
    }

    /** The events of day 1, as hour:min of each. */
    String day1()
    {
        StringBuilder b = new StringBuilder();
        // The loop runs up to myEventsNr and skips null slots, since deletion leaves gaps.
        for (int j = 0; j < s.giornate[1].myEventsNr; j++)
            if (s.giornate[1].myEvents[j] != null) b.append(s.giornate[1].myEvents[j].hourStart + ":" + s.giornate[1].myEvents[j].minStart + " ");
        return b.toString().trim();
    }

    @Test
    public void allDaysCopiesChangesAndDeletions() throws Exception
    {
        // Stored data with a second day, Holiday, for the all-days copies to go to.
        open(Plant.ONE_EVENT.replace("N|1|0|", "N|1|1|") + "D|1|=Holiday|1|false\n");
        plant.menu("Add Event");
        s.eventAllDay.setState(true);
        Plant.choose(area.eventClass, 1);
        Plant.type(area.eventHour, "09");
        Plant.type(area.eventMin, "00");
        Plant.choose(s.eventShape, 1);
        Plant.press(area.eventDialog, "checkEvent");
        plant.menu("Add Printing Event");
        Plant.choose(area.eventClass, 1);
        s.eventAllDay.setState(true);
        Plant.type(area.eventHour, "10");
        Plant.type(area.eventMin, "00");
        Plant.press(area.eventDialog, "okPrintingEvent");
        plant.menu("Add System Event");
        s.eventAllDay.setState(true);
        Plant.type(area.eventHour, "11");
        Plant.type(area.eventMin, "00");
        Plant.press(area.eventDialog, "okSystemEvent");
        // This plain add is not copied, so day 1 lists only the three events added with all-days
        // ticked.
        plant.addEvent(1, 0, "12", "00", 2, 3);
        assertEquals("9:0 10:0 11:0", day1());

        // Each edit with all-days ticked is applied to day 1's copy too.
        pick(9, 0, 3, "09:00 - Start Defrost", "Edit");
        s.eventAllDay.setState(true);
        Plant.type(area.eventHour, "08");
        Plant.press(area.eventDialog, "checkEvent");
        Plant.press(area.eventDialog, "closeEvent");
        pick(10, 0, 3, "10:00 - Printing Event", "Edit");
        s.eventAllDay.setState(true);
        Plant.type(area.eventMin, "30");
        Plant.press(area.eventDialog, "okPrintingEvent");
        Plant.press(area.eventDialog, "closeEvent");
        pick(11, 0, area.cl_ypos[Sched.SYS_CLASS], "11:00 - System Event", "Edit");
        s.eventAllDay.setState(true);
        Plant.type(area.eventMin, "45");
        Plant.press(area.eventDialog, "okSystemEvent");
        Plant.press(area.eventDialog, "closeEvent");
        assertEquals("8:0 10:30 11:45", day1());

        pick(8, 0, 3, "08:00 - Start Defrost", "Delete");
        // delEventAll also removes day 1's copy of the 08:00 event, while the plain delEvent on
        // the printing event keeps day 1's 10:30 copy; plant.events reads 3 afterwards.
        Plant.press(Plant.dialog("Event Deletion"), "delEventAll");
        pick(10, 30, 3, "10:30 - Printing Event", "Delete");
        Plant.press(Plant.dialog("Event Deletion"), "delEvent");
        assertEquals("10:30 11:45", day1());
        assertEquals(3, plant.events());
    }
}
