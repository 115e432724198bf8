/*
 * Handles touch gestures on the lights view and shows or hides its controls, using views the view
 * has cached by ViewIds and its ready flag. A single tap hides the seek bar and shows the pager. A
 * double tap shows or hides all controls depending on the ready flag and then flips it. A long
 * press hides the pager.
 */
package branonix.disco.colorflash.branonix;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

public final class LightsGestureListener extends GestureDetector.SimpleOnGestureListener {
    final LightsView view;

    public LightsGestureListener(LightsView view) {
        this.view = view;
    }

    @Override public boolean onSingleTapUp(@NonNull MotionEvent e) {
        @NonNull SeekBar seekBar = (SeekBar) view.findCachedView(ViewIds.seekBar);
        seekBar.setVisibility(View.INVISIBLE);
        @NonNull ViewPager viewPager = (ViewPager) view.findCachedView(ViewIds.viewPager);
        viewPager.setVisibility(View.VISIBLE);
        // The single tap returns true, so the tap counts as consumed even when the controls stay
        // hidden.
        if(view.isReady()) view.showAllControls();
        return true;
    }

    @Override public boolean onDoubleTap(final MotionEvent motionEvent) {
        if(view.isReady()) view.showAllControls();
        else view.hideAllControls();
        // The flag flips after the controls change, so double taps alternate: ready shows the
        // controls and clears the flag, and the next double tap hides them and sets it again.
        view.setReady(!view.isReady());
        return super.onDoubleTap(motionEvent);
    }

    @Override public void onLongPress(final MotionEvent e) {
        super.onLongPress(e);
        @NonNull ViewPager viewPager = (ViewPager) view.findCachedView(ViewIds.viewPager);
        viewPager.setVisibility(View.INVISIBLE);
    }
}
