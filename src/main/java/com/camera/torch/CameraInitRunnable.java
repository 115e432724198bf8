package com.camera.torch;

import kotlin.jvm.internal.Intrinsics;

import android.hardware.Camera;

import java.util.List;

/**
 * Reads the camera parameters twice, one set for flash off and one for torch or on, then marks the
 * controller initialized.
 */
final class CameraInitRunnable implements Runnable {

   CameraInitRunnable(FlashController flashController) {
       controller = flashController;
   }
   final FlashController controller;

   @Override
   public final void run() {
       try {

           FlashController target = this.controller;
           Camera mCamera = FlashController.getCamera(controller);
           if (mCamera == null) {
               Intrinsics.throwNpe();
           }

           Camera.Parameters parameters = mCamera.getParameters();
           Intrinsics.checkExpressionValueIsNotNull(parameters, "mCamera!!.parameters");
           Intrinsics.checkParameterIsNotNull(parameters, "<set-?>");
           target.paramsOff = parameters;


           // paramsOff is what the worker applies to switch the light off.
           controller.getParamsOff().setFlashMode("off");
           target = this.controller;
           mCamera = FlashController.getCamera(this.controller);

           if (mCamera == null) {
               Intrinsics.throwNpe();
           }

           parameters = mCamera.getParameters();
           Intrinsics.checkExpressionValueIsNotNull(parameters, "mCamera!!.parameters");
           Intrinsics.checkParameterIsNotNull(parameters, "<set-?>");
           target.paramsOn = parameters;
           List<String> flashModes = controller.getParamsOn().getSupportedFlashModes();

           final String FLASH_TORCH = "torch";
           final String FLASH_ON = "on";

           // Torch mode is preferred and "on" is the fallback. With neither, switching on leaves
           // the flash off.
           if (FlashController.isSupported(FLASH_TORCH, flashModes)) {
               controller.getParamsOn().setFlashMode(FLASH_TORCH);
               controller.onMode = FLASH_TORCH;
           } else if (FlashController.isSupported(FLASH_ON, flashModes)) {
               controller.getParamsOn().setFlashMode(FLASH_ON);
               controller.onMode = FLASH_ON;
           }

           // Reached only if every step succeeded. Any exception leaves the controller
           // uninitialized, so switch requests do nothing.
           FlashController.markInitialized(this.controller);
       } catch (Exception ignored) {
       }

   }


}
