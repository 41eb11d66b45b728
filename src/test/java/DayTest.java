/*
 * Tests for day definitions and the calendar window Cal. Each test opens a Plant, with DAYS or
 * ONE_EVENT stored first, and checks giornate, the Days menu, Cal's periodics and nonperiodics,
 * and the colours Cal paints. cell and key turn a date of the current month into a grid cell and a
 * nonperiodics key. drag selects cells and fires the SD- command on Cal, and painted renders Cal
 * into an image to read a cell's colour. All positions are worked out from today's month at run
 * time, so the tests hold whatever weekday the 1st falls on.
 */
import org.junit.After;
import org.junit.Test;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.TextField;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DayTest
{
    Plant plant;
    Sched s;

    /** Day 0 green, day 1 "Holiday" blue and yearly, day 2 "Half Day" yellow. */
    static final String DAYS = Plant.ONE_EVENT.replace("N|1|0|", "N|1|2|") + "D|1|=Holiday|1|true\nD|2|=Half+Day|2|false\n";

    @After
    public void close() throws Exception
    {
        plant.close();
    }

    /**
     * The data is stored before open, and the calendar is fetched only after open returns.
     */
    Cal open() throws Exception
    {
        plant = new Plant();
        plant.store(DAYS);
        s = plant.open();
        return plant.calendar();
    }

    /** Column and row of a date of this month, or of this month in a later year (row 0 is the weekday header). */
    static int[] cell(int date)
    {
        return cell(date, 0);
    }

    /**
     * Example: if the 1st is a Wednesday, DAY_OF_WEEK is 4, so i = 3 + date - 1; date 9 gives i =
     * 11, which is column 4, row 2. Date 0 points to the cell before the 1st.
     */
    static int[] cell(int date, int years)
    {
        GregorianCalendar c = new GregorianCalendar();
        c.set(Calendar.DATE, 1);
        // Only the year moves, so the same date can be found in a later year's grid, where the 1st
        // may fall on another weekday.
        c.add(Calendar.YEAR, years);
        int i = c.get(Calendar.DAY_OF_WEEK) - 1 + date - 1;
        return new int[] {i % 7, i / 7 + 1};
    }

    /**
     * A key is a space, a two-digit day and month, then the year; the tests look up yearly entries
     * under year 0000.
     */
    static String key(int date, String year)
    {
        GregorianCalendar c = new GregorianCalendar();
        return String.format(" %02d/%02d/%s", date, c.get(Calendar.MONTH) + 1, year);
    }

    static String year(int plus)
    {
        return String.valueOf(new GregorianCalendar().get(Calendar.YEAR) + plus);
    }

    void drag(int from, int to, String day) throws Exception
    {
        int[] a = cell(from), b = cell(to);
        plant.dragCells(a[0], a[1], b[0], b[1]);
        // The action command is SD- followed by the giornate index, fired on Cal with Cal as its
        // listener.
        Plant.fire(s.calendario, new ActionListener[] {s.calendario}, "SD-" + day);
    }

    Color painted(int date) throws Exception
    {
        return painted(date, 0);
    }

    Color painted(int date, int years) throws Exception
    {
        // The image is 310 by 400; cell centres are at x 25 + 43 per column and y 101 + 43 per
        // row, with row 0 being the weekday header.
        BufferedImage img = new BufferedImage(310, 400, BufferedImage.TYPE_INT_RGB);
        Plant.later(() -> s.calendario.update(img.getGraphics()));
        int[] c = cell(date, years);
        return new Color(img.getRGB(25 + 43 * c[0], 101 + 43 * c[1]));
    }

    @Test
    public void dayDefinitions() throws Exception
    {
        plant = new Plant();
        plant.store(Plant.ONE_EVENT);
        s = plant.open();
        // Colour choice 1 with the checkbox ticked gives giornate 1 in blue and yearly, makes it
        // the shown day, and adds item 1 to the Days menu at menu index 5.
        plant.menu("New Day Definition...");
        Dialog d = Plant.dialog("Day Definition");
        Plant.type(Plant.find(d, TextField.class, null), "Holiday");
        Plant.choose(Plant.find(d, Choice.class, null), 1);
        Plant.find(d, Checkbox.class, null).setState(true);
        Plant.press(d, "newGOK");
        assertEquals("Holiday " + Color.blue + " true 1", s.giornate[1].desc + " " + s.giornate[1].myColor + " " + s.giornate[1].isYearly + " " + s.giornate[1].myEventsNr);
        assertEquals("Day: Holiday", plant.area.getTitle());
        Menu days = plant.area.getMenuBar().getMenu(5);
        assertEquals("Holiday", days.getItem(1).getLabel());

        plant.menu("Modify Current Day...");
        d = Plant.dialog("Day Definition");
        assertEquals("Holiday", Plant.find(d, TextField.class, null).getText());
        // When a day is modified its checkbox is disabled, so only the name and the colour change
        // (choice 3 is red).
        assertFalse(Plant.find(d, Checkbox.class, null).isEnabled());
        Plant.type(Plant.find(d, TextField.class, null), "Holidays");
        Plant.choose(Plant.find(d, Choice.class, null), 3);
        Plant.press(d, "newGOK");
        assertEquals("Holidays " + Color.red, s.giornate[1].desc + " " + s.giornate[1].myColor);
        assertEquals("Holidays", days.getItem(1).getLabel());
        assertEquals("Day: Holidays", plant.area.getTitle());

        Cal cal = plant.calendar();
        // Day 1 is given to the 3rd and 4th, and to weekday column 5 through its header cell, so
        // the deletion below must clear both kinds of entry.
        drag(3, 4, "1");
        plant.dragCells(5, 0, 5, 0);
        Plant.fire(cal, new ActionListener[] {cal}, "SD-1");
        Plant.later(() -> cal.setVisible(false));
        // Switching back to Default Day shows that the default day refuses deletion.
        Plant.fire(days.getItem(0), days.getItem(0).getActionListeners(), days.getItem(0).getActionCommand());
        assertEquals("Day: Default Day", plant.area.getTitle());
        plant.menu("Delete Day");
        assertEquals("Default Day Definition cannot be Deleted", Plant.find(Plant.dialog("Warning"), Label.class, null).getText());
        Plant.press(s.warnDialog, "CANCdelDay");

        Plant.fire(days.getItem(1), days.getItem(1).getActionListeners(), days.getItem(1).getActionCommand());
        plant.menu("Delete Day");
        // Deleting day 1 nulls its slot, drops its menu item, resets weekday 5 to day 0, empties
        // the dated entries and keeps the single event.
        Plant.press(Plant.dialog("Warning"), "oKdelDay");
        assertNull(s.giornate[1]);
        assertEquals(1, days.getItemCount());
        assertEquals(0, cal.periodics[5].dayRef);
        assertTrue(cal.nonperiodics.isEmpty());
        assertEquals("Day: Default Day", plant.area.getTitle());
        assertEquals(1, plant.events());
    }

    @Test
    public void calendarAssociation() throws Exception
    {
        Cal cal = open();
        // Three dated entries for this year; the 9th paints yellow (day 2), while the 11th,
        // outside the range, stays green.
        drag(8, 10, "2");
        assertEquals(3, cal.nonperiodics.size());
        assertEquals(2, ((CalDay) cal.nonperiodics.get(key(9, year(0)))).dayRef);
        assertEquals(Color.yellow, painted(9));
        assertEquals(Color.green, painted(11));

        // right of the last column no weekday menu opens
        Plant.mouse(cal, MouseEvent.MOUSE_RELEASED, 307, 101, MouseEvent.BUTTON1);
        // pdaymenu is private and is read through reflection; no items means the release past the
        // grid built no weekday menu.
        java.lang.reflect.Field weekdays = Cal.class.getDeclaredField("pdaymenu");
        weekdays.setAccessible(true);
        assertEquals(0, ((PopupMenu) weekdays.get(cal)).getItemCount());
        // The flag is cleared first, so the assert below shows that setting a weekday marks the
        // schedule changed.
        s.has_changed = false;
        plant.dragCells(2, 0, 2, 0);
        Plant.fire(cal, new ActionListener[] {cal}, "SD-1");
        assertEquals(1, cal.periodics[2].dayRef);
        assertTrue(s.has_changed);
        // The first date in column 2: if the 1st is in column 4, 1 + 5 = 6, and cell index 4 + 5 =
        // 9 lands in column 2.
        int tuesday = 1 + (9 - cell(1)[0]) % 7;
        assertEquals(Color.blue, painted(tuesday));

        int[] c = cell(9);
        for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
            Plant.mouse(cal, id, 25 + 43 * c[0], 101 + 43 * c[1], MouseEvent.BUTTON3);
        java.lang.reflect.Field f = Cal.class.getDeclaredField("infomenu");
        f.setAccessible(true);
        MenuItem day = ((PopupMenu) f.get(cal)).getItem(0);
        assertEquals("Half Day", day.getLabel());
        Plant.fire(day, day.getActionListeners(), day.getActionCommand());
        assertEquals("Day: Half Day", plant.area.getTitle());

        Plant.press(cal, "openLeg");
        Plant.waitFor(() -> cal.legendaWin.isShowing());
        // 37 plus 14 per row, with three rows for the three days.
        assertEquals(37 + 3 * 14, cal.legendaWin.myYSize);
    }

    @Test
    public void yearlyDaysHoldEveryYearAndBlankCellsEndARange() throws Exception
    {
        Cal cal = open();
        // Day 1 is yearly, so the 5th is stored under 0000; the second drag then gives the 6th day
        // 2 for this year only.
        drag(5, 6, "1");
        drag(6, 6, "2");
        assertEquals(1, ((CalDay) cal.nonperiodics.get(key(5, "0000"))).dayRef);
        assertEquals(2, ((CalDay) cal.nonperiodics.get(key(6, year(0)))).dayRef);
        assertEquals(Color.blue, painted(5));
        assertEquals(Color.yellow, painted(6));

        // The year Choice is the second component of the top panel; in next year only yearly
        // entries apply, so the 5th and 6th are blue and the 7th green.
        Choice years = (Choice) ((Panel) cal.getComponent(0)).getComponent(1);
        Plant.choose(years, 1);
        assertEquals(Color.blue, painted(5, 1));
        assertEquals(Color.blue, painted(6, 1));
        assertEquals(Color.green, painted(7, 1));
        Plant.choose(years, 0);
        assertEquals(Color.yellow, painted(6));

        GregorianCalendar now = new GregorianCalendar();
        int last = now.getActualMaximum(Calendar.DATE);
        // last + 1 is a blank cell; before this there are 3 entries (the 5th and 6th yearly, the
        // 6th of this year), so 5 means only last - 1 and last were added.
        drag(last - 1, last + 1, "2");
        assertEquals(2, ((CalDay) cal.nonperiodics.get(key(last, year(0)))).dayRef);
        assertEquals(5, cal.nonperiodics.size());
        // Only when the 1st is not in column 0 is date 0 a blank cell; a range that starts there
        // stores nothing, not even the 1st and 2nd.
        if (cell(1)[0] > 0)
        {
            drag(0, 2, "2");
            assertEquals(5, cal.nonperiodics.size());
        }
    }
}
