/*
 * Drives the camera flash through the real activity under Robolectric. It fakes a back camera with
 * a torch, turns the flash on with the button, then feeds one-step patterns and checks that the
 * camera's flash mode follows each one. Turning the flash off again must release the camera and
 * clear FlashController's reference to it.
 */
package branonix.disco.colorflash.branonix;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;

import com.camera.torch.FlashController;
import com.discolights.colorlightsflashing.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FlashTest {
    @Test public void flashFollowsThePatternAndReleasesTheCamera() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers camera 0 as facing back so the app can find it.
        ShadowCamera.addCameraInfo(0, info);
        // A back camera with a torch: Robolectric keeps these parameters for the app's open(0).
        Camera setup = Camera.open(0);
        shadowOf(setup.getParameters()).setSupportedFlashModes("off", "torch");
        // Released so that the app's own open(0) can take the camera.
        setup.release();
        LightsView activity = Robolectric.buildActivity(LightsView.class).setup().get();
        // Runs the tasks that onCreate posted, such as applying the first page.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.flash).performClick();
        FlashController flash = activity.presenter.flashModule;
        // Polls for up to about one second of real time until FlashController reports it is
        // initialised.
        for (int i = 0; i < 100 && !FlashController.isInitialized(flash); i++) Thread.sleep(10);
        Camera camera = FlashController.getCamera(flash);
        // On, off, on: every switch has to reach the camera parameters.
        assertEquals("torch", step(activity, camera, true));
        assertEquals("off", step(activity, camera, false));
        assertEquals("torch", step(activity, camera, true));
        activity.findViewById(R.id.flash).performClick();
        assertTrue(shadowOf(camera).isReleased());
        assertNull(FlashController.getCamera(flash));
        assertFalse(flash.isOpen());
    }

    /** Makes every step flash or not and runs steps until the camera's flash mode follows. */
    private static String step(LightsView activity, Camera camera, boolean flash) throws Exception {
        // A one-step pattern, so either every step flashes or none does.
        activity.presenter.setFlashes(new boolean[] {flash});
        String expected = flash ? "torch" : "off";
        int i = 0;
        do {
            // Each round advances the main looper's clock by 100 ms and gives other threads 10 ms
            // of real time; after 100 rounds it gives up and returns whatever mode is set, and the
            // caller's assertEquals reports the mismatch.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        } while (!expected.equals(camera.getParameters().getFlashMode()) && ++i < 100);
        return camera.getParameters().getFlashMode();
    }
}
