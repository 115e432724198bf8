/*
 * Builds the main screen and passes every user action to a LightsPresenter, which drives the view
 * back through ServiceControl. onCreate hands the presenter the page contents and sound labels,
 * wires the pager, speed bar and buttons, and applies the first page's mode once the pager has
 * laid it out. Each pattern step arrives as scheduleAt, which colours the screen view and books a
 * blackout after the step's time, so the light goes dark unless the next step comes first. A page
 * change stops the old fragment's animations and starts the new one's, and view lookups go through
 * a cache keyed by id.
 */
package branonix.disco.colorflash.branonix;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import com.discolights.colorlightsflashing.R;

import java.util.Locale;

/**
 * @brief The main screen: the light, one page a mode with its picture, and the controls.
 */
public final class LightsView extends FragmentActivity implements ServiceControl {
    /** Colour sets 1..4 show every lit step in one hue; set 0 keeps the pattern's own colours. */
    private static final int[] COLOR_SETS = {0, Color.RED, Color.GREEN, Color.BLUE, Color.MAGENTA};
    /** Message places 0, 1 and 2. */
    private static final int[] PLACES = {Gravity.BOTTOM, Gravity.CENTER, Gravity.TOP};
    /**
     * Twelve pictures in the same order as DefaultLightModel's patterns; the Lottie file becomes
     * the thirteenth page.
     */
    private static final int[] IMAGES = {R.drawable.ball, R.drawable.strobe, R.drawable.flame,
            R.drawable.rgb, R.drawable.rainbow, R.drawable.anim_frame_hula, R.drawable.anim_frame_christmas,
            R.drawable.anim_frame_ball, R.drawable.anim_frame_guy, R.drawable.forest, R.drawable.sunrise,
            R.drawable.chillout};
    private static final String LOTTIE_FILE = "disco.json";
    /**
     * Each entry name, upper-cased, becomes a button label, so c4 shows as C4.
     */
    private static final int[] SOUNDS = {R.raw.c4, R.raw.d4, R.raw.e4, R.raw.f4, R.raw.g4, R.raw.a4,
            R.raw.b4, R.raw.c5, R.raw.d5, R.raw.e5, R.raw.f5, R.raw.g5, R.raw.a5, R.raw.b5, R.raw.c6};

    /**
     * Maps ids to views; SparseArray reads a stored null as absent, so a failed lookup is simply
     * tried again on the next call.
     */
    @NonNull private final SparseArray<View> cachedViews = new SparseArray<>();
    /**
     * Maps page position to its fragment and is filled from outside through getModeFragments; a
     * page not made yet has no entry, so readers check for null.
     */
    @NonNull private final SparseArray<LightsFragment> modeFragments = new SparseArray<>();
    /**
     * Posts on the main looper, so the blackout changes the view on the UI thread.
     */
    @NonNull private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared instance, so removeCallbacks in scheduleAt and blackOut can cancel a blackout
     * that is still pending.
     */
    @NonNull private final Runnable blackout = () -> findCachedView(R.id.screen).setBackgroundColor(Color.BLACK);
    /**
     * Package-visible; the tests read its fields.
     */
    LightsPresenter presenter;
    private GestureDetector gestures;
    private AlertDialog lightDialog;
    /**
     * ready is only stored here and read back through isReady. multicolorOn mirrors the
     * presenter's state through showMulticolorOn and showMulticolorOff so that scheduleAt can read
     * it.
     */
    private boolean ready, multicolorOn;
    /**
     * shownPage is the page whose animations run and whose speed the bar sets; hueStep counts lit
     * multicolor steps, each worth 60 degrees of hue.
     */
    private int shownPage, hueStep;

