/*
 * Covers the outputs screen's on and off commands, and the rules that the outputs, simcard and
 * admin screens share for SMS. Nothing is sent while the device number or password is missing, and
 * each command goes to the stored number with no service centre. Stored output state and switches
 * change only on a RESULT_OK delivery report for that command's own send. Sent reports show one
 * toast for each result code. Each screen keeps one sent and one delivered receiver registered
 * until another screen replaces it.
 */
package gsm.controller;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Checkable;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Switching the device's outputs by SMS, and the checks and reports that every SMS screen shares. */
public class OutputsTest extends AppTest {

    @Test
    public void outputsSendCommandsAndFollowDeliveryReports() throws Exception {
        MainActivity main = main();
        View outputs = open(main, "outputs settings").getView();
        // Before setDevice no number is stored. The command ends in a toast, and the SmsManager
        // shadow records no SMS.
        click(outputs, R.id.output1);
        pick(0);
        press(BUTTON_POSITIVE);
        assertEquals("شماره سیم‌کارت دستگاه نامشخص است.", toast());
        assertNull(sms());

        setDevice(main, "09120000001", "4321");
        outputs = open(main, "outputs settings").getView();
        int[] rows = {R.id.output1, R.id.output2, R.id.output3};
        int[] switches = {R.id.Switch1, R.id.Switch2, R.id.Switch3};
        // In the dialog list, position 0 switches on and position 1 switches off. The text is
        // "*4321*", then the output number, then 1 - off, then "#". For example output index 1
        // with off = 1 gives "*4321*20#".
        for (int output = 0; output < 3; output++) {
            for (int off = 0; off < 2; off++) {
                click(outputs, rows[output]);
                pick(off);
                press(BUTTON_POSITIVE);
                assertEquals("09120000001", sms().getDestinationAddress());
                assertNull(sms().getScAddress());
                assertEquals("*4321*" + (output + 1) + (1 - off) + "#", sms().getText());
                report(true, RESULT_OK);
                // After each RESULT_OK delivery, both the stored value and the switch are true
                // after an on and false after an off.
                assertEquals(off == 0, prefs().getOutputValue("" + (output + 1)));
                assertEquals(off == 0, ((Checkable) outputs.findViewById(switches[output])).isChecked());
            }
        }
        // The situation row sends "*4321*00#", and its delivery shows the received-request toast
        // instead of changing any output.
        click(outputs, R.id.situation);
        press(BUTTON_POSITIVE);
        assertEquals("*4321*00#", sms().getText());
        report(true, RESULT_OK);
        assertEquals("درخواست شما توسط دستگاه دریافت شد، منتظر پاسخ باشید.", toast());
    }

    @Test
    public void aFailedReportChangesNothingALateOneSavesItsOwnCommandAndSentReportsShowToasts()
            throws Exception {
        MainActivity main = main();
        setDevice(main, "09120000001", "4321");
        View outputs = open(main, "outputs settings").getView();
        click(outputs, R.id.output2);
        pick(0);
        press(BUTTON_POSITIVE);
        // A RESULT_CANCELED delivery report shows the failure toast, and output 2 stays off in
        // prefs and on its switch.
        report(true, RESULT_CANCELED);
        assertEquals("درخواست شما انجام نشد. دوباره تلاش کنید.", toast());
        assertFalse(prefs().getOutputValue("2"));
        assertFalse(((Checkable) outputs.findViewById(R.id.Switch2)).isChecked());

        // The delivery intent of output 2's on command is kept before output 1's off command is
        // sent. Its late RESULT_OK still turns output 2 on, so a report acts on the command it was
        // created for.
        PendingIntent output2On = sms().getDeliveryIntent();
        click(outputs, R.id.output1);
        pick(1);
        press(BUTTON_POSITIVE);
        report(output2On, RESULT_OK);
        assertTrue(prefs().getOutputValue("2"));
        assertTrue(((Checkable) outputs.findViewById(R.id.Switch2)).isChecked());

        // Sent reports, unlike delivery reports, only show a toast: RESULT_OK gives the sending
        // message, and each SmsManager error code gives its own English text.
        int[] codes = {RESULT_OK, SmsManager.RESULT_ERROR_GENERIC_FAILURE, SmsManager.RESULT_ERROR_NO_SERVICE,
                SmsManager.RESULT_ERROR_NULL_PDU, SmsManager.RESULT_ERROR_RADIO_OFF};
        String[] toasts = {"در حال ارسال درخواست شما...", "Generic failure", "No service", "Null PDU", "Radio off"};
        for (int i = 0; i < codes.length; i++) {
            report(false, codes[i]);
            assertEquals(toasts[i], toast());
        }
    }

