/*
 * Queues server messages and dispatches them on the engine thread. Network tasks call post to
 * append to GameController.messageBuffer. processMessages drains the buffer each tick and passes
 * each message to handle. handle clears the matching pending request, deals with the negative
 * local codes, checks the status byte and then switches on the code, reading fields in the exact
 * order the server wrote them. Table snapshots, deals and round ends go through enterBoard, onDeal
 * and onEndGame, which share the local seat and the seat count that readSeat uses to place
 * players.
 */
package big.game.group;

import java.util.Vector;

import app.ui.InvitePopup;
import app.ui.ShopItem;
import bet.BetLevel;
import big.common.data.store.entity.AccountEntry;
import big.common.data.store.entity.NewsEntry;
import big.core.net.message.ServerMessage;
import big.core.net.shop.data.GiftCardInfo;
import big.model.net.packet.entries.InviteEntry;
import big.net.server.data.model.ServerInfo;
import board.BoardScreen;
import board.PlayerSeatView;
import feature.TopupScreen;
import model.EventItem;
import model.HotEventItem;
import table.TableScreen;

/**
 * Hands each message from the game server to the method of the program that takes it, on the
 * engine thread. Every server message starts with a status byte: 0 = ok, anything else is
 * followed by the server's error text. Replies carry the code of their request; pushes carry
 * the codes of ServerConnection's table requests (or 13 join, 15 exit, 39 deal, 140 and 141 the
 * lobby's event and hot event, 142 its alerts, 143 the daily reward, 144 news, 145 a password to
 * change, 146 and 148 the table's time treasure, 149 a notice at the table, 195 a mini-game phase;
 * 58 also tells a transfer's receiver). Negative codes
 * are local events of the connection.
 */
public class MessageHandler {
    /**
     * These local events are posted by the connection tasks and carry no status byte; handle
     * returns for them before reading one.
     */
    public static final int LOST = -1, CONNECTED = -2, CONNECT_FAILED = -3;
    public static final int JOIN = 13, EXIT = 15, DEAL = 39, EVENT = 140, HOT_EVENT = 141,
            ALERTS = 142, DAILY_REWARD = 143, NEWS = 144, CHANGE_PASS = 145, TREASURE_TIME = 146,
            TREASURE_READY = 148, NOTICE = 149, MINI_GAME = 195;

    // absolute seat of the local user and seat count of the current table
    private static int mySeat, seatCount;

    /**
     * This only appends to the buffer; the message is handled at the next processMessages call on
     * the engine tick.
     */
    public static void post(ServerMessage message) {
        GameController.messageBuffer.addElement(message);
    }

