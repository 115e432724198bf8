package com.camera.torch;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.hardware.Camera;
import android.util.Log;

/**
 * Applies one on or off request on a worker thread, then clears the controller's busy flag.
 */
final class TorchStateRunnable implements Runnable {

    final Ref.BooleanRef desiredState;
    final FlashController controller;

    TorchStateRunnable(FlashController state, Ref.BooleanRef desiredState) {
        this.controller = state;
        this.desiredState = desiredState;
    }

    @Override
    public final void run() {
        StringBuilder append = new StringBuilder().append("Led turning ");
        Ref.BooleanRef mDesiredState = this.desiredState;
        append.append(mDesiredState.element);

        if (mDesiredState.element) {
            // Before CameraInitRunnable marks the controller initialized, the request is dropped
            // and currentState keeps its value.
            if (FlashController.isInitialized(this.controller)) {
                // currentState is recorded after the camera calls, so a failed switch can be
                // asked for again.
                try {
                    Camera mCamera = FlashController.getCamera(this.controller);
                    if (mCamera == null) {
                        Intrinsics.throwNpe();
                    }

                    this.controller.getParamsOn().setFlashMode(this.controller.onMode);
                    mCamera.setParameters(this.controller.getParamsOn());
                    mCamera = FlashController.getCamera(this.controller);
                    if (mCamera == null) {
                        Intrinsics.throwNpe();
                    }

                    mCamera.startPreview();
                    this.controller.setCurrentState(true);
                } catch (Exception e) {
                    Log.e(FlashController.getTag(this.controller), "Can't turn led on " + e.getMessage());
                }
            }
        } else if (FlashController.isInitialized(this.controller)) {

            try {
                Camera mCamera = FlashController.getCamera(this.controller);
                if (mCamera == null) {
                    Intrinsics.throwNpe();
                }

                this.controller.getParamsOff().setFlashMode("off");
                mCamera.setParameters(this.controller.getParamsOff());
                mCamera = FlashController.getCamera(this.controller);
                if (mCamera == null) {
                    Intrinsics.throwNpe();
                }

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
