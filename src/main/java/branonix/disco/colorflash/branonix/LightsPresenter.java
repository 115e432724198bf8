package branonix.disco.colorflash.branonix;

import android.content.Context;

import com.camera.torch.FlashController;
import com.discolights.colorlightsflashing.R;

/**
 @brief Presenter that coordinates the light pattern, the flashlight, sounds and preferences of the lights view.

 Holds the pattern player, the sound players, the sound level meter and the flashlight module,
 and reports state changes to the view. */
public final class LightsPresenter implements LightsActions {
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
    private int colorIndex;
    private boolean shineOn, flashOn, multicolorOn;
    private boolean rhythmOn, pendingStart;
    private String[] songNames;
    private int[] songIds;
    private int mode;
    private Integer selectedSong;
    private boolean wasFlashing, wasRunning;
    private SoundLevelMeter soundMeter;
    /**
     * Step rate is bounded to 1..30 Hz and load() cycles five colour sets. The model, preferences,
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
        if(view != null) view.setEnabled(true);
    }

    private void stopPattern() {
        pattern.stop();
        if(view != null) view.setEnabled(false);
    }

    @Override public void setLevel(int level) {
        model.setMode(level);
        model.setSpeed(level);
        model.setBrightness(level);
        model.setPattern(level);
        // Status is the current rate as a truncated percentage of the 1..30 Hz range. A 100 ms
        // step is 10 Hz, giving (10 - 1) * 100 / 29 = 31.
        if(view != null) view.setStatus((int) ((1000.0/pattern.getStepDelay() - minHz)*100.0/(maxHz - minHz)));
    }

    @Override public void setRange(int min, int max) {
        model.setColors(min, max);
        setIntensity(min);
    }

    /**
     * Must run before any call that uses the model, preferences, flashlight or sound meter.
     */
    @Override public void bindContext(Context context) {
        this.context = context;
        model = new DefaultLightModel(this , context);
        preferences = new AppPrefs( context);
        flashModule = new FlashController(context);
        model.reset();
        // Preferences are created above because skip() reads the liked flag.
        skip();
        soundMeter = new SoundLevelMeter(context);
    }

    @Override public void setWaveform(double[] interval) {
        pattern.setDurations(interval);
    }

    @Override public void setPalette(int[] color) {
        pattern.setColors(color);
    }

    @Override public void sendEvent(String[] images, Object[] sounds) {
        if(view != null) view.setItems(images);
        startPattern();
        // Sounds needs at least 30 entries, alternating id then name, to fill 15 slots. Even
        // entries must parse as integers or parseInt throws NumberFormatException. Slots start as
        // "" and 0.
        songNames = new String[15];
        for(int i = 0; i < songNames.length; i++) songNames[i] = "";
        songIds = new int[15];
        for(int i = 0; i < songIds.length; i++) songIds[i] = 0;
        // sounds alternate between a sound id and its name
        for(int k = 0 ; k < 30 ; k++){  if(k%2 == 0) songIds[k/2] = Integer.parseInt(sounds[k].toString());
            else  songNames[k/2] = sounds[k].toString(); }
        // Labels and the sound player are built only after both arrays are filled.
        if(view != null) view.setLabels(songNames);
        songPlayer = new SoundPlayer(context, songIds);
        clipPlayer = new MusicController(context);
    }

    @Override public void setChannels(boolean[] flash) {
        pattern.setFlashes(flash);
    }

    @Override public boolean isRunning() {
        return pattern.isRunning();
    }

    /**
     * After a timed-out or immediate pause, a start first restores what unmute saved. The timer is
     * cancelled either way.
     */
    @Override public void start() {
        if(pendingStart) {
            dismiss();
            pendingStart = false;
        }
        timer.cancel();
    }

    /**
     * setFrame goes to the previously selected item before the selection changes. setIndex is sent
     * only while the pattern runs.
     */
    @Override public void setDelay(int button) {
        if(selectedSong != null) {
            if(view != null) view.setFrame(selectedSong);
        }
        if( pattern.isRunning() ) { if(view != null) view.setIndex(button); }
        selectedSong = button;
    }

    /**
     * Pauses at once when the lights run with the flashlight off and nothing plays, marking
     * pendingStart so start() restores them. Otherwise the six-minute timer pauses later.
     */
    @Override public void stop() {
        boolean isPlaying =
            clipPlayer != null && clipPlayer.isPlaying() ||
            songPlayer != null && songPlayer.isPlaying();
        if(pattern.isRunning() && !flashOn && !isPlaying ) {
            unmute();
            pendingStart = true;
        } else timer.start();
    }

    /**
     * Mode 1 means the bundled sounds are active. Index must be below 15 to name the sound.
     */
    @Override public void setVolume(int index) {
        mode = 1;
        if(songPlayer != null) songPlayer.pause();
        if(clipPlayer != null) clipPlayer.pause();
        if(songPlayer != null) songPlayer.playSound(index);
        if(view != null) view.showMessage(songNames[index], 0, 0);
    }

    /**
     * Needs bindContext first, since the sound meter is stopped without a null check.
     */
    @Override public void pause() {
        stopPattern();
        if(songPlayer != null) songPlayer.pause();
        if(clipPlayer != null) clipPlayer.pause();
        if(songPlayer != null) songPlayer.release();
        if(clipPlayer != null) clipPlayer.stop();
        soundMeter.stop2();
        timer.cancel();
    }

    /**
     * Maps 0..100 linearly onto 1..30 Hz and stores the period in ms, truncated: 0 gives 1000, 50
     * gives 1000 / 15.5 = 64, and 100 gives 33.
     */
    @Override public void setIntensity(int discharge) {
        double percent = discharge/100d;
        int stepDelay = (int) (1000/(minHz + percent*(maxHz - minHz)));
        pattern.setStepDelay(stepDelay);
    }