    /**
     * @return the screen's short side in px.
     */
    public static int getShortSidePx() {
        // Resources.getSystem gives the metrics of the whole display, not of this activity; the
        // tests expect the page picture to be this value divided by 2.2.
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lights_view);
        gestures = new GestureDetector(this, new LightsGestureListener(this));
        presenter = new LightsPresenter(this);
        // The contract requires bindContext before any other presenter call, so it comes right
        // after construction.
        presenter.bindContext(this);
        // One page a mode: the pictures as decimal resource ids, then the Lottie file.
        String[] images = new String[IMAGES.length + 1];
        for(int i = 0; i < IMAGES.length; i++) images[i] = String.valueOf(IMAGES[i]);
        // With the Lottie name last there are 13 strings, one for each of the 13 modes.
        images[IMAGES.length] = LOTTIE_FILE;
        // Each sound's id, then its name.
        Object[] sounds = new Object[SOUNDS.length * 2];
        for(int i = 0; i < SOUNDS.length; i++) {
            sounds[2*i] = SOUNDS[i];
            // Locale.ROOT keeps the labels the same whatever the device language is.
            sounds[2*i + 1] = getResources().getResourceEntryName(SOUNDS[i]).toUpperCase(Locale.ROOT);
        }
        // Must follow bindContext.
        presenter.setContent(images, sounds);
        final ViewPager pager = (ViewPager) findCachedView(ViewIds.viewPager);
        // Each settled page change applies that page's mode; the listener does not fire for the
        // page shown at start.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override public void onPageSelected(int page) {
                showPage(page);
            }
        });
        // Runs once the pager has made the first page.
        pager.post(() -> showPage(pager.getCurrentItem()));
        ((SeekBar) findCachedView(ViewIds.seekBar)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setStatus moves the bar in code whenever a mode is shown; skipping those changes
                // keeps a mode's own speed from being stored back and from showing the rate
                // message.
                if(!fromUser) return;
                // Kept only for the page on screen; every other page keeps its own speed.
                presenter.setModeSpeed(progress, shownPage);
                presenter.showRate();
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        // The buttons hold no state themselves; the presenter decides what to do and updates them
        // back through ServiceControl.
        findCachedView(R.id.play).setOnClickListener(v -> presenter.togglePlay());
        findCachedView(R.id.flash).setOnClickListener(v -> presenter.toggleFlash());
        findCachedView(R.id.shine).setOnClickListener(v -> presenter.toggleShine());
        findCachedView(R.id.colors).setOnClickListener(v -> presenter.nextColorSet());
        findCachedView(R.id.multicolor).setOnClickListener(v -> presenter.toggleMulticolor());
        findCachedView(R.id.rhythm).setOnClickListener(v -> presenter.toggleRhythm());
        findCachedView(R.id.music).setOnClickListener(v -> presenter.playMusicApp());
        findCachedView(R.id.silent).setOnClickListener(v -> presenter.silence());
        findCachedView(R.id.like).setOnClickListener(v -> presenter.openLightDialog());
        // Labels the colour button with set 0 before any choice is made.
        showColorSet(0);
    }

    /**
     * Applies the mode of page and moves the animations from the last shown page to it.
     */
    private void showPage(int page) {
        // On the first call shownPage is still 0, so when the first page is 0 the same fragment is
        // stopped and then started again.
        LightsFragment last = modeFragments.get(shownPage);
        if(last != null) last.stopAnimations();
        shownPage = page;
        presenter.selectMode(page);
        LightsFragment shown = modeFragments.get(page);
        if(shown != null) shown.startAnimations();
    }

    /**
     * onStart maps to start, onStop to stop and onDestroy to pause; stop is called before
     * super.onStop.
     */
    @Override protected void onStart() {
        super.onStart();
        presenter.start();
    }

    @Override protected void onStop() {
        presenter.stop();
        super.onStop();
    }

    @Override protected void onDestroy() {
        presenter.pause();
        super.onDestroy();
    }

    @Override public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch reaches the gesture detector first, even one that a child such as the pager
        // or a button will consume, and it is then dispatched as usual.
        gestures.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * @return the view with this id, looked up once.
     */
    @NonNull public View findCachedView(int id) {
        View view = cachedViews.get(id);
        // Only the first call for an id walks the view tree.
        if(view == null) {
            view = findViewById(id);
            cachedViews.put(id, view);
        }
        return view;
    }

    /**
     * @return whether the next double tap shows the controls.
     */
    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * INVISIBLE rather than GONE keeps the controls' space in the layout.
     */
    public void showAllControls() {
        findCachedView(R.id.controls).setVisibility(View.VISIBLE);
    }

    public void hideAllControls() {
        findCachedView(R.id.controls).setVisibility(View.INVISIBLE);
    }

    /**
     * @return the fragment made for each page position.
     */
    @NonNull public SparseArray<LightsFragment> getModeFragments() {
        return modeFragments;
    }

    /**
     * When running, the button offers Pause; otherwise it offers Play.
     */
    @Override public void showRunning(boolean running) {
        ((Button) findCachedView(R.id.play)).setText(running ? R.string.pause : R.string.play);
    }

    /**
     * Setting the progress in code calls the listener with fromUser false, so the speed is not
     * stored again; the bar is made visible in every case.
     */
    @Override public void setStatus(int status) {
        SeekBar seekBar = (SeekBar) findCachedView(ViewIds.seekBar);
        seekBar.setProgress(status);
        seekBar.setVisibility(View.VISIBLE);
    }

    /**
     * Makes a new adapter on every call, with one page for each string, so 13 strings give 13
     * pages.
     */
    @Override public void setItems(String[] images) {
        ((ViewPager) findCachedView(ViewIds.viewPager)).setAdapter(
                new LightsPagerAdapter(this, getSupportFragmentManager(), images));
    }

    /**
     * Buttons are appended, so this expects an empty container; the child index, the label index
     * and the sound index are the same number.
     */
    @Override public void setLabels(String[] labels) {
        ViewGroup sounds = (ViewGroup) findCachedView(R.id.sounds);
        for(int i = 0; i < labels.length; i++) {
            // A copy of i for the lambda, which needs an effectively final value.
            final int index = i;
            Button button = new Button(this, null, 0, R.style.Control);
            button.setText(labels[i]);
            button.setOnClickListener(v -> {
                // Marks the button first, then plays the sound with the same index.
                presenter.selectSound(index);
                presenter.playSound(index);
            });
            sounds.addView(button);
        }
    }

    /**
     * button is a child index of the sounds container, as laid out by setLabels.
     */
    @Override public void clearIndex(int button) {
        ((ViewGroup) findCachedView(R.id.sounds)).getChildAt(button).setSelected(false);
    }

    @Override public void setIndex(int button) {
        ((ViewGroup) findCachedView(R.id.sounds)).getChildAt(button).setSelected(true);
    }

    /**
     * duration goes straight to Toast, whose short and long lengths are 0 and 1; place indexes
     * PLACES, so any value outside 0..2 throws.
     */
    @Override public void showMessage(String text, int duration, int place) {
        Toast toast = Toast.makeText(this, text, duration);
        toast.setGravity(PLACES[place], 0, 0);
        toast.show();
    }

    @Override public void blackOut() {
        // Cancels any pending blackout so it cannot fire again later, then blacks out at once.
        handler.removeCallbacks(blackout);
        blackout.run();
    }

    @Override public void showFlashOn() {
        findCachedView(R.id.flash).setSelected(true);
    }

    @Override public void showFlashOff() {
        findCachedView(R.id.flash).setSelected(false);
    }

    /**
     * Changes the alpha of the screen view only; the tests expect 0.5 once shine is turned off.
     */
    @Override public void setAlpha(float alpha) {
        findCachedView(R.id.screen).setAlpha(alpha);
    }

    @Override public void showShineOn() {
        findCachedView(R.id.shine).setSelected(true);
    }

    @Override public void showShineOff() {
        findCachedView(R.id.shine).setSelected(false);
    }

    /**
     * The string takes the index, which gives labels such as Set 1.
     */
    @Override public void showColorSet(int colorIndex) {
        ((Button) findCachedView(R.id.colors)).setText(getString(R.string.colors, colorIndex));
    }

    @Override public void showMulticolorOn() {
        // Recorded for scheduleAt, which chooses colours by it.
        multicolorOn = true;
        findCachedView(R.id.multicolor).setSelected(true);
    }

    @Override public void showMulticolorOff() {
        multicolorOn = false;
        findCachedView(R.id.multicolor).setSelected(false);
    }

    /**
     * The package name makes the rate page this app's own.
     */
    @Override public void openRatePage() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    @Override public void closeLightDialog() {
        // lightDialog stays null until the dialog has been shown once.
        if(lightDialog != null) lightDialog.dismiss();
    }

    @Override public void showLightDialog() {
        // Builds a new dialog each time, and the field keeps the latest for closeLightDialog;
        // positive likes, neutral rates and negative closes.
        lightDialog = new AlertDialog.Builder(this).setTitle(R.string.like_title)
                .setPositiveButton(R.string.like_yes, (dialog, which) -> presenter.like())
                .setNeutralButton(R.string.rate, (dialog, which) -> presenter.rateApp())
                .setNegativeButton(R.string.later, (dialog, which) -> presenter.closeLightDialog())
                .show();
    }

    @Override public void hideLike() {
        // GONE also frees the control's space in the layout.
        findCachedView(R.id.like).setVisibility(View.GONE);
    }

    @Override public void showLike() {
        findCachedView(R.id.like).setVisibility(View.VISIBLE);
    }

    @Override public void showRhythmOff() {
        findCachedView(R.id.rhythm).setSelected(false);
    }

    @Override public void showRhythmOn() {
        findCachedView(R.id.rhythm).setSelected(true);
    }

    /**
     * Multicolor steps the hue on each lit step; otherwise a colour set above 0 shows the set's
     * colour at the step's brightness.
     */
    @Override public void scheduleAt(int color, long ms, int colorIndex) {
        int shown = color;
        // Multicolor takes precedence over a colour set, and black steps are never recoloured, so
        // dark steps stay dark. Hues of 0, 60 and 120 degrees make the first three lit steps red,
        // yellow and green.
        if(color != Color.BLACK && multicolorOn) shown = Color.HSVToColor(new float[] {(hueStep++ * 60) % 360, 1f, 1f});
        else if(color != Color.BLACK && colorIndex > 0) {
            int set = COLOR_SETS[colorIndex];
            // Brightness is the largest channel over 255; for example, cyan (0, 255, 255) under
            // the red set gives level 1 and shows pure red, while a step at half brightness shows
            // about half red.
            float level = Math.max(Color.red(color), Math.max(Color.green(color), Color.blue(color))) / 255f;
            // Color.rgb makes the result opaque, and the casts truncate.
            shown = Color.rgb((int) (Color.red(set) * level), (int) (Color.green(set) * level), (int) (Color.blue(set) * level));
        }
        findCachedView(R.id.screen).setBackgroundColor(shown);
        // Each step replaces the pending blackout, so when the next step arrives before ms runs
        // out the screen stays lit with no black gap.
        handler.removeCallbacks(blackout);
        handler.postDelayed(blackout, ms);
    }
}
