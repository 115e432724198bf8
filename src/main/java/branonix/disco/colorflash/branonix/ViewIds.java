/*
 * Copies four layout ids into plain constants that other classes read by name, LightsView among
 * them for the seek bar and the pager.
 */
package branonix.disco.colorflash.branonix;

import com.discolights.colorlightsflashing.R;

/**
 * @brief Ids of the views that the fragment and the gesture listener look up.
 */
public final class ViewIds {
    public static final int centerImage = R.id.centerImage;
    public static final int centerAnimation = R.id.centerAnimation;
    public static final int seekBar = R.id.seekBar;
    public static final int viewPager = R.id.viewPager;

    private ViewIds() { }
}
