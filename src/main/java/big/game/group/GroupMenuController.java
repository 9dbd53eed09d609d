/*
 * Builds and runs the player context menus and invite flows for the lobby and table screens.
 * createPlayerOptionMenu creates items with the fixed ids 1, 2, 3, 6, 9 and 12, and
 * c_updatePlayerOptionMenu shows or hides them by the target player's state and the user's flags
 * before activating the menu. A chosen item becomes a numbered request sent through
 * GameController.c_request, or an invite popup, chat editor or input prompt. The helpers keep no
 * state of their own and read GameController's shared userData and currentScreen. User flag 64
 * hides the invite and input items and suppresses incoming invite notices.
 */
package big.game.group;

import big.model.net.packet.entries.InviteEntry;
import big.common.data.store.entity.AccountEntry;
import board.BoardScreen;
import codec.StringDecoder;
import table.TableScreen;
import app.ui.InvitePopup;
import app.ui.OptionMenu;
import app.ui.SelectionMenu;

public class GroupMenuController
{
	/**
	 * Created lazily by getInstance. The public constructor still lets callers make other
	 * instances.
	 */
	private static GroupMenuController instance = null;

	public GroupMenuController()
	{
	}
	
	public static GroupMenuController getInstance()
	{
		if(instance == null)
		{
			instance = new GroupMenuController();
		}
		
		return instance;
	}

	public static void c_invitePlayer(GameScreen screen, PlayerData plyaer)
	{
    	
    	invitePlayer2(screen, plyaer.id);
	}

	/**
	 * Sets the opponent id on the shared TableInvite panel, lets it fill its table data, then
	 * shows it in a new InvitePopup on the root layer. invitePlayer2 repeats these steps.
	 */
	public static void c_invitePlayer2(GameScreen screen, int id)
	{
		TableInvite panel = TableInvite.getInstance();
		panel.setOpponentId(id);
		panel.setTable();
    	InvitePopup popuop = new InvitePopup();
    	popuop.setPanel(panel);
    	popuop.setTitle(GameStrings.inviteTitle);
    	popuop.showPopup(GameController.rootLayer);
	}
	
	/**
	 * Shows a type-4 invite notice only when the user lacks flag 64 and BoardScreen supports the
	 * game id. The table id and game id are attached as the notice's data, and the amount is
	 * formatted with '.' passed to getDisplayAmount.
	 */
	public static void getInvite(final GameScreen screen, final int gameTableId,String gameName, int amount , int gameId, int gameType)
	{
		final String gameTitle = BoardScreen.getGameTitle(gameId);
		if((GameController.userData.flags & 64) == 0&&BoardScreen.isGameSupported(gameId))
		{
			GameController.showCNotifyMessage(4, GameStrings.inviteReceived + " " + gameTitle + " " + StringDecoder.getInstance().decode("BMeR4bqOBg==") + " " + AmountFormatter.getDisplayAmount(amount, '.') + (gameType == 1 ? StringDecoder.getInstance().decode("PxRD") : StringDecoder.getInstance().decode("PxRD")), screen).setData(new Object[] {
							Integer.valueOf(gameTableId), Integer.valueOf(gameId)
						});
		}
	}
	/**
	 * Same steps as c_invitePlayer2. c_invitePlayer reaches the invite popup through this method.
	 */
	public static void  invitePlayer2(final GameScreen screen,final int id)
	{
		final TableInvite panel = TableInvite.getInstance();
		panel.setOpponentId(id);
		panel.setTable();
    	InvitePopup popuop = new InvitePopup();
    	popuop.setPanel(panel);
    	popuop.setTitle(GameStrings.inviteTitle);
    	popuop.showPopup(GameController.rootLayer);
	}
	
	public static void setMessageBoxInput(GameScreen screen)
	{

	}
	
	/**
	 * Transfers need permission bit 2; without it a type-28 notice is shown. For example, "500"
	 * sends request 58 with the player id and 500, while "", "abc", "0" or "-5" end in the
	 * invalid-amount notice.
	 */
	public static void c_transferMoney(GameScreen screen, PlayerData player, String limitString)
	{
		if((GameController.userData.permissions & 2) > 0)
		{
			int limit = 0;
			try
			{
				limit = Integer.parseInt(limitString);
			}
			catch(Exception ex)
			{
				
			}
		
			if(limit <= 0)
			{
				GameController.showCNotifyMessage(-1, GameStrings.invalidAmount, screen);
			}
			else
			{
				GameController.c_request(screen, 58, true, new Object[]{player.id, limit});
			}
		}
		else
		{
			GameController.showCNotifyMessage(28, GameStrings.transferNotAllowed, screen);
		}
	}

