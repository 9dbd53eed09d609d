package app.ui;

/**
 * An image cut into equal cells of cellWidth x cellHeight, read by MenuFactory.createSpriteFromAtlas.
 */
public class AtlasInfo {
    public String name;
    /**
     * Size of one cell. The image is read as a grid of cells of this size.
     */
    public float cellWidth, cellHeight;

    public AtlasInfo(String name, float cellWidth, float cellHeight) {
        this.name = name;
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
    }
}
