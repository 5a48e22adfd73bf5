package gsm.controller;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import gsm.controller.tools.prefrenceManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** What the tests do as a user: open screens from the action list, type, tap dialog buttons. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** SmsManager's default instance, and with it the record of its last SMS, outlives a test. */
    @Before
    public void forgetLastSms() {
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
    }

    static prefrenceManager prefs() {
        return new prefrenceManager(RuntimeEnvironment.getApplication());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the action list's item for the action and returns the fragment it shows. */
    static Fragment open(MainActivity main, String action) {
        ListView list = (ListView) main.findViewById(R.id.actions);
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getAdapter().getItem(i).equals(action)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        idle();
        return shown(main);
    }

    /** The screen that fills the main screen's content. */
    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /** Stores the device's number and password through the default settings screen. */
    static void setDevice(MainActivity main, String number, String password) {
        View settings = open(main, "default settings").getView();
        click(settings, R.id.layoutNum);
        type(number);
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_POSITIVE);
        click(settings, R.id.layoutPass);
        type(password);
        press(AlertDialog.BUTTON_POSITIVE);
        press(AlertDialog.BUTTON_POSITIVE);
    }

    /** The last SMS the app handed to SmsManager, or null. */
    static ShadowSmsManager.TextSmsParams sms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    /** Delivers a sent or delivery report of the last SMS with the result code. */
    static void report(boolean delivered, int code) throws PendingIntent.CanceledException {
        report(delivered ? sms().getDeliveryIntent() : sms().getSentIntent(), code);
    }

    /** Delivers the report with the result code, as the phone does once the SMS has gone. */
    static void report(PendingIntent report, int code) throws PendingIntent.CanceledException {
        report.send(RuntimeEnvironment.getApplication(), code, null);
        idle();
    }

    static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        idle();
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types into the field of the dialog on screen. */
    static void type(String text) {
        find(shadowOf(dialog()).getView(), EditText.class).setText(text);
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /** Taps the item at the position in the list dialog on screen. */
    static void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = (ListView) dialog.findViewById(R.id.contentList);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    /** Waits for the about screen's background read of help.txt to fill its text. */
    static String aboutText(View about) throws InterruptedException {
        TextView info = (TextView) about.findViewById(R.id.info);
        for (int i = 0; i < 500 && info.getText().length() == 0; i++) {
            Thread.sleep(10);
            idle();
        }
        return info.getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