	/**
	 * Sends the player id and the free text unchanged as request 100, with no check on the
	 * message.
	 */
	public static void c_badAccountInform(GameScreen screen, PlayerData player, String message)
	{
		GameController.c_request(screen, 100, true, new Object[]{player.id, message});
	}
	
	/**
	 * Sets visibility for the item ids created in createPlayerOptionMenu. On the user's own entry,
	 * items 1, 2, 6, 9 and 12 are hidden. For other players, state 0 hides 1, 2 and 12. States up
	 * to 4 (other than 0) show 1 and 2 and relabel item 1: invite for 1 or 4, join for 2, watch
	 * otherwise. State 5 shows 12 and 2 in place of 1. States above 5 leave 1, 2 and 12 unchanged.
	 */
	public static void c_updatePlayerOptionMenu(GameScreen screen, OptionMenu menu, PlayerData player)
	{
        if(GameController.userData.userId == player.id)
        {
            menu.setVisibled(1, false);
            menu.setVisibled(2, false);
            menu.setVisibled(6, false);
            menu.setVisibled(9, false);
            menu.setVisibled(12, false);            
        }
        else
        {
            if(player.state == 0)
            {
                menu.setVisibled(1, false);
                menu.setVisibled(2, false);
                menu.setVisibled(12, false);
            }
            else
            if(player.state <= 4)
            {
            	menu.setVisibled(12, false);
                menu.setVisibled(1, true);
                menu.setVisibled(2, true);
                if(player.state == 1||player.state ==4)
                    menu.setItemText(1, GameStrings.invite);
                else
                if(player.state == 2)
                    menu.setItemText(1, GameStrings.joinTable);
                else
                    menu.setItemText(1, GameStrings.watchTable);
            }
            else
            if(player.state == 5)
            {
                menu.setVisibled(1, false);
                menu.setVisibled(12, true);
                menu.setVisibled(2, true);
            }
            // Item 6 is shown only when the player's rights lack bit 2.
            menu.setVisibled(6, (player.rights & 2) == 0);
            if((GameController.userData.flags & 64) == 0)
                menu.setVisibled(9, true);
        }
        // This runs last so flag 64 overrides every branch above: invite and input stay hidden
        // whatever the player's state.
        if((GameController.userData.flags & 64) > 0)
        {
            menu.setVisibled(1, false);
            menu.setVisibled(9, false);
        }
        menu.onActivate();
	}

	/**
	 * For a dealer, the first block hides everything. The menu then ends with chat (2) and item 6
	 * visible, 1 and 12 hidden, and 9 visible only without user flag 64.
	 */
	public static void c_updatePlayerOptionMenu(GameScreen screen, OptionMenu menu, DealerData player)
	{
        menu.setVisibled(1, false);
        menu.setVisibled(2, false);
        menu.setVisibled(6, false);
        menu.setVisibled(9, false);
        menu.setVisibled(12, false);

        menu.setVisibled(2, true);
        menu.setVisibled(6, true);
        if((GameController.userData.flags & 64) == 0)
            menu.setVisibled(9, true);
        menu.setVisibled(1, false);
        menu.onActivate();
	}

	/**
	 * Acts on ids 1, 2, 6, 9 and 12 the same way onOptionMenuPlayer does, except that item 6 sends
	 * request 30 on every screen. Ids 3, 4, 5 and 7 do nothing here.
	 */
	public void c_playerMenuExecute(GameScreen screen, int itemId, PlayerData pd)
	{
		switch(itemId)
		{
		case 1:
			if(pd.state == 1||pd.state==4)
				c_invitePlayer(screen, pd);
			else
            	if(pd.state == 2)
            	{
            		if(BoardScreen.isGameSupported(pd.gameId))
            		{
	            		if(!pd.hasPassword)
	            		{
	            			BoardScreen.viewingSeat=-1;
	            			GameController.c_request(screen, 12, false, new Object[]{pd.id, "", Byte.valueOf(pd.gameId)});
	            		}
	            		else{
	            			// Only the password prompt opens here (input id 0, mode 4); request 12
	            			// is not sent from this branch.
	            			GameController.currentScreen.showMessageInput(0, GameStrings.password + ":", 4);
	            		}
            		}
            		else
            		{
            			GameController.showCNotifyMessage(-1, GameStrings.gameNotSupported, null);
            		}
            	}
            	else
            		if(pd.state == 3)
            		{
                		if(BoardScreen.isGameSupported(pd.gameId))
                		{
                			BoardScreen.viewingSeat=pd.id;
	                		GameController.c_request(screen, 41, false, new Object[]{pd.id, Byte.valueOf(pd.gameId)});
                		}
                		else
                		{
                			GameController.showCNotifyMessage(-1, GameStrings.gameNotSupported, null);
                		}
            		}	
            	break;
		case 2:
			GameController.showChatTextEdit(screen, pd.id, pd.name, null);
			break;

		case 6:
			GameController.c_request(screen, 30, true, new Object[]{
					Integer.valueOf(pd.id)
				});
			break;

		case 9:
			if((GameController.userData.flags & 64) == 0)
			{
				screen.showMessageInput(2, GameStrings.inputPrompt, 5);
			}
			break;

		case 12:
			GameController.c_request(screen, 147, true, new Object[]{
					Integer.valueOf(pd.id)
				});
			break;
		default:
			break;
		}
	}

