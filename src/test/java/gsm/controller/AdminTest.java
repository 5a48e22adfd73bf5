/*
 * Drives the admin settings screen through its dialogs and checks, for each command, the SMS text
 * built from the stored device password, the number it goes to and the empty service centre. A new
 * device password is stored only when the delivery report of the send that carried it comes back
 * RESULT_OK, even if later commands went out meanwhile. The dialogs also show counters that cut
 * the password at six characters and a trigger text at forty. The send helper and AppTest's click,
 * type and press must follow the order in which the dialogs appear.
 */
package gsm.controller;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

/** The device's memory, password, trigger texts and charge pattern, by SMS. */
public class AdminTest extends AppTest {

    /** Opens the admin row's dialog, types each value into the next dialog and sends. */
    private static String send(View admin, int row, String... values) {
        // Each value fills one input dialog that is closed with its positive button, and one more
        // positive press confirms the send. That makes values.length + 1 presses in all, so the
        // layoutSave row with two values gives two input dialogs and then the confirm.
        click(admin, row);
        for (String value : values) {
            type(value);
            press(BUTTON_POSITIVE);
        }
        press(BUTTON_POSITIVE);
        return sms().getText();
    }

    @Test
    public void adminCommandsGoOutAndNewPasswordIsStoredOnDelivery() throws Exception {
        MainActivity main = main();
        setDevice(main, "09120000001", "4321");
        View admin = open(main, "admin settings").getView();
        // The two values typed as "09351112233" and then "7" come out in the opposite order in the
        // text, after the password 4321 and code 66.
        assertEquals("*4321*66*7*09351112233#", send(admin, R.id.layoutSave, "09351112233", "7"));
        assertEquals("09120000001", sms().getDestinationAddress());
        assertNull(sms().getScAddress());
        assertEquals("*4321*55*3#", send(admin, R.id.layoutCheck, "3"));
        assertEquals("*4321*44*3#", send(admin, R.id.deleteLayout, "3"));
        assertEquals("*4321*99*140*-#99#", send(admin, R.id.LayoutChangePattern, "*140*-#"));
        // The trigger text row first shows a list. Picking position 0 gives code 91 and position 1
        // gives 92, the position plus one after the 9.
        for (int text = 0; text < 2; text++) {
            click(admin, R.id.layoutChangeText);
            pick(text);
            type("alarm");
            press(BUTTON_POSITIVE);
            press(BUTTON_POSITIVE);
            assertEquals("*4321*9" + (text + 1) + "*alarm#", sms().getText());
        }

        click(admin, R.id.layoutChangePass);
        type("12345");
        press(BUTTON_POSITIVE);
        // Five characters are too few here: the positive button is GONE, so the dialog cannot go
        // on until there are six.
        assertEquals(View.GONE, dialog().getButton(BUTTON_POSITIVE).getVisibility());
        assertEquals("*4321*88*654321*#", send(admin, R.id.layoutChangePass, "654321"));
        // A RESULT_CANCELED delivery report leaves the stored password at 4321. Only the RESULT_OK
        // report after it stores 654321.
        report(true, RESULT_CANCELED);
        assertEquals("4321", prefs().getSettings("pass"));
        report(true, RESULT_OK);
        assertEquals("654321", prefs().getSettings("pass"));

        // The delivery intent of this change is kept before another command replaces the last SMS.
        // Its late RESULT_OK still stores 111111, so each report stores the password it was sent
        // with, not whatever was sent last.
        send(admin, R.id.layoutChangePass, "111111");
        PendingIntent change = sms().getDeliveryIntent();
        send(admin, R.id.layoutCheck, "3");
        report(change, RESULT_OK);
        assertEquals("111111", prefs().getSettings("pass"));
    }

    @Test
    public void countersCutPasswordAtSixAndTriggerTextAtForty() {
        View admin = open(main(), "admin settings").getView();
        click(admin, R.id.layoutChangePass);
        TextView counter = find(shadowOf(dialog()).getView(), TextView.class);
        assertEquals("0/6", counter.getText().toString());
        // Seven characters are typed, the field keeps the first six, "123456", and the counter
        // stops at 6/6.
        type("1234567");
        assertEquals("6/6", counter.getText().toString());
        assertEquals("123456", find(shadowOf(dialog()).getView(), EditText.class).getText().toString());

        click(admin, R.id.layoutChangeText);
        pick(1);
        counter = find(shadowOf(dialog()).getView(), TextView.class);
        assertEquals("0/40", counter.getText().toString());
        // Forty-four characters are typed for the second trigger text, and the field keeps only
        // forty.
        type("12345678901234567890123456789012345678901234");
        assertEquals("40/40", counter.getText().toString());
        assertEquals(40, find(shadowOf(dialog()).getView(), EditText.class).getText().length());
    }
}
