package big.model.net.packet.entries;

/**
 * A free player who can be invited: id, name and money.
 */
public class InviteEntry {
    public int id;
    public String name;
    /**
     * A long, like UserData.cash.
     */
    public long money;
}
