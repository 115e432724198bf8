/*
 * Polls the microphone rather than listening to it: start opens an 8000 Hz mono 16-bit recording,
 * and each isLoud call drains whatever samples are buffered and compares their peak with a fixed
 * level. start and stop must be called in pairs, and record is null whenever nothing is open,
 * which makes isLoud report quiet.
 */
package branonix.disco.colorflash.branonix;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.support.annotation.NonNull;

/**
 * @brief Reads the microphone and tells whether the surrounding sound is loud.
 */
public final class SoundLevelMeter {
    private static final int RATE = 8000;
    /** Peak amplitude, of 32767, above which a sound counts as loud. */
    private static final int LOUD_LEVEL = 4000;
    /**
     * Holds 2000 samples, a quarter of a second at 8000 Hz.
     */
    @NonNull private final short[] buffer = new short[RATE / 4];
    private AudioRecord record;

    /** Nothing is read until start. */
    public SoundLevelMeter(@NonNull Context context) { }

    /** Starts reading the microphone; without its permission the meter stays quiet. */
    public void start() {
        // Size in bytes at two per sample: at least the 4000 bytes that one full buffer read
        // needs.
        int size = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT), buffer.length * 2);
        record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, size);
        // A record that fails to initialise, for example without the microphone permission, is
        // released at once and record is left null.
        if(record.getState() == AudioRecord.STATE_INITIALIZED) record.startRecording();
        else stop();
    }

    /** Stops reading and frees the microphone; does nothing when not started. */
    public void stop() {
        if(record == null) return;
        // stop only applies while recording, but release runs in either case.
        if(record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) record.stop();
        record.release();
        record = null;
    }

    /** Whether the peak of the samples read since the last call is above the loud level. */
    public boolean isLoud() {
        if(record == null) return false;
        // READ_NON_BLOCKING returns at once with up to 2000 buffered samples; a result of 0 or a
        // negative error code skips the loop and reads as quiet.
        int read = record.read(buffer, 0, buffer.length, AudioRecord.READ_NON_BLOCKING);
        int peak = 0;
        // Math.abs works on the short widened to int, so -32768 gives 32768 without overflow.
        for(int i = 0; i < read; i++) peak = Math.max(peak, Math.abs(buffer[i]));
        // The comparison is strict: a peak of 4000 counts as quiet and 4001 as loud.
        return peak > LOUD_LEVEL;
    }
}