	/**
	 * The ids added here are the ones the visibility and click handlers switch on. Item 6 gets a
	 * different label and icon on a TableScreen than in the lobby. The menu is returned without
	 * onActivate, which c_updatePlayerOptionMenu calls after setting visibility.
	 */
	public OptionMenu createPlayerOptionMenu()
	{

        OptionMenu menu = new OptionMenu(GameStrings.playerOptions);
		menu.addItem(1, GameStrings.invite, StringDecoder.getInstance().decode("Fw5DFQwG"), 0, 8);
		menu.addItem(2, GameStrings.chat, StringDecoder.getInstance().decode("Fw5DFQwG"), 1, 8);
		menu.addItem(3, GameStrings.playerInfo, StringDecoder.getInstance().decode("Fw5DFQwG"), 3, 8);
        if(GameController.currentScreen instanceof TableScreen)
        	menu.addItem(6, GameStrings.tablePlayerAction, StringDecoder.getInstance().decode("DgwMAgc+CwMBC1taS14KBg=="), 1, 10);
        else
        	menu.addItem(6, GameStrings.lobbyPlayerAction, StringDecoder.getInstance().decode("Fw5DFQwG"), 4, 8);
    	menu.addItem(9, GameStrings.inputOption, StringDecoder.getInstance().decode("Fw5DFQwG"), 7, 8);
        menu.addItem(12, GameStrings.pendingInviteAction, StringDecoder.getInstance().decode("CAxDFQwG"));
		menu.setClickTarget(this, StringDecoder.getInstance().decode("CA8iFRYIBgEjCQcbNUIFGAsa"));
		return menu;
	}

	
	/**
	 * Click handler that casts the menu's user data to PlayerData, so that must be stored on the
	 * menu before a click, and acts on menu.selectedId.
	 */
	public void onOptionMenuPlayer(Object sender)
	{
		OptionMenu menu = (OptionMenu)sender;
		PlayerData pd = (PlayerData)menu.getUserData();
		GameScreen screen = GameController.currentScreen;
		switch(menu.selectedId)
		{
		// States 1 and 4 open the invite popup. State 2 joins the player's table: it clears
		// viewingSeat and sends request 12 with an empty password, or asks for a password when the
		// table has one. State 3 watches: it stores the player id in viewingSeat, then sends
		// request 41. Unsupported games get a notice instead.
		case 1:
			if(pd.state == 1||pd.state==4)
				c_invitePlayer(screen, pd);
			else
            	if(pd.state == 2)
            	{
            		if(BoardScreen.isGameSupported(pd.gameId))
            		{
	            		if(!pd.hasPassword)
	            		{
	            			BoardScreen.viewingSeat=-1;
	            			GameController.c_request(screen, 12, false, new Object[]{pd.id, "", Byte.valueOf(pd.gameId)});
	            		}
	            		else{
	            			GameController.currentScreen.showMessageInput(0, GameStrings.password + ":", 4);
	            		}
            		}
            		else
            		{
            			GameController.showCNotifyMessage(-1, GameStrings.gameNotSupported, null);
            		}
            	}
            	else
            		if(pd.state == 3)
            		{
                		if(BoardScreen.isGameSupported(pd.gameId))
                		{
                			BoardScreen.viewingSeat=pd.id;
	                		GameController.c_request(screen, 41, false, new Object[]{pd.id, Byte.valueOf(pd.gameId)});
                		}
                		else
                		{
                			GameController.showCNotifyMessage(-1, GameStrings.gameNotSupported, null);
                		}
            		}	
            	break;
		case 2:
			GameController.showChatTextEdit(screen, pd.id, pd.name, null);
			break;
			
		case 6:
			// Item 6 sends request 31 on a TableScreen and request 30 elsewhere, matching the
			// table or lobby label chosen in createPlayerOptionMenu.
			if(screen instanceof TableScreen)
				GameController.c_request(screen, 31, true, new Object[]{
					Integer.valueOf(pd.id)
				});
			else
				GameController.c_request(screen, 30, true, new Object[]{
						Integer.valueOf(pd.id)
					});
			break;

		case 9:
			if((GameController.userData.flags & 64) == 0)
			{
				screen.showMessageInput(2, GameStrings.inputPrompt, 5);
			}
			break;

		case 12:
			GameController.c_request(screen, 147, true, new Object[]{
					Integer.valueOf(pd.id)
				});
			break;
		
		case 3:
			// Tab 0 of the account panel is selected before request 18 for this player id is sent.
			AccountSettingsPanel.getInstance().setActiveTab(0);
			GameController.c_request(screen, 18, true, new Object[] {
				Integer.valueOf(pd.id)
			});			
			break;
		case 4:
			GameController.c_request(screen, 117, true, new Object[]{
				Integer.valueOf(pd.id), Integer.valueOf(-1), Byte.valueOf((byte)6)
			});

			break;

		case 5:
			// ParentHolder's parent screen and mode are set before request 61 is sent.
			ParentHolder.getInstance().setParentB1(screen);
			ParentHolder.getInstance().mode=1;
			GameController.c_request(screen, 61, true, new Object[] {
					Integer.valueOf(pd.id),Integer.valueOf(0), Byte.valueOf((byte)1),Integer.valueOf(-1)
				});		
			break;	
		case 7:
			GameController.c_request(screen, 72, true, new Object[] {Integer.valueOf(GameController.userData.userId),Integer.valueOf(pd.id), Integer.valueOf(pd.id)});
			
			break;
		default:
			break;
		}
		
	}

