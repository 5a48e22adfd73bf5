/*
 * Checks the content screens. The help views and the about text must follow TextViewJustify's line
 * rules, and about's text has the same words as help.txt even when its background read ends after
 * about was left. Contact's rows start dial, call, web, mail and SMS intents, and the web page
 * fragment is reused for a second URL. The app fonts load and reach text views through setAppFont,
 * and two fragments work on their own in a plain FragmentActivity through the host helper.
 */
package gsm.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import gsm.controller.fragment.IrancellFragment;
import gsm.controller.fragment.MCIFragment;
import gsm.controller.fragment.WebViewFragment;
import gsm.controller.tools.AppApplication;
import gsm.controller.tools.TextViewJustify;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Help, about, contact, web page, fonts, MCI and Irancell screens. */
public class ScreensTest extends AppTest {

    /**
     * Walks the original text's paragraphs through the view's lines: the words and line breaks are
     * kept, no line passes the width, and every line but a paragraph's last fills it to within a space.
     */
    private static int assertJustified(CharSequence original, TextView view, int width) {
        // Each original paragraph's word count is reduced by the words of the view's lines, taken
        // in order, until it reaches zero, so lines are matched to paragraphs without knowing
        // where the breaks went. The do-while gives an empty paragraph exactly one line. A 10-word
        // paragraph shown as lines of 4, 4 and 2 words counts down 6, 2, 0.
        Paint paint = view.getPaint();
        String[] lines = view.getText().toString().split("\n", -1);
        int line = 0;
        for (String paragraph : original.toString().split("\n", -1)) {
            int words = paragraph.trim().isEmpty() ? 0 : paragraph.trim().split(" +").length;
            do {
                String text = lines[line++];
                words -= text.trim().isEmpty() ? 0 : text.trim().split(" +").length;
                // A line may pass the width only when it is a single word with no space to break
                // at.
                assertTrue(text, paint.measureText(text) <= width || !text.contains(" "));
                // While words are left after a line, it is not the paragraph's last. It must then
                // be wider than the width minus one space, so one more space would not have fit.
                // The last line, where words drops to zero or below, is exempt.
                assertTrue(text, words <= 0 || paint.measureText(text) > width - paint.measureText(" "));
            } while (words > 0);
        }
        // Every line of the view must be used by some paragraph, with none left over.
        assertEquals(lines.length, line);
        return line;
    }

    @Test
    public void helpTextsShowJustified() {
        MainActivity main = main();
        View help = shown(main).getView();
        // A freshly inflated help layout gives the text before justification, to compare with the
        // shown views.
        View original = LayoutInflater.from(main).inflate(R.layout.help, null);
        // The lines are checked against three quarters of the display width in pixels.
        int width = (int) (main.getResources().getDisplayMetrics().widthPixels * 0.75);
        int lines = 0;
        for (int id : new int[]{R.id.help, R.id.TextView01, R.id.TextView02, R.id.TextView03, R.id.TextView04}) {
            TextView text = (TextView) help.findViewById(id);
            assertTrue(text.getText().length() > 0);
            lines += assertJustified(((TextView) original.findViewById(id)).getText(), text, width);
        }
        // More than five lines in all shows the texts really wrapped, so the fill rule was
        // exercised.
        assertTrue(lines > 5);
    }

