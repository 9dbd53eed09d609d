package big.game.group;

import java.util.Vector;

import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

import app.ui.ButtonItem;
import app.ui.ScrollList;

/**
 * The ranking screen. page and weekly say which list request 54 asks for; the title bar's
 * daily/weekly tabs switch between the two lists, the screen's own buttons page through one.
 * The reply's rows show as RankRow cells.
 */
public class RankScreen extends GameScreen {
    private static RankScreen instance;
    /**
     * These are static, so the tab handler can set them without an instance.
     */
    public static int page;
    public static boolean weekly;
    // rows in the whole list, as the last reply gave it
    public int total;
    public ScrollList rankList;
    private final CCNode listArea;
    private final CCLabel pageLabel;
    public final ButtonItem prevButton, nextButton;

    public RankScreen() {
        super();
        listArea = CCNode.node();
        // The list area scales with layoutScale, but its position does not.
        listArea.setContentSize(440 * GameController.layoutScale, 200 * GameController.layoutScale);
        listArea.setAnchorPoint(CGPoint.ccp(0, 0));
        listArea.setPosition(CGPoint.ccp(20, 60));
        addChild(listArea);
        rankList = new ScrollList(1, listArea, 0, 0, 0, 2);
        listArea.addChild(rankList);
        pageLabel = CCLabel.makeLabel("", "Arial", 12.0f);
        pageLabel.setPosition(CGPoint.ccp(getWidth() / 2, 30));
        addChild(pageLabel);
        prevButton = new ButtonItem("rank_prev.png", 1);
        prevButton.setPosition(CGPoint.ccp(getWidth() / 2 - 80, 30));
        prevButton.setClickTarget(this, "onPrevPageClicked");
        addChild(prevButton);
        nextButton = new ButtonItem("rank_next.png", 1);
        nextButton.setPosition(CGPoint.ccp(getWidth() / 2 + 80, 30));
        nextButton.setClickTarget(this, "onNextPageClicked");
        addChild(nextButton);
    }

    public static RankScreen getInstance() {
        if (instance == null) {
            instance = new RankScreen();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    /** 0 asks for the daily list, 1 for the weekly one, from the first page. */
    public static void ClickRankOnContextB1(int tab) {
        // A tab switch always starts from the first page.
        page = 0;
        weekly = tab == 1;
        GameController.c_request(GameController.currentScreen, 54, true, null);
    }

    /** The reply to 54: one page of the daily or weekly list. */
    public void setRankList(boolean weekly, int page, int total, RankRow[] rows) {
        // The reply's values replace the ones asked for, so the screen shows what the server sent.
        RankScreen.weekly = weekly;
        RankScreen.page = page;
        this.total = total;
        Vector cells = new Vector();
        for (int i = 0; i < rows.length; i++) {
            cells.addElement(rows[i]);
        }
        rankList.setList(cells, listArea);
        // This is ceiling division with at least one page: a total of 12 gives 3 pages, and 0
        // gives 1 ("1/1").
        int pages = Math.max(1, (total + PAGE_SIZE - 1) / PAGE_SIZE);
        pageLabel.setString((weekly ? GameStrings.rankWeekly : GameStrings.rankDaily) + " " + (page + 1) + "/" + pages);
        prevButton.setVisible(page > 0);
        // Next shows only while rows lie past this page. With a total of 12, page 1 shows it (10 <
        // 12) and page 2 hides it (15 ≥ 12).
        nextButton.setVisible((page + 1) * PAGE_SIZE < total);
    }

    // rows a page holds (the server's page size)
    static final int PAGE_SIZE = 5;

    public void onPrevPageClicked(Object sender) {
        if (page > 0) {
            // page moves before the request so that 54 asks for the new page; the reply then sets
            // it again.
            page--;
            GameController.c_request(this, 54, true, null);
        }
    }

    public void onNextPageClicked(Object sender) {
        if ((page + 1) * PAGE_SIZE < total) {
            page++;
            GameController.c_request(this, 54, true, null);
        }
    }
}
