/*
 * Starts the app through the launch intent that the package manager reports and builds whichever
 * activity it names. With no app password set, that activity must forward to MainActivity and
 * finish itself. The main activity is then built from the forwarded intent and must show the help
 * fragment.
 */
package gsm.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;


import gsm.controller.fragment.HelpFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher does and shows that the main screen comes up. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensMainScreenWithoutAppPassword() throws Exception {
        // The launcher activity is resolved from the manifest, so the test does not name its
        // class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("gsm.controller");
        Activity enter = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent next = shadowOf(enter).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // isFinishing shows that the entry activity called finish after forwarding.
        assertTrue(enter.isFinishing());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The fragment is looked up by tag; if it is missing, this line fails with
        // NullPointerException rather than an assertion error.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(HelpFragment.TAG).isVisible());
        System.out.println("Launcher activity " + enter.getClass().getSimpleName() + " opened "
                + main.getClass().getSimpleName() + ", showing " + HelpFragment.TAG);
    }
}
