/*
 * Runs on the background thread that FlashController.open starts, building the two parameter sets
 * for the opened camera: paramsOff forced to flash off, and paramsOn set to torch mode, or to "on"
 * when torch is unsupported, with the chosen mode stored in onMode. The controller is marked
 * initialized only when every step succeeds; on any exception it stays uninitialized, and
 * TorchStateRunnable then leaves the camera untouched.
 */
package com.camera.torch;

import android.hardware.Camera;

import java.util.List;

final class CameraInitRunnable implements Runnable {

   CameraInitRunnable(FlashController flashController) {
       controller = flashController;
   }
   final FlashController controller;

   @Override
   public final void run() {
       try {

           Camera mCamera = FlashController.getCamera(controller);
           controller.paramsOff = mCamera.getParameters();

           controller.getParamsOff().setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
           // A second getParameters call, so paramsOn can be changed apart from paramsOff unless
           // the camera returns one shared object.
           controller.paramsOn = mCamera.getParameters();
           List<String> flashModes = controller.getParamsOn().getSupportedFlashModes();

           // Torch mode is preferred and "on" is the fallback. With neither, switching on leaves
           // the flash off.
           if (FlashController.isSupported(Camera.Parameters.FLASH_MODE_TORCH, flashModes)) {
               controller.getParamsOn().setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
               controller.onMode = Camera.Parameters.FLASH_MODE_TORCH;
           } else if (FlashController.isSupported(Camera.Parameters.FLASH_MODE_ON, flashModes)) {
               controller.getParamsOn().setFlashMode(Camera.Parameters.FLASH_MODE_ON);
               controller.onMode = Camera.Parameters.FLASH_MODE_ON;
           }

           // Marking comes last, so a worker never sees initialized before both parameter sets
           // exist.
           FlashController.markInitialized(this.controller);
       } catch (Exception ignored) {
       }

   }


}
