package model;

/**
 * The lobby's hot-event icon: its action type, title, text and link.
 */
public class HotEventItem {
    /**
     * There is no constructor; fields stay 0 and null until set.
     */
    public int type;
    public String title;
    public String text;
    public String link;
}
