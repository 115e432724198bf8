/*
 * Runs one step of the PatternPlayer on the Handler's thread and reposts itself, so the pattern
 * keeps stepping until PatternPlayer.stop removes it. In normal mode it follows the colour and
 * flash arrays at the configured speed. In rhythm mode it polls the sound meter and shows a colour
 * only on loud ticks.
 */
package branonix.disco.colorflash.branonix;

import android.graphics.Color;
import android.support.annotation.MainThread;

/**
 * TickTask implementation that executes single pattern step.
 * Branches depending on whether rhythmic mode enabled.
 */
public final class PatternTicker implements Runnable {
    final PatternPlayer pattern;

    PatternTicker(PatternPlayer pattern) {
        this.pattern = pattern;
    }

    @MainThread @Override public void run() {
        // The position wraps before any array read. With length 8, position 8 becomes 0.
        pattern.setPosition(pattern.getPosition() % pattern.getPatternLength());
        if(!pattern.isRhythmMode()) {
            if(pattern.presenter.isFlashOn()) {
                if(pattern.getFlashes()[pattern.getPosition()]) pattern.presenter.getFlashModule().turnOn();
                else pattern.presenter.getFlashModule().turnOff();
            }
            if(pattern.presenter.getView() != null) {
                // The colour is scheduled for 75% of the step. With a stepDelay of 100 and a
                // duration of 2, it lasts 150 ms, while the next tick comes after 200 ms.
                pattern.presenter.getView().scheduleAt(pattern.getColors()[pattern.getPosition()],
                        (long) (pattern.getStepDelay()*pattern.getDurations() [pattern.getPosition()]*0.75), pattern.getColorIndex());
            }
            int position = pattern.getPosition();
            pattern.setPosition(position + 1);
            pattern.getHandler().postDelayed(this, (long) (pattern.getStepDelay()*pattern.getDurations() [position]));
        }
        else {
            if(pattern.presenter.getSoundMeter().isLoud()) {
                if(pattern.presenter.isFlashOn()) pattern.presenter.getFlashModule().turnOn();

                // Black entries are skipped, wrapping around, so a loud tick always shows a
                // colour.
                while(pattern.getColors()[pattern.getPosition()] == Color.BLACK) {
                    pattern.setPosition(pattern.getPosition() + 1);
                    pattern.setPosition(pattern.getPosition() % pattern.getPatternLength());
                }
                if(pattern.presenter.getView() != null) {
                    int position = pattern.getPosition();
                    pattern.setPosition(position + 1);
                    pattern.presenter.getView().scheduleAt(pattern.getColors()[position],
                            (long) (pattern.getStepDelay()*pattern.getDurations() [position]*0.75), pattern.getColorIndex());
                }
            }
            else {
                if(pattern.presenter.isFlashOn()) pattern.presenter.getFlashModule().turnOff();
                if(pattern.presenter.getView() != null) {
                    int position = pattern.getPosition();
                    pattern.setPosition(position + 1);
                    pattern.presenter.getView().scheduleAt(Color.BLACK,
                            (long) (pattern.getStepDelay()*pattern.getDurations() [position]*0.75), pattern.getColorIndex());
                }
            }
            // Rhythm mode polls every 130 ms, whatever the step delay is.
            pattern.getHandler().postDelayed(this, 130);
        }
    }
}
