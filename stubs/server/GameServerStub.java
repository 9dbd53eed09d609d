// Stand-in for the game server: an in-memory server on loopback that speaks the client's protocol (big.core.net.message.ServerMessage).
package server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import big.core.net.message.ServerMessage;

/**
 * Accounts, balances, the lobby's game and server lists, tables with seats, a shuffled deck dealt
 * per round, relayed moves and chat, round settlement, ranking, top-up options and gift-shop
 * dealers, all in memory. Every reply starts with a status byte (0 ok, else an error text).
 * Codes are the client's: see big.game.group.ServerConnection and MessageHandler.
 */
public class GameServerStub {
    static final int[] GAMES = { 5, 19, 20, 4 };
    static final int[][] BET_LEVELS = { { 1, 100 }, { 2, 500 }, { 3, 1000 }, { 4, 5000 }, { 5, 10000 } };
    static final int[][] TOPUP = { { 1, 10, 10000 }, { 2, 20, 22000 }, { 3, 50, 60000 } };
    static final long START_CASH = 100000;
    static final int TURN_MILLIS = 20000;

    static class Account {
        int id;
        String name, password, nickname, phone = "";
        long cash = START_CASH, gold;
        int avatar, wins;
        boolean dealer;
        final Set<Integer> friends = new HashSet<>();
        final List<String> history = new ArrayList<>();
    }

    class Session implements Runnable {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;
        Account account;
        Table table;
        boolean ready, endRequested, answered;
        List<Integer> hand = new ArrayList<>();

        Session(Socket socket) throws IOException {
            this.socket = socket;
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
        }

        void send(ServerMessage m) {
            synchronized (out) {
                try {
                    m.writeTo(out);
                } catch (IOException ex) {
                    close();
                }
            }
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ex) {
            }
        }

