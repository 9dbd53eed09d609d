package big.data.shop.topup.model;

/**
 * A top-up option; its id is sent as a short.
 */
public class TopupOption {
    /**
     * A short, so ids run from -32768 to 32767.
     */
    public short id;
}
