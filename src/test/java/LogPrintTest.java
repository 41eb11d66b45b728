/*
 * Tests for printing a day and for the log viewer. The print test chooses Print, waits for any
 * showing window with a Swing Print button, clicks it and waits for a non-empty Default_Day file
 * in PDF under the user's home. The log test writes scheduler.log into Plant's folder before open,
 * sets a time window, reads the shown text for each class filter, then checks a bad date and log
 * deletion.
 */
import org.junit.After;
import org.junit.Test;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class LogPrintTest
{
    Plant plant;

    @After
    public void close() throws Exception
    {
        plant.close();
    }

    /**
     * Depth-first search through nested containers for a JButton with that exact text; on a hit
     * the recursive call runs twice, once to test and once to return.
     */
    static JButton button(Container c, String text)
    {
        for (Component k : c.getComponents())
        {
            if (k instanceof JButton && text.equals(((JButton) k).getText())) return (JButton) k;
            if (k instanceof Container && button((Container) k, text) != null) return button((Container) k, text);
        }
        return null;
    }

    @Test
    public void printWritesTheDayToThePrinter() throws Exception
    {
        plant = new Plant();
        plant.store(EventTest.KINDS);
        plant.open();
        File pdfs = new File(System.getProperty("user.home"), "PDF");
        // Any file modified from one second before Print was chosen counts as made by this test.
        long since = System.currentTimeMillis() - 1000;
        plant.menu("Print");
        JButton[] print = new JButton[1];
        Plant.waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w.isShowing() && button(w, "Print") != null) print[0] = button(w, "Print");
            return print[0] != null;
        });
        Plant.later(() -> print[0].doClick());
        Plant.waitFor(() -> {
            File[] made = pdfs.listFiles((dir, name) -> name.startsWith("Default_Day") && new File(dir, name).lastModified() >= since);
            // Waits for the file to have bytes, not just to exist.
            return made != null && made.length > 0 && made[0].length() > 0;
        });
    }

    @Test
    public void showLogsFiltersByTimeAndClassAndDeleteLogsEmptiesIt() throws Exception
    {
        plant = new Plant();
        // Two classes: Cold Rooms from ONE_EVENT and Display Cases from the added C record.
        plant.store(Plant.ONE_EVENT.replace("N|1|", "N|2|") + "C|1|=Display+Cases|4|103|104\n");
        // in1 and in2 lie inside 16/12 00:00 to 12:00; the other two lines fall just outside each
        // end.
        String in1 = "16/12/2026 06:00|Cold Rooms|Start Defrost carried out", in2 = "16/12/2026 08:30|Display Cases|Lights On carried out";
        Files.write(new File(plant.folder, "scheduler.log").toPath(), ("15/12/2026 23:59|Cold Rooms|too early\n" + in1 + "\n" + in2
                + "\n16/12/2026 12:01|Display Cases|too late\n").getBytes());
        Sched s = plant.open();
        String[][] fields = {{"16", "12", "2026", "00", "00"}, {"16", "12", "2026", "12", "00"}};
        java.awt.TextField[][] boxes = {{s.from_day, s.from_month, s.from_year, s.from_hour, s.from_min},
                {s.to_day, s.to_month, s.to_year, s.to_hour, s.to_min}};
        for (int i = 0; i < 2; i++)
            for (int j = 0; j < 5; j++)
                Plant.type(boxes[i][j], fields[i][j]);

        // Filter 0 shows both lines, 1 only Cold Rooms and 2 only Display Cases, so item 0 of
        // logClassesList covers every class.
        String[] expected = {in1 + "\n" + in2 + "\n", in1 + "\n", in2 + "\n"};
        for (int c = 0; c < 3; c++)
        {
            plant.menu("Show Logs");
            Plant.choose(s.logClassesList, c);
            Plant.press(s.logWindow, "logOK");
            Plant.waitFor(() -> s.logWindowStuff.isShowing());
            assertEquals(expected[c], s.logWindowTA.getText());
            Plant.press(s.logWindowStuff, "logCW");
        }

        plant.menu("Show Logs");
        // A day with a letter gives Date Error and no log window.
        Plant.type(s.from_day, "1x");
        Plant.press(s.logWindow, "logOK");
        Plant.press(Plant.dialog("Date Error"), "ERCLOSE");
        assertFalse(s.logWindowStuff.isVisible());
        Plant.type(s.from_day, "16");

        plant.menu("Show Logs");
        Plant.press(s.logWindow, "logOK");
        Plant.waitFor(() -> s.logWindowStuff.isShowing());
        // logDW empties the text and deletes the file; the log opened again shows empty text.
        Plant.press(s.logWindowStuff, "logDW");
        Plant.waitFor(() -> s.logWindowTA.getText().isEmpty());
        assertFalse(new File(plant.folder, "scheduler.log").exists());
        Plant.press(s.logWindowStuff, "logCW");
        plant.menu("Show Logs");
        Plant.press(s.logWindow, "logOK");
        Plant.waitFor(() -> s.logWindowStuff.isShowing());
        assertEquals("", s.logWindowTA.getText());
    }
}
