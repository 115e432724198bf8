package com.camera.torch;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import android.hardware.Camera;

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
                // currentState is recorded before the camera calls, so it stays true even if they
                // throw.
                this.controller.setCurrentState(true);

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
                } catch (Exception ignored) {
                }
            }
        } else if (FlashController.isInitialized(this.controller)) {

            try {
                this.controller.setCurrentState(false);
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
            } catch (Exception ignored) {
            }
        }

        // Runs on every path, including swallowed camera failures, so the controller never stays
        // busy.
        this.controller.clearBusy();
    }
}
