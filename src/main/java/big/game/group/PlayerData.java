package big.game.group;

/**
 * An online player as the player menus see it. state: 0 offline, 1 and 4 free, 2 at a table,
 * 3 playing, 5 other.
 */
public class PlayerData {
    public int id;
    /**
     * The name starts empty, never null.
     */
    public String name = "";
    public int state;
    public byte gameId;
    public boolean hasPassword;
    // bit 2: may not receive transfers
    public int rights;
}
