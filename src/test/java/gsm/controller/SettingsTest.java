/*
 * Drives the default settings screen and the AppSettings activity under Robolectric, checking both
 * the shown labels and the stored preferences. Output renames take effect after one confirmation.
 * The device number and the password each need a second confirming dialog before they are stored.
 * The reset test links the two screens: a settings row starts AppSettings, and its result (code
 * 201 with a boolean "result" extra) is handed back to the main activity so the open settings
 * screen rereads its labels.
 */
package gsm.controller;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The default settings screen, the app settings and their reset. */
public class SettingsTest extends AppTest {

    /**
     * Opens an output row's rename dialog, types the name and confirms once; the test shows that
     * renames are stored after this single confirmation.
     */
    private static void rename(View settings, int row, String name) {
        click(settings, row);
        type(name);
        press(BUTTON_POSITIVE);
    }

    /**
     * Reads a label's shown text; an id whose view is not a TextView fails here with
     * ClassCastException.
     */
    private static String label(View settings, int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    @Test
    public void renamesOutputsAndStoresDeviceNumberAndPasswordOnSecondSave() {
        View settings = open(main(), "default settings").getView();
        // Before any rename, output 1 shows its built-in default label.
        assertEquals("دزدگیر", label(settings, R.id.output1assign));
        rename(settings, R.id.layoutSetOutput1, "Door");
        rename(settings, R.id.layoutSetOutput2, "Light");
        rename(settings, R.id.layoutSetOutput3, "Pump");
        assertEquals("Door", label(settings, R.id.output1assign));
        assertEquals("Light", label(settings, R.id.output2assign));
        // Output 3's label is not read from the screen; its stored name is checked instead.
        assertEquals("Pump", prefs().getOutput3Name());
        // An empty name restores output 1's default label, both on screen and in storage, rather
        // than leaving it blank.
        rename(settings, R.id.layoutSetOutput1, "");
        assertEquals("دزدگیر", label(settings, R.id.output1assign));
        assertEquals("دزدگیر", prefs().getOutput1Name());

        click(settings, R.id.layoutNum);
        type("09121234567");
        press(BUTTON_POSITIVE);
        // Nothing is stored after the first confirmation; a second dialog whose message repeats
        // the number must be confirmed too.
        assertEquals("", prefs().getSettings("num"));
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("09121234567"));
        press(BUTTON_POSITIVE);
        assertEquals("09121234567", prefs().getSettings("num"));
        assertEquals("ذخیره شد.", toast());

        click(settings, R.id.layoutPass);
        // The password dialog opens prefilled with the stored password, 123456 at this point.
        EditText field = find(shadowOf(dialog()).getView(), EditText.class);
        assertEquals("123456", field.getText().toString());
        type("654321");
        press(BUTTON_POSITIVE);
        // Declining the second dialog leaves the old password stored.
        press(BUTTON_NEGATIVE);
        assertEquals("123456", prefs().getSettings("pass"));
        click(settings, R.id.layoutPass);
        type("654321");
        press(BUTTON_POSITIVE);
        press(BUTTON_POSITIVE);
        assertEquals("654321", prefs().getSettings("pass"));
    }

    @Test
    public void resetReturnsItsResultAndSettingsRereadTheLabels() {
        MainActivity main = main();
        View settings = open(main, "default settings").getView();
        rename(settings, R.id.layoutSetOutput2, "Light");
        // The settings row starts a separate activity, so the test checks the started intent and
        // builds AppSettings from it by hand.
        click(settings, R.id.layoutSettings);
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(AppSettings.class.getName(), request.getComponent().getClassName());

        AppSettings appSettings = Robolectric.buildActivity(AppSettings.class, request).setup().get();
        // The change-password row stays hidden while no app password is set.
        assertEquals(View.GONE, appSettings.findViewById(R.id.layoutRamz).getVisibility());
        // Leaving without a reset still returns code 201, but with "result" set to false.
        appSettings.onBackPressed();
        assertEquals(201, shadowOf(appSettings).getResultCode());
        assertFalse(shadowOf(appSettings).getResultIntent().getBooleanExtra("result", true));

        // A fresh AppSettings from the same intent, with a stored number and a switched-on output
        // 2 so that the reset has something to clear.
        appSettings = Robolectric.buildActivity(AppSettings.class, request).setup().get();
        prefs().setSettings("num", "0912");
        prefs().setOutputValue("2", true);
        click(appSettings, R.id.layoutReset);
        press(BUTTON_POSITIVE);
        assertEquals("برنامه با موفقیت ریست شد.", toast());
        assertEquals("", prefs().getSettings("num"));
        // After the reset, output 2's name is empty rather than the default label that an empty
        // rename produces.
        assertEquals("", prefs().getOutput2Name());
        assertFalse(prefs().getOutputValue("2"));
        appSettings.onBackPressed();
        assertEquals(201, shadowOf(appSettings).getResultCode());
        Intent result = shadowOf(appSettings).getResultIntent();
        assertTrue(result.getBooleanExtra("result", false));

        // The settings screen keeps its old label until the result is delivered; only then does it
        // reread storage and show the cleared name.
        assertEquals("Light", label(settings, R.id.output2assign));
        shadowOf(main).receiveResult(request, 201, result);
        assertEquals("", label(settings, R.id.output2assign));
    }

    @Test
    public void changePasswordRowShowsOnlyWithAppPassword() {
        // Setting an app password makes both the change-password row and its divider visible.
        prefs().setPassword("ramz");
        AppSettings appSettings = Robolectric.buildActivity(AppSettings.class).setup().get();
        assertEquals(View.VISIBLE, appSettings.findViewById(R.id.layoutRamz).getVisibility());
        assertEquals(View.VISIBLE, appSettings.findViewById(R.id.line).getVisibility());
        click(appSettings, R.id.layoutRamz);
        assertEquals(ChangePassword.class.getName(),
                shadowOf(appSettings).getNextStartedActivity().getComponent().getClassName());
    }
}