    /** Called on every engine tick by GameController.onTick. */
    public static void processMessages() {
        // The buffer is read until it is empty, so messages added while one is being handled are
        // taken in the same loop.
        Vector buffer = GameController.messageBuffer;
        while (buffer != null && !buffer.isEmpty()) {
            ServerMessage message = (ServerMessage) buffer.remove(0);
            try {
                // A runtime exception is printed and the loop goes on with the next message. The
                // steps of handle after the throw, including closing the waiting box, do not run
                // for that message.
                handle(message);
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The order of steps matters: the pending entry is dropped first, then local events return
     * early, then the status byte is read. Every case reads its fields one after another, so each
     * read must follow the server's layout.
     */
    static void handle(ServerMessage m) {
        WaitingBox box = WaitingBox.getInstance();
        // the request this replies to is no longer pending
        for (int i = 0; i < GameController.pendingMessages.size(); i++) {
            // Only the first pending message with the same code is removed, so two queued requests
            // with one code need two replies.
            if (((ServerMessage) GameController.pendingMessages.elementAt(i)).code == m.code) {
                GameController.pendingMessages.removeElementAt(i);
                break;
            }
        }
        if (m.code == CONNECTED) {
            // ConnectTask has set GameController.connection by now, so the waiting box sends the
            // request it held. The box is not closed here, because the reply is still to come.
            box.sendRequest();
            return;
        }
        if (m.code == LOST || m.code == CONNECT_FAILED) {
            box.closeWaitingBox();
            if (m.code == CONNECT_FAILED) {
                // This is the text ConnectTask wrote: the server name, a colon and the cause.
                GameController.errorAlert(m.readString());
            } else if (!GameController.loggingOut && GameController.connection != null) {
                // A lost connection sends the user back only when no logout is under way and a
                // connection still exists; otherwise the loss passes silently.
                GameController.closeConnectionAndReturn();
            }
            return;
        }
        // Any non-zero status is an error. Its text is shown, and the switch below is skipped.
        if (m.readByte() != 0) {
            GameController.errorAlert(m.readString());
            return;
        }
        // the table pushes go to the board of the table the user is at
        BoardScreen board = GameController.currentTableId >= 0 ? BoardScreen.getCurrentBoard() : null;
        // Codes without a case fall to default, which only shows an optional trailing text.
        switch (m.code) {
            case 1:
            case 2048:
                // Codes 1 and 2048 share the login reply layout.
                onLogin(m);
                break;
            case 125:
                // forgotten password: the account's name goes back into the login field
                TargetMenuHandler.getInstance().setAccountText(m.readString());
                // The notice text follows the account name, so it is read second.
                showText(m);
                break;
            case ALERTS:
                // The first flag is kept in adShown and drives the new-KM alert; the second drives
                // only the new-game alert.
                GameController.adShown = m.readBoolean();
                LobbyScreen.getInstance().setNewKMAlertVisible(GameController.adShown);
                LobbyScreen.getInstance().setNewGameAlertVisible(m.readBoolean());
                break;
            case DAILY_REWARD:
                // Java evaluates arguments left to right, so the amounts array is read before the
                // byte that follows it. The same rule keeps every multi-read call below in wire
                // order.
                GameController.getInstance().showDailyReward(m.readInts(), m.readByte());
                break;
            case NEWS: {
                // A count byte, then an id, a title and a content for each entry.
                NewsEntry[] news = new NewsEntry[m.readByte()];
                for (int i = 0; i < news.length; i++) {
                    news[i] = new NewsEntry();
                    news[i].id = m.readInt();
                    news[i].title = m.readString();
                    news[i].content = m.readString();
                }
                GameController.saveNews(news);
                break;
            }
            case CHANGE_PASS:
                GameController.showChangePass(true, m.readString(), GameController.currentScreen);
                break;
            case TREASURE_TIME:
                if (board != null) {
                    // Without a board these fields stay unread; nothing reads this message
                    // afterwards.
                    board.onUpdateTimeTreasure(m.readInt(), m.readInt(), m.readBoolean());
                }
                break;
            case TREASURE_READY:
                if (board != null) {
                    board.onFinishTimeTreasure(m.readInt(), m.readInt());
                }
                break;
            case NOTICE:
                // the ticker, and the text of the table's notice panel
                GameController.noticeText = m.readString();
                // The text is stored in GameController.noticeText even when the user is at no
                // table.
                if (board != null) {
                    board.showNotifiInGame(GameController.noticeText);
                }
                break;
            case MINI_GAME: {
                // phase, its seconds, the side the dice gave and the dice: for the mini-game box
                // and the tai/xiu panel of the table
                byte phase = m.readByte();
                // The phase length in seconds is a long on the wire.
                long seconds = m.readLong();
                byte side = m.readByte();
                int[] dice = m.readInts();
                // The mini-game panel gets every phase. The table's panel gets it only when a
                // board is current.
                MiniGamePanel.getInstance().showPhase(phase, seconds, side, dice);
                if (board != null) {
                    BoardScreen.setInfoTxMiniIngame(phase, seconds, side, dice);
                }
                break;
            }
            case 182:
                // logged out: back to the login screen
                GameController.closeConnectionAndReturn();
                break;
            case 135: {
                ServerInfo[] servers = new ServerInfo[m.readByte()];
                for (int i = 0; i < servers.length; i++) {
                    servers[i] = new ServerInfo();
                    servers[i].id = m.readInt();
                    servers[i].name = m.readString();
                    servers[i].host = m.readString();
                    servers[i].port = (short) m.readInt();
                }
                LobbyScreen.getInstance().showServerList(servers);
                break;
            }
            case 204: {
                // The game id comes before the table count and is stamped onto every listed
                // player.
                int gameId = m.readInt();
                TableScreen.TableInfo[] tables = new TableScreen.TableInfo[m.readByte()];
                for (int i = 0; i < tables.length; i++) {
                    TableScreen.TableInfo table = tables[i] = new TableScreen.TableInfo();
                    table.id = m.readInt();
                    table.bet = m.readInt();
                    table.state = m.readByte();
                    table.hasPassword = m.readBoolean();
                    table.created = m.readLong();
                    table.seats = m.readByte();
                    table.players = new PlayerData[m.readByte()];
                    for (int j = 0; j < table.players.length; j++) {
                        PlayerData player = table.players[j] = new PlayerData();
                        player.id = m.readInt();
                        player.name = m.readString();
                        // Avatar and cash go into the table's own lists, not into the player, in
                        // the order the players are read.
                        table.avatars.add(Integer.valueOf(m.readInt()));
                        table.cash.add(Long.valueOf(m.readLong()));
                        player.rights = m.readInt();
                        // at a table that can be joined (2) or that is playing (3)
                        player.state = table.state == 0 ? 2 : 3;
                        player.gameId = (byte) gameId;
                        player.hasPassword = table.hasPassword;
                    }
                }
                TableScreen.getInstance().setTableList(gameId, tables);
                GameController.setScreen(TableScreen.getInstance(), 1);
                break;
            }
            case 12:
            case 41:
            case ServerConnection.RECONNECT:
                // The join, watch and reconnect replies share the snapshot layout that enterBoard
                // reads.
                enterBoard(m);
                break;
            case 205:
            case 56:
            case ServerConnection.EXIT_GAME:
            case ServerConnection.KICK:
                // Leaving a table: the new balance comes first. The table id is reset to -1, so
                // later table pushes find no board, and the board instance is dropped before the
                // lobby is shown.
                GameController.userData.cash = m.readLong();
                GameController.currentTableId = -1;
                BoardScreen.clearInstance();
                GameController.setScreen(LobbyScreen.getInstance(), 0);
                showText(m);
                break;
            case ServerConnection.PLAYER_INFO:
                // a seat's info: name, id, avatar, status, level, wins, losses, group, rank, money
                GameController.showCInfoPlayer(m.readString(), m.readInt(), m.readInt(), m.readString(), m.readInt(),
                        m.readInt(), m.readInt(), m.readString(), m.readInt(), m.readLong(), GameController.currentScreen);
                break;
            case 128:
                // the share of a table or page: the image's file name
                GameController.getInstance().showSharePanel(m.readString());
                break;
            case 18: {
                int id = m.readInt();
                String name = m.readString();
                long cash = m.readLong();
                long gold = m.readLong();
                int avatar = m.readInt();
                int level = m.readInt();
                AccountSettingsPanel panel = AccountSettingsPanel.getInstance();
                // Only id, name, cash, avatar, level and gold come from the server. The cash fills
                // both the text slot and an int slot cast from the long; the other arguments are
                // zero, -1 or empty.
                panel.setUserData(id, name, String.valueOf(cash), -1, avatar, level, 0, 0, (int) cash, 0, "",
                        0, 0, 0, "", "", "", "", 0, 0, 0, 0, gold);
                // setUserDataFinish runs only after setUserData has filled every field.
                panel.setUserDataFinish();
                break;
            }
            case 27: {
                ShopItem[] items = new ShopItem[m.readByte()];
                for (int i = 0; i < items.length; i++) {
                    // Each item reads all six fields in this order whatever its kind, because the
                    // layout is fixed.
                    int id = m.readInt();
                    int kind = m.readByte();
                    String title = m.readString();
                    int price = m.readInt();
                    int value = m.readInt();
                    String target = m.readString();
                    // kind 0: a card top-up, 2: an SMS top-up, with its number; 1: a store purchase, its product id
                    if (kind != 1) {
                        // Every kind except 1 becomes a TopupItem, with the target string passed
                        // as its number.
                        items[i] = new TopupItem(id, price, value, target);
                    } else {
                        items[i] = new PriceTile(title, target, title, price, value);
                        // The product id is also kept as the tile's user data.
                        items[i].setUserData(target);
                    }
                }
                TopupScreen.getInstance().setTopupList(items);
                GameController.setScreen(TopupScreen.getInstance(), 1);
                break;
            }
            case 106: {
                // how to pay a top-up option: a notice, or for an SMS option the text shown after
                // sending, then the number and the message the composer opens with
                String text = m.readString();
                // The same two-byte check as showText decides whether the SMS number and body
                // follow. Otherwise the text is shown as a notice.
                if (m.remaining() >= 2) {
                    // The number is read before the message body, and they are passed in that
                    // order.
                    new SmsInviter(m.readString(), m.readString(), GameController.currentScreen, "", text).sendSms();
                } else {
                    GameController.showCNotifyMessage(-1, text, GameController.currentScreen);
                }
                break;
            }
            case 54: {
                // The weekly flag, the page and the total come before the row count.
                boolean weekly = m.readBoolean();
                int page = m.readInt();
                int total = m.readInt();
                RankRow[] rows = new RankRow[m.readByte()];
                for (int i = 0; i < rows.length; i++) {
                    // Each row is an int, three strings and three longs, read left to right into
                    // RankRow.
                    rows[i] = new RankRow(m.readInt(), m.readString(), m.readString(), m.readString(), m.readLong(),
                            m.readLong(), m.readLong());
                }
                RankScreen.getInstance().setRankList(weekly, page, total, rows);
                GameController.setScreen(RankScreen.getInstance(), 1);
                break;
            }
            case EVENT:
                // The EventItem fields are read in argument order: an int, a string, a byte, a
                // string and a string.
                LobbyScreen.getInstance().setEventItem(new EventItem(m.readInt(), m.readString(), m.readByte(),
                        m.readString(), m.readString()));
                break;
            case HOT_EVENT: {
                HotEventItem hot = new HotEventItem();
                hot.type = m.readByte();
                hot.title = m.readString();
                hot.text = m.readString();
                hot.link = m.readString();
                LobbyScreen.getInstance().setHotEventItem(hot);
                break;
            }
            case 181:
            case 58:
            case 184:
            case ServerConnection.TREASURE_BONUS:
                // All four codes start with the new cash. Only a treasure bonus received at a
                // table also passes its three ints to the board.
                GameController.userData.cash = m.readLong();
                if (m.code == ServerConnection.TREASURE_BONUS && board != null) {
                    board.onGetBonusTimeTreasure(m.readInt(), m.readInt(), m.readInt());
                }
                // The lobby's balance label is refreshed only while the lobby is the current
                // screen.
                if (GameController.currentScreen instanceof LobbyScreen) {
                    LobbyScreen.getInstance().updateBalanceLabel();
                }
                showText(m);
                break;
            case 5: {
                // the encash panel's tabs, a title and a text each
                String[] titles = new String[m.readByte()], texts = new String[titles.length];
                // Titles and texts alternate on the wire, one pair per tab.
                for (int i = 0; i < titles.length; i++) {
                    titles[i] = m.readString();
                    texts[i] = m.readString();
                }
                ActiveTabManager.getInstance().showTab(titles, texts);
                break;
            }
            case 183: {
                ShopItem[] dealers = new ShopItem[m.readByte()];
                for (int i = 0; i < dealers.length; i++) {
                    // Each dealer is an id, a name and a phone, in the order DealerData's
                    // constructor takes them.
                    dealers[i] = new DealerData(m.readInt(), m.readString(), m.readString());
                }
                // After the dealers come two titles, the card's title and content, the list type,
                // a denominations string and the fee.
                String packTitle = m.readString();
                String sendTitle = m.readString();
                GiftCardInfo card = new GiftCardInfo();
                card.title = m.readString();
                card.content = m.readString();
                ShopGiftPanel shop = ShopGiftPanel.getInstance();
                shop.setListType(m.readString());
                String denominations = m.readString();
                // the fee rate in percent, which the total shown is computed with
                GameController.giftFeePercent = m.readInt();
                shop.setListDenom(denominations);
                shop.setShopData(dealers, card, packTitle, sendTitle);
                shop.addDescriptCard(card);
                // The popup opens only when the panel has no parent. A repeated reply therefore
                // refreshes a panel that is already open rather than stacking a second popup.
                if (shop.getParent() == null) {
                    InvitePopup popup = new InvitePopup();
                    popup.setPanel(shop);
                    popup.showPopup(GameController.rootLayer);
                }
                break;
            }
            case 185: {
                HistoryEntry[] history = new HistoryEntry[m.readByte()];
                for (int i = 0; i < history.length; i++) {
                    history[i] = new HistoryEntry(m.readString());
                }
                ShopGiftPanel.getInstance().setListHis(history);
                break;
            }
            case 92: {
                RankItem[] ranks = new RankItem[m.readByte()];
                for (int i = 0; i < ranks.length; i++) {
                    ranks[i] = new RankItem(m.readInt(), m.readInt());
                }
                // AccountSettingsPanel.showing has to be set when this reply arrives, because the
                // rates go straight to it.
                AccountSettingsPanel.showing.setUserRates(ranks);
                break;
            }
            case JOIN:
                if (board != null) {
                    // A joining player's record has the seat layout that readSeat reads.
                    board.onNewOpponentJoin(readSeat(m, board), null);
                }
                break;
            case EXIT:
                if (board != null) {
                    // Both ints go straight to the board.
                    board.onOpponentExitBoard(m.readInt(), m.readInt(), null);
                }
                break;
            case ServerConnection.READY:
                if (board != null) {
                    board.onOpponentReady(m.readInt());
                }
                break;
            case DEAL:
                if (board != null) {
                    onDeal(m, board);
                }
                break;
            case ServerConnection.TURN:
                if (board != null) {
                    // An id, an int, the played bytes and another int, in that order.
                    board.onOpponentTurnPos(m.readInt(), m.readInt(), m.readBytes(), m.readInt());
                }
                break;
            case ServerConnection.CHAT:
                if (board != null) {
                    board.addChatMessage(m.readInt(), m.readString());
                }
                break;
            case ServerConnection.END_GAME_REQUEST:
                if (board != null) {
                    board.addBoardMessage(m.readInt(), m.readString());
                }
                break;
            case ServerConnection.END_GAME:
                if (board != null) {
                    onEndGame(m, board);
                }
                break;
            case ServerConnection.TURN_BACK: {
                int id = m.readInt();
                // Both fields are read before the board check.
                byte response = m.readByte();
                if (board == null) {
                    break;
                }
                // When the id is the local user's, it goes with the response byte to
                // onOpponentTurnBackAccepted. Any other id goes only to turnBackReq, and the
                // response is not used.
                if (id == GameController.userData.userId) {
                    board.onOpponentTurnBackAccepted(id, response);
                } else {
                    board.turnBackReq(id);
                }
                break;
            }
            case ServerConnection.CHANGE_BET:
                if (board != null) {
                    board.changeBet(m.readInt());
                }
                break;
            case 194: {
                InviteEntry[] free = new InviteEntry[m.readByte()];
                for (int i = 0; i < free.length; i++) {
                    free[i] = new InviteEntry();
                    free[i].id = m.readInt();
                    free[i].name = m.readString();
                    free[i].money = m.readLong();
                }
                GroupMenuController.getInstance().showFreePlayersToInvite(GameController.currentScreen, free);
                break;
            }
            case ServerConnection.INVITE:
                // The fields go to getInvite in wire order: an int, a string and three ints.
                GroupMenuController.getInvite(GameController.currentScreen, m.readInt(), m.readString(), m.readInt(),
                        m.readInt(), m.readInt());
                break;
            default:
                // Codes with no case of their own still get their optional text shown.
                showText(m);
                break;
        }
        // Reached only after an ok message has been handled; the early returns above skip this
        // step.
        box.closeWaitingBox();
    }

    /** An optional text at the end of a reply, shown as a notice. */
    private static void showText(ServerMessage m) {
        // At least two bytes must remain for a text to follow; fewer means the reply has none. An
        // empty text is read but not shown.
        if (m.remaining() >= 2) {
            String text = m.readString();
            if (text.length() > 0) {
                GameController.showCNotifyMessage(-1, text, GameController.currentScreen);
            }
        }
    }

    /**
     * The fields are read strictly in this order; adding or moving a read shifts every later
     * field.
     */
    private static void onLogin(ServerMessage m) {
        UserData user = GameController.userData;
        user.userId = m.readInt();
        user.userName = m.readString();
        // a registration is done once: the next login (another server, a reconnect) uses the password
        user.loginType = 0;
        user.cash = m.readLong();
        user.avatarId = m.readInt();
        user.flags = m.readInt();
        user.betLevel = m.readInt();
        // The games on offer come as an int array.
        GameController.gameIds = m.readInts();
        BetLevel[] levels = new BetLevel[m.readByte()];
        for (int i = 0; i < levels.length; i++) {
            levels[i] = new BetLevel();
            levels[i].level = m.readInt();
            levels[i].amount = m.readInt();
        }
        GameController.betLevels = levels;
        user.permissions = m.readInt();
        // The invitation count is a short on the wire.
        GameController.invitationCount = m.readShort();
        GameController.newsTabFlag = m.readByte();
        GameController.outTabFlag = m.readByte();
        GameController.adShown = m.readBoolean();
        // the mini game is offered in the lobby (draggable button) and at the tables (panel) alike
        GameController.miniGameButtonFlag = GameController.minigameMode = m.readByte();
        GameController.dealerTabFlag = m.readByte();
        GameController.giftTabFlag = m.readByte();
        GameController.hotEventFlag = m.readByte();
        // A successful login resets the reconnect counter.
        NetworkState.reconnectAttempts = 0;
        AccountEntry account = new AccountEntry();
        account.name = user.userName;
        // The password is saved only when savePassword is set, otherwise an empty one is saved.
        // Only this single account is passed to saveAccount.
        account.password = user.savePassword ? user.password : "";
        account.type = user.isDeviceLogin ? 1 : 0;
        GameController.saveAccount(new AccountEntry[] { account });
        GameController.saveUserDataStore();
        GameController.titleVisibleFlag = true;
        // The lobby is shown last, after the user data and flags have been set.
        GameController.setScreen(LobbyScreen.getInstance(), 0);
    }

    /** One seat record: id, name, seat, state, balance, avatar, owner, win order, cards. */
    private static PlayerSeatView readSeat(ServerMessage m, BoardScreen board) {
        int id = m.readInt();
        String name = m.readString();
        int seat = m.readByte();
        byte state = m.readByte();
        long balance = m.readLong();
        int avatar = m.readInt();
        boolean owner = m.readBoolean();
        byte winOrder = m.readByte();
        byte[] payload = m.readBytes();
        // seats are laid out from the local user's, who sits at the first position
        int[] positions = BoardScreen.getAvailablePosList(GameController.currentGameId);
        // The seat's offset from the local seat is wrapped into 0..seatCount-1, with the added
        // seatCount turning a negative remainder positive, and is then wrapped into the position
        // list. Example: mySeat 3, seatCount 4, seat 1 gives (1-3)%4 = -2, +4 = 2, %4 = 2, so the
        // player takes positions[2]. The local seat itself maps to positions[0]. seatCount must be
        // non-zero, so enterBoard must have read it before any seat is placed.
        byte position = (byte) positions[((seat - mySeat) % seatCount + seatCount) % seatCount % positions.length];
        // The computed position is passed twice and the byte argument is 0; the seat state is
        // stored in seatIndex afterwards.
        PlayerSeatView player = board.initPlayer(id, name, (byte) 0, position, balance, avatar, position, owner);
        player.seatIndex = state;
        player.winOrderState = winOrder;
        player.payload = payload;
        // The turn limit in seconds comes from the board's milliseconds by integer division, so
        // 20000 ms gives 20.
        player.timeLimit = board.turnTimeMillisTotal / 1000;
        return player;
    }

    /** A table snapshot: the reply to joining, watching or a reconnect. */
    private static void enterBoard(ServerMessage m) {
        // The snapshot fields are read in a fixed order. mySeat and seatCount are read just before
        // the seat list because readSeat needs them.
        int gameId = m.readInt();
        int tableId = m.readInt();
        int bet = m.readInt();
        int state = m.readByte();
        int watchedId = m.readInt();
        boolean created = m.readBoolean();
        // the table asks for a password; a tournament table
        boolean password = m.readBoolean();
        boolean tournament = m.readBoolean();
        int turnMillis = m.readInt();
        int currentId = m.readInt();
        int round = m.readInt();
        byte[] boardData = m.readBytes();
        mySeat = m.readByte();
        seatCount = m.readByte();
        // The game and table ids are set before any board call, so pushes handled after this one
        // find this table's board.
        GameController.currentGameId = gameId;
        GameController.currentTableId = tableId;
        GameController.tableBet = bet;
        NetworkState.reconnectAttempts = 0;
        BoardScreen board = BoardScreen.getBoardScreen(gameId);
        BoardScreen.viewingSeat = watchedId;
        BoardScreen.isTournament = tournament;
        BoardScreen.chatEnabled = password;
        board.tableIndex = tableId;
        board.turnTimeMillisTotal = turnMillis;
        board.lastRoundIndex = round;
        // Players from an earlier table are removed before the new seats are read.
        board.removeAllPlayers();
        int count = m.readByte();
        for (int i = 0; i < count; i++) {
            PlayerSeatView player = readSeat(m, board);
            // the local user is always players[0]
            if (player.playerId == GameController.userData.userId) {
                // The local user goes to index 0 whatever the read order, so seats read as B, me,
                // C leave the local user first.
                board.players.insertElementAt(player, 0);
            } else {
                board.addPlayer(player);
            }
        }
        // Board data, the current player and parsing come after all seats exist. false marks a
        // snapshot here, whereas onDeal passes true.
        board.setBoardData(state, boardData);
        board.setCurrentPlay(currentId);
        board.onParseData(false);
        if (created) {
            board.onCreateBoard();
        }
        // setScreen comes before onBoardInfo, and updatePlayerMenuFunction runs last.
        GameController.setScreen(board, 0);
        board.onBoardInfo();
        // the seats' menus are drawn by onBoardInfo, after onActivate set what they offer
        board.updatePlayerMenuFunction();
    }

    /** Cards dealt: first player, round, then per seat my cards or the others' card count. */
    private static void onDeal(ServerMessage m, BoardScreen board) {
        int firstId = m.readInt();
        // The round index is stored on the board directly.
        board.lastRoundIndex = m.readInt();
        int count = m.readByte();
        for (int i = 0; i < count; i++) {
            int id = m.readInt();
            byte[] cards = m.readBytes();
            // The cards of an id that has no seat on this board are read and skipped.
            PlayerSeatView player = board.getPlayerById(id);
            if (player != null) {
                player.payload = cards;
                // Every dealt seat gets state 2 with the 0x80 bit set (130) and win order -1,
                // clearing the last round's result.
                player.seatIndex = 2 | 0x80;
                player.winOrderState = -1;
            }
        }
        // The board state becomes 1 with empty data before it is parsed with true and play starts.
        board.setBoardData(1, new byte[0]);
        board.setCurrentPlay(firstId);
        board.onParseData(true);
        board.onStartPlay();
    }

    /** End of round: state, data, then per seat balance, remaining cards and whether it won. */
    private static void onEndGame(ServerMessage m, BoardScreen board) {
        byte state = m.readByte();
        byte[] data = m.readBytes();
        int count = m.readByte();
        for (int i = 0; i < count; i++) {
            int id = m.readInt();
            long balance = m.readLong();
            byte[] cards = m.readBytes();
            boolean winner = m.readBoolean();
            // The local user's balance is updated even when no seat is found for the id.
            if (id == GameController.userData.userId) {
                GameController.userData.cash = balance;
            }
            PlayerSeatView player = board.getPlayerById(id);
            if (player != null) {
                player.balanceAmount = balance;
                player.balanceText = AmountFormatter.getDisplayAmountOnGame(balance, '.');
                player.payload = cards;
                // the round's winner holds first place (getWinner), also after an instant win
                if (winner) {
                    // Only winners are marked; the other seats keep the win order they had, which
                    // the next onDeal resets to -1.
                    player.winOrderState = 1;
                }
            }
        }
        // The board's end data is set after every seat has been updated, and onEndGame runs after
        // that.
        board.setEndGameData(state, data);
        board.onEndGame();
    }
}
