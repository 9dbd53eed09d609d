package model;

/**
 * The lobby's event banner: its id, icon image, action type, title and link.
 */
public class EventItem {
    public int id;
    public String iconName;
    public int type;
    public String title;
    public String link;

    /**
     * Stores the values as given; nothing is checked, so any string may be null.
     */
    public EventItem(final int id, final String iconName, final int type, final String title, final String link) {
        this.id = id;
        this.iconName = iconName;
        this.type = type;
        this.title = title;
        this.link = link;
    }
}
