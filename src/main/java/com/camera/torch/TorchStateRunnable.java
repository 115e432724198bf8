/*
 * Applies one requested flash state on a worker thread: it puts onMode or FLASH_MODE_OFF into the
 * matching parameter set, passes it to the camera, starts the preview and records currentState.
 * When CameraInitRunnable has not yet marked the controller initialized, the camera is left
 * untouched. Camera errors are logged under the controller's tag, and busy is cleared at the end
 * in every case.
 */
package com.camera.torch;

import android.hardware.Camera;
import android.util.Log;

final class TorchStateRunnable implements Runnable {

    /**
     * Copied when applyState creates the worker, so later turnOn or turnOff calls do not change
     * it.
     */
    final boolean desiredState;
    final FlashController controller;

    TorchStateRunnable(FlashController controller, boolean desiredState) {
        this.controller = controller;
        this.desiredState = desiredState;
    }

    @Override
    public final void run() {
        if (this.desiredState) {
            if (FlashController.isInitialized(this.controller)) {
                // currentState is recorded after the camera calls, so a failed switch can be
                // asked for again.
                try {
                    Camera mCamera = FlashController.getCamera(this.controller);
                    // onMode is set again here in case paramsOff changed the same shared
                    // parameters object.
                    this.controller.getParamsOn().setFlashMode(this.controller.onMode);
                    mCamera.setParameters(this.controller.getParamsOn());
                    // The preview uses the SurfaceTexture attached in open; the new flash mode is
                    // applied together with it.
                    mCamera.startPreview();
                    this.controller.setCurrentState(true);
                } catch (Exception e) {
                    Log.e(FlashController.getTag(this.controller), "Can't turn led on " + e.getMessage());
                }
            }
        } else if (FlashController.isInitialized(this.controller)) {

            try {
                Camera mCamera = FlashController.getCamera(this.controller);
                // FLASH_MODE_OFF is set again because paramsOn may be the same object as
                // paramsOff.
                this.controller.getParamsOff().setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(this.controller.getParamsOff());
                mCamera.startPreview();
                this.controller.setCurrentState(false);
            } catch (Exception e) {
                Log.e(FlashController.getTag(this.controller), "Can't turn led off " + e.getMessage());
            }
        }

        // Runs on every path, including logged camera failures, so the controller never stays
        // busy.
        this.controller.clearBusy();
    }
}
