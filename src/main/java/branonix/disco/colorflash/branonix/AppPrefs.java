/*
 * Reads false until markLiked first writes true under the key liked in the private file app_prefs,
 * and nothing here clears it, so a like lasts across launches.
 */
package branonix.disco.colorflash.branonix;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

/**
 * @brief The liked state, kept in the app's shared preferences.
 */
public final class AppPrefs {
    private static final String LIKED = "liked";
    @NonNull private final SharedPreferences preferences;

    public AppPrefs(@NonNull Context context) {
        preferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public boolean isLiked() {
        return preferences.getBoolean(LIKED, false);
    }

    public void markLiked() {
        // apply updates the in-memory values at once and saves to disk in the background, so
        // isLiked reads true straight away.
        preferences.edit().putBoolean(LIKED, true).apply();
    }
}