	/**
	 * Lists at most the first 8 entries, so an empty array gives an empty menu. Each item id is
	 * the player id, and the label is the name followed by the money formatted with '.' and a '$'
	 * suffix. The menu is activated before the click target is set and the menu opened.
	 */
	public void showFreePlayersToInvite(GameScreen screen, InviteEntry players[])
	{
		OptionMenu menu = new OptionMenu(GameStrings.playerOptions);
		menu.setOptionMenuWidth(250F);
		for(int i = 0; i < players.length  && i < 8; i++)
		{
			InviteEntry player = players[i];
			menu.addItem(player.id, player.name + " (" + AmountFormatter.getDisplayAmount(player.money, '.') + "$)", StringDecoder.getInstance().decode("CAxDFQwG"));
		}

		menu.onActivate();
		menu.setClickTarget(InviteTargetHandler.getInstance(), StringDecoder.getInstance().decode("CA8iFRYIBgEjCQcbLEASCBoN"));
		menu.openOptionMenu(GameController.rootLayer);
	}

	
	/**
	 * Lists at most 8 accounts, each keyed by account.index. The icon is picked per account: one
	 * for type 0, one for type 1, and a third for any other type.
	 */
	public void showFreeAccountLocal(GameScreen screen, AccountEntry  accounts[])
	{
		
		
		SelectionMenu menu = new SelectionMenu(GameStrings.freeAccounts);
		menu.setOptionMenuWidth(250F);
		String icon = StringDecoder.getInstance().decode("BgIOChcPHTAMBQ4YDF5KEQAP");
		
		for(int i = 0; i < accounts.length  && i < 8; i++)
		{
			AccountEntry account = accounts[i];
			if(account.type == 0)
				icon = StringDecoder.getInstance().decode("BgIOChcPHTAMBQ4YDF5KEQAP");
			else
			if(account.type == 1)
				icon = StringDecoder.getInstance().decode("BgIOChcPHTADDQACS14KBg==");
			else
				icon = StringDecoder.getInstance().decode("BgIOChcPHTAIDQoLB0ELCkAYDAY=");
			menu.addItem(account.index, account.name, icon);
		}

		menu.onActivate();
		menu.setClickTarget(TargetMenuHandler.getInstance(), StringDecoder.getInstance().decode("CA8hCgUIBzgHGAEvBk0LFAAcKw8lRwcd"));
		menu.openOptionMenu(GameController.rootLayer);
	}
}
