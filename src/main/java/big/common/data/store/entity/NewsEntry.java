package big.common.data.store.entity;

/**
 * A stored news item.
 */
public class NewsEntry {
    /**
     * Fields are 0 and null until filled.
     */
    public int id;
    public String title;
    public String content;
}
