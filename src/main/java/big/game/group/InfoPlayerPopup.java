/*
 * A notify box whose lines are the name, the status, the group, then level, wins/losses and rank,
 * and last the money with '.' as separator. onActivate adds the avatar photo 100 units left of the
 * screen centre and 20 above it.
 */
package big.game.group;

/**
 * A player's info card: name, status and group lines and the money, in a message box.
 */
public class InfoPlayerPopup extends NotifyBox {
    public final int avatarId;

    public InfoPlayerPopup(String name, int userId, int avatarId, String status, int level, int wins, int losses,
            String group, int rank, long money, GameScreen owner) {
        super(-1, name + "\n" + status + "\n" + group + "\n" + level + " " + wins + "/" + losses + " " + rank + "\n"
                + AmountFormatter.getDisplayAmount(money, '.'), owner);
        this.avatarId = avatarId;
    }

    @Override
    public void onActivate() {
        super.onActivate();
        PhotoView photo = new PhotoView(avatarId, "avatar_frame.png");
        photo.setPosition(GameController.getWidth() / 2 - 100, GameController.getHeight() / 2 + 20);
        addChild(photo);
    }
}
