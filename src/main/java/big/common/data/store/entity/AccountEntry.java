package big.common.data.store.entity;

/**
 * A saved account row: its position in the list, the login name and password, and the type
 * (0 account, 1 device, 2 Facebook).
 */
public class AccountEntry {
    /**
     * Place in the saved list, which the list order depends on.
     */
    public int index;
    public String name;
    public String password;
    public int type;
}
