package table;

import java.util.Vector;

import big.game.group.GameScreen;

/**
 * The list of tables of a game; player menus opened here act on tables.
 */
public class TableScreen extends GameScreen {
    private static TableScreen instance;
    // the tables listed
    public final Vector items = new Vector();

    public static TableScreen getInstance() {
        if (instance == null) {
            instance = new TableScreen();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }
}
