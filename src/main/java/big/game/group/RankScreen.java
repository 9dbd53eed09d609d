package big.game.group;

/**
 * The ranking screen. page and weekly say which list request 54 asks for; the title bar's
 * daily/weekly tabs switch between the two lists.
 */
public class RankScreen extends GameScreen {
    private static RankScreen instance;
    public static int page;
    public static boolean weekly;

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
        page = 0;
        weekly = tab == 1;
        GameController.c_request(GameController.currentScreen, 54, true, null);
    }
}