    @Test
    public void eachSmsScreenKeepsOnlyItsLastSendsReceiversUntilItIsLeft() {
        MainActivity main = main();
        setDevice(main, "09120000001", "4321");
        // Each screen registers its receivers under its own pair of action strings. These are the
        // strings looked up here.
        String[][] screens = {{"outputs settings", "SENT_SMS", "DELIVERED_SMS"}, {"simcard", "SENT", "DELIVERED"},
                {"admin settings", "SMS_SENT", "SMS_DELIVERED"}};
        int[] rows = {R.id.situation, R.id.chargeRequest, R.id.layoutCheck};
        for (int i = 0; i < screens.length; i++) {
            View screen = open(main, screens[i][0]).getView();
            // Two sends from the same screen still leave one receiver per action, so the second
            // send's receivers replace the first's instead of adding to them.
            for (int send = 0; send < 2; send++) {
                click(screen, rows[i]);
                // The admin check row asks for one value before its confirm dialog, so it takes an
                // extra type and press.
                if (i == 2) {
                    type("1");
                    press(BUTTON_POSITIVE);
                }
                press(BUTTON_POSITIVE);
            }
            assertEquals(1, receivers(screens[i][1]));
            assertEquals(1, receivers(screens[i][2]));
            // Moving to help unregisters both of the screen's receivers.
            open(main, "help");
            assertEquals(0, receivers(screens[i][1]) + receivers(screens[i][2]));
        }
    }

    /**
     * Counts the receivers registered with the application that would match an intent with this
     * action.
     */
    private static int receivers(String action) {
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(action)).size();
    }

    @Test
    public void missingNumberOrPasswordSendsNothing() {
        // The cases are a missing number, a missing password, and both missing. Each has its own
        // toast, and all three screens show the same one.
        String[][] devices = {{"", "4321"}, {"09120000001", ""}, {"", ""}};
        String[] toasts = {"شماره سیم\u200cکارت دستگاه نامشخص است.", "رمزعبور دستگاه نامشخص است.",
                "به تب تنظیمات\u200c پیش\u200cفرض بروید و تنظیمات اولیه را اعمال کنید."};
        MainActivity main = main();
        for (int i = 0; i < devices.length; i++) {
            // setDevice stores the empty strings through the default settings dialogs, so each
            // case overwrites the one before it on the same activity.
            setDevice(main, devices[i][0], devices[i][1]);
            click(open(main, "outputs settings").getView(), R.id.situation);
            press(BUTTON_POSITIVE);
            assertEquals(toasts[i], toast());
            click(open(main, "simcard").getView(), R.id.chargeRequest);
            press(BUTTON_POSITIVE);
            assertEquals(toasts[i], toast());
            click(open(main, "admin settings").getView(), R.id.layoutCheck);
            type("1");
            press(BUTTON_POSITIVE);
            press(BUTTON_POSITIVE);
            assertEquals(toasts[i], toast());
        }
        // After all nine attempts the last-SMS record is still null, so none of the three screens
        // sent anything. forgetLastSms in AppTest cleared it before the test.
        assertNull(sms());
    }
}
