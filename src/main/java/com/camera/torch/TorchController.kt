/*
 * Switches the device torch through the camera2 CameraManager, using the camera id chosen when the
 * object is built. Camera access errors are caught in both steps and logged under the controller's
 * tag instead of being thrown.
 */
package com.camera.torch

import android.annotation.TargetApi
import android.content.Context
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import android.os.Build
import android.util.Log

class TorchController {

    private val controller: FlashController
    private val mContext: Context
    private val cameraManager: CameraManager
    /**
     * Stays null if listing the cameras failed, so setTorch then does nothing.
     */
    private var cameraId: String? = null

    @TargetApi(23)
    constructor (controller: FlashController, mContext: Context) {
        this.controller = controller
        this.mContext = mContext
        cameraManager = this.mContext.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        try {
            // Only the first camera in the list is used.
            cameraId = cameraManager.cameraIdList[0]
        } catch (t: CameraAccessException) {
            Log.e(FlashController.getTag(controller), "list cameras " + t.message)
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    fun setTorch(enabled: Boolean) {
        try {
            // Without a camera id from the constructor there is no torch to switch.
            cameraManager.setTorchMode(cameraId ?: return, enabled)
        } catch (e: CameraAccessException) {
            // A failed switch leaves the torch state unchanged.
            Log.e(FlashController.getTag(controller), "toggle marshmallow flashlight " + e.message)
        }

    }
}
