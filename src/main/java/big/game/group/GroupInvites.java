/*
 * Handles actions aimed at one player: inviting them to a table through a shared TableInvite panel
 * shown in a popup, transferring money, showing incoming invites, and building and dispatching the
 * per-player option menu. Most actions end in GameController.c_request with a numeric code and an
 * Object array whose first element is usually the target player's id. createGiftcodeOptionMenu
 * adds items under numeric ids, c_updateGiftcodeOptionMenu adjusts which are visible, and
 * onOptionMenuPlayer switches on the same ids when one is picked. Bit 64 of userData.flags
 * suppresses invite notifications and the id-9 message input, and bit 2 of userData.permissions
 * gates money transfer.
 */
package big.game.group;

import android.content.Intent;
import android.net.Uri;
import board.BoardScreen;
import codec.StringDecoder;
import table.TableScreen;
import app.ui.InvitePopup;
import app.ui.OptionMenu;
import app.ui.SelectionMenu;
import utils.Logger;

/**
 * getInstance creates the single instance on its first call and returns that same object
 * afterwards. The static helpers below need no instance at all.
 */
public class GroupInvites {
    private static GroupInvites instance = null;

    public static GroupInvites getInstance() {
        if (instance == null) {
            instance = new GroupInvites();
        }
        return instance;
    }

    /**
     * Sends request code 100 with the dealer's player id and the given message text.
     */
    public static void c_badAccountInform(GameScreen gameScreen, DealerData dealerData, String message) {
        GameController.c_request(gameScreen, 100, true,
                new Object[]{Integer.valueOf(dealerData.playerId), message});
    }

    /**
     * Delegates to invitePlayer2 with the dealer's player id.
     */
    public static void c_invitePlayer(GameScreen gameScreen, DealerData dealerData) {
        invitePlayer2(gameScreen, dealerData.playerId);
    }

    /**
     * The TableInvite panel is a shared singleton, so its opponent id is set first, then setTable
     * runs, then the panel is attached to a fresh popup on the root layer. A second invite reuses
     * the same panel and overwrites the previous opponent id.
     */
    public static void invitePlayer2(GameScreen gameScreen, int inviteId) {
        TableInvite panel = TableInvite.getInstance();
        panel.setOpponentId(inviteId);
        panel.setTable();
        InvitePopup popup = new InvitePopup();
        popup.setPanel(panel);
        popup.setTitle(GameStrings.inviteTitle);
        popup.showPopup(GameController.rootLayer);
    }

    /**
     * Performs exactly the same steps as invitePlayer2, so a change to one needs the matching
     * change in the other to keep both entry points alike.
     */
    public static void c_invitePlayer2(GameScreen gameScreen, int inviteId) {
        TableInvite panel = TableInvite.getInstance();
        panel.setOpponentId(inviteId);
        panel.setTable();
        InvitePopup popup = new InvitePopup();
        popup.setPanel(panel);
        popup.setTitle(GameStrings.inviteTitle);
        popup.showPopup(GameController.rootLayer);
    }

    /**
     * The input is parsed only when bit 2 of permissions is set. Otherwise notification 28 with
     * noPermissionText is shown and no request is sent.
     */
    public static void c_transferMoney(GameScreen gameScreen, DealerData dealerData, String input) {
        if ((GameController.userData.permissions & 2) > 0) {
            int amount = 0;
            // Any parse failure, including null, empty, non-numeric or out-of-int-range text, is
            // swallowed and leaves amount at 0, which routes it to the invalid-amount branch.
            try {
                amount = Integer.parseInt(input);
            } catch (Exception e) {
            }
            // For example, "500" sends request 58 with {playerId, 500}, while "0", "-5" or "abc"
            // each show invalidAmountText with code -1.
            if (amount <= 0) {
                GameController.showCNotifyMessage(-1, GameStrings.invalidAmountText, gameScreen);
            } else {
                GameController.c_request(gameScreen, 58, true,
                        new Object[]{Integer.valueOf(dealerData.playerId), Integer.valueOf(amount)});
            }
        } else {
            GameController.showCNotifyMessage(28, GameStrings.noPermissionText, gameScreen);
        }
    }

    /**
     * The notification appears only when bit 64 of flags is clear and the game id is supported;
     * otherwise the invite is dropped without any message. It reads inviteText, the name, the game
     * title, amountText and the amount formatted with '.' followed by '$'. The player id and game
     * id are attached as data on the returned notification.
     */
    public static void getInvite(GameScreen gameScreen, int playerId, String name, int amount, int gameId) {
        String gameName = BoardScreen.getGameTitle(gameId);
        if ((GameController.userData.flags & 64) == 0) {
            if (BoardScreen.isGameSupported(gameId)) {
                GameController.showCNotifyMessage(4, GameStrings.inviteText + " " + name
                        + ". " + gameName + ". " + GameStrings.amountText + " "
                        + AmountFormatter.getDisplayAmount(amount, '.') + "$",
                        gameScreen).setData(new Object[]{playerId, Integer.valueOf(gameId)});
            }
        }
    }

