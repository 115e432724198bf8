/*
 * Turns the back camera's flash on and off through the legacy Camera API. open opens the first
 * back-facing camera, starts CameraInitRunnable to fill the parameter sets and attaches a dummy
 * SurfaceTexture as the preview target. turnOn and turnOff record desiredOn, and applyState starts
 * a TorchStateRunnable worker that changes the camera, sets currentState and calls clearBusy.
 * release turns the flash off, waits for the last worker and frees the camera and texture.
 */
package com.camera.torch;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.util.List;

public final class FlashController {

    private final Context context;

    /**
     * Set in applyState on the caller's thread and cleared by the worker through clearBusy;
     * volatile so each thread sees the other's write.
     */
    private volatile boolean busy;
    /**
     * Written by the worker only after the camera calls succeed.
     */
    private volatile boolean currentState;
    /**
     * The last state asked for by turnOn or turnOff.
     */
    private boolean desiredOn;
    /**
     * Set by CameraInitRunnable through markInitialized; until then workers leave the camera
     * alone.
     */
    private boolean initialized;
    private boolean releasing;
    private SurfaceTexture surfaceTexture;
    private Thread worker;
    private Camera camera;
    /**
     * True once open has a camera or TorchController; release does nothing while it is false.
     */
    private boolean running;
    private String tag;
    private boolean useMarshmallowApi = false;
    private TorchController marshmallowFlashlight;
    /**
     * Filled by CameraInitRunnable; the getters throw while they are still null.
     */
    public Camera.Parameters paramsOn;
    public Camera.Parameters paramsOff;
    // The mode paramsOn switches to. Each switch sets its mode again, since a camera may hand out
    // one shared parameters object for both.
    String onMode = Camera.Parameters.FLASH_MODE_OFF;

    /**
     * Static accessors like this one give the runnables in this package access to private state.
     */
    public static String getTag(FlashController mL) {
        return mL.tag;
    }

