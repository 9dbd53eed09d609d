package big.game.group;

/**
 * Remembers the screen that sent request 61 (nothing reads it back yet).
 */
public class ParentHolder {
    private static ParentHolder instance;
    public GameScreen parent;
    public int mode;

    public static ParentHolder getInstance() {
        if (instance == null) {
            instance = new ParentHolder();
        }
        return instance;
    }

    /**
     * Only the screen is stored; mode keeps whatever value it had.
     */
    public void setParentB1(GameScreen parent) {
        this.parent = parent;
    }
}
