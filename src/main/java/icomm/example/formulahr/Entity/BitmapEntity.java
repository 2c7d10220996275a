package icomm.example.formulahr.Entity;

import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * The document images added on the scan screen, in the order they were added.
 */
public class BitmapEntity {
    private final ArrayList<Bitmap> bitmaps = new ArrayList<>();

    public void setBitmap(Bitmap bitmap) {
        bitmaps.add(bitmap);
    }

    public Bitmap getBitmap(int index) {
        return bitmaps.get(index);
    }

    public int getArryLength() {
        return bitmaps.size();
    }

    /**
     * Removes the image added last; nothing happens when the list is empty.
     */
    public void deleteonebyone() {
        if (!bitmaps.isEmpty()) {
            bitmaps.remove(bitmaps.size() - 1);
        }
    }
}
