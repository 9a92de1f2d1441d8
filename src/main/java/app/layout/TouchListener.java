/*
 * Callback that is passed a touch event along with a TileListener.
 */
package app.layout;

import android.view.MotionEvent;

public interface TouchListener {
    void onTouch(MotionEvent event, TileListener listener);
}
