package big.game.group;

/**
 * The logged-in user's record, shared through GameController.userData. Each field has one name;
 * the money shown while GameController.goldMode is set is goldChips, otherwise cash.
 */
public class UserData {
    /**
     * This and serverId, roomIndex, tableIndex and rankIndex start at -1; the other numbers start
     * at 0.
     */
    public int userId = -1;
    public String userName = "";
    public String password = "";
    public boolean autoLogin;
    public boolean savePassword;
    public int serverId = -1;
    public boolean notifyFriend;
    public boolean notifyMail;
    public boolean notifyEvent;
    public boolean notifyGame;
    public boolean notifySystem;
    public String lastChannel = "";
    public String accountKey = "";
    // 0x40 hides paid and social features, 0x80 more of them; bit 4 marks a bound phone
    public int flags;
    // bit 1 allows photo upload, bit 2 allows money transfer
    public int permissions;
    public int betLevel;
    /**
     * Both money fields are long. The one shown depends on GameController.goldMode.
     */
    public long cash;
    public long goldChips;
    public int avatarId;
    public boolean hasVip;
    public boolean phoneBound;
    public byte seatIndex;
    public int roomIndex = -1;
    public int tableIndex = -1;
    public int rankIndex = -1;
    public int reconnectCount;
    // 0 login, 2 register
    public int loginType;
    public boolean isExternalLogin;
    public boolean isDeviceLogin;
    public int state;
    public int level;
    public int score;
    public int blueChips;
    public byte isMaster;
    public int teamId;
    public int moneyType;
    public int cardCount;
}