    /**
     * Ids 1, 2, 6, 9 and 12 are first hidden, then 2 and 6 are shown, and 9 is shown only while
     * bit 64 of flags is clear. The net effect is that 1 and 12 end hidden and 2 and 6 visible.
     * onActivate runs after all visibility changes, then the player id is logged.
     */
    public static void c_updateGiftcodeOptionMenu(GameScreen gameScreen, OptionMenu menu, DealerData dealerData) {
        menu.setVisibled(1, false);
        menu.setVisibled(2, false);
        menu.setVisibled(6, false);
        menu.setVisibled(9, false);
        menu.setVisibled(12, false);
        menu.setVisibled(2, true);
        menu.setVisibled(6, true);
        if ((GameController.userData.flags & 64) == 0) {
            menu.setVisibled(9, true);
        }
        menu.setVisibled(1, false);
        menu.onActivate();
        Logger.Log(StringDecoder.getInstance().decode("NSxNBj0UGQsPGAwpDEgQAgEMBy4ZWh0GCyMJCxs=") + dealerData.playerId);
    }

    /**
     * The menu's user data is cast to DealerData without a check. A menu lacking that data
     * therefore fails with ClassCastException, or with NullPointerException on dealer.playerId
     * when the data is null.
     */
    public void onOptionMenuPlayer(Object obj) {
        OptionMenu menu = (OptionMenu) obj;
        DealerData dealer = (DealerData) menu.getUserData();
        Logger.Log(StringDecoder.getInstance().decode("NSxNCgwuGRsHAwcjAEARMQIJGwQb") + dealer.playerId);
        GameScreen screen = GameController.currentScreen;
        // Dispatches on the selected item id. Ids with no case, such as 1 or 8, do nothing beyond
        // the log line above.
        switch (menu.selectedId) {
            case 2:
                GameController.showChatTextEdit(screen, dealer.playerId, dealer.playerName, null);
                break;
            case 3:
                Logger.Log(StringDecoder.getInstance().decode("NSxNNS0+Kzo6OCYgOngtJDk3IyIqYSEnMQ==") + dealer.playerId);
                // Tab 0 of the account settings panel is selected before request 18 is sent for
                // this player.
                AccountSettingsPanel.getInstance().setActiveTab(0);
                GameController.c_request(screen, 18, true,
                        new Object[]{Integer.valueOf(dealer.playerId)});
                break;
            case 4:
                GameController.c_request(screen, 117, true,
                        new Object[]{Integer.valueOf(dealer.playerId), Integer.valueOf(-1), (byte) 6});
                break;
            case 5:
                // The parent holder receives this screen and mode 1 before request 61 is sent with
                // the player id, 0, byte 1 and -1.
                ParentHolder.getInstance().setParentB1(screen);
                ParentHolder.getInstance().mode = 1;
                GameController.c_request(screen, 61, true,
                        new Object[]{Integer.valueOf(dealer.playerId), Integer.valueOf(0), (byte) 1, Integer.valueOf(-1)});
                break;
            case 6:
                // open the phone dialer with the player's number
                try {
                    // Any exception, such as no activity being able to handle the dial intent, is
                    // caught and ignored, so the click simply has no effect.
                    Intent intent = new Intent("android.intent.action.DIAL");
                    // The dial URI is a decoded prefix followed by dealer.phone. A null phone
                    // appends the text "null" after the prefix.
                    intent.setData(Uri.parse(StringDecoder.getInstance().decode("EwQBXw==") + dealer.phone));
                    AppDelegate.getInstance().startActivity(intent);
                } catch (Exception e) {
                }
                break;
            case 7:
                // Sends the current user's id, then the player's id twice.
                GameController.c_request(screen, 72, true, new Object[]{
                        Integer.valueOf(GameController.userData.userId), Integer.valueOf(dealer.playerId), Integer.valueOf(dealer.playerId)});
                break;
            case 9:
                // With bit 64 set this case does nothing. Otherwise a message input opens with
                // arguments 2, messageHint and 5.
                if ((GameController.userData.flags & 64) == 0) {
                    screen.showMessageInput(2, GameStrings.messageHint, 5);
                    break;
                }
                break;
            case 12:
                GameController.c_request(screen, 147, true,
                        new Object[]{Integer.valueOf(dealer.playerId)});
                break;
        }
    }

    /**
     * Direct-dispatch counterpart to onOptionMenuPlayer that takes the id and player explicitly
     * and handles only 2, 6, 9 and 12. Here id 6 sends request 30 instead of opening the dialer,
     * and every other id returns without action.
     */
    public void c_playerMenuExecute(GameScreen gameScreen, int id, DealerData dealerData) {
        switch (id) {
            case 2:
                GameController.showChatTextEdit(gameScreen, dealerData.playerId, dealerData.playerName, null);
                return;
            case 6:
                GameController.c_request(gameScreen, 30, true,
                        new Object[]{Integer.valueOf(dealerData.playerId)});
                return;
            case 9:
                if ((GameController.userData.flags & 64) == 0) {
                    gameScreen.showMessageInput(2, GameStrings.messageHint, 5);
                    return;
                }
                return;
            case 12:
                GameController.c_request(gameScreen, 147, true,
                        new Object[]{Integer.valueOf(dealerData.playerId)});
                return;
            default:
                return;
        }
    }

