import com.sun.net.httpserver.HttpServer;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static org.junit.Assert.fail;

/**
 * A plant to test on: the site of stubs/ copied to a new folder, served there by the server
 * stand-in and opened in the host stand-in, as a user's browser opens it. Its helpers work the
 * applet as its user does, through its menus, buttons, choices and mouse, on the event thread.
 */
class Plant
{
    final File folder;
    final HttpServer server;
    final URL page;
    /** Where the applet sent the browser, or null. */
    URL left;
    Sched sched;
    Sched.DispArea area;

    /** params: pairs of name and value that replace or add parameters of the site's page. */
    Plant(String... params) throws Exception
    {
        folder = Files.createTempDirectory("plant").toFile();
        Path site = new File("stubs/site").toPath();
        try (Stream<Path> files = Files.walk(site))
        {
            for (Path p : (Iterable<Path>) files::iterator)
                if (!p.equals(site)) Files.copy(p, folder.toPath().resolve(site.relativize(p).toString()));
        }
        String html = new String(Files.readAllBytes(new File(folder, "sched.html").toPath()), "ISO-8859-1");
        for (int i = 0; i < params.length; i += 2)
        {
            String tag = "<param name=\"" + params[i] + "\" value=\"" + params[i + 1] + "\">";
            Matcher old = Pattern.compile("<param name=\"" + Pattern.quote(params[i]) + "\" value=\"[^\"]*\">").matcher(html);
            html = old.find() ? old.replaceFirst(Matcher.quoteReplacement(tag)) : html.replace("</applet>", tag + "\n</applet>");
        }
        Files.write(new File(folder, "test.html").toPath(), html.getBytes("ISO-8859-1"));
        server = SupervisorServer.start(0, folder);
        page = new URL("http://localhost:" + server.getAddress().getPort() + "/test.html");
    }

    Sched open() throws Exception
    {
        AppletHost host = new AppletHost(page)
        {
            public void showDocument(URL url)
            {
                left = url;
            }
        };
        sched = (Sched) host.start();
        waitFor(() -> sched.dispAreas[0].isShowing());
        area = sched.dispAreas[0];
        // the chart gives classes their rows as it paints
        later(() -> area.paint(area.getGraphics()));
        return sched;
    }

    void close() throws Exception
    {
        for (Window w : Window.getWindows())
            w.dispose();
        server.stop(0);
        try (Stream<Path> files = Files.walk(folder.toPath()))
        {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    static void waitFor(BooleanSupplier condition) throws Exception
    {
        for (int i = 0; i < 400; i++)
        {
            if (condition.getAsBoolean()) return;
            Thread.sleep(50);
        }
        fail("waited in vain");
    }

    /** Returns once the event thread has handled what was posted before, or has entered a modal dialog. */
    static void sync() throws Exception
    {
        EventQueue.invokeAndWait(() -> { });
    }

    static void later(Runnable r) throws Exception
    {
        EventQueue.invokeLater(r);
        sync();
    }

    static void fire(Object source, ActionListener[] listeners, String command) throws Exception
    {
        later(() -> {
            for (ActionListener l : listeners)
                l.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command));
        });
    }

    void menu(String label) throws Exception
    {
        MenuBar bar = area.getMenuBar();
        for (int m = 0; m < bar.getMenuCount(); m++)
        {
            MenuItem item = item(bar.getMenu(m), label);
            if (item != null)
            {
                fire(item, item.getActionListeners(), item.getActionCommand());
                return;
            }
        }
        fail("no menu item " + label);
    }

    static MenuItem item(Menu menu, String label)
    {
        for (int i = 0; i < menu.getItemCount(); i++)
            if (label.equals(menu.getItem(i).getLabel())) return menu.getItem(i);
        return null;
    }

    static void press(Container c, String command) throws Exception
    {
        Button b = find(c, Button.class, command);
        fire(b, b.getActionListeners(), b.getActionCommand());
    }

    /** The first component of that class under c; for a Button, the one with that action command. */
    static <T extends Component> T find(Container c, Class<T> type, String command)
    {
        for (Component k : c.getComponents())
        {
            if (type.isInstance(k) && (command == null || command.equals(((Button) k).getActionCommand())))
                return type.cast(k);
            if (k instanceof Container)
            {
                T t = find((Container) k, type, command);
                if (t != null) return t;
            }
        }
        return null;
    }

