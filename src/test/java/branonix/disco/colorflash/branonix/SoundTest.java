/*
 * Checks the lights screen's sound controls. Tapping a sound button should play its sample and
 * select the button, and the silent button should stop playback for good and set mode 0. The music
 * button should open a chooser for music apps, after which play sends pause and play media keys to
 * that app. The fields build one set-up activity per test and read the presenter's private song
 * player by reflection. lastKey checks that the last two dispatched key events are a press and a
 * release of the same key.
 */
package branonix.disco.colorflash.branonix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.discolights.colorlightsflashing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
    /**
     * Field initializers run for each test method, because JUnit makes a new test instance each
     * time, so every test gets a fresh activity.
     */
    private final ActivityController<LightsView> controller = Robolectric.buildActivity(LightsView.class).setup();
    private final LightsView activity = controller.get();
    private final SoundPlayer player = ReflectionHelpers.getField(activity.presenter, "songPlayer");
    private final View play = activity.findViewById(R.id.play);

    @Test public void soundButtonPlaysLoadedSound() {
        SoundPool pool = ReflectionHelpers.getField(player, "soundPool");
        // Marks the c4 sample as loaded in the shadow pool, as the real pool's load callback
        // would, before the first sound button is tapped.
        shadowOf(pool).notifyResourceLoaded(R.raw.c4, true);
        View button = ((ViewGroup) activity.findViewById(R.id.sounds)).getChildAt(0);
        button.performClick();
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.c4));
        assertTrue(button.isSelected());
    }

    @Test public void silentStopsSoundForGood() {
        ((ViewGroup) activity.findViewById(R.id.sounds)).getChildAt(0).performClick();
        activity.findViewById(R.id.silent).performClick();
        assertFalse(player.isPlaying());
        // After silent, the presenter's private mode field holds 0, and a stop and start with play
        // must not bring the sound back.
        assertEquals(0, (int) ReflectionHelpers.getField(activity.presenter, "mode"));
        play.performClick();
        play.performClick();
        assertFalse(player.isPlaying());
    }

    @Test public void musicControlDrivesChosenApp() {
        activity.findViewById(R.id.music).performClick();
        Intent chooser = shadowOf(activity.getApplication()).getNextStartedActivity();
        // The chooser wraps an intent whose selector carries the music app category, so no app is
        // named.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent target = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(target.getSelector().hasCategory(Intent.CATEGORY_APP_MUSIC));

        ShadowAudioManager audio = shadowOf(activity.getSystemService(AudioManager.class));
        // With music reported active, the first play tap sends a pause key and the second a play
        // key.
        audio.setIsMusicActive(true);
        play.performClick();
        assertEquals(KeyEvent.KEYCODE_MEDIA_PAUSE, lastKey(audio));
        play.performClick();
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY, lastKey(audio));
        // Stopped with music on: paused at the six-minute timeout, played again on restart.
        controller.pause().stop();
        // Advances the main looper's clock so posts delayed by up to six minutes run.
        ShadowLooper.idleMainLooper(6, TimeUnit.MINUTES);
        assertEquals(KeyEvent.KEYCODE_MEDIA_PAUSE, lastKey(audio));
        controller.restart();
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY, lastKey(audio));
        // Only the music app resumes on restart; the song player stays silent.
        assertFalse(player.isPlaying());
    }

    /** The key last pressed and released. */
    private static int lastKey(ShadowAudioManager audio) {
        List<KeyEvent> keys = audio.getDispatchedMediaKeyEvents();
        // Needs at least two dispatched events; with fewer, get throws IndexOutOfBoundsException.
        KeyEvent down = keys.get(keys.size() - 2), up = keys.get(keys.size() - 1);
        assertTrue(down.getAction() == KeyEvent.ACTION_DOWN && up.getAction() == KeyEvent.ACTION_UP);
        // A press and release of different keys gives -1, which matches no asserted keycode, so
        // the test fails.
        return down.getKeyCode() == up.getKeyCode() ? up.getKeyCode() : -1;
    }
}
