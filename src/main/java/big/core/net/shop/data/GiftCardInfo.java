package big.core.net.shop.data;

/**
 * The description of a gift card: title and content.
 */
public class GiftCardInfo {
    /**
     * Plain holder; both strings are null until set.
     */
    public String title;
    public String content;
}
