/*
 * Sets values on a ValroViaViewModel obtained through a plain FragmentActivity's
 * ViewModelProvider, then adds ValroViaResultFragment to that activity and checks what it shows.
 * The fragment is expected to read that same activity-scoped model, so every value is set before
 * commitNow attaches it. Results written on exit are read back from the MMKV store with id
 * "device_testing".
 */
package fenlatec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.AudioManager;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.res2.AppResources;
import valrovia.ValroViaViewModel;

/** The device test's result page over the device-test view model its activity holds. */
@RunWith(RobolectricTestRunner.class)
public class ValroViaResultFragmentTest {

    /** U1: a plugged headset is detected; all checks passed show as passed, and exit saves the results. */
    @Test
    public void passedChecksAreShownAndSavedOnExit() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ValroViaViewModel model = new ViewModelProvider(activity).get(ValroViaViewModel.class);
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
        model.getEarphoneStatus(activity);
        model.getUploadSpeed().setValue(2f);
        model.getDownloadSpeed().setValue(20f);
        model.getNetIp().setValue("10.0.0.7");
        model.setRepeatCheck(true);
        // Idling the main looper runs any work queued there before getEarphoneState is read.
        ShadowLooper.idleMainLooper();
        assertEquals(Boolean.TRUE, model.getEarphoneState().getValue());

        ValroViaResultFragment page = new ValroViaResultFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        // The view's text is compared to a string resource, so the check holds whatever the
        // resource's wording is.
        assertEquals(activity.getText(AppResources.StringIds.Z4).toString(),
                ((TextView) page.requireView().findViewById(AppResources.ViewIds.l4)).getText().toString());
        page.requireView().findViewById(AppResources.ViewIds.g4).performClick();
        // The click is expected to finish the activity and write the results to MMKV.
        assertTrue(activity.isFinishing());
        MMKV results = MMKV.mmkvWithID("device_testing");
        // The default of false means the check passes only if camera_status was written as true.
        assertTrue(results.decodeBool("camera_status", false));
        assertEquals("10.0.0.7", results.decodeString("ip"));
    }

    /** U1: the slowest measured speed reads as the worst quality, in red, and the fastest as the best. */
    @Test
    public void netQualityNamesSlowSpeedsPoor() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ValroViaViewModel model = new ViewModelProvider(activity).get(ValroViaViewModel.class);
        // Upload 0.3 and download 95: the slow one is expected to read "Very poor" in red
        // (0xFFE53935), the fast one "Excellent".
        model.getUploadSpeed().setValue(0.3f);
        model.getDownloadSpeed().setValue(95f);

        ValroViaResultFragment page = new ValroViaResultFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        TextView upload = page.requireView().findViewById(AppResources.ViewIds.r4);
        assertEquals("Very poor", upload.getText().toString());
        assertEquals(0xFFE53935, upload.getCurrentTextColor());
        assertEquals("Excellent", ((TextView) page.requireView().findViewById(AppResources.ViewIds.Q3)).getText().toString());
    }
}