    @Test
    public void justifyFillsLinesAndKeepsBreaksAndShortParagraphs() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        String text = "one two three four five six seven eight nine ten\nfits here\n\nlast";
        view.setText(text);
        // The width of "one two three four" forces the first paragraph onto several lines. "fits
        // here" and "last" stay single lines, and the empty paragraph keeps the double line break.
        int width = (int) view.getPaint().measureText("one two three four");
        TextViewJustify.justifyText(view, width);
        // A paragraph's last line is never widened, so the text still ends exactly as typed.
        assertTrue(view.getText().toString().endsWith("ten\nfits here\n\nlast"));
        assertTrue(assertJustified(text, view, width) > 5);
    }

    @Test
    public void aboutShowsTheWordsOfHelpTxt() throws Exception {
        MainActivity main = main();
        View view = open(main, "about").getView();
        String about = aboutText(view);
        // The \A delimiter makes Scanner return the whole asset at once. Words are compared after
        // collapsing whitespace, because justifying adds spaces and line breaks.
        String asset = new Scanner(main.getAssets().open("help.txt"), "UTF-8").useDelimiter("\\A").next();
        assertEquals(String.join(" ", asset.trim().split("\\s+")), String.join(" ", about.trim().split("\\s+")));
        assertJustified(asset, (TextView) view.findViewById(R.id.info),
                (int) (main.getResources().getDisplayMetrics().widthPixels * 0.75));
    }

    @Test
    public void aboutReadThatEndsAfterTheUserLeftDoesNotCrash() throws Exception {
        List<Runnable> reads = new ArrayList<>();
        // The AsyncTask work is collected instead of run, and it runs only after help has replaced
        // about. The detached about view must still receive the text without a crash.
        ShadowPausedAsyncTask.overrideExecutor(reads::add);
        MainActivity main = main();
        View about = open(main, "about").getView();
        open(main, "help");
        for (Runnable read : reads) read.run();
        assertFalse(aboutText(about).isEmpty());
    }

    @Test
    public void contactOpensDialerCallWebMailAndSms() {
        MainActivity main = main();
        View contact = open(main, "contact").getView();
        click(contact, R.id.address);
        assertEquals(main.getString(R.string.address), toast());
        click(contact, R.id.layoutWeb);
        assertEquals(Uri.parse("http://www.company.example"), shadowOf(main).getNextStartedActivity().getData());

        String[] actions = {Intent.ACTION_DIAL, Intent.ACTION_CALL, Intent.ACTION_SEND, Intent.ACTION_VIEW};
        String[] data = {"tel:09120000000", "tel:02100000000", null, "sms:02100000000"};
        // Passes 0 and 1 pick from the tel row's two-item list, and passes 2 and 3 from the mail
        // row's, with pick(i % 2). The mail and SMS intents come wrapped in ACTION_CHOOSER, so the
        // real intent is taken from EXTRA_INTENT. The send intent has no data.
        for (int i = 0; i < 4; i++) {
            click(contact, i < 2 ? R.id.tel : R.id.mail);
            ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.contentList);
            assertEquals(2, list.getCount());
            pick(i % 2);
            Intent started = shadowOf(main).getNextStartedActivity();
            if (i >= 2) {
                assertEquals(Intent.ACTION_CHOOSER, started.getAction());
                started = started.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals(actions[i], started.getAction());
            assertEquals(data[i], started.getDataString());
        }
    }

    @Test
    public void webPageIsShownThenReusedForTheNextUrl() {
        MainActivity main = main();
        // A URL given to updateContent shows a WebViewFragment whose WebView loads it.
        main.updateContent("http://one.example/");
        idle();
        Fragment first = shown(main);
        assertEquals(WebViewFragment.class, first.getClass());
        assertEquals("http://one.example/", shadowOf(find(first.getView(), WebView.class)).getLastLoadedUrl());
        // The second URL keeps the same fragment instance, and its existing WebView loads the new
        // URL at once through setUrl.
        main.updateContent("http://two.example/");
        idle();
        assertSame(first, shown(main));
        assertEquals("http://two.example/", shadowOf(find(first.getView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void appFontsLoadAndReachTextViews() {
        assertNotNull(AppApplication.appFont);
        assertNotNull(AppApplication.numbersFont);
        assertNotNull(AppApplication.appFontYekan);
        MainActivity main = main();
        TextView text = (TextView) main.findViewById(R.id.help);
        // Before setAppFont, the help text view does not use appFont; afterwards it holds that
        // exact Typeface.
        assertNotEquals(AppApplication.appFont, text.getTypeface());
        AppApplication.setAppFont(main);
        assertSame(AppApplication.appFont, text.getTypeface());
    }

    /**
     * Adds the fragment to a bare FragmentActivity's content and idles so the commit runs before
     * its view is returned.
     */
    private static View host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        idle();
        return fragment.getView();
    }

    @Test
    public void mciAndIrancellScreensShow() {
        assertNotNull(host(new IrancellFragment()));
        View mci = host(new MCIFragment());
        // The charge row asks for a value, and the next dialog's message ends with the typed "
        // 1234". Confirming that dialog shows toastText. The request row's dialog, once confirmed,
        // brings the toast count to two.
        click(mci, R.id.mci_charge);
        assertEquals(mci.getContext().getString(R.string.mciDialog), shadowOf(dialog()).getMessage());
        type("1234");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shadowOf(dialog()).getMessage().toString().endsWith(" 1234"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(mci.getContext().getString(R.string.toastText), toast());
        click(mci, R.id.mciChargeRequest);
        assertEquals(mci.getContext().getString(R.string.mciValueDialog), shadowOf(dialog()).getMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
