package branonix.disco.colorflash.branonix;

import android.os.CountDownTimer;

/**
 * Pauses the lights and sounds after six minutes and marks them to be resumed on the next start.
 */
public final class TimeoutTimer extends CountDownTimer {
    final LightsPresenter presenter;
    TimeoutTimer(LightsPresenter presenter) {
        // 6 * 60 * 1000 = 360000 ms; the one-second ticks do nothing.
        super(6*60*1000, 1000);
        this.presenter = presenter;
    }

    /**
     * Pauses and marks pendingStart, so the next start() restores what was running.
     */
    @Override public void onFinish() {
        presenter.pauseAndRemember();
        presenter.setPendingStart();
    }

    @Override public void onTick(long l) { }
}
