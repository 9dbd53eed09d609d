package big.game.group;

import codec.StringDecoder;
import app.ui.ListItem;

/**
 * One leaderboard row: a shared background sprite with seven labels positioned relative to its
 * size.
 */
public class RankRow extends ListItem {
    int rank;
    String name;
    String tag;
    String subtitle;
    long amountOne;
    long amountTwo;
    long amountThree;
    /**
     * Kept as a field so the selection callbacks can recolor it.
     */
    p.a.h.j_2 background;

    public RankRow(int ranknumber, String name_i, String tag_i, String subtitle2, long a1, long a2, long a3) {
        rank = ranknumber;
        name = name_i;
        tag = tag_i;
        subtitle = subtitle2;
        amountOne = a1;
        amountTwo = a2;
        amountThree = a3;
        background = p.a.h.j_2.sprite(StringDecoder.getInstance().decode("BRkFOgAGNgYaCQQxEU8NGQcdTBEHSQ=="));
        // Uses only the right half of the texture, e.g. a 200-wide image gives the rect x 100,
        // width 100.
        background.setTextureRect(p.a.m.d_2.make(background.getContentSize().a / 2.0f, 0.0f,
                background.getContentSize().a / 2.0f, background.getContentSize().b));
        // The content size is widened by the same 1.7 as the scale, so layout math below uses the
        // stretched width.
        background.setContentSize(p.a.m.f_2.make(background.getContentSize().a * 1.7f,
                background.getContentSize().b));
        background.setScaleX(1.7f);
        background.setAnchorPoint(p.a.m.c_2.ccp(0.0f, 0.0f));
        // The background starts 72 units right, scaled, leaving room on the left.
        background.setPosition(p.a.m.c_2.ccp(72.0f * GameController.uiScale, 0.0f));
        addChild(background);
        p.a.h.d_2 rankt = p.a.h.d_2.makeLabel("#" + ranknumber, 40.0f, 20.0f, p.a.h.f_2.LEFT,
                StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 10.0f);
        rankt.setAnchorPoint(p.a.m.c_2.ccp(0.0f, 0.5f));
        rankt.setPosition(p.a.m.c_2.ccp(80.0f * GameController.uiScale,
                (background.getContentSize().b * GameController.uiScale) / 2.0f));
        rankt.setColor(p.a.m.j_2.ccc3(255, 255, 255));
        addChild(rankt);
        p.a.h.d_2 namet = p.a.h.d_2.makeLabel(name_i, 55.0f, 20.0f, p.a.h.f_2.LEFT,
                StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 10.0f);
        namet.setAnchorPoint(p.a.m.c_2.ccp(0.5f, 0.5f));
        // Label x positions are fractions of the background width, e.g. width 340 gives the name
        // at 340*2/6 ≈ 113 before uiScale.
        namet.setPosition(p.a.m.c_2.ccp((background.getContentSize().a * 2.0f) / 6.0f * GameController.uiScale,
                (background.getContentSize().b * GameController.uiScale) / 2.0f));
        namet.setColor(p.a.m.j_2.ccc3(255, 255, 255));
        addChild(namet);
        p.a.h.d_2 tagt = p.a.h.d_2.makeLabel(new StringBuilder(String.valueOf(tag_i)).toString(),
                StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 10.0f);
        tagt.setAnchorPoint(p.a.m.c_2.ccp(0.5f, 0.5f));
        tagt.setPosition(p.a.m.c_2.ccp((((background.getContentSize().a * 5.0f) / 10.0f) - 20.0f) * GameController.uiScale,
                (background.getContentSize().b / 2.0f) * GameController.uiScale));
        tagt.setColor(p.a.m.j_2.ccc3(255, 255, 255));
        addChild(tagt);
        p.a.h.d_2 subtitlet = p.a.h.d_2.makeLabel(subtitle, StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 10.0f);
        subtitlet.setAnchorPoint(p.a.m.c_2.ccp(0.5f, 0.5f));
        subtitlet.setPosition(p.a.m.c_2.ccp((((background.getContentSize().a * 6.0f) / 9.0f) - 20.0f) * GameController.uiScale,
                (background.getContentSize().b / 2.0f) * GameController.uiScale));
        subtitlet.setColor(p.a.m.j_2.ccc3(255, 255, 255));
        addChild(subtitlet);
        p.a.h.d_2 amounttoth = p.a.h.d_2.makeLabel(new StringBuilder(String.valueOf(AmountFormatter.getDisplayAmountOnGame(a1, '.'))).toString(),
                StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 10.0f);
        amounttoth.setAnchorPoint(p.a.m.c_2.ccp(0.5f, 0.5f));
        amounttoth.setPosition(p.a.m.c_2.ccp((((background.getContentSize().a * 6.0f) / 8.0f) + 30.0f) * GameController.uiScale,
                (background.getContentSize().b / 2.0f) * GameController.uiScale));
        amounttoth.setColor(p.a.m.j_2.ccc3(255, 255, 255));
        addChild(amounttoth);
        p.a.h.d_2 amounttwot = p.a.h.d_2.makeLabel(new StringBuilder(String.valueOf(AmountFormatter.getDisplayAmountOnGame(a2, '.'))).toString(),
                StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 10.0f);
        amounttwot.setAnchorPoint(p.a.m.c_2.ccp(0.5f, 0.5f));
        amounttwot.setPosition(p.a.m.c_2.ccp((((background.getContentSize().a * 6.0f) / 7.0f) + 40.0f) * GameController.uiScale,
                (background.getContentSize().b / 2.0f) * GameController.uiScale));
        amounttwot.setColor(p.a.m.j_2.ccc3(255, 255, 255));
        addChild(amounttwot);
        p.a.h.d_2 amountthreet = p.a.h.d_2.makeLabel(new StringBuilder(String.valueOf(AmountFormatter.getDisplayAmountOnGame(a3, '.'))).toString(),
                StringDecoder.getInstance().decode("NQ4PChYORD0LCxwCBFw="), 10.0f);
        amountthreet.setAnchorPoint(p.a.m.c_2.ccp(0.5f, 0.5f));
        amountthreet.setPosition(p.a.m.c_2.ccp((background.getContentSize().a + 30.0f) * GameController.uiScale,
                (background.getContentSize().b / 2.0f) * GameController.uiScale));
        amountthreet.setColor(p.a.m.j_2.ccc3(255, 255, 255));
        addChild(amountthreet);
        // The row's size is the stretched background, without the 72-unit left offset.
        setContentSize(background.getContentSize());
    }

    @Override
    public void cancelMove() {
        super.cancelMove();
    }

    @Override
    public void onBeginSelect() {
        super.onBeginSelect();
        // A light green tint marks selection; end of selection and reset both restore white.
        background.setColor(p.a.m.j_2.ccc3(190, 255, 190));
    }

    @Override
    public void onEndSelect() {
        super.onEndSelect();
        background.setColor(p.a.m.j_2.ccc3(255, 255, 255));
    }

    @Override
    public void resetState() {
        super.resetState();
        background.setColor(p.a.m.j_2.ccc3(255, 255, 255));
    }
}
