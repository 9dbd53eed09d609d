// Stand-in for the game server: an in-memory server on loopback that speaks the client's protocol (big.core.net.message.ServerMessage).
package server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.time.LocalDate;

import big.core.net.message.ServerMessage;

/**
 * Accounts, balances, the lobby's game and server lists, tables with seats, a shuffled deck dealt
 * per round, relayed moves and chat, round settlement, ranking, top-up options and gift-shop
 * dealers, news, daily rewards, the time treasure and the tai/xiu mini game on its own clock, all
 * in memory. Every reply starts with a status byte (0 ok, else an error text).
 * Codes are the client's: see big.game.group.ServerConnection and MessageHandler.
 */
public class GameServerStub {
    // the games listed at login; addGame lists one more
    int[] games = { 5, 19, 20, 4 };
    static final int[][] BET_LEVELS = { { 1, 100 }, { 2, 500 }, { 3, 1000 }, { 4, 5000 }, { 5, 10000 } };
    // top-up options: id, kind (0 card, 1 store purchase, 2 SMS), price (card and SMS in thousands, store in cents), value
    static final int[][] TOPUP = { { 1, 2, 10, 10000 }, { 2, 0, 20, 22000 }, { 3, 1, 199, 50000 } };
    static final int RANK_PAGE = 5, FREE_BONUS = 5000;
    static final long START_CASH = 100000;
    static final int HISTORY_PAGE = 5, GIFT_RATE_PERCENT = 120;
    static final int TURN_MILLIS = 20000;

