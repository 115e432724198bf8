/*
 * Runs the light show. A PatternPlayer steps through colours and flash flags, while this class
 * gives it palettes, durations, flash flags and a speed, and switches the flashlight, shine,
 * multicolour, rhythm and sound. bindContext must run before most commands, because it creates the
 * model, preferences, flashlight and sound meter, which are used without null checks. setContent
 * must run before playSound and pauseAndRemember, because it builds the sound players and song
 * names. The mode field decides which sound togglePlay and restore bring back. stop() either
 * pauses at once or arms a six-minute TimeoutTimer, and either way pendingStart makes the next
 * start() restore the saved state.
 */
package branonix.disco.colorflash.branonix;

import android.content.Context;

import com.camera.torch.FlashController;
import com.discolights.colorlightsflashing.R;

/**
 @brief Presenter that coordinates the light pattern, the flashlight, sounds and preferences of the lights view.

 Holds the pattern player, the sound players, the sound level meter and the flashlight module,
 and reports state changes to the view. */
public final class LightsPresenter implements LightsActions {
    /**
     * Set only by bindContext, and needed for every message string taken from resources.
     */
    private Context context;
    private final int colorCount;
    private final double minHz, maxHz;
    public FlashController flashModule;
    private AppPrefs preferences;
    private final ServiceControl view;
    private PatternPlayer pattern;
    private TimeoutTimer timer;
    private LightController model;
    private SoundPlayer songPlayer;
    private MusicController clipPlayer;
    /**
     * A mirror of the pattern's colour index. nextColorSet reads the pattern's value, not this
     * field.
     */
    private int colorIndex;
    private boolean shineOn, flashOn, multicolorOn;
    private boolean rhythmOn, pendingStart;
    private String[] songNames;
    private int[] songIds;
    /**
     * 0 means silent, 1 means sound through songPlayer (playSound), and 2 means clipPlayer
     * (playMusicApp). It starts at 0.
     */
    private int mode;
    /**
     * Null until selectSound runs. It is the item the view highlights while the pattern runs and
     * clears when it stops.
     */
    private Integer selectedSong;
    /**
     * A snapshot written by pauseAndRemember and read only by restore.
     */
    private boolean wasPlaying, wasRunning;
    private SoundLevelMeter soundMeter;
    /**
     * Step rate is bounded to 1..30 Hz and nextColorSet() cycles five colour sets. The model, preferences,
     * flashlight and sound meter stay null until bindContext runs.
     */
    public LightsPresenter(ServiceControl view) {
        this.view = view;
        pattern = new PatternPlayer(this);
        timer = new TimeoutTimer(this);
        colorCount = 5;
        minHz = 1;
        maxHz = 30;
    }

    private void startPattern() {
        pattern.start();
        if(view != null) view.showRunning(true);
    }

    private void stopPattern() {
        pattern.stop();
        if(view != null) view.showRunning(false);
    }

    @Override public void selectMode(int level) {
        model.pushColors(level);
        model.pushSpeed(level);
        model.pushFlashes(level);
        model.pushDurations(level);
        // Reports speed as a percentage between minHz and maxHz, the inverse of setSpeed. For
        // example, a 100 ms step is 10 Hz, and (10 - 1) * 100 / 29 gives 31.
        if(view != null) view.setStatus((int) ((1000.0/pattern.getStepDelay() - minHz)*100.0/(maxHz - minHz)));
    }

    @Override public void setModeSpeed(int speed, int mode) {
        // The model keeps the speed for this mode before it is applied to the running pattern.
        model.keepSpeed(speed, mode);
        setSpeed(speed);
    }

    @Override public void bindContext(Context context) {
        this.context = context;
        model = new DefaultLightModel(this , context);
        preferences = new AppPrefs( context);
        flashModule = new FlashController(context);
        model.reset();
        // Preferences are created above because showLikeState() reads the liked flag.
        showLikeState();
        // The sound meter is created last, yet pause() and toggleRhythm use it unguarded, so they
        // need bindContext first.
        soundMeter = new SoundLevelMeter(context);
    }

