/*
 * Checks the camera password page with Robolectric. It builds UI_CameraSSIDController after
 * putting the camera's current password into the session title, then types into the three fields
 * and reads each field's caption back. Every change must re-check its own field at once, switching
 * the caption between an ok string and a bad string. Next stays enabled only while all three
 * fields pass together.
 */
package ui_Controller.UI_CameraSSID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.abilitycorp.SeaLife.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ui_Controller.state.AppSession;

/** The password page's rules: each field's caption tells its state, Next needs all three right. */
@RunWith(RobolectricTestRunner.class)
public class CameraPasswordRulesTest {
    /**
     * The activity under test, built inside the test method before any helper runs.
     */
    private UI_CameraSSIDController page;

    /** Types text into the field and returns what its caption then says. */
    private String type(int field, String text, int caption) {
        ((EditText) page.findViewById(field)).setText(text);
        // The caption is read right after setText with no looper step in between, so the page must
        // re-check the field on the text change itself.
        return ((TextView) page.findViewById(caption)).getText().toString();
    }

    private boolean nextEnabled() {
        return page.findViewById(R.id.BT_CameraName_Next).isEnabled();
    }

    @Test
    public void eachFieldShowsItsRuleAndNextNeedsAllThree() {
        // Set before the activity is built, so the page has the camera's password from its start.
        AppSession.getInstance().setTitle("Cam-pass1");
        page = Robolectric.buildActivity(UI_CameraSSIDController.class).setup().get();
        // Each field has an ok caption and a bad caption. Comparing against getString keeps the
        // test tied to resources, not to wording.
        String currentOk = page.getString(R.string.setup_23_02), currentBad = page.getString(R.string.setup_23_03);
        String newOk = page.getString(R.string.setup_23_06), newBad = page.getString(R.string.setup_23_07);
        String verifyOk = page.getString(R.string.setup_23_10), verifyBad = page.getString(R.string.setup_23_11);

        // the current password must be the camera's, exactly
        assertEquals(currentBad, type(R.id.ET_CurrentPWD, "cam-pass1", R.id.TV_CurrentPWD_sub));
        // Only the exact string passes: "cam-pass1" differs from "Cam-pass1" in one letter's case
        // and is rejected.
        assertEquals(currentOk, type(R.id.ET_CurrentPWD, "Cam-pass1", R.id.TV_CurrentPWD_sub));
        // the new one: at least 8 characters, each visible ASCII strictly between ' ' and '~'
        assertEquals(newBad, type(R.id.ET_NewPWD, "seven77", R.id.TV_NewPWD_sub));
        assertEquals(newBad, type(R.id.ET_NewPWD, "with space", R.id.TV_NewPWD_sub));
        assertEquals(newBad, type(R.id.ET_NewPWD, "tilde~123", R.id.TV_NewPWD_sub));
        assertEquals(newOk, type(R.id.ET_NewPWD, "!Eight8}", R.id.TV_NewPWD_sub));
        // Emptying the field turns it bad again and retyping makes it ok, so the rule runs on
        // every change, not once.
        assertEquals(newBad, type(R.id.ET_NewPWD, "", R.id.TV_NewPWD_sub));
        assertEquals(newOk, type(R.id.ET_NewPWD, "!Eight8}", R.id.TV_NewPWD_sub));
        // The verify field is still empty, so Next is off.
        assertFalse(nextEnabled());
        // the verify field must match it
        assertEquals(verifyBad, type(R.id.ET_VerifyPWD, "!eight8}", R.id.TV_VerifyPWD_sub));
        assertFalse(nextEnabled());
        assertEquals(verifyOk, type(R.id.ET_VerifyPWD, "!Eight8}", R.id.TV_VerifyPWD_sub));
        assertTrue(nextEnabled());
        // any field going wrong again disables Next
        type(R.id.ET_CurrentPWD, "Cam-pass", R.id.TV_CurrentPWD_sub);
        assertFalse(nextEnabled());
    }
}
