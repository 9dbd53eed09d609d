package table;

import java.util.Vector;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

import app.ui.OptionMenu;
import app.ui.ScrollList;
import big.game.group.GameController;
import big.game.group.GameScreen;
import big.game.group.GameStrings;
import big.game.group.GroupMenuController;
import big.game.group.PlayerData;
import big.game.group.PlayerSlotItem;
import big.game.group.SlotItem;
import board.BoardScreen;

/**
 * The list of tables of a game, the reply to 204: a cell per table (SlotItem) and a cell per
 * seated player (PlayerSlotItem). Picking a table joins it (12, asking first for the password of
 * a protected one) or, while it plays, watches it (41); picking a player opens the player menu,
 * whose actions then act on that player's table.
 */
public class TableScreen extends GameScreen {
    /** One table of the reply. state: 0 waiting, 1 playing. */
    public static class TableInfo {
        public int id, bet, state, seats;
        public boolean hasPassword;
        public long created;
        /**
         * players, avatars and cash must have the same length and order; cash holds Long values.
         */
        public PlayerData[] players;
        // avatar id and balance of each player, in the order of players
        public final Vector avatars = new Vector(), cash = new Vector();
    }

    private static TableScreen instance;
    // the tables listed
    public final Vector items = new Vector();
    public int gameId;
    // the table or player id a password typed for input mode 4 joins
    public int joinId = -1;
    public ScrollList tableList, playerList;
    private final CCNode tableArea, playerArea;
    private final CCLabel titleLabel;

    public TableScreen() {
        super();
        titleLabel = CCLabel.makeLabel("", "Arial", 14.0f);
        titleLabel.setPosition(CGPoint.ccp(getWidth() / 2, getHeight() - 60));
        addChild(titleLabel);
        // Tables on the left, 300 wide; players from x 320, 150 wide; both 190 high. Sizes scale
        // by layoutScale, positions do not.
        tableArea = area(10, 60, 300, 190);
        tableList = new ScrollList(3, tableArea, 0, 0, 4, 4);
        tableList.setItemSelectedTarget(this, "onTableSelected");
        tableArea.addChild(tableList);
        playerArea = area(320, 60, 150, 190);
        playerList = new ScrollList(1, playerArea, 0, 0, 0, 4);
        playerList.setItemSelectedTarget(this, "onPlayerSelected");
        playerArea.addChild(playerList);
    }

    private CCNode area(float x, float y, float w, float h) {
        CCNode node = CCNode.node();
        node.setContentSize(w * GameController.layoutScale, h * GameController.layoutScale);
        node.setAnchorPoint(CGPoint.ccp(0, 0));
        node.setPosition(CGPoint.ccp(x, y));
        addChild(node);
        return node;
    }

    public static TableScreen getInstance() {
        if (instance == null) {
            instance = new TableScreen();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    /** Shows the game's tables and the players seated at them. */
    public void setTableList(int gameId, TableInfo[] tables) {
        this.gameId = gameId;
        // Back to -1, so a password typed in mode 4 sends nothing until a new table is picked.
        joinId = -1;
        items.removeAllElements();
        titleLabel.setString(BoardScreen.getGameTitle(gameId));
        Vector tableCells = new Vector(), playerCells = new Vector();
        for (int i = 0; i < tables.length; i++) {
            TableInfo table = tables[i];
            items.addElement(table);
            // The cell holds its index in the list, the table id and creation time; the TableInfo
            // rides as user data for onTableSelected.
            SlotItem cell = new SlotItem(i, table.id, table.created);
            cell.setUserData(table);
            tableCells.addElement(cell);
            // Player cells of every table go into one list, table after table, each in the order
            // of its players.
            for (int j = 0; j < table.players.length; j++) {
                // The balance is narrowed from long to int for the cell; a value beyond the int
                // range wraps.
                PlayerSlotItem player = new PlayerSlotItem("avatar_" + table.avatars.elementAt(j) + ".png",
                        (int) ((Long) table.cash.elementAt(j)).longValue());
                player.setUserData(table.players[j]);
                playerCells.addElement(player);
            }
        }
        tableList.setList(tableCells, tableArea);
        playerList.setList(playerCells, playerArea);
    }

    /** A table cell was picked: join a waiting table, watch a playing one. */
    public void onTableSelected(Object sender) {
        TableInfo table = (TableInfo) tableList.selectedItem.getUserData();
        // A playing table, or a waiting one with every seat taken, is watched instead of joined.
        if (table.state != 0 || table.players.length >= table.seats) {
            // Watching goes through the first listed player; such a table with no players does
            // nothing.
            if (table.players.length > 0) {
                // Set to the watched player's id before the request; joining sets it to -1
                // instead.
                BoardScreen.viewingSeat = table.players[0].id;
                GameController.c_request(this, 41, false,
                        new Object[] { Integer.valueOf(table.players[0].id), Byte.valueOf((byte) gameId) });
            }
            return;
        }
        // Kept for the password step, where messageBoxInputExecute joins this id with the typed
        // text.
        joinId = table.id;
        if (table.hasPassword) {
            showMessageInput(0, GameStrings.password + ":", 4);
        } else {
            BoardScreen.viewingSeat = -1;
            // A table without a password is joined at once with an empty one.
            GameController.c_request(this, 12, false, new Object[] { Integer.valueOf(table.id), "", Byte.valueOf((byte) gameId) });
        }
    }

    /** A player cell was picked: the player menu for that player. */
    public void onPlayerSelected(Object sender) {
        PlayerData player = (PlayerData) playerList.selectedItem.getUserData();
        // From here joinId holds this player's id, not a table's.
        joinId = player.id;
        OptionMenu menu = GroupMenuController.getInstance().createPlayerOptionMenu();
        menu.setUserData(player);
        GroupMenuController.c_updatePlayerOptionMenu(this, menu, player);
        menu.openOptionMenu(GameController.rootLayer);
    }

    /** Input mode 4: the password of the table to join; 5: an amount to transfer to the player picked. */
    @Override
    public void messageBoxInputExecute(String text) {
        // With no table picked (joinId -1) mode 4 sends nothing.
        if (inputMode == 4 && joinId >= 0) {
            BoardScreen.viewingSeat = -1;
            GameController.c_request(this, 12, false, new Object[] { Integer.valueOf(joinId), text, Byte.valueOf((byte) gameId) });
        } else if (inputMode == 5) {
            // Acts on the player cell picked last; the text is passed on as typed.
            GroupMenuController.c_transferMoney(this, (PlayerData) playerList.selectedItem.getUserData(), text);
        }
    }
}