    @Override public void setDurations(double[] interval) {
        pattern.setDurations(interval);
    }

    @Override public void setPalette(int[] color) {
        pattern.setColors(color);
    }

    @Override public void setContent(String[] images, Object[] sounds) {
        if(view != null) view.setItems(images);
        // The pattern starts before the sound players exist, so lights run even if no sound is
        // ever chosen.
        startPattern();
        // There are fixed slots for 15 songs. sounds must hold at least 30 entries, and any beyond
        // 30 are ignored. For example, {"7", "Beat", ...} gives songIds[0] = 7 and songNames[0] =
        // "Beat". An even entry that is not numeric makes Integer.parseInt throw
        // NumberFormatException.
        songNames = new String[15];
        for(int i = 0; i < songNames.length; i++) songNames[i] = "";
        songIds = new int[15];
        for(int i = 0; i < songIds.length; i++) songIds[i] = 0;
        // sounds alternate between a sound id and its name
        for(int k = 0 ; k < 30 ; k++){  if(k%2 == 0) songIds[k/2] = Integer.parseInt(sounds[k].toString());
            else  songNames[k/2] = sounds[k].toString(); }
        if(view != null) view.setLabels(songNames);
        songPlayer = new SoundPlayer(context, songIds);
        clipPlayer = new MusicController(context);
    }

    @Override public void setFlashes(boolean[] flash) {
        pattern.setFlashes(flash);
    }

    @Override public boolean isRunning() {
        return pattern.isRunning();
    }

    /**
     * After a timed-out or immediate pause, a start first restores what pauseAndRemember saved. The timer is
     * cancelled either way.
     */
    @Override public void start() {
        // pendingStart is cleared after restore, so a second start() does not restart anything.
        if(pendingStart) {
            restore();
            pendingStart = false;
        }
        timer.cancel();
    }

    /**
     * clearIndex goes to the previously selected item before the selection changes. setIndex is sent
     * only while the pattern runs.
     */
    @Override public void selectSound(int button) {
        // The old highlight is cleared even while the pattern is stopped.
        if(selectedSong != null) {
            if(view != null) view.clearIndex(selectedSong);
        }
        if( pattern.isRunning() ) { if(view != null) view.setIndex(button); }
        selectedSong = button;
    }

    @Override public void stop() {
        // && binds tighter than ||, so this is true when either existing player is playing.
        boolean isPlaying =
            clipPlayer != null && clipPlayer.isPlaying() ||
            songPlayer != null && songPlayer.isPlaying();
        // The show pauses at once only if the pattern runs, the flashlight is off and nothing
        // plays. Otherwise the timer gives six minutes before TimeoutTimer.onFinish pauses it and
        // sets pendingStart.
        if(pattern.isRunning() && !flashOn && !isPlaying ) {
            pauseAndRemember();
            pendingStart = true;
        } else timer.start();
    }

    @Override public void playSound(int index) {
        // The mode is recorded first, so a later togglePlay or restore resumes songPlayer. Both
        // players pause first, so only one source plays. index must be 0 to 14, the range of
        // songNames.
        mode = 1;
        if(songPlayer != null) songPlayer.pause();
        if(clipPlayer != null) clipPlayer.pause();
        if(songPlayer != null) songPlayer.playSound(index);
        if(view != null) view.showMessage(songNames[index], 0, 0);
    }

    @Override public void pause() {
        stopPattern();
        if(songPlayer != null) songPlayer.pause();
        if(clipPlayer != null) clipPlayer.pause();
        // After pausing, the song player is released and the clip player stopped, which ends sound
        // fully rather than just suspending it.
        if(songPlayer != null) songPlayer.release();
        if(clipPlayer != null) clipPlayer.stop();
        soundMeter.stop();
        timer.cancel();
    }