    /** An account; its fields are open to tests through getAccount. */
    public static class Account {
        public int id;
        public String name, password, nickname, phone = "";
        public long cash = START_CASH, gold;
        public int avatar, wins, losses;
        // bit 1: may upload a photo, bit 2: may transfer; likes less dislikes from other players
        public int permissions = 3, likes;
        // transfers received since the last login: the lobby's message badge
        public short unread;
        public boolean dealer, bonusTaken;
        // the user flags besides the bound phone (4): 32 server list, 64 icon grid, 0x80 shop tabs hidden
        public int flags;
        // reports on the account (147), the room level (186) and net mode (192) chosen, the profile saved last (19)
        public int reports, roomLevel = 1, netMode;
        public final List<String> profile = new ArrayList<>();
        // phone numbers invited (40) and players blocked (30, 31)
        public final List<String> invited = new ArrayList<>();
        public final Set<Integer> blocked = new HashSet<>();
        // set by a password reset (125): the next login asks for a new password
        public boolean mustChangePassword;
        // games listed since the account last looked at the new-games page: the lobby's alert
        public boolean newGames;
        // the day (epoch day) of the last daily reward and the days in a row it was taken
        public long rewardDay = Long.MIN_VALUE;
        public int rewardStreak;
        // milliseconds played towards the time treasure
        public long treasureMillis;
        public final Set<Integer> friends = new HashSet<>();
        public final List<String> history = new ArrayList<>();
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
                    miniPlayers.remove(this);
                }
            }
        }
    }

    static class Table {
        int id, gameId, bet, state, round, currentId = -1, declarerId = -1;
        // set by the first player to sit at the empty table; "" leaves it open
        String password = "";
        boolean tournament;
        final long created = System.currentTimeMillis();
        Session host, firstOut;
        Session[] seats;
        final List<Session> watchers = new ArrayList<>();
        byte[] lastPlay = new byte[0];
        int lastPlayerId = -1;
        long roundStart;
    }

    private final int requestedPort;
    private ServerSocket serverSocket;
    private final List<Session> sessions = new ArrayList<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<Integer, Table> tables = new HashMap<>();
    private int nextAccountId = 1000, nextTableId = 1;
    // the lobby's settings sent at login: rank and out tabs, ad alert, mini game, gift-shop levels, hot-event icon
    public int rankTab = 1, outTab = 1, miniGame = 1, giftLevel = 0, hotEventShown = 1;
    boolean ads;
    /** The daily reward for each day in a row (none when empty), given at the first login of a day. */
    public int[] dailyRewards = new int[0];
    /** The games whose tables are tournament tables. */
    public final Set<Integer> tournamentGames = new HashSet<>();
    /** Round time that earns the time treasure, in seconds; the treasure pays the table's bet. */
    public int treasureSeconds = 600;
    /** The tai/xiu mini game: seconds of its phases 1, 3, 5 (the dice), 7 and 9; the last dice thrown. */
    public int[] miniGameSeconds = { 20, 10, 5, 5, 5 };
    public volatile int[] miniGameDice = new int[0];
    private final Set<Session> miniPlayers = new HashSet<>();
    private final List<Object[]> news = new ArrayList<>();
    private ScheduledExecutorService clock;
    private boolean miniRunning;
    private ServerMessage miniCurrent;
    // the lobby's event banner {id, type, title, link} and hot event {type, title, text, link}, pushed at login and when set
    private Object[] event, hotEvent;
    /** When set, the next round is dealt from this deck order (seat by seat) instead of a shuffled one. */
    public List<Integer> nextDeal;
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
        if (clock != null) {
            clock.shutdownNow();
            clock = null;
        }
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

    public synchronized Account addAccount(String name, String password, String phone) {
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

    /** A table by its id, or the table the player with that id is at. */
    private Table tableOf(int id) {
        if (tables.containsKey(id)) {
            return tables.get(id);
        }
        Session other = sessionOf(id);
        return other == null ? null : other.table;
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
        if (code == 125) {
            resetPassword(s, m.readString());
            return;
        }
        if (code == 124 || code == 2053) {
            // the login screen's questions about the server: who is online, how many accounts it keeps
            int online = 0, kept = 0;
            for (Session x : sessions) {
                online += x.account != null ? 1 : 0;
            }
            for (Account a : accounts.values()) {
                kept += a.dealer ? 0 : 1;
            }
            s.send(ok(code).writeString(code == 124 ? online + " players online at " + tables.size() + " tables"
                    : kept + " accounts, " + games.length + " games"));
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
                // the game's tables; an open one is added when none without a password has a free seat
                int gameId = m.readInt();
                boolean open = false;
                for (Table x : tables.values()) {
                    open |= x.gameId == gameId && x.state == 0 && freeSeat(x) >= 0 && x.password.isEmpty();
                }
                if (!open) {
                    Table x = new Table();
                    x.id = nextTableId++;
                    x.gameId = gameId;
                    x.tournament = tournamentGames.contains(gameId);
                    x.bet = BET_LEVELS[0][1];
                    x.seats = new Session[4];
                    tables.put(x.id, x);
                }
                List<Table> list = new ArrayList<>();
                for (Table x : tables.values()) {
                    if (x.gameId == gameId) {
                        list.add(x);
                    }
                }
                ServerMessage r = ok(code).writeInt(gameId).writeByte(list.size());
                for (Table x : list) {
                    r.writeInt(x.id).writeInt(x.bet).writeByte(x.state).writeBoolean(!x.password.isEmpty())
                            .writeLong(x.created).writeByte(x.seats.length);
                    List<Session> seated = seated(x);
                    r.writeByte(seated.size());
                    for (Session p : seated) {
                        r.writeInt(p.account.id).writeString(p.account.nickname).writeInt(p.account.avatar)
                                .writeLong(p.account.cash).writeInt(p.account.dealer ? 2 : 0);
                    }
                }
                s.send(r);
                break;
            }
            case 12: {
                Table x = tableOf(m.readInt());
                String password = m.readString();
                if (x == null || freeSeat(x) < 0 || x.state != 0) {
                    s.send(error(code, "That table cannot be joined now"));
                } else if (x.host != null && !x.password.equals(password)) {
                    s.send(error(code, "Wrong table password"));
                } else {
                    if (x.host == null) {
                        x.password = password;
                    }
                    sit(s, x, code, x.host == null);
                }
                break;
            }
            case 41: {
                int id = m.readInt();
                Table x = tableOf(id);
                if (x == null) {
                    s.send(error(code, "That player is not at a table"));
                } else {
                    leave(s);
                    s.table = x;
                    x.watchers.add(s);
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
            case 88: {
                // a seat's info: where the player is, the rounds won and lost, the place by balance
                Account a = accountOf(m.readInt());
                if (a == null) {
                    s.send(error(code, "No such player"));
                    break;
                }
                Session other = sessionOf(a.id);
                int place = 1;
                for (Account x : accounts.values()) {
                    place += !x.dealer && x.cash > a.cash ? 1 : 0;
                }
                s.send(ok(code).writeString(a.nickname).writeInt(a.id).writeInt(a.avatar)
                        .writeString(other == null ? "Offline" : other.table == null ? "In the lobby"
                                : "At table " + other.table.id + " of game " + other.table.gameId)
                        .writeInt(1 + a.wins / 5).writeInt(a.wins).writeInt(a.losses).writeString(a.dealer ? "Dealers" : "Players")
                        .writeInt(place).writeLong(a.cash));
                break;
            }
            case 18: {
                Account a = accountOf(m.readInt());
                if (a == null) {
                    s.send(error(code, "No such player"));
                } else {
                    s.send(ok(code).writeInt(a.id).writeString(a.nickname).writeLong(a.cash).writeLong(a.gold)
                            .writeInt(a.avatar).writeInt(1 + a.wins / 5));
                }
                break;
            }
            case 194: {
                // the players free to invite: logged in and at no table
                List<Session> free = new ArrayList<>();
                for (Session x : sessions) {
                    if (x != s && x.account != null && x.table == null) {
                        free.add(x);
                    }
                }
                ServerMessage r = ok(code).writeByte(free.size());
                for (Session x : free) {
                    r.writeInt(x.account.id).writeString(x.account.nickname).writeLong(x.account.cash);
                }
                s.send(r);
                break;
            }
            case 27: {
                ServerMessage r = ok(code).writeByte(TOPUP.length);
                for (int[] o : TOPUP) {
                    r.writeInt(o[0]).writeByte(o[1]).writeString(topupTitle(o)).writeInt(o[2]).writeInt(o[3])
                            .writeString(o[1] != 1 ? "8" + o[2] + "00" : "chips_" + o[3]);
                }
                s.send(r);
                break;
            }
            case 106: {
                m.readByte();
                int id = m.readShort();
                int[] found = null;
                for (int[] o : TOPUP) {
                    found = o[0] == id ? o : found;
                }
                if (found != null && found[1] == 2) {
                    // the SMS to send: the text shown after sending, the short code, the message
                    s.send(ok(code).writeString(topupTitle(found) + ": chips follow the SMS").writeString("8" + found[2] + "00")
                            .writeString("TOPUP " + me.name + " " + found[0]));
                    break;
                }
                s.send(found == null ? error(code, "No such top-up option")
                        : ok(code).writeString(topupTitle(found) + ": enter the card code and serial for " + me.name));
                break;
            }
            case 54: {
                // daily: by balance; weekly: by rounds won; RANK_PAGE rows a page
                boolean weekly = m.readByte() == 1;
                int page = m.readInt();
                List<Account> list = new ArrayList<>(accounts.values());
                list.removeIf(a -> a.dealer);
                list.sort(weekly ? (a, b) -> b.wins - a.wins : (a, b) -> Long.compare(b.cash, a.cash));
                int from = Math.max(0, Math.min(page * RANK_PAGE, list.size()));
                int to = Math.min(list.size(), from + RANK_PAGE);
                ServerMessage r = ok(code).writeBoolean(weekly).writeInt(page).writeInt(list.size()).writeByte(to - from);
                for (int i = from; i < to; i++) {
                    Account a = list.get(i);
                    r.writeInt(i + 1).writeString(a.nickname).writeString("Lv " + (1 + a.wins / 5))
                            .writeString(a.wins + " wins").writeLong(a.cash).writeLong(a.gold).writeLong(a.wins);
                }
                s.send(r);
                break;
            }
            case 5:
                // the encash panel's tabs, a title and a text each, from the account
                s.send(ok(code).writeByte(4).writeString("Cash").writeString("Balance " + me.cash)
                        .writeString("Gold").writeString("Gold " + me.gold)
                        .writeString("Card").writeString("Card top-up for " + me.name)
                        .writeString("SMS").writeString(me.phone.isEmpty() ? "No phone bound to " + me.name : "SMS top-up from " + me.phone));
                break;
            case 150:
                // the blog's main menu: the page asked for, with the account's friends and likes
                s.send(ok(code).writeString("Blog page " + m.readInt() + ": " + me.friends.size() + " friends, " + me.likes + " likes"));
                break;
            case 151: {
                // players near a location: everyone else logged in
                double lat = m.readInt() / 1e6, lon = m.readInt() / 1e6;
                int near = 0;
                for (Session x : sessions) {
                    near += x != s && x.account != null ? 1 : 0;
                }
                s.send(ok(code).writeString(near + " players near " + lat + ", " + lon));
                break;
            }
            case 181:
                if (me.bonusTaken) {
                    s.send(error(code, "Free bonus already taken"));
                } else {
                    me.bonusTaken = true;
                    me.cash += FREE_BONUS;
                    s.send(ok(code).writeLong(me.cash).writeString("Free bonus " + FREE_BONUS));
                }
                break;
            case 100: {
                Account a = accountOf(m.readInt());
                String text = m.readString();
                if (a != null) {
                    a.history.add("reported: " + text);
                }
                s.send(a == null ? error(code, "No such player") : ok(code).writeString("Report on " + a.nickname + " received"));
                break;
            }
            case 25: {
                // a chat to a player: the player's client gets it under the sender's name
                Session other = sessionOf(m.readInt());
                String text = m.readString();
                if (other != null) {
                    other.send(ok(code).writeString(me.nickname + ": " + text));
                }
                s.send(other == null ? error(code, "No such player online") : ok(code).writeString("Message sent to " + other.account.nickname));
                break;
            }
            case 40: {
                // an invitation to a friend's number; the account's own phone stays as it is
                String phone = m.readString();
                me.invited.add(phone);
                s.send(ok(code).writeString("Invitation sent to " + phone + " (" + me.invited.size() + " invited)"));
                break;
            }
            case 30: case 31: case 61: case 72: case 117: case 147:
                playerAction(s, m);
                break;
            case 19:
                // the profile form: twelve fields, ints at 2 and 5 to 7
                me.profile.clear();
                for (int i = 0; i < 12; i++) {
                    me.profile.add(i == 2 || i >= 5 && i <= 7 ? String.valueOf(m.readInt()) : m.readString());
                }
                s.send(ok(code).writeString("Profile of " + me.nickname + " saved"));
                break;
            case 47: {
                List<String> names = new ArrayList<>();
                for (int id : me.friends) {
                    names.add(accountOf(id).nickname);
                }
                s.send(ok(code).writeString(names.isEmpty() ? "No friends yet" : "Friends: " + String.join(", ", names)));
                break;
            }
            case 52:
                s.send(ok(code).writeString(me.nickname + ": " + me.cash + " chips, " + me.wins + " wins, " + me.likes + " likes"));
                break;
            case 80: {
                boolean today = dailyRewards.length > 0 && me.rewardDay == LocalDate.now().toEpochDay();
                s.send(ok(code).writeString(today ? "Reward of day " + me.rewardStreak + ": " + dailyRewards[me.rewardStreak - 1]
                        : "No reward today"));
                break;
            }
            case 91: {
                // 2: the avatars, 1: the gifts
                int gifts = 0;
                for (String h : me.history) {
                    gifts += h.startsWith("gift card") ? 1 : 0;
                }
                s.send(ok(code).writeString(m.readInt() == 2 ? (me.avatar == 0 ? "No avatar uploaded" : "Avatar: " + me.avatar + " bytes")
                        : gifts + " gift cards bought"));
                break;
            }
            case 132: {
                // -4: the news, else the games on offer
                String text = "Games: " + Arrays.toString(games);
                if (m.readInt() == -4) {
                    text = news.isEmpty() ? "No news" : news.size() + " news, the latest: " + news.get(news.size() - 1)[1];
                }
                s.send(ok(code).writeString(text));
                break;
            }
            case 186: {
                int gameId = m.readInt();
                me.roomLevel = m.readInt();
                int count = 0;
                for (Table x : tables.values()) {
                    count += x.gameId == gameId ? 1 : 0;
                }
                s.send(ok(code).writeString("Game " + gameId + ", level " + me.roomLevel + ": " + count + " tables"));
                break;
            }
            case 192:
                me.netMode = m.readInt();
                s.send(ok(code).writeString("Net mode " + me.netMode));
                break;
            case 754:
                s.send(ok(code).writeString(event == null ? "No event now" : "Event: " + event[2]));
                break;
            case 58: {
                Account to = accountOf(m.readInt());
                int amount = m.readInt();
                if (to == null || amount <= 0 || amount > me.cash) {
                    s.send(error(code, "Transfer refused: balance " + me.cash));
                } else {
                    me.cash -= amount;
                    to.cash += amount;
                    to.unread++;
                    Session other = sessionOf(to.id);
                    if (other != null) {
                        other.send(ok(code).writeLong(to.cash).writeString("Received " + amount + " from " + me.nickname));
                    }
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
                        .writeString("Balance " + me.cash).writeString("1,2,3,4").writeString("10000,20000,50000")
                        .writeInt(GIFT_RATE_PERCENT));
                break;
            }
            case 184: {
                m.readByte();
                // the card's value plus the fee, as the shop's total shows it
                long cost = (long) m.readInt() * m.readByte() * GIFT_RATE_PERCENT / 100;
                if (cost <= 0 || cost > me.cash) {
                    s.send(error(code, "Not enough balance: " + me.cash));
                } else {
                    me.cash -= cost;
                    me.history.add("gift card " + cost);
                    s.send(ok(code).writeLong(me.cash).writeString("Gift card bought for " + cost));
                }
                break;
            }
            case 185: {
                // the history, newest first, HISTORY_PAGE entries a page (pages from 1)
                int from = Math.max(0, (m.readInt() - 1) * HISTORY_PAGE);
                List<String> page = new ArrayList<>(me.history);
                Collections.reverse(page);
                page = page.subList(Math.min(from, page.size()), Math.min(from + HISTORY_PAGE, page.size()));
                ServerMessage r = ok(code).writeByte(page.size());
                for (String h : page) {
                    r.writeString(h);
                }
                s.send(r);
                break;
            }
            case 157:
                me.password = m.readString();
                me.mustChangePassword = false;
                s.send(ok(code).writeString("Password changed"));
                break;
            case 127:
                s.send(me.phone.isEmpty() ? ok(code).writeString("To bind a phone, text BIND " + me.id + " to 8100")
                        : error(code, "Phone " + me.phone + " is already bound"));
                break;
            case 137: {
                Account a = accountOf(m.readInt());
                if (a != null) {
                    a.likes += m.readByte() == 0 ? 1 : -1;
                }
                s.send(a == null ? error(code, "No such player") : ok(code).writeString(""));
                break;
            }
            case 92: {
                // the player's place in each game's ranking: by balance (-1), by gold (-2), else by rounds won
                int by = m.readInt();
                Account a = accountOf(m.readInt());
                if (a == null) {
                    s.send(error(code, "No such player"));
                    break;
                }
                int place = 1;
                for (Account x : accounts.values()) {
                    long mine = by == -1 ? a.cash : by == -2 ? a.gold : a.wins;
                    long theirs = by == -1 ? x.cash : by == -2 ? x.gold : x.wins;
                    place += !x.dealer && theirs > mine ? 1 : 0;
                }
                ServerMessage r = ok(code).writeByte(games.length);
                for (int g : games) {
                    r.writeInt(g).writeInt(place);
                }
                s.send(r);
                break;
            }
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
                    me.treasureMillis = 0;
                    s.send(ok(code).writeLong(me.cash).writeInt(t.bet).writeInt(t.bet).writeInt(treasureSeconds).writeString(""));
                }
                break;
            case 128: {
                // a page of the portal; the new-games page (2000242) clears the new-games alert
                int page = m.readInt();
                if (page == 2000242 && me.newGames) {
                    me.newGames = false;
                    s.send(alerts(me));
                }
                // the share's image file, named for the page and the player
                s.send(ok(code).writeString("share_" + page + "_" + me.id + ".png"));
                break;
            }
            case 195:
                // the mini game is opened: its phases follow while the player stays logged in
                miniPlayers.add(s);
                if (miniRunning) {
                    s.send(miniCurrent);
                } else {
                    miniPhase(0);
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
        int lastNews = 0;
        if (m.remaining() > 0) {
            m.readBoolean();
            m.readString();
            m.readString();
            lastNews = m.readInt();
        }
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
        // the first login of a day takes that day's reward, days in a row counting on
        long today = LocalDate.now().toEpochDay();
        boolean rewarded = dailyRewards.length > 0 && a.rewardDay != today;
        if (rewarded) {
            a.rewardStreak = a.rewardDay == today - 1 ? a.rewardStreak % dailyRewards.length + 1 : 1;
            a.rewardDay = today;
            a.cash += dailyRewards[a.rewardStreak - 1];
        }
        ServerMessage r = ok(m.code).writeInt(a.id).writeString(a.name).writeLong(a.cash)
                .writeInt(a.avatar).writeInt(a.flags & ~4 | (a.phone.isEmpty() ? 0 : 4)).writeInt(BET_LEVELS[0][0]).writeInts(games)
                .writeByte(BET_LEVELS.length);
        for (int[] level : BET_LEVELS) {
            r.writeInt(level[0]).writeInt(level[1]);
        }
        // permissions, unread messages, then the lobby's settings
        r.writeInt(a.dealer ? 0 : a.permissions).writeShort(a.unread).writeByte(rankTab).writeByte(outTab).writeBoolean(ads)
                .writeByte(miniGame).writeByte(giftLevel).writeByte(giftLevel).writeByte(hotEventShown);
        a.unread = 0;
        s.send(r);
        if (event != null) {
            s.send(eventMessage());
        }
        if (hotEvent != null) {
            s.send(hotEventMessage());
        }
        if (rewarded) {
            s.send(ok(143).writeInts(dailyRewards).writeByte(a.rewardStreak));
        }
        // the news the device has not stored yet, newest first, at most five
        List<Object[]> fresh = new ArrayList<>();
        for (int i = news.size() - 1; i >= 0 && fresh.size() < 5 && (Integer) news.get(i)[0] > lastNews; i--) {
            fresh.add(news.get(i));
        }
        if (!fresh.isEmpty()) {
            s.send(newsMessage(fresh));
        }
        if (a.newGames) {
            s.send(alerts(a));
        }
        if (a.mustChangePassword) {
            s.send(ok(145).writeString("Choose a new password for " + a.name));
        }
    }

    /** A forgotten password (125, before login): a new one goes to the account's phone, to be changed at the next login. */
    private void resetPassword(Session s, String name) {
        Account a = accounts.get(name);
        if (a == null || a.dealer) {
            s.send(error(125, "No account " + name));
        } else if (a.phone.isEmpty()) {
            s.send(error(125, "No phone bound to " + name));
        } else {
            a.password = String.valueOf(100000 + (int) (Math.random() * 900000));
            a.mustChangePassword = true;
            s.send(ok(125).writeString(a.name).writeString("A new password was sent to " + a.phone));
        }
    }

    /** Adds a news item and pushes it to everyone logged in. */
    public synchronized void addNews(String title, String content) {
        news.add(new Object[] { news.size() + 1, title, content });
        pushAll(newsMessage(news.subList(news.size() - 1, news.size())));
    }

    private static ServerMessage newsMessage(List<Object[]> items) {
        ServerMessage r = ok(144).writeByte(items.size());
        for (Object[] n : items) {
            r.writeInt((Integer) n[0]).writeString((String) n[1]).writeString((String) n[2]);
        }
        return r;
    }

    /** The lobby's alerts: the top-up promotion, and games listed since the account last looked. */
    private ServerMessage alerts(Account a) {
        return ok(142).writeBoolean(ads).writeBoolean(a.newGames);
    }

    /** Turns the top-up promotion on or off; everyone logged in is told. */
    public synchronized void setAds(boolean on) {
        ads = on;
        pushAlerts();
    }

    /** Lists one more game: it is sent at login from now on, and every account is alerted to it. */
    public synchronized void addGame(int gameId) {
        games = Arrays.copyOf(games, games.length + 1);
        games[games.length - 1] = gameId;
        for (Account a : accounts.values()) {
            a.newGames = true;
        }
        pushAlerts();
    }

    private void pushAlerts() {
        for (Session x : sessions) {
            if (x.account != null) {
                x.send(alerts(x.account));
            }
        }
    }

    /** The operator's notice to everyone at a table. */
    public synchronized void announce(String text) {
        for (Session x : sessions) {
            if (x.table != null) {
                x.send(ok(149).writeString(text));
            }
        }
    }

    /** Runs a task on the server's clock, under the server's lock. */
    private void later(long millis, Runnable task) {
        if (serverSocket.isClosed()) {
            return;
        }
        if (clock == null) {
            clock = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread thread = new Thread(r, "stub-clock");
                thread.setDaemon(true);
                return thread;
            });
        }
        clock.schedule(() -> {
            synchronized (GameServerStub.this) {
                task.run();
            }
        }, millis, TimeUnit.MILLISECONDS);
    }

    /** One phase of the tai/xiu round for everyone who opened it; step 2 throws the dice: xiu (1) up to 10, else tai (2). */
    private void miniPhase(int step) {
        miniPlayers.removeIf(x -> x.account == null);
        miniRunning = !miniPlayers.isEmpty() && !serverSocket.isClosed();
        if (!miniRunning) {
            return;
        }
        int side = 0;
        int[] dice = new int[0];
        if (step == 2) {
            dice = miniGameDice = new int[] { 1 + (int) (Math.random() * 6), 1 + (int) (Math.random() * 6), 1 + (int) (Math.random() * 6) };
            side = dice[0] + dice[1] + dice[2] <= 10 ? 1 : 2;
        }
        ServerMessage m = miniCurrent = ok(195).writeByte(2 * step + 1).writeLong(miniGameSeconds[step]).writeByte(side).writeInts(dice);
        for (Session x : miniPlayers) {
            x.send(m);
        }
        later(miniGameSeconds[step] * 1000L, () -> miniPhase((step + 1) % 5));
    }

    /** The time treasure of a seated player: the bonus, the seconds still to play, whether it is earned. */
    private ServerMessage treasureTime(Account a, Table t) {
        long left = Math.max(0, treasureSeconds * 1000L - a.treasureMillis);
        return ok(146).writeInt(t.bet).writeInt((int) ((left + 999) / 1000)).writeBoolean(left == 0);
    }

    /** Sets the lobby's event banner and pushes it to everyone logged in. */
    public synchronized void setEvent(int type, String title, String link) {
        event = new Object[] { event == null ? 1 : (Integer) event[0] + 1, type, title, link };
        pushAll(eventMessage());
    }

    /** Sets the lobby's hot event and pushes it to everyone logged in. */
    public synchronized void setHotEvent(int type, String title, String text, String link) {
        hotEvent = new Object[] { type, title, text, link };
        pushAll(hotEventMessage());
    }

    private ServerMessage eventMessage() {
        return ok(140).writeInt((Integer) event[0]).writeString("event_" + event[1] + ".png").writeByte((Integer) event[1])
                .writeString((String) event[2]).writeString((String) event[3]);
    }

    private ServerMessage hotEventMessage() {
        return ok(141).writeByte((Integer) hotEvent[0]).writeString((String) hotEvent[1]).writeString((String) hotEvent[2])
                .writeString((String) hotEvent[3]);
    }

    private void pushAll(ServerMessage m) {
        for (Session x : sessions) {
            if (x.account != null) {
                x.send(m);
            }
        }
    }

    private static String topupTitle(int[] o) {
        return (o[1] != 1 ? (o[1] == 0 ? "Card " : "SMS ") + o[2] : "Store " + o[2] / 100 + "." + o[2] % 100) + " - " + o[3] + " chips";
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

    private static List<Session> seated(Table t) {
        List<Session> list = new ArrayList<>();
        for (Session x : t.seats) {
            if (x != null) {
                list.add(x);
            }
        }
        return list;
    }

    private List<Session> everyone(Table t) {
        List<Session> list = new ArrayList<>(t.watchers);
        list.addAll(seated(t));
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
        for (Session x : seated(t)) {
            x.ready = false;
        }
        if (t.host == null) {
            t.host = s;
        }
        s.send(snapshot(code, s, -1, created));
        s.send(treasureTime(s.account, t));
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
            List<Session> left = seated(t);
            t.host = left.isEmpty() ? null : left.get(0);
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
                .writeBoolean(created).writeBoolean(!t.password.isEmpty()).writeBoolean(t.tournament)
                .writeInt(TURN_MILLIS).writeInt(t.currentId).writeInt(t.round)
                .writeBytes(t.state == 1 ? boardData(t) : new byte[0]).writeByte(mySeat).writeByte(t.seats.length);
        List<Session> seated = seated(t);
        r.writeByte(seated.size());
        for (Session x : seated) {
            seatRecord(r, t, x, s);
        }
        return r;
    }

    /** The table's last play in the layout each board parses. */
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
        List<Session> list = seated(t);
        list.removeIf(x -> x.hand.isEmpty());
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
                    if (t.gameId == 4) {
                        s.hand.removeAll(packedCards(data));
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

    /** Board 4's play: its 2-byte code (low byte first) unpacked as RalraVikBoard.getPlayingCards does, as card values. */
    private static List<Integer> packedCards(byte[] data) {
        List<Integer> cards = new ArrayList<>();
        int code = data.length < 2 ? -1 : (data[0] & 0xFF) | (data[1] & 0xFF) << 8;
        int type = code & 0x0F, rank = code >> 8 & 0x0F, suit1 = code >> 12 & 3, suit2 = code >> 14 & 3;
        // 0 a single, 1 a pair, 2 three (every suit but suit1), 3 four of a kind, 4 a run (its rank 12 card in suit2)
        for (int suit = 0; suit < 4 && type < 4; suit++) {
            if (type == 0 || type == 1 ? suit == suit1 || type == 1 && suit == suit2 : type == 3 || suit != suit1) {
                cards.add(rank * 4 + suit);
            }
        }
        for (int i = 0; type == 4 && i < (code >> 4 & 0x0F); i++) {
            cards.add((rank + i) * 4 + (rank + i == 12 ? suit2 : suit1));
        }
        return cards;
    }

    /** The player menu's requests about a player: block (30, 31), like (72, the user's id first), report (147), friends (117), photo (61). */
    private void playerAction(Session s, ServerMessage m) {
        Account me = s.account;
        if (m.code == 72) {
            m.readInt();
        }
        Account a = accountOf(m.readInt());
        if (a == null) {
            s.send(error(m.code, "No such player"));
            return;
        }
        String text;
        switch (m.code) {
            case 30: case 31:
                me.blocked.add(a.id);
                text = a.nickname + " blocked (" + me.blocked.size() + " blocked)";
                break;
            case 72:
                a.likes++;
                text = "You like " + a.nickname + " (" + a.likes + " likes)";
                break;
            case 147:
                a.reports++;
                text = a.nickname + " reported (" + a.reports + " reports)";
                break;
            case 117:
                text = a.nickname + ": " + a.friends.size() + " friends";
                break;
            default:
                text = a.avatar == 0 ? a.nickname + " has no photo" : a.nickname + "'s photo: " + a.avatar + " bytes";
        }
        s.send(ok(m.code).writeString(text));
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
        List<Session> seated = seated(t);
        for (Session x : seated) {
            if (!x.ready && x != t.host) {
                return;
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
        if (nextDeal != null) {
            deck = new ArrayList<>(nextDeal);
            nextDeal = null;
        }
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
        // the time treasure is earned once a player's round time reaches treasureSeconds
        long start = t.roundStart = System.currentTimeMillis();
        for (Session x : seated) {
            long left = treasureSeconds * 1000L - x.account.treasureMillis;
            if (left > 0) {
                later(left, () -> {
                    if (t.state == 1 && t.roundStart == start && x.table == t) {
                        x.account.treasureMillis = treasureSeconds * 1000L;
                        x.send(ok(148).writeInt(t.bet).writeInt(0));
                    }
                });
            }
        }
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
        List<Session> seated = seated(t);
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
        for (Session x : seated) {
            x.account.losses += x != winner ? 1 : 0;
            x.account.treasureMillis = Math.min(treasureSeconds * 1000L,
                    x.account.treasureMillis + System.currentTimeMillis() - t.roundStart);
        }
        ServerMessage r = ok(21).writeByte(3).writeBytes(new byte[0]).writeByte(seated.size());
        for (Session x : seated) {
            r.writeInt(x.account.id).writeLong(x.account.cash).writeBytes(cards(x.hand)).writeBoolean(x == winner);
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
