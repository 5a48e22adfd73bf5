/*
 * Checks the main screen. The menu button, the menu key and the options menu each change whether
 * the action list shows. Picking any action replaces the content fragment and hides the list
 * again. The first screen is help with no app password and outputs with one, and the shown
 * fragment must be the same class after the activity is recreated.
 */
package gsm.controller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import gsm.controller.fragment.AdminFragment;
import gsm.controller.fragment.ContactUs;
import gsm.controller.fragment.HelpFragment;
import gsm.controller.fragment.OutputsFragment;
import gsm.controller.fragment.ProductInfoFragment;
import gsm.controller.fragment.SettingsFragment;
import gsm.controller.fragment.SimcardFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The main screen, its action list and its menu. */
public class MainScreenTest extends AppTest {

    @Test
    public void menuButtonAndMenuKeyToggleTheActionList() {
        MainActivity main = main();
        View list = main.findViewById(R.id.actions);
        assertEquals(View.GONE, list.getVisibility());
        // Two clicks of the menu button take the list from GONE to VISIBLE and back to GONE.
        click(main, R.id.menu);
        assertEquals(View.VISIBLE, list.getVisibility());
        click(main, R.id.menu);
        assertEquals(View.GONE, list.getVisibility());

        // Both the down and the up event of KEYCODE_MENU are dispatched, and idle runs what they
        // post before the list is checked. openOptionsMenu then hides the list again.
        main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        idle();
        assertEquals(View.VISIBLE, list.getVisibility());
        main.openOptionsMenu();
        idle();
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void eachActionOpensItsScreen() throws InterruptedException {
        MainActivity main = main();
        // With no app password stored, the activity starts on help.
        assertEquals(HelpFragment.class, shown(main).getClass());
        String[] actions = {"default settings", "outputs settings", "simcard", "admin settings", "about", "contact", "help"};
        Class<?>[] screens = {SettingsFragment.class, OutputsFragment.class, SimcardFragment.class,
                AdminFragment.class, ProductInfoFragment.class, ContactUs.class, HelpFragment.class};
        // Each pass shows the list with the menu button, picks an action and then checks that the
        // list went back to GONE. Help comes last, so the loop ends where the activity started.
        for (int i = 0; i < actions.length; i++) {
            click(main, R.id.menu);
            Fragment screen = open(main, actions[i]);
            assertEquals(screens[i], screen.getClass());
            // Waits for about's background read to fill its text before the next pick replaces
            // that screen.
            if (screen instanceof ProductInfoFragment) aboutText(screen.getView());
            assertEquals(View.GONE, main.findViewById(R.id.actions).getVisibility());
        }
    }

    @Test
    public void appPasswordStartsAtOutputsAndScreenSurvivesRecreation() {
        // A stored app password makes outputs the first screen instead of help.
        prefs().setPassword("ramz");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(OutputsFragment.class, shown(controller.get()).getClass());
        open(controller.get(), "simcard");
        // recreate rebuilds the activity. The simcard screen picked before it must still show
        // afterwards, not the start screen.
        controller.recreate();
        idle();
        assertEquals(SimcardFragment.class, shown(controller.get()).getClass());
    }
}
