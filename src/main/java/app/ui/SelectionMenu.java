package app.ui;

/**
 * OptionMenu that also records the place of the chosen row among its rows, for lists whose
 * order matches an array.
 */
public class SelectionMenu extends OptionMenu {
    /**
     * Stays -1 until the first select call, then holds the last chosen row.
     */
    public int selectedIndex = -1;

    public SelectionMenu(String title) {
        super(title);
    }

    @Override
    protected void select(int row, MenuItem item) {
        super.select(row, item);
        this.selectedIndex = row;
    }
}
