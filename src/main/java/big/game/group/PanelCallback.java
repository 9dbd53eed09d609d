package big.game.group;

/**
 * A panel shown in an InvitePopup, told when the popup closes.
 */
public interface PanelCallback {
    /**
     * caller is whatever the popup passes; NoticePanel ignores it.
     */
    void onPopupPanelClosed(Object caller);
}
