package com.camera.torch;

import a.c.b.f;
import a.c.b.l;

import android.hardware.Camera;

/**
 * Applies one on or off request on a worker thread, then clears the controller's busy flag.
 */
final class TorchStateRunnable implements Runnable {

    final l desiredState;
    final FlashController controller;

    TorchStateRunnable(FlashController state, l desiredState) {
        this.controller = state;
        this.desiredState = desiredState;
    }

    @Override
    public final void run() {
        StringBuilder append = new StringBuilder().append("Led turning ");
        l mDesiredState = this.desiredState;
        append.append(mDesiredState.a);

        if (mDesiredState.a) {
            // Before CameraInitRunnable marks the controller initialized, the request is dropped
            // and currentState keeps its value.
            if (FlashController.isInitialized(this.controller)) {
                // currentState is recorded before the camera calls, so it stays true even if they
                // throw.
                this.controller.setCurrentState(true);

                try {
                    Camera mCamera = FlashController.getCamera(this.controller);
                    if (mCamera == null) {
                        f.a();
                    }

                    mCamera.setParameters(this.controller.getParamsOn());
                    mCamera = FlashController.getCamera(this.controller);
                    if (mCamera == null) {
                        f.a();
                    }

                    mCamera.startPreview();
                } catch (Exception ignored) {
                }
            }
        } else if (FlashController.isInitialized(this.controller)) {

            try {
                this.controller.setCurrentState(false);
                Camera mCamera = FlashController.getCamera(this.controller);
                if (mCamera == null) {
                    f.a();
                }

                mCamera.setParameters(this.controller.getParamsOff());
                mCamera = FlashController.getCamera(this.controller);
                if (mCamera == null) {
                    f.a();
                }

                mCamera.startPreview();
            } catch (Exception ignored) {
            }
        }

        // Runs on every path, including swallowed camera failures, so the controller never stays
        // busy.
        this.controller.clearBusy();
    }
}
