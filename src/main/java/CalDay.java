/**
 * One calendar cell, weekday or date entry: its caption, the giornate index it uses, and the
 * cell position that Cal.update stores for the mouse handlers.
 */
public class CalDay
{
    public String caption;
    public int dayRef;
    public int x;
    public int y;

    public CalDay(String caption, int dayRef)
    {
        this.caption = caption;
        this.dayRef = dayRef;
    }
}
