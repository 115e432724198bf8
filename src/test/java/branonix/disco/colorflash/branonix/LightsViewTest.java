/*
 * Exercises LightsView with its real presenter and the built-in patterns under Robolectric, moving
 * the main looper's clock by hand so that each pattern step and blackout can be watched. Every
 * test starts from a fresh, resumed activity. The helpers sample the screen colour every 10 ms,
 * make touches with chosen timestamps, and read private fields by name through ReflectionHelpers,
 * so renaming pattern, model, timer or the Lottie view's animator breaks the tests.
 */
package branonix.disco.colorflash.branonix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;

import com.discolights.colorlightsflashing.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCountDownTimer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LightsViewTest {
    /**
     * Kept so tests can drive pause, stop, restart and resume later.
     */
    private ActivityController<LightsView> controller;
    private LightsView activity;

    @Before public void setUp() {
        controller = Robolectric.buildActivity(LightsView.class).setup();
        activity = controller.get();
        // Runs the tasks already due, such as the posted first-page selection, without moving the
        // clock.
        idle(0);
    }

    @Test public void startShowsPagesLabelsAndFlashingColours() {
        // Twelve pictures plus the Lottie page.
        assertEquals(13, ((ViewPager) view(R.id.viewPager)).getAdapter().getCount());
        ViewGroup sounds = (ViewGroup) view(R.id.sounds);
        // One button for each bundled sound.
        assertEquals(15, sounds.getChildCount());
        assertEquals("C4", ((Button) sounds.getChildAt(0)).getText().toString());
        // The lights run from the start, so the play button offers Pause.
        assertEquals("Pause", text(R.id.play));
        // The first page's pattern: white, cyan and magenta between black steps.
        Set<Integer> shown = screenColors(1000);
        assertTrue(shown.containsAll(Arrays.asList(Color.WHITE, Color.CYAN, Color.MAGENTA, Color.BLACK)));
    }

    @Test public void playPauseMarksTheSoundOnlyWhileRunning() {
        View sound = ((ViewGroup) view(R.id.sounds)).getChildAt(2);
        // Sound button 2 is marked on click, and it must lose and regain the mark as the lights
        // pause and play.
        sound.performClick();
        assertTrue(sound.isSelected());
        view(R.id.play).performClick();
        assertFalse(activity.presenter.isRunning());
        assertEquals("Play", text(R.id.play));
        assertFalse(sound.isSelected());
        // While paused, the screen stays black for the whole half second.
        assertEquals(new HashSet<>(Arrays.asList(Color.BLACK)), screenColors(500));
        view(R.id.play).performClick();
        assertTrue(activity.presenter.isRunning());
        assertTrue(sound.isSelected());
    }

    @Test public void swipingAPageAppliesItsMode() {
        ((ViewPager) view(R.id.viewPager)).setCurrentItem(2);
        // setCurrentItem fires onPageSelected, which applies page 2's mode; idle then runs
        // whatever that posts.
        idle(0);
        // The flame: five steps of reds and oranges at speed 30, none flashing.
        PatternPlayer pattern = ReflectionHelpers.<PatternPlayer>getField(activity.presenter, "pattern");
        assertEquals(5, pattern.getPatternLength());
        // The pattern arrays may be longer than the pattern itself, so only the first five entries
        // are compared.
        assertArrayEquals(new int[] {Color.RED, 0xFFFF8C00, 0xFF8B0000, 0xFFFFBF00, Color.RED}, Arrays.copyOf(pattern.getColors(), 5));
        assertArrayEquals(new double[] {2, 1, 1, 2, 1}, Arrays.copyOf(pattern.getDurations(), 5), 0);
        assertArrayEquals(new boolean[5], Arrays.copyOf(pattern.getFlashes(), 5));
        // The test fixes a step delay of 103 for speed 30, the flame's default, which the bar also
        // shows.
        assertEquals(103, pattern.getStepDelay());
        assertEquals(30, ((SeekBar) view(R.id.seekBar)).getProgress());
    }

    @Test public void speedBarSetsThePageRateKeptUntilReset() {
        SeekBar bar = (SeekBar) view(R.id.seekBar);
        // Calls the listener with fromUser true, as a drag would, so the speed is kept for page 0
        // and the rate is shown.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 50, true);
        PatternPlayer pattern = ReflectionHelpers.<PatternPlayer>getField(activity.presenter, "pattern");
        // Speed 50 gives 64, against 79 for page 0's default of 40, so a higher speed gives a
        // shorter delay.
        assertEquals(64, pattern.getStepDelay());
        assertEquals("16 Hz", ShadowToast.getTextOfLatestToast());
        ViewPager pager = (ViewPager) view(R.id.viewPager);
        pager.setCurrentItem(1);
        // Page 1 uses its own default of 80, which gives 41.
        assertEquals(41, pattern.getStepDelay());
        pager.setCurrentItem(0);
        // Page 0 gets its kept speed of 50 back.
        assertEquals(64, pattern.getStepDelay());
        // reset pushes nothing, so the test leaves page 0 and comes back to have its speed pushed
        // again; setting the page already shown would not fire onPageSelected.
        ReflectionHelpers.<LightController>getField(activity.presenter, "model").reset();
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        assertEquals(79, pattern.getStepDelay());
    }

    @Test public void shineColourSetAndMulticolorChangeTheLight() {
        view(R.id.shine).performClick();
        assertTrue(view(R.id.shine).isSelected());
        // The first click turns shine on.
        assertEquals("Shine on", ShadowToast.getTextOfLatestToast());
        view(R.id.shine).performClick();
        // With shine off again, the screen is at half alpha.
        assertEquals(0.5f, view(R.id.screen).getAlpha(), 0);
        assertFalse(view(R.id.shine).isSelected());

        view(R.id.colors).performClick();
        assertEquals("Set 1", text(R.id.colors));
        Set<Integer> reds = screenColors(1000);
        reds.remove(Color.BLACK);
        assertTrue(reds.contains(Color.RED));
        // Masking the low 16 bits keeps green and blue, and zero there means every lit step is a
        // shade of red.
        for(int color : reds) assertEquals(0, color & 0xFFFF);
        // Four more clicks pass through sets 2, 3 and 4 and wrap round to 0 of the five sets.
        for(int i = 0; i < 4; i++) view(R.id.colors).performClick();
        assertEquals("Set 0", text(R.id.colors));

        view(R.id.multicolor).performClick();
        assertTrue(view(R.id.multicolor).isSelected());
        Set<Integer> hues = screenColors(1000);
        assertFalse(hues.contains(Color.WHITE));
        // Hues of 0, 60 and 120 degrees are red, yellow and green; white never appears because
        // every lit step is recoloured.
        assertTrue(hues.containsAll(Arrays.asList(Color.RED, Color.YELLOW, Color.GREEN)));
        view(R.id.multicolor).performClick();
        // With multicolor off again, the page's own white comes back.
        assertTrue(screenColors(1000).contains(Color.WHITE));
    }

    @Test public void leavingPausesAndReturningRestores() {
        // Leaving with no sound playing stops the lights, and returning starts them again.
        controller.pause().stop();
        assertFalse(activity.presenter.isRunning());
        controller.restart().resume();
        assertTrue(activity.presenter.isRunning());
        // While a sound plays the lights go on until the six-minute pause.
        ((ViewGroup) view(R.id.sounds)).getChildAt(0).performClick();
        controller.pause().stop();
        // The presenter's timer is shadowed as a CountDownTimer so that its end can be forced.
        ShadowCountDownTimer timer = shadowOf(ReflectionHelpers.<TimeoutTimer>getField(activity.presenter, "timer"));
        assertTrue(timer.hasStarted());
        assertTrue(activity.presenter.isRunning());
        // Forces the timer to finish without waiting for it.
        timer.invokeFinish();
        assertFalse(activity.presenter.isRunning());
        controller.restart().resume();
        assertTrue(activity.presenter.isRunning());
        // The sound's mark comes back along with the lights.
        assertTrue(((ViewGroup) view(R.id.sounds)).getChildAt(0).isSelected());
    }

    @Test public void gesturesHideAndShowControlsAndPager() {
        // The first double tap hides the controls.
        doubleTap();
        assertEquals(View.INVISIBLE, view(R.id.controls).getVisibility());
        // A press held for one second hides the pager.
        touch(MotionEvent.ACTION_DOWN, 0);
        idle(1000);
        touch(MotionEvent.ACTION_UP, 1000);
        assertEquals(View.INVISIBLE, view(R.id.viewPager).getVisibility());
        idle(1000);
        // A short tap brings back the pager and the controls and hides the speed bar.
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_UP, 50);
        assertEquals(View.VISIBLE, view(R.id.viewPager).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.seekBar).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.controls).getVisibility());
        // The pause keeps the next taps from pairing with the last one.
        idle(1000);
        doubleTap();
        // Two double taps in a row end with the controls hidden again.
        doubleTap();
        assertEquals(View.INVISIBLE, view(R.id.controls).getVisibility());
    }

    @Test public void pagesShowSizedRotatingFramedAndLottiePictures() {
        View ball = activity.getModeFragments().get(0).getView().findViewById(R.id.centerImage);
        assertEquals(View.VISIBLE, ball.getVisibility());
        // The picture's width is the screen's short side divided by 2.2, truncated to an int.
        assertEquals((int) (LightsView.getShortSidePx() / 2.2), ball.getLayoutParams().width);
        assertNotNull(ball.getAnimation());
        ViewPager pager = (ViewPager) view(R.id.viewPager);
        // Passing false jumps without a smooth scroll, so the page changes at once.
        pager.setCurrentItem(5, false);
        AnimationDrawable hula = (AnimationDrawable) activity.getModeFragments().get(5).getView()
                .findViewById(R.id.centerImage).getBackground();
        // The framed hula animation runs only while its page is shown and stops when the pager
        // leaves it.
        assertTrue(hula.isRunning());
        pager.setCurrentItem(12, false);
        assertFalse(hula.isRunning());
        View lottie = activity.getModeFragments().get(12).getView().findViewById(R.id.centerAnimation);
        assertEquals(View.VISIBLE, lottie.getVisibility());
        // Read by field name from the Lottie view; it must be running with a duration of 2000 ms.
        ValueAnimator animator = ReflectionHelpers.<ValueAnimator>getField(lottie, "animator");
        assertTrue(animator.isRunning());
        assertEquals(2000, animator.getDuration());
    }

    @Test public void likingThroughTheDialogHidesTheLikeControlForGood() {
        assertEquals(View.VISIBLE, view(R.id.like).getVisibility());
        view(R.id.like).performClick();
        // The neutral button rates, which starts a view intent.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle(0);
        Intent rate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        view(R.id.like).performClick();
        // The positive button likes, which hides the control.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(View.GONE, view(R.id.like).getVisibility());
        // A new activity reads the stored liked flag, so the control stays hidden there too.
        LightsView again = Robolectric.buildActivity(LightsView.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.like).getVisibility());
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((Button) view(id)).getText().toString();
    }

    /** The colours the screen shows, looked at every 10 ms for ms. */
    private Set<Integer> screenColors(int ms) {
        Set<Integer> shown = new HashSet<>();
        // Takes ms / 10 samples, for example 100 for 1000 ms; the cast assumes the screen has a
        // colour background.
        for(int i = 0; i < ms / 10; i++) {
            idle(10);
            shown.add(((ColorDrawable) view(R.id.screen).getBackground()).getColor());
        }
        return shown;
    }

    private void doubleTap() {
        touch(MotionEvent.ACTION_DOWN, 0);
        touch(MotionEvent.ACTION_UP, 50);
        touch(MotionEvent.ACTION_DOWN, 100);
        touch(MotionEvent.ACTION_UP, 150);
        // The long idle lets the double tap finish before any later touch.
        idle(1000);
    }

    private void touch(int action, long at) {
        long now = SystemClock.uptimeMillis();
        // The down time is now and the event time is now plus at, at point (100, 100), so the gaps
        // between touches decide what counts as a tap, a double tap or a long press.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + at, action, 100, 100, 0));
    }

    private static void idle(long ms) {
        // Advances the main looper's clock by ms and runs everything that falls due.
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }
}