    static Dialog dialog(String title) throws Exception
    {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Window w : Window.getWindows())
                if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())) found[0] = (Dialog) w;
            return found[0] != null;
        });
        return found[0];
    }

    static void choose(Choice c, int index) throws Exception
    {
        later(() -> {
            c.select(index);
            for (ItemListener l : c.getItemListeners())
                l.itemStateChanged(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, c.getItem(index), ItemEvent.SELECTED));
        });
    }

    static void type(TextField f, String text) throws Exception
    {
        later(() -> f.setText(text));
        sync();
    }

    /** A mouse event of that id, with that button for presses, drags, releases and clicks. */
    static void mouse(Component c, int id, int x, int y, int button) throws Exception
    {
        boolean down = id == MouseEvent.MOUSE_PRESSED || id == MouseEvent.MOUSE_DRAGGED;
        boolean moving = id == MouseEvent.MOUSE_MOVED || id == MouseEvent.MOUSE_DRAGGED;
        later(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), down ? InputEvent.getMaskForButton(button) : 0,
                x, y, 1, false, moving ? MouseEvent.NOBUTTON : button)));
    }

    /** Class > Create Class: the devices of that deviceType entry, all checked. */
    void createClass(String name, int typology) throws Exception
    {
        menu("Create Class");
        choose(sched.deviceType, typology);
        waitFor(() -> sched.devicesWin.isShowing());
        type(sched.windowName, name);
        press(sched.devicesWin, "selAll");
        press(sched.devicesWin, "contDev");
    }

    /** Event > Add Event, filled in and confirmed; class and command are positions in their Choices. */
    void addEvent(int classPos, int cmdPos, String hour, String min, int shape, int color) throws Exception
    {
        menu("Add Event");
        choose(area.eventClass, classPos);
        choose(area.eventCmd, cmdPos);
        type(area.eventHour, hour);
        type(area.eventMin, min);
        choose(sched.eventShape, shape);
        choose(sched.eventColor, color);
        press(area.eventDialog, "checkEvent");
    }

    /** Edit Days > Calendar Association, waiting until its cells are painted. */
    Cal calendar() throws Exception
    {
        menu("Calendar Association");
        waitFor(() -> sched.calendario.isShowing());
        later(() -> sched.calendario.paint(sched.calendario.getGraphics()));
        return sched.calendario;
    }

    /** Presses the left button on a calendar cell (row 0 the weekday header), drags and releases on another. */
    void dragCells(int col1, int row1, int col2, int row2) throws Exception
    {
        Cal c = sched.calendario;
        mouse(c, MouseEvent.MOUSE_PRESSED, 25 + 43 * col1, 101 + 43 * row1, MouseEvent.BUTTON1);
        mouse(c, MouseEvent.MOUSE_DRAGGED, 25 + 43 * col2, 101 + 43 * row2, MouseEvent.BUTTON1);
        mouse(c, MouseEvent.MOUSE_RELEASED, 25 + 43 * col2, 101 + 43 * row2, MouseEvent.BUTTON1);
    }

    /** A stored schedule of one class of the two thermostats on row 3, and a Start Defrost at 06:30, red circle. */
    static final String ONE_EVENT = "N|1|0|-1\nC|0|=Cold+Rooms|3|101|102\nD|0|=Default+Day|5|false\nE|0|0|0|0|6|30|0|3|||||=\n";

    void store(String schedule) throws Exception
    {
        Files.write(new File(folder, "schedule.txt").toPath(), schedule.getBytes("UTF-8"));
    }

    /** Where the chart draws that time on that row. */
    Point at(int hour, int min, int row)
    {
        int w = area.getSize().width, h = area.getSize().height;
        return new Point((int) Math.round((w - 60) * (hour + min / 60.0) / 24 + 30), (h - 210) * row / 20 + 140);
    }

    /** Drags the event at 06:30 of row 3 to 12:00, then row 3 to row 10; says what moved, and " shown" when the title showed the new time. */
    String drag() throws Exception
    {
        Point from = at(6, 30, 3), to = at(12, 0, 3), row = at(0, 0, 10);
        mouse(area, MouseEvent.MOUSE_MOVED, from.x, from.y, 0);
        mouse(area, MouseEvent.MOUSE_PRESSED, from.x, from.y, MouseEvent.BUTTON1);
        mouse(area, MouseEvent.MOUSE_DRAGGED, to.x, to.y, MouseEvent.BUTTON1);
        String title = area.getTitle();
        mouse(area, MouseEvent.MOUSE_RELEASED, to.x, to.y, MouseEvent.BUTTON1);
        mouse(area, MouseEvent.MOUSE_MOVED, 10, from.y, 0);
        mouse(area, MouseEvent.MOUSE_PRESSED, 10, from.y, MouseEvent.BUTTON1);
        mouse(area, MouseEvent.MOUSE_DRAGGED, 10, row.y + 5, MouseEvent.BUTTON1);
        mouse(area, MouseEvent.MOUSE_RELEASED, 10, row.y + 5, MouseEvent.BUTTON1);
        return area.myEvents[0].hourStart + " " + area.cl_ypos[0] + (title.endsWith("Time: 12:00") ? " shown" : "");
    }

    /** The live events of the shown day. */
    int events()
    {
        int n = 0;
        for (int i = 0; i < area.myEventsNr; i++)
            if (area.myEvents[i] != null) n++;
        return n;
    }
}
