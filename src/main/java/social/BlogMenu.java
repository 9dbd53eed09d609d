package social;

import big.game.group.GameController;

/**
 * The social network's blog: opens its main menu.
 */
public class BlogMenu {
    /** Request code of a page of the blog's main menu. */
    public static final int BLOG_MAIN_MENU = 150;
    private static BlogMenu instance;

    public static BlogMenu getInstance() {
        if (instance == null) {
            instance = new BlogMenu();
        }
        return instance;
    }

    /**
     * Asks the server for the given page of the blog's main menu.
     */
    public void goToBlogMainMenu(final int page) {
        // The page is the only argument, and the request is made for whichever screen is current
        // at call time.
        GameController.c_request(GameController.currentScreen, BLOG_MAIN_MENU, true, new Object[] { page });
    }
}
