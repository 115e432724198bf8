/*
 * Checks the lights screen's rhythm mode under Robolectric, with a fake microphone that returns
 * whatever level the test sets. With a loud level, the test expects the pattern to advance through
 * its colours; with a quiet one, it expects black. Turning rhythm off should bring back timed
 * steps and free the microphone. Each test restarts playback at a chosen position with the play
 * button, then reads the colour of the screen view's background.
 */
package branonix.disco.colorflash.branonix;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.discolights.colorlightsflashing.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/** The first page's pattern is white, black, cyan, black, magenta, black. */
@RunWith(RobolectricTestRunner.class)
public class RhythmTest {
    private short level;
    private LightsView activity;

    @Before public void setUp() {
        // Installed before the activity is built, so every AudioRecord read fills all requested
        // samples with the current level field; changing level between ticks changes what the
        // microphone hears.
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, level);
                return size;
            }
        });
        activity = Robolectric.buildActivity(LightsView.class).setup().get();
        // Runs whatever setup posted to the main looper, so each test starts from a settled
        // screen.
        ShadowLooper.idleMainLooper();
    }

    /** Restarts the lights at position, running the first tick. */
    private PatternPlayer restartAt(int position) {
        // Reads the presenter's private pattern field; the position is set between the stop click
        // and the start click, so the restart begins there.
        PatternPlayer pattern = ReflectionHelpers.getField(activity.presenter, "pattern");
        View play = activity.findViewById(R.id.play);
        play.performClick();
        pattern.setPosition(position);
        play.performClick();
        ShadowLooper.idleMainLooper();
        return pattern;
    }

    private int screen() {
        return ((ColorDrawable) activity.findViewById(R.id.screen).getBackground()).getColor();
    }

    @Test public void loudShowsNextColourQuietBlack() {
        activity.findViewById(R.id.rhythm).performClick();
        level = 20000;
        // Position 1 is black, yet loud input shows cyan at 2 and, one 130 ms wait later, magenta
        // at 4, so the black step at 3 is passed over; the quiet level then gives black.
        restartAt(1);
        assertEquals(Color.CYAN, screen());
        ShadowLooper.idleMainLooper(130, TimeUnit.MILLISECONDS);
        assertEquals(Color.MAGENTA, screen());
        level = 100;
        ShadowLooper.idleMainLooper(130, TimeUnit.MILLISECONDS);
        assertEquals(Color.BLACK, screen());
    }

    @Test public void rhythmOffRestoresTimedPattern() {
        View rhythm = activity.findViewById(R.id.rhythm);
        rhythm.performClick();
        rhythm.performClick();
        // The two clicks above leave rhythm off. From white at 0, two step delays reach cyan at 2,
        // so the timer alone drives the steps.
        long step = restartAt(0).getStepDelay();
        assertEquals(Color.WHITE, screen());
        ShadowLooper.idleMainLooper(2 * step, TimeUnit.MILLISECONDS);
        assertEquals(Color.CYAN, screen());
        level = 20000;
        // Even with a loud level set, the meter reports quiet, which the test takes as the
        // microphone having been let go.
        assertFalse("microphone released", activity.presenter.getSoundMeter().isLoud());
    }
}
