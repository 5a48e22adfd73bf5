/*
 * Tests the activities that guard and set the app password. Enter accepts the stored password in
 * any case, starts MainActivity and finishes; a wrong one clears the field. The exit action
 * finishes MainActivity and starts SetPassword only when no app password is stored. SetPassword
 * ignores back and stores the first of two entries that match ignoring case, while ChangePassword
 * also needs the old password, again ignoring case. The fill helper types into the screen's fields
 * and taps the shared button, so every check follows one tap.
 */
package gsm.controller;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The app password gate, the first app password and its change. */
public class PasswordTest extends AppTest {

    /**
     * Texts go into editText1, editText2 and editText3 in order. Passing fewer texts leaves the
     * later fields alone, which fits Enter's one field and SetPassword's two.
     */
    private static void fill(Activity activity, String... texts) {
        int[] ids = {R.id.editText1, R.id.editText2, R.id.editText3};
        for (int i = 0; i < texts.length; i++) {
            ((EditText) activity.findViewById(ids[i])).setText(texts[i]);
        }
        click(activity, R.id.btn);
    }

    @Test
    public void enterRefusesWrongPasswordAndIgnoresCase() {
        prefs().setPassword("ramz");
        Enter enter = Robolectric.buildActivity(Enter.class).setup().get();
        // A wrong password shows a toast, empties the field, keeps Enter open and starts nothing.
        fill(enter, "wrong");
        assertEquals("رمز عبور صحیح نمی‌باشد!", toast());
        assertEquals("", ((EditText) enter.findViewById(R.id.editText1)).getText().toString());
        assertFalse(enter.isFinishing());
        assertNull(shadowOf(enter).getNextStartedActivity());

        // "RaMz" matches the stored "ramz", so the check ignores case.
        fill(enter, "RaMz");
        assertEquals(MainActivity.class.getName(),
                shadowOf(enter).getNextStartedActivity().getComponent().getClassName());
        assertTrue(enter.isFinishing());
    }

    @Test
    public void exitWithoutAppPasswordOpensSetPassword() {
        MainActivity main = main();
        open(main, "exit");
        assertEquals(main.getString(R.string.exit), shadowOf(dialog()).getMessage());
        assertFalse(main.isFinishing());
        press(BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(SetPassword.class.getName(), next.getComponent().getClassName());

        SetPassword set = Robolectric.buildActivity(SetPassword.class, next).setup().get();
        // Back does not finish SetPassword, so the user must set a password before leaving.
        set.onBackPressed();
        assertFalse(set.isFinishing());
        // Both "abc" with "abd" and an empty pair are refused. Exactly two toasts show, and the
        // latest is the mismatch message, so the empty pair shows that message too, and nothing is
        // stored.
        fill(set, "abc", "abd");
        fill(set, "", "");
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("رمز عبور وارد شده یکسان نیست!", toast());
        assertEquals("", prefs().getPassword());

        // "Abc" and "aBC" match ignoring case, and the first entry is stored as typed.
        fill(set, "Abc", "aBC");
        assertEquals("Abc", prefs().getPassword());
        assertTrue(set.isFinishing());
    }

    @Test
    public void exitWithAppPasswordOnlyCloses() {
        prefs().setPassword("ramz");
        MainActivity main = main();
        open(main, "exit");
        press(BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void changePasswordNeedsOldPasswordAndTwoEqualNewOnes() {
        prefs().setPassword("old");
        ChangePassword change = Robolectric.buildActivity(ChangePassword.class).setup().get();
        // The refused cases are a wrong old password, new entries that differ, and an empty new
        // password even with the right old one. Each gets the same toast and leaves "old" stored.
        String[][] wrong = {{"bad", "new", "new"}, {"OLD", "new", "neu"}, {"old", "", ""}};
        for (String[] fields : wrong) {
            fill(change, fields);
            assertEquals("لطفاً موارد بالا را صحیح وارد کنید!", toast());
            assertEquals("old", prefs().getPassword());
            assertFalse(change.isFinishing());
        }
        // "Old" passes for the stored "old", and "New" with "new" match ignoring case, so "New" is
        // stored as typed in the second field.
        fill(change, "Old", "New", "new");
        assertEquals("New", prefs().getPassword());
        assertTrue(change.isFinishing());
    }
}
