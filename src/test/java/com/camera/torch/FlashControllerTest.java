/*
 * Tests the camera package's torch and flash controllers under Robolectric. TorchController is
 * checked against the camera manager's recorded torch mode, and against a manager that refuses to
 * list cameras. FlashController runs against a shadow Camera whose startPreview counts each switch
 * and blocks on a latch. That lets a test hold one switch mid-run, then ask for another switch or
 * a release. The second switch should be dropped, and release should wait for the held switch
 * before freeing the camera. The static latches and counter are reset by open before every use.
 */
package com.camera.torch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraManager;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FlashControllerTest.GatedCamera.class)
public class FlashControllerTest {
    /** Holds each switch in startPreview until the gate opens, and counts the switches. */
    @Implements(Camera.class)
    public static class GatedCamera extends ShadowCamera {
        /**
         * Static because Robolectric creates the shadow instances itself; open replaces them for
         * each test before any switch runs.
         */
        static CountDownLatch running, gate;
        static AtomicInteger switches;

        @Implementation protected void startPreview() {
            switches.incrementAndGet();
            running.countDown();
            // The wait is capped at five seconds, so a gate that never opens only delays the
            // switch instead of hanging the run.
            try { gate.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { throw new AssertionError(e); }
            super.startPreview();
        }
    }

    /** Refuses to list the cameras, as a camera service disabled by policy does. */
    @Implements(CameraManager.class)
    public static class RefusingCameraManager extends ShadowCameraManager {
        @Implementation @Override protected String[] getCameraIdList() throws CameraAccessException {
            throw new CameraAccessException(CameraAccessException.CAMERA_DISABLED);
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One controller per test, since JUnit builds a new instance for each method.
     */
    private final FlashController flash = new FlashController(context);

    /** Opens a camera facing that way; with a back camera, starts a switch on and waits until it runs. */
    private Camera open(int facing) throws InterruptedException {
        GatedCamera.running = new CountDownLatch(1);
        GatedCamera.gate = new CountDownLatch(1);
        GatedCamera.switches = new AtomicInteger();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        // Registers camera 0 with the chosen facing; a front-only setup is expected to leave
        // nothing open.
        ShadowCamera.addCameraInfo(0, info);
        flash.open();
        // open returns before initialization finishes, so this polls up to 100 × 10 ms, about a
        // second, and stops early if the controller has closed.
        for (int i = 0; i < 100 && flash.isOpen() && !FlashController.isInitialized(flash); i++) Thread.sleep(10);
        flash.turnOn();
        // Only when a camera opened: waits until the switch is inside startPreview, held at the
        // gate.
        if (flash.isOpen()) assertTrue(GatedCamera.running.await(5, TimeUnit.SECONDS));
        return FlashController.getCamera(flash);
    }

    @Test public void setTorchSwitchesTheTorchMode() {
        CameraManager manager = context.getSystemService(CameraManager.class);
        shadowOf(manager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        TorchController torch = new TorchController(flash, context);
        torch.setTorch(true);
        // The shadow manager records the torch mode set for camera id 0.
        assertTrue(shadowOf(manager).getTorchMode("0"));
        torch.setTorch(false);
        assertFalse(shadowOf(manager).getTorchMode("0"));
    }

    @Config(shadows = RefusingCameraManager.class)
    @Test public void setTorchWhenCamerasCannotBeListedDoesNotCrash() {
        // Passes as long as setTorch returns without throwing when getCameraIdList fails.
        new TorchController(flash, context).setTorch(true);
    }

    @Test public void withoutBackCameraNothingOpens() throws Exception {
        assertNull(open(Camera.CameraInfo.CAMERA_FACING_FRONT));
        assertFalse(flash.isOpen());
        // No startPreview ran at all.
        assertEquals(0, GatedCamera.switches.get());
    }

    @Test public void switchAskedWhileOneRunsIsDropped() throws Exception {
        open(Camera.CameraInfo.CAMERA_FACING_BACK);
        // Asked while the turn-on switch is held; a count of 1 after release shows it was dropped,
        // not queued.
        flash.turnOff();
        GatedCamera.gate.countDown();
        flash.release();
        assertEquals(1, GatedCamera.switches.get());
    }

    @Test public void releaseWaitsForTheSwitch() throws Exception {
        Camera camera = open(Camera.CameraInfo.CAMERA_FACING_BACK);
        Thread releaser = new Thread(flash::release);
        releaser.start();
        // Waits until the releaser blocks; the camera must stay unreleased while the switch holds
        // it.
        for (int i = 0; i < 100 && releaser.getState() != Thread.State.WAITING; i++) Thread.sleep(10);
        assertFalse(shadowOf(camera).isReleased());
        GatedCamera.gate.countDown();
        // Bounded to five seconds, so a hang fails the asserts below instead of stalling the run.
        releaser.join(5000);
        assertTrue(shadowOf(camera).isReleased());
        assertNull(FlashController.getCamera(flash));
        assertFalse(flash.isOpen());
    }
}