    @Override public void setSpeed(int speed) {
        double percent = speed/100d;
        // Percent maps linearly to a rate in Hz, which then becomes a delay in milliseconds. Speed
        // 50 gives 1 + 0.5 * 29 = 15.5 Hz and 1000 / 15.5 = 64.5, truncated to 64 ms. Speed 0
        // gives 1000 ms, and speed 100 gives 33 ms.
        int stepDelay = (int) (1000/(minHz + percent*(maxHz - minHz)));
        pattern.setStepDelay(stepDelay);
    }

    @Override public void togglePlay() {
        if( pattern.isRunning() ) {
            stopPattern();
            if(selectedSong != null) {
                if(view != null) view.clearIndex(selectedSong);
            }
            if(songPlayer != null) songPlayer.pause();
            if(clipPlayer != null) clipPlayer.pause();
            // Once the pattern stops, blackOut runs after the sounds pause.
            if(view != null) view.blackOut();
        }
        else {
            startPattern();
            if(selectedSong != null) {
                if(view != null) view.setIndex(selectedSong);
            }
            // Only the source named by mode resumes, and mode 0 resumes nothing.
            if(mode == 1  ) { if(songPlayer != null) songPlayer.resume(); }
            else if(mode == 2  ) { if(clipPlayer != null) clipPlayer.play(); }
        }
    }

    @Override public void showRate() {
        // The rate is rounded from the step delay. A 64 ms delay gives 15.625, shown as "16 Hz".
        if(view != null) view.showMessage(String.valueOf((int) Math.round(1000.0/ pattern.getStepDelay())) + " Hz", 0, 1);
    }

    @Override public void toggleFlash() {
        if(flashOn) {
            flashOn = false;
            // Turning the flash off releases the flashlight. Turning it on opens it only if it is
            // not already open.
            flashModule.release();
            if(view != null) view.showMessage(context.getString(R.string.flash_disabled), 0, 2);
        }
        else {
            if(!flashModule.isOpen()) flashModule.open();
            flashOn = true;
            if(view != null) view.showMessage(context.getString(R.string.flash_enabled), 0, 2);
        }
        // The view's flash indicator is set from the new flag after both branches.
        if(flashOn) {
            if(view != null) view.showFlashOn();
        }
        else {
            if(view != null) view.showFlashOff();
        }
    }
    @Override public void toggleShine() {
        if(shineOn) {
            // Shine off shows the view at half alpha, and shine on shows it fully opaque.
            if(view != null) view.setAlpha(0.5f);
            shineOn = false;
            if(view != null) view.showMessage(context.getString(R.string.shine_disabled), 0, 2);
        }
        else {
            if(view != null) view.setAlpha(1f);
            shineOn = true;
            if(view != null) view.showMessage(context.getString(R.string.shine_enabled), 0, 2);
        }
        if(shineOn) {
            if(view != null) view.showShineOn();
        }
        else {
            if(view != null) view.showShineOff();
        }
    }

    @Override public void nextColorSet() {
        // The index wraps over the five colour sets, so index 4 becomes 0.
        colorIndex =  (pattern.getColorIndex() + 1) % colorCount;
        pattern.setColorIndex(colorIndex);
        if(view != null) view.showColorSet(colorIndex);
    }

    @Override public void toggleMulticolor() {
        // A message appears only when multicolour is turned on.
        if(multicolorOn) multicolorOn = false;
        else {
            multicolorOn = true;
            if(view != null) view.showMessage(context.getString(R.string.sMulticolor), 0, 2);
        }
        if(multicolorOn) {
            if(view != null) view.showMulticolorOn();
        }
        else {
            if(view != null) view.showMulticolorOff();
        }
    }

    @Override public void playMusicApp() {
        mode = 2;
        if(songPlayer != null) songPlayer.pause();
        if(clipPlayer != null) clipPlayer.pause();
        // Both players pause before the chooser opens, so the chosen app is the only sound.
        if(clipPlayer != null) clipPlayer.openPlayerChooser();
        if(view != null) view.showMessage(context.getString(R.string.select), 1, 2);
    }

