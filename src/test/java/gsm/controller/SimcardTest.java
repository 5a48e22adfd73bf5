/*
 * Checks the SIM screen of the main activity. Each of the first four spinner entries gives the
 * selected-SIM panel its colour, hides the pattern row, and charges by sending a fixed template by
 * SMS to the device number, with the device password and the entered code filled in. The fifth
 * entry has no template: charging is refused until a pattern has been validated and stored, and
 * the entered code then takes the place of the pattern's '-'.
 */
package gsm.controller;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Spinner;

import org.junit.Test;

/** Charging the device's SIM and asking for its credit by SMS. */
public class SimcardTest extends AppTest {

    @Test
    public void chargeUsesEachOperatorsTemplateAndAStoredPattern() {
        MainActivity main = main();
        setDevice(main, "09120000001", "4321");
        View sim = open(main, "simcard").getView();
        Spinner spinner = (Spinner) sim.findViewById(R.id.spinner1);
        int[] colours = {R.color.irancell, R.color.mci, R.color.rightel, R.color.taliya};
        // The expected commands for password 4321 and code 5555; the second entry's template puts
        // a # before the code.
        String[] commands = {"*4321*98*141*5555#98#", "*4321*98*140*#5555#98#", "*4321*98*141*5555#98#",
                "*4321*98*140*5555#98#"};
        for (int i = 0; i < colours.length; i++) {
            spinner.setSelection(i);
            idle();
            assertEquals(main.getResources().getColor(colours[i]),
                    ((ColorDrawable) sim.findViewById(R.id.selectedSimLayout).getBackground()).getColor());
            assertEquals(View.INVISIBLE, sim.findViewById(R.id.setPatternLayout).getVisibility());
            // The code dialog and a following confirmation each need one positive press before the
            // SMS is sent.
            click(sim, R.id.charge);
            type("5555");
            press(BUTTON_POSITIVE);
            press(BUTTON_POSITIVE);
            assertEquals("09120000001", sms().getDestinationAddress());
            // A null service centre address leaves the choice of centre to the platform.
            assertNull(sms().getScAddress());
            assertEquals(commands[i], sms().getText());
        }
        // The credit request takes a single confirmation and sends its own command with the device
        // password.
        click(sim, R.id.chargeRequest);
        press(BUTTON_POSITIVE);
        assertEquals("*4321*140#", sms().getText());

        spinner.setSelection(4);
        idle();
        assertEquals(View.VISIBLE, sim.findViewById(R.id.setPatternLayout).getVisibility());
        assertEquals(View.VISIBLE, sim.findViewById(R.id.setPatternView).getVisibility());
        // Without a stored pattern, Charge opens no new dialog, so the last shown one is still
        // current, and only shows a toast.
        AlertDialog shown = dialog();
        click(sim, R.id.charge);
        assertSame(shown, dialog());
        assertEquals("ابتدا الگوی شارژ سیم\u200cکارت دستگاه را وارد کنید.", toast());
        click(sim, R.id.setPatternLayout);
        type("*140*#");
        press(BUTTON_POSITIVE);
        // "*140*#" is rejected and nothing is stored; "*140*-#" is accepted.
        assertEquals("الگوی وارد شده نادرست است. به مثال توجه کنید.", toast());
        assertEquals("", prefs().getChargePattern());
        click(sim, R.id.setPatternLayout);
        type("*140*-#");
        press(BUTTON_POSITIVE);
        assertEquals("*140*-#", prefs().getChargePattern());
        click(sim, R.id.charge);
        type("7777");
        press(BUTTON_POSITIVE);
        press(BUTTON_POSITIVE);
        // Code 7777 replaces the '-' in "*140*-#", which gives "*140*7777#" between the same
        // password prefix and suffix as the fixed templates.
        assertEquals("*4321*98*140*7777#98#", sms().getText());
    }
}
