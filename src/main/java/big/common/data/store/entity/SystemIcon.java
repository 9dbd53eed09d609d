package big.common.data.store.entity;

/**
 * An icon the server lists for the client; GameController.findSystemIcons picks them by type.
 */
public class SystemIcon {
    /**
     * The value findSystemIcons matches when picking icons.
     */
    public int type;
}
