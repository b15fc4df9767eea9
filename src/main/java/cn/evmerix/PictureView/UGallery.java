/*
 * Gallery that turns each fling into one step. A fling to the right selects the previous item and
 * any other fling selects the next one, through the same key handling as the directional pad.
 */
package cn.evmerix.PictureView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class UGallery extends Gallery {


    public UGallery(Context context) {
        super(context);

    }

    public UGallery(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private boolean isFlingRight(MotionEvent e1, MotionEvent e2) {
        return e2.getX() > e1.getX();
    }



    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        // Moves exactly one item per fling instead of scrolling freely
        if (isFlingRight(e1, e2)) {
            onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);

        } else {
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);

        }

        // Returning true without calling super keeps Gallery's own fling scroll from running.
        return true;
    }

}
