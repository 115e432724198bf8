/*
 * The adapter supplies each page with a LightsFragment whose arguments hold its image string under
 * the key "image". getCount bounds the positions to the images array.
 */
package branonix.disco.colorflash.branonix;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * @brief Simple adapter that creates one fragment per image and caches it in the lights view.
 */
public final class LightsPagerAdapter extends FragmentStatePagerAdapter {
    @NonNull private String[] images;
    @NonNull final LightsView view;

    public LightsPagerAdapter(@NonNull LightsView view, @NonNull final FragmentManager fm, @NonNull String[] images) {
        super(fm);
        this.view = view;
        this.images = images;
    }

    @Override @NonNull public Fragment getItem(final int position) {
        LightsFragment frameFragment;
        // A fragment already stored for this position is returned unchanged, so arguments are set
        // only once, when the fragment is created.
        if(view.getModeFragments().get(position) != null) {
            return view.getModeFragments().get(position);
        }
        frameFragment = new LightsFragment();
        @NonNull final Bundle args = new Bundle();
        args.putString("image", images[position]);
        frameFragment.setArguments(args);
        // The new fragment is stored before it is returned, so the view's map holds every page
        // fragment handed to the pager.
        view.getModeFragments().put(position, frameFragment);
        return frameFragment;
    }

    @Override public int getCount() {
        return images.length;
    }
}