    /**
     * Mode 0 is silent, so togglePlay and restore then restart no sound.
     */
    @Override public void silence() {
        if(clipPlayer != null) clipPlayer.pause();
        if(songPlayer != null) songPlayer.pause();
        mode = 0;
        if(view != null) view.showMessage(context.getString(R.string.silent), 0, 0);
    }

    @Override public void rateApp() {
        if(view != null) view.openRatePage();
    }

    @Override public void closeLightDialog() {
        if(view != null) view.closeLightDialog();
    }

    /**
     * Marks liked first so showLikeState() takes the hideLike branch.
     */
    @Override public void like() {
        preferences.markLiked();
        showLikeState();
    }

    @Override public void openLightDialog() {
        if(view != null) view.showLightDialog();
    }

    @Override public void showLikeState() {
        if(preferences.isLiked()) {
            if(view != null) view.hideLike();
        } else {
            if(view != null) view.showLike();
        }
    }

    @Override public void toggleRhythm() {
        // Turning rhythm on starts the meter before the pattern reads it in rhythm mode. Turning
        // it off leaves rhythm mode before the meter stops.
        if(rhythmOn) {
            pattern.setRhythmMode(false);
            soundMeter.stop();
            if(view != null) view.showRhythmOff();
            rhythmOn = false;
            if(view != null) view.showMessage(context.getString(R.string.rhythm_disabled), 0, 0);
        } else {
            soundMeter.start();
            pattern.setRhythmMode(true);
            rhythmOn = true;
            if(view != null) view.showRhythmOn();
            if(view != null) view.showMessage(context.getString(R.string.rhythm_enabled), 0, 0);
        }

    }

    @Override public void pauseAndRemember() {
        // Saves what restore() brings back: whether the pattern ran and whether any sound was
        // playing.
        wasRunning = pattern.isRunning();
        // The Boolean is boxed so null can mark a missing player, apart from false meaning not
        // playing.
        Boolean isPlaying = songPlayer != null ? songPlayer.isPlaying() : null;
        // Throws NullPointerException when no song player exists, or when the song is silent and
        // no clip player exists, so setContent must have run.
        if(isPlaying == null) throw new NullPointerException();
        if(!isPlaying) {
            isPlaying = clipPlayer != null ? clipPlayer.isPlaying() : null;
            if(isPlaying == null) throw new NullPointerException();
        }
        // True when either player was playing. The clip player is consulted only if the song
        // player is silent.
        wasPlaying = isPlaying;
        // The highlight is cleared only if the pattern was running, which matches restore setting
        // it back only when wasRunning.
        if( pattern.isRunning() ) {
            stopPattern();
            if(selectedSong != null) {
                if(view != null) view.clearIndex(selectedSong);
            }
        }
        if(songPlayer != null) songPlayer.pause();
        if(clipPlayer != null) clipPlayer.pause();
    }

    /**
     * Restarts only what pauseAndRemember() found active; sound resumes according to the current mode.
     */
    @Override public void restore() {
        // If nothing was running or playing, restore does nothing.
        if(wasRunning) {
            startPattern();
            if(selectedSong != null) {
                if(view != null) view.setIndex(selectedSong);
            }
        }
        if(wasPlaying) {
            if(mode == 1  ) { if(songPlayer != null) songPlayer.resume(); }
            else if(mode == 2  ) { if(clipPlayer != null) clipPlayer.play(); }
        }
    }

    public FlashController getFlashModule() {
        return flashModule;
    }

    /**
     * @return whether the flashlight feature is enabled.
     */
    public boolean isFlashOn() {
        return flashOn;
    }

    /**
     * Called by TimeoutTimer.onFinish, so the next start() runs restore.
     */
    public void setPendingStart() {
        pendingStart = true;
    }

    /**
     * @return meter of the surrounding sound level.
     */
    public SoundLevelMeter getSoundMeter() {
        return soundMeter;
    }

    /**
     * @return view this presenter reports to.
     */
    public ServiceControl getView() {
        return view;
    }
}
