/*
 * Offers the user a chooser of music apps, then steers whichever app the system routes media keys
 * to by sending it simulated key presses. isPlaying asks the audio system whether any music is
 * playing at all, from any app.
 */
package branonix.disco.colorflash.branonix;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.discolights.colorlightsflashing.R;

/**
 * @brief Controls the music player app that the user picks, through the system's media keys.
 */
public final class MusicController {
    @NonNull private final Context context;
    @NonNull private final AudioManager audioManager;

    public MusicController(@NonNull Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    /** Opens the system chooser of music player apps. */
    public void openPlayerChooser() {
        Intent players = Intent.makeMainSelectorActivity(Intent.ACTION_MAIN, Intent.CATEGORY_APP_MUSIC);
        // createChooser asks every time instead of going to a default app.
        Intent chooser = Intent.createChooser(players, context.getString(R.string.select));
        // The context need not be an activity, so the chooser is started in a new task.
        context.startActivity(chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public void play() {
        sendKey(KeyEvent.KEYCODE_MEDIA_PLAY);
    }

    public void pause() {
        sendKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
    }

    public void stop() {
        sendKey(KeyEvent.KEYCODE_MEDIA_STOP);
    }

    /** Whether any app plays music now. */
    public boolean isPlaying() {
        return audioManager.isMusicActive();
    }

    /** Presses and releases a media key. */
    private void sendKey(int keyCode) {
        // A key down followed by its key up makes one complete press; the system delivers both to
        // the current media receiver.
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }
}