    /**
     * Toggles playback. On restart only the sound source of the current mode resumes, and mode 0
     * stays silent.
     */
    @Override public void resume() {
        if( pattern.isRunning() ) {
            stopPattern();
            if(selectedSong != null) {
                if(view != null) view.setFrame(selectedSong);
            }
            if(songPlayer != null) songPlayer.pause();
            if(clipPlayer != null) clipPlayer.pause();
            if(view != null) view.clear();
        }
        else {
            startPattern();
            if(selectedSong != null) {
                if(view != null) view.setIndex(selectedSong);
            }
            if(mode == 1  ) { if(songPlayer != null) songPlayer.resume(); }
            else if(mode == 2  ) { if(clipPlayer != null) clipPlayer.play(); }
        }
    }

    @Override public void reset() {
        // Shows the rate rounded to whole Hz; a 64 ms step reads 16 Hz.
        if(view != null) view.showMessage(String.valueOf((int) Math.round(1000.0/ pattern.getStepDelay())) + " Hz", 0, 1);
    }

    /**
     * Toggles the flashlight. It is opened only if not already open, and released when disabled.
     */
    @Override public void clear() {
        if(flashOn) {
            flashOn = false;
            flashModule.release();
            if(view != null) view.showMessage(context.getString(R.string.flash_disabled), 0, 2);
        }
        else {
            if(!flashModule.isOpen()) flashModule.open();
            flashOn = true;
            if(view != null) view.showMessage(context.getString(R.string.flash_enabled), 0, 2);
        }
        if(flashOn) {
            if(view != null) view.init();
        }
        else {
            if(view != null) view.release();
        }
    }
    /**
     * Toggles shine; the view is dimmed to half alpha while it is off.
     */
    @Override public void refresh() {
        if(shineOn) {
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
            if(view != null) view.flush();
        }
        else {
            if(view != null) view.close();
        }
    }

    @Override public void load() {
        // Cycles 0..4, so index 4 wraps to 0.
        colorIndex =  (pattern.getColorIndex() + 1) % colorCount;
        pattern.setColorIndex(colorIndex);
        if(view != null) view.setCount(colorIndex);
    }

    @Override public void save() {
        if(multicolorOn) multicolorOn = false;
        else {
            multicolorOn = true;
            if(view != null) view.showMessage(context.getString(R.string.sMulticolor), 0, 2);
        }
        if(multicolorOn) {
            if(view != null) view.refreshView();
        }
        else {
            if(view != null) view.show();
        }
    }

    /**
     * Mode 2 means the player picked through the chooser is active.
     */
    @Override public void update() {
        mode = 2;
        if(songPlayer != null) songPlayer.pause();
        if(clipPlayer != null) clipPlayer.pause();
        if(clipPlayer != null) clipPlayer.openPlayerChooser();
        if(view != null) view.showMessage(context.getString(R.string.select), 1, 2);
    }

    /**
     * Mode 0 is silent, so resume and dismiss then restart no sound.
     */
    @Override public void apply() {
        if(clipPlayer != null) clipPlayer.pause();
        if(songPlayer != null) songPlayer.pause();
        mode = 0;
        if(view != null) view.showMessage(context.getString(R.string.silent), 0, 0);
    }

    @Override public void commit() {
        if(view != null) view.open();
    }

    @Override public void finish() {
        if(view != null) view.saveState();
    }

    /**
     * Marks liked first so skip() takes the updateState branch.
     */
    @Override public void rewind() {
        preferences.markLiked();
        skip();
    }

    @Override public void openLightDialog() {
        if(view != null) view.loadState();
    }

    @Override public void skip() {
        if(preferences.isLiked()) {
            if(view != null) view.updateState();
        } else {
            if(view != null) view.applyChanges();
        }
    }

    /**
     * Toggles rhythm mode. The meter starts before the pattern switches to rhythm, and the pattern
     * leaves rhythm before the meter stops.
     */
    @Override public void mute() {
        if(rhythmOn) {
            pattern.setRhythmMode(false);
            soundMeter.stop2();
            if(view != null) view.finish2();
            rhythmOn = false;
            if(view != null) view.showMessage(context.getString(R.string.rhythm_disabled), 0, 0);
        } else {
            soundMeter.start2();
            pattern.setRhythmMode(true);
            rhythmOn = true;
            if(view != null) view.commitChanges();
            if(view != null) view.showMessage(context.getString(R.string.rhythm_enabled), 0, 0);
        }

    }

    @Override public void unmute() {
        // Saves what dismiss() restores: whether the pattern ran and whether any sound was
        // playing.
        wasRunning = pattern.isRunning();
        Boolean isPlaying = songPlayer != null ? songPlayer.isPlaying() : null;
        // Throws NullPointerException when no song player exists, or when the song is silent and
        // no clip player exists, so sendEvent must have run.
        if(isPlaying == null) throw new NullPointerException();
        if(!isPlaying) {
            isPlaying = clipPlayer != null ? clipPlayer.isPlaying() : null;
            if(isPlaying == null) throw new NullPointerException();
        }
        wasFlashing = isPlaying;
        if( pattern.isRunning() ) {
            stopPattern();
            if(selectedSong != null) {
                if(view != null) view.setFrame(selectedSong);
            }
        }
        if(songPlayer != null) songPlayer.pause();
        if(clipPlayer != null) clipPlayer.pause();
    }

    /**
     * Restarts only what unmute() found active; sound resumes according to the current mode.
     */
    @Override public void dismiss() {
        if(wasRunning) {
            startPattern();
            if(selectedSong != null) {
                if(view != null) view.setIndex(selectedSong);
            }
        }
        if(wasFlashing) {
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
