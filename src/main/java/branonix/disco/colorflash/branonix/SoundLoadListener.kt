/*
 * Passes a finished SoundPool load on to the SoundPlayer; only a successful load is marked, so a
 * failed one stays unmarked.
 */
package branonix.disco.colorflash.branonix

import android.media.SoundPool

/**
 * Marks a sound of the player loaded once its load completes.
 */
class SoundLoadListener(private val player: SoundPlayer) : SoundPool.OnLoadCompleteListener {

    /**
     * Status 0 means the load succeeded.
     */
    override fun onLoadComplete(soundPool: SoundPool, sampleId: Int, status: Int) {
        if (status == 0) {
            player.markLoaded(sampleId)
        }
    }
}