        public void run() {
            try {
                while (true) {
                    ServerMessage m = ServerMessage.readFrom(in);
                    byte[] raw = null;
                    if (m.code == 59) {
                        ServerMessage head = new ServerMessage(0, m.getData());
                        head.readByte();
                        raw = new byte[head.readInt()];
                        in.readFully(raw);
                    }
                    synchronized (GameServerStub.this) {
                        handle(this, m, raw);
                    }
                }
            } catch (IOException ex) {
                synchronized (GameServerStub.this) {
                    leave(this);
                    sessions.remove(this);
                }
            }
        }
    }

    static class Table {
        int id, gameId, bet, state, round, currentId = -1, declarerId = -1;
        Session host, firstOut;
        Session[] seats;
        final List<Session> watchers = new ArrayList<>();
        byte[] lastPlay = new byte[0];
        int lastPlayerId = -1;
    }

    private final int requestedPort;
    private ServerSocket serverSocket;
    private final List<Session> sessions = new ArrayList<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<Integer, Table> tables = new HashMap<>();
    private int nextAccountId = 1000, nextTableId = 1;
    /** Codes received, in order (what reached the server). */
    public final List<Integer> received = Collections.synchronizedList(new ArrayList<>());

    public GameServerStub(int port) {
        requestedPort = port;
        addAccount("dealer.one", "", "0900000001").dealer = true;
        addAccount("dealer.two", "", "0900000002").dealer = true;
    }

    public void start() throws IOException {
        serverSocket = new ServerSocket(requestedPort, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Session s = new Session(serverSocket.accept());
                    synchronized (this) {
                        sessions.add(s);
                    }
                    Thread t = new Thread(s, "stub-client");
                    t.setDaemon(true);
                    t.start();
                } catch (IOException ex) {
                    return;
                }
            }
        }, "stub-accept");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public synchronized void stop() {
        try {
            serverSocket.close();
        } catch (IOException ex) {
        }
        for (Session s : new ArrayList<>(sessions)) {
            s.close();
        }
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public synchronized Account getAccount(String name) {
        return accounts.get(name);
    }

    public static void main(String[] args) throws Exception {
        GameServerStub server = new GameServerStub(args.length > 0 ? Integer.parseInt(args[0])
                : Integer.parseInt(System.getProperty("session.port", "23456")));
        server.start();
        System.out.println("game server stand-in on 127.0.0.1:" + server.getPort());
        Thread.currentThread().join();
    }

    private Account addAccount(String name, String password, String phone) {
        Account a = new Account();
        a.id = nextAccountId++;
        a.name = a.nickname = name;
        a.password = password;
        a.phone = phone;
        accounts.put(name, a);
        return a;
    }

    private static ServerMessage ok(int code) {
        return new ServerMessage(code).writeByte(0);
    }

    private static ServerMessage error(int code, String text) {
        return new ServerMessage(code).writeByte(1).writeString(text);
    }

    private Session sessionOf(int accountId) {
        for (Session s : sessions) {
            if (s.account != null && s.account.id == accountId) {
                return s;
            }
        }
        return null;
    }

    private Account accountOf(int id) {
        for (Account a : accounts.values()) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    void handle(Session s, ServerMessage m, byte[] raw) {
        received.add(m.code);
        int code = m.code;
        if (code == 1 || code == 2048) {
            login(s, m);
            return;
        }
        if (s.account == null) {
            s.send(error(code, "Not logged in"));
            return;
        }
        Account me = s.account;
        Table t = s.table;
        switch (code) {
            case 3: case 17: case 35: case 36:
                break; // ping, turn confirm, chat and message switches: nothing to answer
            case 182:
                leave(s);
                s.account = null;
                s.send(ok(code));
                break;
            case 135:
                s.send(ok(code).writeByte(1).writeInt(1).writeString("Server " + getPort())
                        .writeString(serverSocket.getInetAddress().getHostAddress()).writeInt(getPort()));
                break;
            case 204: {
                int gameId = m.readInt();
                Table found = null;
                for (Table x : tables.values()) {
                    if (x.gameId == gameId && x.state == 0 && freeSeat(x) >= 0) {
                        found = x;
                    }
                }
                boolean created = found == null;
                if (created) {
                    found = new Table();
                    found.id = nextTableId++;
                    found.gameId = gameId;
                    found.bet = BET_LEVELS[0][1];
                    found.seats = new Session[4];
                    tables.put(found.id, found);
                }
                sit(s, found, code, created);
                break;
            }
            case 12: {
                Session other = sessionOf(m.readInt());
                if (other == null || other.table == null || freeSeat(other.table) < 0 || other.table.state != 0) {
                    s.send(error(code, "That table cannot be joined now"));
                } else {
                    sit(s, other.table, code, false);
                }
                break;
            }
            case 41: {
                int id = m.readInt();
                Session other = sessionOf(id);
                if (other == null || other.table == null) {
                    s.send(error(code, "That player is not at a table"));
                } else {
                    leave(s);
                    s.table = other.table;
                    other.table.watchers.add(s);
                    s.send(snapshot(code, s, id, false));
                }
                break;
            }
            case 34:
                s.send(t != null ? snapshot(code, s, -1, false) : ok(code).writeString(""));
                break;
            case 205: case 56: case 26:
                leave(s);
                s.send(ok(code).writeLong(me.cash).writeString(""));
                break;
            case 18: case 88: {
                Account a = accountOf(m.readInt());
                if (a == null) {
                    s.send(error(code, "No such player"));
                } else {
                    s.send(ok(code).writeInt(a.id).writeString(a.nickname).writeLong(a.cash).writeLong(a.gold)
                            .writeInt(a.avatar).writeInt(1 + a.wins / 5));
                }
                break;
            }
            case 27: {
                ServerMessage r = ok(code).writeByte(TOPUP.length);
                for (int[] o : TOPUP) {
                    r.writeInt(o[0]).writeInt(o[1]).writeInt(o[2]);
                }
                s.send(r);
                break;
            }
            case 54: {
                List<Account> list = new ArrayList<>(accounts.values());
                list.removeIf(a -> a.dealer);
                list.sort((a, b) -> Long.compare(b.cash, a.cash));
                ServerMessage r = ok(code).writeByte(Math.min(10, list.size()));
                for (int i = 0; i < list.size() && i < 10; i++) {
                    r.writeInt(i + 1).writeString(list.get(i).nickname).writeLong(list.get(i).cash);
                }
                s.send(r);
                break;
            }
            case 25:
                me.history.add("message: " + m.readString());
                s.send(ok(code).writeString("Message received (" + me.history.size() + ")"));
                break;
            case 40:
                me.phone = m.readString();
                s.send(ok(code).writeString("Phone number " + me.phone + " saved"));
                break;
            case 58: {
                Account to = accountOf(m.readInt());
                int amount = m.readInt();
                if (to == null || amount <= 0 || amount > me.cash) {
                    s.send(error(code, "Transfer refused: balance " + me.cash));
                } else {
                    me.cash -= amount;
                    to.cash += amount;
                    me.history.add("sent " + amount + " to " + to.nickname);
                    s.send(ok(code).writeLong(me.cash).writeString("Sent " + amount + " to " + to.nickname));
                }
                break;
            }
            case 183: {
                List<Account> dealers = new ArrayList<>();
                for (Account a : accounts.values()) {
                    if (a.dealer) {
                        dealers.add(a);
                    }
                }
                ServerMessage r = ok(code).writeByte(dealers.size());
                for (Account a : dealers) {
                    r.writeInt(a.id).writeString(a.nickname).writeString(a.phone);
                }
                s.send(r.writeString("Dealers").writeString("Gift card").writeString("Gift card")
                        .writeString("Balance " + me.cash).writeString("1,2,3,4").writeString("10000,20000,50000"));
                break;
            }
            case 184: {
                m.readByte();
                long cost = (long) m.readInt() * m.readByte();
                if (cost <= 0 || cost > me.cash) {
                    s.send(error(code, "Not enough balance: " + me.cash));
                } else {
                    me.cash -= cost;
                    me.history.add("gift card " + cost);
                    s.send(ok(code).writeLong(me.cash).writeString("Gift card bought for " + cost));
                }
                break;
            }
            case 185:
                s.send(ok(code).writeString(String.join("\n", me.history)));
                break;
            case 59:
                me.avatar = raw.length;
                s.send(ok(code).writeString("Photo received: " + raw.length + " bytes"));
                break;
            case 32: case 33: {
                int id = m.readInt();
                if (code == 33) {
                    id = m.readInt();
                }
                Account a = accountOf(id);
                if (a != null) {
                    me.friends.add(id);
                }
                s.send(a == null ? error(code, "No such player") : ok(code).writeString(a.nickname + " added"));
                break;
            }
            case 28: {
                Session other = sessionOf(m.readInt());
                if (other != null && t != null) {
                    other.send(ok(code).writeInt(me.id).writeString("Game " + t.gameId).writeInt(t.bet)
                            .writeInt(t.gameId).writeInt(0));
                }
                break;
            }
            case 37:
                if (t != null) {
                    me.cash += t.bet;
                    s.send(ok(code).writeLong(me.cash).writeInt(t.bet).writeInt(t.bet).writeInt(600).writeString(""));
                }
                break;
            default:
                if (t != null && seatOf(t, s) >= 0) {
                    tableRequest(s, t, m);
                } else {
                    s.send(ok(code).writeString(""));
                }
        }
    }

    private void login(Session s, ServerMessage m) {
        String name = m.readString();
        String password = m.readString();
        int loginType = m.readByte();
        Account a = accounts.get(name);
        if (loginType == 2 || (m.code == 2048 && a == null)) {
            if (a != null) {
                s.send(error(m.code, "Account " + name + " already exists"));
                return;
            }
            a = addAccount(name, password, "");
        } else if (a == null || a.dealer || !a.password.equals(password)) {
            s.send(error(m.code, "Wrong account name or password"));
            return;
        }
        Session old = sessionOf(a.id);
        if (old != null && old != s) {
            leave(old);
            old.account = null;
            old.close();
        }
        s.account = a;
        ServerMessage r = ok(m.code).writeInt(a.id).writeString(a.name).writeLong(a.cash)
                .writeInt(a.avatar).writeInt(0).writeInt(BET_LEVELS[0][0]).writeInts(GAMES).writeByte(BET_LEVELS.length);
        for (int[] level : BET_LEVELS) {
            r.writeInt(level[0]).writeInt(level[1]);
        }
        s.send(r);
    }

    private static int freeSeat(Table t) {
        for (int i = 0; i < t.seats.length; i++) {
            if (t.seats[i] == null) {
                return i;
            }
        }
        return -1;
    }

    private static int seatOf(Table t, Session s) {
        for (int i = 0; i < t.seats.length; i++) {
            if (t.seats[i] == s) {
                return i;
            }
        }
        return -1;
    }

    private List<Session> everyone(Table t) {
        List<Session> list = new ArrayList<>(t.watchers);
        for (Session x : t.seats) {
            if (x != null) {
                list.add(x);
            }
        }
        return list;
    }

    private void pushOthers(Table t, Session except, ServerMessage m) {
        for (Session x : everyone(t)) {
            if (x != except) {
                x.send(m);
            }
        }
    }

    private void sit(Session s, Table t, int code, boolean created) {
        leave(s);
        int seat = freeSeat(t);
        t.seats[seat] = s;
        s.table = t;
        s.hand.clear();
        // as on the boards, a newcomer clears everyone's ready state
        for (Session x : t.seats) {
            if (x != null) {
                x.ready = false;
            }
        }
        if (t.host == null) {
            t.host = s;
        }
        s.send(snapshot(code, s, -1, created));
        pushOthers(t, s, seatRecord(ok(13), t, s, null));
    }

    /** Takes s off its table (seat or watcher) and tells the others. */
    private void leave(Session s) {
        Table t = s.table;
        if (t == null) {
            return;
        }
        s.table = null;
        if (t.watchers.remove(s)) {
            return;
        }
        int seat = seatOf(t, s);
        t.seats[seat] = null;
        s.hand.clear();
        if (t.host == s) {
            t.host = null;
            for (Session x : t.seats) {
                if (x != null && t.host == null) {
                    t.host = x;
                }
            }
        }
        if (t.host == null) {
            tables.remove(t.id);
            for (Session w : t.watchers) {
                w.table = null;
                w.send(ok(205).writeLong(w.account.cash).writeString(""));
            }
            return;
        }
        pushOthers(t, s, ok(15).writeInt(s.account.id).writeInt(t.host.account.id));
        if (t.state == 1 && playing(t).size() < 2) {
            endRound(t, null);
        }
        startIfReady(t);
    }

    private ServerMessage seatRecord(ServerMessage m, Table t, Session x, Session viewer) {
        int state = t.state == 1 ? (x.hand.isEmpty() ? 3 : 2 | 0x80) : (x.ready ? 1 : 0);
        byte[] payload;
        if (t.state == 1 && x == viewer) {
            payload = cards(x.hand);
        } else {
            payload = t.state == 1 ? new byte[] { (byte) x.hand.size() } : new byte[0];
        }
        return m.writeInt(x.account.id).writeString(x.account.nickname).writeByte(seatOf(t, x)).writeByte(state)
                .writeLong(x.account.cash).writeInt(x.account.avatar).writeBoolean(t.host == x).writeByte(-1)
                .writeBytes(payload);
    }

    private ServerMessage snapshot(int code, Session s, int watchedId, boolean created) {
        Table t = s.table;
        int mySeat = Math.max(0, seatOf(t, s));
        ServerMessage r = ok(code).writeInt(t.gameId).writeInt(t.id).writeInt(t.bet).writeByte(t.state).writeInt(watchedId)
                .writeBoolean(created).writeInt(TURN_MILLIS).writeInt(t.currentId).writeInt(t.round)
                .writeBytes(t.state == 1 ? boardData(t) : new byte[0]).writeByte(mySeat).writeByte(t.seats.length);
        List<Session> seated = new ArrayList<>(everyone(t));
        seated.removeAll(t.watchers);
        r.writeByte(seated.size());
        for (Session x : seated) {
            seatRecord(r, t, x, s);
        }
        return r;
    }

    /** The table's last play in the layout each board parses (gaps: games.md 4.2). */
    private static byte[] boardData(Table t) {
        ServerMessage d = new ServerMessage(0);
        if (t.gameId == 20) {
            d.writeInt(t.declarerId).writeByte(2);
        }
        d.writeInt(t.lastPlayerId);
        byte[] play = t.lastPlay;
        for (byte b : (t.gameId == 4 || play.length > 0 ? play : new byte[] { -1 })) {
            d.writeByte(b);
        }
        return d.getData();
    }

    private static byte[] cards(List<Integer> hand) {
        byte[] b = new byte[hand.size()];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) (int) hand.get(i);
        }
        return b;
    }

    private static List<Session> playing(Table t) {
        List<Session> list = new ArrayList<>();
        for (Session x : t.seats) {
            if (x != null && !x.hand.isEmpty()) {
                list.add(x);
            }
        }
        return list;
    }

    /** Requests of a seated player about the game at the table. */
    private void tableRequest(Session s, Table t, ServerMessage m) {
        int id = s.account.id;
        switch (m.code) {
            case 14:
                s.ready = true;
                pushOthers(t, s, ok(14).writeInt(id));
                startIfReady(t);
                break;
            case 16: {
                int status = m.readInt();
                byte[] data = m.readBytes();
                if (t.state != 1) {
                    break;
                }
                if (t.gameId == 20 && (status & 8) == 8) {
                    declare(t, s, status);
                    break;
                }
                if ((status & 1) == 0) {
                    for (int i = t.gameId == 4 ? data.length : 1; i < data.length; i++) {
                        s.hand.remove(Integer.valueOf(data[i]));
                    }
                    t.lastPlay = data;
                    t.lastPlayerId = id;
                    if (s.hand.isEmpty() && t.firstOut == null) {
                        t.firstOut = s;
                    }
                }
                t.round++;
                for (Session x : everyone(t)) {
                    x.send(ok(16).writeInt(id).writeInt(status).writeBytes(data).writeInt(t.round));
                }
                if ((status & 4) == 4 || playing(t).size() < 2) {
                    endRound(t, t.firstOut != null ? t.firstOut : s);
                }
                break;
            }
            case 20:
                pushOthers(t, s, ok(20).writeInt(id).writeString(m.readString()));
                break;
            case 21:
                if (t.state == 1) {
                    endRound(t, s);
                }
                break;
            case 22:
            case 38: {
                s.endRequested = t.state == 1;
                int asked = 0;
                for (Session x : playing(t)) {
                    asked += x.endRequested ? 1 : 0;
                }
                pushOthers(t, s, ok(22).writeInt(id).writeString("End game? " + asked + "/" + playing(t).size()));
                if (m.code == 38) {
                    s.send(ok(38).writeString(""));
                }
                if (t.state == 1 && asked == playing(t).size()) {
                    endRound(t, null);
                }
                break;
            }
            case 23:
                // no move history is kept, so an undo is refused
                s.send(ok(23).writeInt(id).writeByte(0));
                break;
            case 24: {
                int amount = m.readInt();
                if (t.host == s && t.state == 0 && amount > 0) {
                    t.bet = amount;
                    for (Session x : everyone(t)) {
                        x.ready = false;
                        x.send(ok(24).writeInt(amount));
                    }
                }
                break;
            }
            case 29: {
                Session target = sessionOf(m.readInt());
                if (t.host == s && target != null && target.table == t && t.state == 0) {
                    leave(target);
                    target.send(ok(29).writeLong(target.account.cash).writeString("Removed from table " + t.id));
                }
                break;
            }
            default:
                s.send(ok(m.code).writeString(""));
        }
    }

    /** Xam: collects each player's answer, then one message names the declarer and who leads. */
    private void declare(Table t, Session s, int status) {
        s.answered = true;
        if ((status & 128) != 0 && t.declarerId == -1) {
            t.declarerId = s.account.id;
        }
        for (Session x : playing(t)) {
            if (!x.answered) {
                return;
            }
        }
        if (t.declarerId != -1) {
            t.currentId = t.declarerId;
        }
        byte[] data = new ServerMessage(0).writeInt(t.declarerId).writeInt(t.currentId).getData();
        for (Session x : everyone(t)) {
            x.send(ok(16).writeInt(s.account.id).writeInt(8).writeBytes(data).writeInt(t.round));
        }
    }

    private void startIfReady(Table t) {
        List<Session> seated = new ArrayList<>();
        for (Session x : t.seats) {
            if (x != null) {
                if (!x.ready && x != t.host) {
                    return;
                }
                seated.add(x);
            }
        }
        if (t.state != 0 || seated.size() < 2) {
            return;
        }
        List<Integer> deck = new ArrayList<>();
        for (int i = 0; i < 52; i++) {
            deck.add(i);
        }
        Collections.shuffle(deck);
        int perHand = t.gameId == 20 ? 10 : 13;
        int lowest = 52;
        for (Session x : seated) {
            x.hand = new ArrayList<>(deck.subList(0, perHand));
            deck.subList(0, perHand).clear();
            Collections.sort(x.hand);
            x.endRequested = x.answered = false;
            if (x.hand.get(0) < lowest) {
                lowest = x.hand.get(0);
                t.currentId = x.account.id;
            }
        }
        t.state = 1;
        t.round++;
        t.declarerId = t.lastPlayerId = -1;
        t.firstOut = null;
        t.lastPlay = new byte[0];
        for (Session viewer : everyone(t)) {
            ServerMessage r = ok(39).writeInt(t.currentId).writeInt(t.round).writeByte(seated.size());
            for (Session x : seated) {
                r.writeInt(x.account.id).writeBytes(x == viewer ? cards(x.hand) : new byte[] { (byte) x.hand.size() });
            }
            viewer.send(r);
        }
    }

    /**
     * Settles the round: the winner (or, without one, the fewest cards left) takes the bet from
     * every other player still at the table.
     */
    private void endRound(Table t, Session winner) {
        List<Session> seated = new ArrayList<>();
        for (Session x : t.seats) {
            if (x != null) {
                seated.add(x);
            }
        }
        if (winner == null) {
            winner = seated.get(0);
            for (Session x : seated) {
                winner = x.hand.size() < winner.hand.size() ? x : winner;
            }
        }
        for (Session x : seated) {
            if (x != winner) {
                long paid = Math.min(t.bet, x.account.cash);
                x.account.cash -= paid;
                winner.account.cash += paid;
            }
        }
        winner.account.wins++;
        ServerMessage r = ok(21).writeByte(3).writeBytes(new byte[0]).writeByte(seated.size());
        for (Session x : seated) {
            r.writeInt(x.account.id).writeLong(x.account.cash).writeBytes(cards(x.hand));
        }
        for (Session x : everyone(t)) {
            x.send(r);
        }
        t.state = 0;
        t.currentId = -1;
        for (Session x : seated) {
            x.ready = false;
            x.hand.clear();
        }
    }
}
