/*
 * Wraps a single-stream SoundPool that loads every resource in the sounds array during
 * construction and registers a SoundLoadListener that holds this player. playSound plays a sound
 * only after markLoaded has flagged its pool id. pause, resume and release drive the whole pool
 * and keep the playing flag in step, and release has to be the last call.
 */
package branonix.disco.colorflash.branonix

import android.content.Context
import android.media.AudioManager
import android.media.SoundPool
import android.os.Build

class SoundPlayer(context: Context, sounds: IntArray) {

    private val soundPool: SoundPool
    private val soundIds: IntArray
    private var audioManager: AudioManager
    /**
     * Indexed like sounds and soundIds, so markLoaded can turn a pool id back into its position.
     */
    private var loaded: BooleanArray = BooleanArray(sounds.size)
    private var playing: Boolean = false

    init {
        soundPool = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SoundPool.Builder().setMaxStreams(1).build()
        } else {
            SoundPool(1, AudioManager.STREAM_MUSIC, 0)
        }

        // Registered before the load calls below, so completions from those loads reach the
        // listener.
        soundPool.setOnLoadCompleteListener(SoundLoadListener(this))
        soundIds = IntArray(sounds.size)
        for (i in sounds.indices) {
            soundIds[i] = soundPool.load(context, sounds[i], 1)
        }

        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    fun playSound(index: Int) {
        if (loaded[index]) {
            // A loop value of -1 repeats the sound until the pool is paused or released.
            soundPool.play(soundIds[index], 1f, 1f, 1, -1, 1f)
        }
        // Set even when the sound has not loaded yet, so isPlaying can return true while nothing
        // is heard.
        playing = true
    }

    /**
     * Marks the sound with this pool id loaded, so playSound plays it.
     */
    fun markLoaded(soundId: Int) {
        // An id that is not in soundIds gives index -1 and an ArrayIndexOutOfBoundsException.
        loaded[soundIds.indexOf(soundId)] = true
    }

    fun isPlaying(): Boolean {
        return playing
    }

    fun resume() {
        soundPool.autoResume()
        playing = true
    }

    fun pause() {
        soundPool.autoPause()
        playing = false
    }

    fun release() {
        soundPool.autoPause()
        // autoPause first stops active streams; the pool cannot be used after release.
        soundPool.release()
        playing = false
    }
}
