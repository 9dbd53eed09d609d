package board;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.List;

import org.cocos2d.nodes.CCNode;

import big.core.net.message.ServerMessage;
import big.game.group.GameController;
import big.game.group.LobbyScreen;
import big.game.group.NotifyBox;
import support.GameTest;

/** A table with the user and raw-socket players on the server stand-in. */
public abstract class TableBase extends GameTest {

    /** Another player straight on the socket; it drives the app while it waits. */
    static class Peer extends support.Peer {
        // the table password sent on sitting down; the first at a table sets it
        String password = "";

        Peer(int port, String name) throws Exception {
            super(port, name, "pw");
        }

        @Override
        protected int pause() {
            run(20);
            return 20;
        }

        /** Sits down at the game's open (empty) table from the table list. */
        void open(int gameId) throws Exception {
            send(204, gameId, 1);
            ServerMessage r = await(204);
            r.readInt();
            int tableId = -1;
            // Every field must be read, used or not, to reach the next table.
            for (int n = r.readByte(); n > 0; n--) {
                int id = r.readInt();
                r.readInt();
                r.readByte();
                r.readBoolean();
                r.readLong();
                r.readByte();
                int players = r.readByte();
                // Ends as the last table with no players, or -1 if there is none.
                tableId = players == 0 ? id : tableId;
                for (int i = 0; i < players; i++) {
                    r.readInt();
                    r.readString();
                    r.readInt();
                    r.readLong();
                    r.readInt();
                }
            }
            join(tableId);
        }

        void join(int tableOrPlayerId) throws Exception {
            send(12, tableOrPlayerId, password, (byte) 0);
            await(12);
        }
    }

    static List<CCNode> byTag(CCNode node, int tag, List<CCNode> found) throws Exception {
        // tag_ is not public, so it is read by reflection.
        Field tagField = CCNode.class.getDeclaredField("tag_");
        tagField.setAccessible(true);
        for (CCNode child : node.getChildren()) {
            if (tagField.getInt(child) == tag) {
                found.add(child);
            }
            // Searches every depth, collecting nodes parent before children.
            byTag(child, tag, found);
        }
        return found;
    }

    static BoardScreen board() {
        return BoardScreen.getCurrentBoard();
    }

    static PlayerSeatView seat(int playerId) {
        return board().getPlayerById(playerId);
    }

    /** Registers on the login screen and waits for the lobby. */
    void login(String name) throws Exception {
        startApp();
        register(name, "secret");
    }

    /** Picks the game in the lobby's list and then the table in the table list, as taps do. */
    void pickTable(int gameId, int tableIndex) {
        // Sets the selection and calls the handler directly, as a tap would.
        app.ui.ListView games = findAll(LobbyScreen.getInstance(), app.ui.ListView.class).get(0);
        for (Object item : games.getListItem()) {
            if (((big.game.group.GameItem) item).getId() == gameId) {
                games.selectedItem = (app.ui.ListItem) item;
            }
        }
        LobbyScreen.getInstance().onGVGameItemSelected(games);
        assertTrue(runUntil(() -> screen() instanceof table.TableScreen, 3000));
        table.TableScreen tables = (table.TableScreen) screen();
        tables.tableList.selectedItem = (app.ui.ListItem) tables.tableList.getListItem().get(tableIndex);
        tables.onTableSelected(tables.tableList);
        assertTrue(runUntil(() -> screen() instanceof BoardScreen, 5000));
    }

    /** The host invites the user, who accepts in the lobby (request 12) and reaches the table. */
    void enter(Peer host) throws Exception {
        // Bob must already be seated, since the invite brings the user to his table.
        host.send(28, GameController.userData.userId);
        assertTrue(runUntil(() -> GameController.rootLayer.getChildByTag(NotifyBox.TAG) != null, 3000));
        ((NotifyBox) GameController.rootLayer.getChildByTag(NotifyBox.TAG)).onOkClicked(null);
        // More than one player means the host's seat is there as well.
        assertTrue(runUntil(() -> screen() instanceof BoardScreen && board().players.size() > 1, 5000));
    }

    /** The user and bob at bob's table of the game; bob is the host. */
    Peer table(int gameId) throws Exception {
        login("ann");
        Peer bob = new Peer(server.getPort(), "bob");
        // Bob sits first, at an empty table, so he is its host.
        bob.open(gameId);
        enter(bob);
        return bob;
    }

}
