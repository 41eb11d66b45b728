// Stand-in for the browser's Java plug-in (the JDK's appletviewer went with Java 11, and no
// registry serves one): it reads the applet page at a URL, makes the class that its <applet> tag
// names, hands it the page's parameters, shows it in a Frame of the tag's size and calls init()
// then start(). showDocument prints the URL and ends the program, as a browser that leaves the
// page unloads the applet.
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletHost implements AppletStub, AppletContext
{
    private static final Pattern ATTRIBUTE = Pattern.compile("([\\w-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

    private final URL page;
    private final Map<String, String> applet = new HashMap<>();
    private final Map<String, String> params = new HashMap<>();
    private Applet started;

    public AppletHost(URL page) throws Exception
    {
        this.page = page;
        String html;
        try (InputStream in = page.openStream())
        {
            html = new String(in.readAllBytes(), "ISO-8859-1");
        }
        Matcher tag = Pattern.compile("<(applet|param)\\b([^>]*)>", Pattern.CASE_INSENSITIVE).matcher(html);
        while (tag.find())
        {
            Map<String, String> attributes = new HashMap<>();
            Matcher a = ATTRIBUTE.matcher(tag.group(2));
            while (a.find())
                attributes.put(a.group(1).toLowerCase(), a.group(2) != null ? a.group(2) : a.group(3) != null ? a.group(3) : a.group(4));
            if (tag.group(1).equalsIgnoreCase("applet"))
                applet.putAll(attributes);
            else
                params.put(attributes.get("name").toUpperCase(), attributes.get("value"));
        }
    }

    public Applet start() throws Exception
    {
        String code = applet.get("code").replaceAll("\\.class$", "");
        started = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
        started.setStub(this);
        Frame frame = new Frame(page.toString());
        frame.add(started);
        frame.setSize(Integer.parseInt(applet.get("width")), Integer.parseInt(applet.get("height")));
        frame.setVisible(true);
        started.init();
        started.start();
        return started;
    }

    public static void main(String[] args) throws Exception
    {
        new AppletHost(new URL(args[0])).start();
    }

    /**
     * Always true in this stub; a browser's plug-in answers true only between start and stop.
     */
    public boolean isActive() { return true; }
    public URL getDocumentBase() { return page; }

    public URL getCodeBase()
    {
        try
        {
            return new URL(page, ".");
        }
        catch (Exception e)
        {
            return page;
        }
    }

    public String getParameter(String name) { return params.get(name.toUpperCase()); }
    public AppletContext getAppletContext() { return this; }
    public void appletResize(int width, int height) { started.setSize(width, height); }

    /**
     * These give null here, where a browser's context loads the clip or finds the applet named on
     * the page.
     */
    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String name) { return null; }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(Collections.singletonList(started)); }

    public void showDocument(URL url)
    {
        System.out.println(url);
        System.exit(0);
    }

    public void showDocument(URL url, String target) { showDocument(url); }
    /**
     * The status text is dropped, where a browser shows it in its status bar.
     */
    public void showStatus(String status) { }
    /**
     * Streams are neither kept nor returned, unlike a browser's context, which keeps them for
     * later getStream calls.
     */
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
