package bma.apps.studio.skull.ShapeUtils;

/**
 * One text pattern: the id of a tile drawable.
 */
public class PatternItem {

    private int drawableId;

    public PatternItem(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }
}