    public static boolean isSupported(String value, List supported) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        // A null list means no mode is supported; a null value fails the checkParameterIsNotNull
        // call.
        return supported != null && supported.indexOf(value) >= 0;
    }

    public static Camera getCamera(FlashController mL) {
        return mL.camera;
    }

    public static boolean isInitialized(FlashController mL) {
        return mL.initialized;
    }

    public static void markInitialized(FlashController mL) {
        mL.initialized = true;
    }


    public FlashController(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.useMarshmallowApi = false;
        this.context = context;
        // The class's simple name is used as the log tag in every message here.
        this.tag = this.getClass().getSimpleName();
    }

    private void applyState() {
        // A request made while a worker runs is dropped, not queued; it has to be made again after
        // the worker clears busy.
        if (this.busy) {
            Log.w(this.tag, "Skipped because is busy now to turn " + desiredOn);
            return;
        }
        if (this.currentState == this.desiredOn) {
            Log.w(this.tag, "Skipped because is same state");
            return;
        }
        // busy is set before the thread starts, so a second call in between cannot start another
        // worker.
        this.busy = true;
        // The worker reads the value copied here, so later changes to the field do not affect it.
        // The last worker is kept so release() can wait for it.
        this.worker = new Thread(new TorchStateRunnable(this, this.desiredOn));
        this.worker.start();
    }


    private boolean hasCamera() {
        return this.camera != null;
    }

    private Camera openCamera() {
        int cameraId = -1;

        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int numCameras = Camera.getNumberOfCameras();
        // Takes the first back-facing camera in id order; cameraId stays -1 when there is none.
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }
        if (cameraId < 0) {
            Log.w(this.tag, "Wrong camera id " + cameraId);
            return null;
        }
        Camera camera;
        try {
            // An exception from Camera.open is logged and turned into null.
            camera = Camera.open(cameraId);
        } catch (Exception e) {
            Log.e(this.tag, "Exception in takePhoto when open camera " + cameraId);
            return null;
        }
        return camera;
    }


    public final Camera.Parameters getParamsOff() {
        Camera.Parameters parameters = this.paramsOff;
        if (parameters == null) {
            // This call throws, so the return is only reached with a non-null value.
            Intrinsics.throwUninitializedPropertyAccessException("paramsOff");
        }
        return parameters;
    }


    public final void setCurrentState(boolean currentState) {
        this.currentState = currentState;
    }

    public final Camera.Parameters getParamsOn() {
        Camera.Parameters parameters = this.paramsOn;
        if (parameters == null) {
            Intrinsics.throwUninitializedPropertyAccessException("paramsOn");
        }
        return parameters;
    }

    public final void open() {
        if (this.useMarshmallowApi && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.marshmallowFlashlight = new TorchController(FlashController.this, this.context);
            this.running = true;
        } else if (!this.releasing) {
            // Skipped while release is running, which leaves the old camera in place.
            this.camera = openCamera();
            if (this.hasCamera()) {
                new Thread(new CameraInitRunnable(FlashController.this)).start();
                // currentState starts false, so this only sets desiredOn to false and applyState
                // skips it.
                this.turnOff();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    // A SurfaceTexture with texture name 0 serves as the preview target; below
                    // Honeycomb none is set.
                    this.surfaceTexture = new SurfaceTexture(0);

                    try {
                        this.camera.setPreviewTexture(this.surfaceTexture);
                    } catch (IOException e) {
                        Log.e(this.tag, "Can't set led texture");
                    }
                }
            }
            if (this.hasCamera()) {
                this.running = true;
            } else {
                Log.e(this.tag, "Flashlight not started");
            }
        }
    }


    public final void release() {
        // Does nothing unless open succeeded.
        if (!this.running) return;

        if (this.useMarshmallowApi && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.running = false;
        } else if (!this.hasCamera()) {
            Log.w(this.tag, "stop() called when camera not available");
        } else {
            // The off worker is started only if no worker is busy; the join below waits for
            // whichever worker was started last.
            if (this.desiredOn) this.turnOff();

            // releasing also makes open do nothing while the camera is being released.
            if (!this.releasing) {
                this.releasing = true;
                Thread mWorker = this.worker;
                if (mWorker != null) {
                    try {
                        mWorker.join();
                    } catch (InterruptedException e) {
                        // On interruption the exception is rethrown unchecked, leaving the camera
                        // open and releasing set to true.
                        throw sneakyThrow(e);
                    }
                }

                // Runs after the join, so no worker still uses the camera when it is freed.
                this.camera.release();
                this.camera = null;
                if (this.surfaceTexture != null) this.surfaceTexture.release();
                this.surfaceTexture = null;
                this.releasing = false;
                this.running = false;
            }
        }
    }


    public final void turnOn() {
        if (this.useMarshmallowApi && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Read into a local and checked for null, unlike in turnOff.
            TorchController marshmallowFlashlight = this.marshmallowFlashlight;
            if (marshmallowFlashlight != null) {
                marshmallowFlashlight.setTorch(true);
            }

        } else if (!this.hasCamera()) {
            Log.w(this.tag, "toOn() called when camera not available");
        } else {
            // Without a camera the request is only logged and desiredOn keeps its old value.
            this.desiredOn = true;
            this.applyState();
        }
    }


    public final void turnOff() {
        if (this.useMarshmallowApi && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.marshmallowFlashlight.setTorch(false);
        } else if (!this.hasCamera()) {
            Log.w(this.tag, "turnOff() called when camera not available");
        } else {
            this.desiredOn = false;
            this.applyState();
        }
    }


    /**
     * Called by TorchStateRunnable when it finishes, allowing the next applyState to start a
     * worker.
     */
    public final void clearBusy() {
        this.busy = false;
    }


    public final boolean isOpen() {
        return this.running;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased, so the original throwable is thrown without a checked
        // declaration; the return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

}
