package bma.apps.studio.skull.ShapeUtils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A photo on the canvas: its view, its id (the same as its ShapeView's), the original photo, the
 * current (maybe effected) photo and the index of its shape mask.
 */
public class ShapeItem {

    private ImageView imageView;
    private int id;
    private Bitmap originalBitmap, shapeBitmap, bitmap;
    private int shapeIndex;

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    public void setOriginalBitmap(Bitmap originalBitmap) {
        this.originalBitmap = originalBitmap;
    }

    public void setShapeBitmap(Bitmap shapeBitmap) {
        this.shapeBitmap = shapeBitmap;
    }

    public int getShapeIndex() {
        return shapeIndex;
    }

    public void setShapeIndex(int shapeIndex) {
        this.shapeIndex = shapeIndex;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