    /**
     * Lists at most the first 8 accounts in a SelectionMenu 250 units wide, keying each item by
     * account.index. An empty array opens the menu with no items.
     */
    public void showFreeAccountLocal(GameScreen gameScreen, big.common.data.store.entity.AccountEntry[] accounts) {
        SelectionMenu menu = new SelectionMenu(GameStrings.accountMenuTitle);
        menu.setOptionMenuWidth(250.0f);
        String accountIcon = StringDecoder.getInstance().decode("BgIOChcPHTAMBQ4YDF5KEQAP");
        String deviceIcon = StringDecoder.getInstance().decode("BgIOChcPHTADDQACS14KBg==");
        String facebookIcon = StringDecoder.getInstance().decode("BgIOChcPHTAIDQoLB0ELCkAYDAY=");
        for (int i = 0; i < accounts.length && i < 8; i++) {
            big.common.data.store.entity.AccountEntry account = accounts[i];
            String icon;
            // Type 0 and 1 get their own icons; every other value, negatives included, gets the
            // third icon.
            if (account.type == 0) {
                icon = accountIcon;
            } else if (account.type == 1) {
                icon = deviceIcon;
            } else {
                icon = facebookIcon;
            }
            menu.addItem(account.index, account.name, icon);
        }
        // Activation follows the item loop, and the click target is bound before the menu is
        // opened on the root layer.
        menu.onActivate();
        menu.setClickTarget(TargetMenuHandler.getInstance(),
                StringDecoder.getInstance().decode("CA8hCgUIBzgHGAEvBk0LFAAcKw8lRwcd"));
        menu.openOptionMenu(GameController.rootLayer);
    }

    /**
     * Shows up to 8 players in an OptionMenu, each labelled as name (amount$), where the amount is
     * player.money formatted by AmountFormatter with '.'. Items are keyed by player.id.
     */
    public void showFreePlayersToInvite(GameScreen gameScreen, big.model.net.packet.entries.InviteEntry[] players) {
        OptionMenu menu = new OptionMenu(GameStrings.giftcodeMenuTitle);
        menu.setOptionMenuWidth(250.0f);
        String icon = StringDecoder.getInstance().decode("CAxDFQwG");
        for (int i = 0; i < players.length && i < 8; i++) {
            big.model.net.packet.entries.InviteEntry player = players[i];
            menu.addItem(player.id, player.name + " (" + AmountFormatter.getDisplayAmount(player.money, '.')
                    + "$)", icon);
        }
        menu.onActivate();
        menu.setClickTarget(InviteTargetHandler.getInstance(),
                StringDecoder.getInstance().decode("CA8iFRYIBgEjCQcbLEASCBoN"));
        menu.openOptionMenu(GameController.rootLayer);
    }

    /**
     * Builds the player menu with ids 1, 2, 6, 7, 9 and 12. Id 6 becomes the table item with its
     * own icon and indices while the current screen is a TableScreen, and the leave item
     * otherwise. Ids 3, 4 and 5, which onOptionMenuPlayer also handles, are not added here. This
     * instance is set as the click target.
     */
    public OptionMenu createGiftcodeOptionMenu() {
        OptionMenu menu = new OptionMenu(GameStrings.giftcodeMenuTitle);
        menu.addItem(1, GameStrings.viewItem, StringDecoder.getInstance().decode("Fw5DFQwG"), 0, 8);
        menu.addItem(2, GameStrings.chatItem, StringDecoder.getInstance().decode("Fw5DFQwG"), 1, 8);
        if (GameController.currentScreen instanceof TableScreen) {
            menu.addItem(6, GameStrings.tableItem, StringDecoder.getInstance().decode("DgwMAgc+CwMBC1taS14KBg=="),
                    1, 10);
        } else {
            menu.addItem(6, GameStrings.leaveItem, StringDecoder.getInstance().decode("Fw5DFQwG"), 4, 8);
        }
        menu.addItem(7, GameStrings.transferItem, StringDecoder.getInstance().decode("Fw5DFQwG"), 5, 8);
        menu.addItem(9, GameStrings.blockItem, StringDecoder.getInstance().decode("Fw5DFQwG"), 7, 8);
        menu.addItem(12, GameStrings.reportItem, StringDecoder.getInstance().decode("CAxDFQwG"));
        menu.setClickTarget(this, StringDecoder.getInstance().decode("CA8iFRYIBgEjCQcbNUIFGAsa"));
        return menu;
    }

    public static void setMessageBoxInput(GameScreen gameScreen) {
    }
}
