/*
 * JUnit tests that drive the class windows through a Plant harness and then check the Sched that
 * its open returns. Each test gets a new Plant before it runs and closes it after, so no Sched or
 * window is carried over between tests. Classes are made and changed through menus, choices, typed
 * names and named buttons. The assertions then read Sched's class array, the two class lists and
 * the device checkboxes, along with the DispArea's row positions, event dialog and printing panel.
 */
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.awt.Checkbox;
import java.awt.Label;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ClassTest
{
    /**
     * Harness for one test, made new in open and closed in close.
     */
    Plant plant;
    /**
     * Sched returned by plant.open; the assertions read its public fields directly.
     */
    Sched s;

    /**
     * Runs before each test, so every test starts from a freshly opened Plant.
     */
    @Before
    public void open() throws Exception
    {
        plant = new Plant();
        s = plant.open();
    }

    /**
     * Runs after every test, failing ones included, so its windows don't leak into the next test.
     */
    @After
    public void close() throws Exception
    {
        plant.close();
    }

    @Test
    public void createClass() throws Exception
    {
        // Edit with no class to edit, then Create: the dialog opens to create
        plant.menu("Edit Class");
        Plant.press(s.classesListWin, "edClass");
        Plant.press(s.classesListWin, "closeEdit");
        plant.menu("Create Class");
        // Device type 3 lists two devices (totalIndexes 2), the first labelled 012 Display Case;
        // type 1 below lists four.
        Plant.choose(s.deviceType, 3);
        Plant.waitFor(() -> s.devicesWin.isShowing());
        assertEquals(2, s.totalIndexes);
        assertEquals("012 Display Case", s.windowCBS[0].getLabel());
        Plant.press(s.devicesWin, "selAll");
        assertTrue(s.windowCBS[0].getState() && s.windowCBS[1].getState());
        Plant.press(s.devicesWin, "deselAll");
        assertFalse(s.windowCBS[0].getState() || s.windowCBS[1].getState());
        Plant.choose(s.deviceType, 1);
        assertEquals(4, s.totalIndexes);
        // The third type-1 device is ticked but no name is typed, so Continue must show the name
        // warning and create no class (classesnr stays 0).
        s.windowCBS[2].setState(true);
        Plant.press(s.devicesWin, "contDev");
        assertEquals("Please insert a Name for this Class", Plant.find(Plant.dialog("Warning"), Label.class, null).getText());
        Plant.press(s.warnDialog, "backNoNam");
        assertEquals(0, s.classesnr);

        // With a name, Continue hides the window and stores class 0 with one device, index 2,
        // which is the checkbox ticked above.
        Plant.type(s.windowName, "Display Cases");
        Plant.press(s.devicesWin, "contDev");
        assertFalse(s.devicesWin.isVisible());
        assertEquals(1, s.devClasses[0].dispNr);
        assertEquals(2, s.devClasses[0].dispositivi[0]);
        // The new class is item 0 of classesList but item 1 of logClassesList, which has one extra
        // entry in front.
        assertEquals("Display Cases", s.classesList.getItem(0));
        assertEquals("Display Cases", s.logClassesList.getItem(1));
        // Painting fills cl_ypos, and the next asserts check that the class row got its own
        // position next to the system row.
        Plant.later(() -> plant.area.paint(plant.area.getGraphics()));
        assertNotEquals(-3636, plant.area.cl_ypos[0]);
        assertNotEquals(plant.area.cl_ypos[Sched.SYS_CLASS], plant.area.cl_ypos[0]);
        // the first free rows of the table, from its top
        assertEquals(0, plant.area.cl_ypos[Sched.SYS_CLASS]);
        // With the system row at 0, the first class takes row 1.
        assertEquals(1, plant.area.cl_ypos[0]);
    }

    @Test
    public void createClassWithItsFirstEvent() throws Exception
    {
        // contDevAdd creates the class and opens Event definition with it already chosen: index 1
        // for the first class, whose type-2 devices give three commands.
        plant.menu("Create Class");
        Plant.choose(s.deviceType, 2);
        Plant.type(s.windowName, "Cold Rooms");
        Plant.press(s.devicesWin, "selAll");
        Plant.press(s.devicesWin, "contDevAdd");
        Plant.waitFor(() -> plant.area.eventDialog != null && plant.area.eventDialog.isShowing());
        assertEquals("Event definition", plant.area.eventDialog.getTitle());
        assertEquals(1, plant.area.eventClass.getSelectedIndex());
        assertEquals(3, plant.area.eventCmd.getItemCount());

        // For a second class with eventTypeChoice set to 1, Add selects index 2, and the
        // printPanel holds the label checkboxes of devData 2 and 3.
        plant.menu("Create Class");
        Plant.choose(s.deviceType, 3);
        Plant.type(s.windowName, "Display Cases");
        Plant.press(s.devicesWin, "selAll");
        Plant.choose(s.eventTypeChoice, 1);
        Plant.press(s.devicesWin, "contDevAdd");
        assertEquals(2, plant.area.eventClass.getSelectedIndex());
        assertEquals(s.devData[2].labels_orig[1].getParent(), plant.area.printPanel);
        assertEquals(s.devData[3].labels_orig[0].getParent(), plant.area.printPanel);
    }

    @Test
    public void editClass() throws Exception
    {
        plant.createClass("Cold Rooms", 2);
        plant.addEvent(1, 2, "07", "00", 0, 3);
        // Reopening through edClass loads class 0 back into the devices window with its name and
        // ticks: the first two devices on, the third off.
        plant.menu("Edit Class");
        Plant.waitFor(() -> s.classesListWin.isShowing());
        Plant.press(s.classesListWin, "edClass");
        Plant.waitFor(() -> s.devicesWin.isShowing());
        assertEquals("Cold Rooms", s.windowName.getText());
        assertTrue(s.windowCBS[0].getState() && s.windowCBS[1].getState() && !s.windowCBS[2].getState());
        Plant.type(s.windowName, "Cold Cells");
        // Unticking one device and renaming with a plain Apply leaves one device and renames the
        // class in both lists.
        s.windowCBS[1].setState(false);
        Plant.press(s.devicesWin, "contDev");
        assertEquals("Cold Cells", s.classesList.getItem(0));
        assertEquals("Cold Cells", s.logClassesList.getItem(1));
        assertEquals(1, s.devClasses[0].dispNr);

        // the Display Case has no Standby, which the event at 07:00 sends
        Plant.press(s.classesListWin, "edClass");
        // Ticking the third device and pressing Add must be refused by the event check; after
        // Back, the class keeps its old name and one device.
        s.windowCBS[2].setState(true);
        Plant.type(s.windowName, "Cold And Cases");
        Plant.press(s.devicesWin, "contDevAdd");
        assertEquals("At least one Existing Event is incompatible", Plant.find(Plant.dialog("Warning"), Label.class, null).getText());
        Plant.press(s.warnDialog, "backNoNam");
        assertEquals("Cold Cells", s.devClasses[0].className);
        assertEquals(1, s.devClasses[0].dispNr);
        // the refused Add leaves no event to add on the next plain Apply
        java.awt.Dialog events = plant.area.eventDialog;
        // The third device is unticked again, so a plain Apply renames the class, and the
        // eventDialog reference stays the same object.
        s.windowCBS[2].setState(false);
        Plant.press(s.devicesWin, "contDev");
        assertEquals("Cold And Cases", s.devClasses[0].className);
        assertEquals(events, plant.area.eventDialog);
    }

    @Test
    public void deleteClassWithItsEvents() throws Exception
    {
        plant.createClass("Cold Rooms", 2);
        plant.createClass("Display Cases", 3);
        plant.addEvent(1, 0, "07", "00", 0, 3);
        plant.addEvent(2, 0, "08", "00", 1, 3);
        // a second day starts with both events and is shown; Default Day is the other day
        plant.menu("New Day Definition...");
        // The new day is made while both events exist, so the deletion below has to clear events
        // in two places.
        Plant.type(Plant.find(Plant.dialog("Day Definition"), java.awt.TextField.class, null), "Weekend");
        Plant.press(Plant.dialog("Day Definition"), "newGOK");
        plant.menu("Edit Class");
        // The first delete is cancelled and both classes remain.
        Plant.press(s.classesListWin, "delClass");
        Plant.press(Plant.dialog("Warning"), "delClassCanc");
        assertEquals(2, s.classesList.getItemCount());
        Plant.press(s.classesListWin, "delClass");
        // A confirmed delete nulls slot 0 instead of shifting the array, drops the class's events
        // from the shown day and from giornate 0, and keeps the other event with whichClass 1.
        Plant.press(Plant.dialog("Warning"), "delClassOk");
        assertNull(s.devClasses[0]);
        assertNull(plant.area.myEvents[0]);
        assertEquals(1, plant.events());
        assertNull(s.giornate[0].myEvents[0]);
        assertEquals(1, s.giornate[0].myEvents[1].whichClass);
        assertEquals("Display Cases", s.classesList.getItem(0));
        // logClassesList keeps its extra leading item, so it has two items for the one class left.
        assertEquals(2, s.logClassesList.getItemCount());
    }

    @Test
    public void classPositionsSkipDeletedSlots() throws Exception
    {
        plant.createClass("Cold Rooms", 2);
        plant.createClass("Display Cases", 3);
        plant.createClass("Everything", 1);
        plant.menu("Edit Class");
        // Deletes Display Cases at list position 1, which leaves slot 1 of devClasses empty.
        Plant.choose(s.classesList, 1);
        Plant.press(s.classesListWin, "delClass");
        Plant.press(Plant.dialog("Warning"), "delClassOk");

        // Everything stands at position 1 of Class Selection and 2 of the event dialog, in slot 2
        Plant.choose(s.classesList, 1);
        Plant.press(s.classesListWin, "edClass");
        assertEquals("Everything", s.windowName.getText());
        Plant.press(s.devicesWin, "cancDev");
        // Class choice 2 gives whichClass 2, the array slot of Everything, while its Class
        // Selection position is 1.
        plant.addEvent(2, 0, "09", "15", 2, 1);
        assertEquals(2, plant.area.myEvents[0].whichClass);
        plant.menu("Add Printing Event");
        // Choosing Everything in the printing dialog puts the labels of devData 0 and 3 on the
        // printPanel.
        Plant.choose(plant.area.eventClass, 2);
        assertEquals(plant.area.printPanel, s.devData[0].labels_orig[0].getParent());
        assertEquals(plant.area.printPanel, s.devData[3].labels_orig[0].getParent());

        // A class created after the gap is selected by name in the event dialog that contDevAdd
        // opens.
        plant.menu("Create Class");
        Plant.choose(s.deviceType, 2);
        Plant.type(s.windowName, "Thermostats");
        Plant.press(s.devicesWin, "selAll");
        Plant.press(s.devicesWin, "contDevAdd");
        assertEquals("Thermostats", plant.area.eventClass.getSelectedItem());
    }
}
