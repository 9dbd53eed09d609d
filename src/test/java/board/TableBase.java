package board;

import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2d.nodes.CCNode;

import app.ui.TextInputField;
import big.core.net.message.ServerMessage;
import big.game.group.GameController;
import big.game.group.LobbyScreen;
import big.game.group.NotifyBox;
import big.game.group.TargetMenuHandler;
import support.GameTest;

/** A table with the user and raw-socket players on the server stand-in. */
public abstract class TableBase extends GameTest {

    /** Another player straight on the socket, speaking ServerMessage. */
    static class Peer {
        final DataOutputStream out;
        final List<ServerMessage> got = Collections.synchronizedList(new ArrayList<>());
        final int id;

        Peer(int port, String name) throws Exception {
            Socket socket = new Socket("127.0.0.1", port);
            out = new DataOutputStream(socket.getOutputStream());
            DataInputStream in = new DataInputStream(socket.getInputStream());
            Thread reader = new Thread(() -> {
                try {
                    while (true) {
                        got.add(ServerMessage.readFrom(in));
                    }
                } catch (Exception e) {
                }
            });
            reader.setDaemon(true);
            reader.start();
            send(1, name, "pw", (byte) 2);
            id = await(1).readInt();
        }

        void send(int code, Object... data) throws Exception {
            ServerMessage m = new ServerMessage(code);
            for (Object o : data) {
                m.write(o);
            }
            synchronized (out) {
                m.writeTo(out);
            }
        }

        /** Waits (driving the app meanwhile) for the next message with the code and takes it. */
        ServerMessage await(int code) {
            for (int t = 0; t < 5000; t += 20) {
                synchronized (got) {
                    for (ServerMessage m : got) {
                        if (m.code == code) {
                            got.remove(m);
                            m.readByte();
                            return m;
                        }
                    }
                }
                run(20);
            }
            throw new AssertionError("no " + code + " reached the peer");
        }

        /** Sits down at the game's open (empty) table from the table list. */
        void open(int gameId) throws Exception {
            send(204, gameId, 1);
            ServerMessage r = await(204);
            r.readInt();
            int tableId = -1;
            for (int n = r.readByte(); n > 0; n--) {
                int id = r.readInt();
                r.readInt();
                r.readByte();
                r.readBoolean();
                r.readLong();
                r.readByte();
                int players = r.readByte();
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
            send(12, tableOrPlayerId, "", (byte) 0);
            await(12);
        }
    }

    static Object field(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass();; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                if (c.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }

    static List<CCNode> byTag(CCNode node, int tag, List<CCNode> found) throws Exception {
        Field tagField = CCNode.class.getDeclaredField("tag_");
        tagField.setAccessible(true);
        for (CCNode child : node.getChildren()) {
            if (tagField.getInt(child) == tag) {
                found.add(child);
            }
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
        TargetMenuHandler login = (TargetMenuHandler) screen();
        ((TextInputField) field(login, "regAccountField")).setText(name);
        ((TextInputField) field(login, "regPasswordField")).setText("secret");
        ((TextInputField) field(login, "regConfirmField")).setText("secret");
        login.onBtRegisterClickReg(null);
        assertTrue(runUntil(() -> screen() instanceof LobbyScreen, 5000));
    }

    /** Picks the game in the lobby's list and then the table in the table list, as taps do. */
    void pickTable(int gameId, int tableIndex) {
        app.ui.ListView games = find(LobbyScreen.getInstance(), app.ui.ListView.class);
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

    static <T> T find(CCNode node, Class<T> type) {
        if (type.isInstance(node)) {
            return type.cast(node);
        }
        for (CCNode child : node.getChildren()) {
            T t = find(child, type);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The host invites the user, who accepts in the lobby (request 12) and reaches the table. */
    void enter(Peer host) throws Exception {
        host.send(28, GameController.userData.userId);
        assertTrue(runUntil(() -> GameController.rootLayer.getChildByTag(NotifyBox.TAG) != null, 3000));
        ((NotifyBox) GameController.rootLayer.getChildByTag(NotifyBox.TAG)).onOkClicked(null);
        assertTrue(runUntil(() -> screen() instanceof BoardScreen && board().players.size() > 1, 5000));
    }

    /** The user and bob at bob's table of the game; bob is the host. */
    Peer table(int gameId) throws Exception {
        login("ann");
        Peer bob = new Peer(server.getPort(), "bob");
        bob.open(gameId);
        enter(bob);
        return bob;
    }

}
