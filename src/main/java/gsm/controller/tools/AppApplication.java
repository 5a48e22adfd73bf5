/*
 * Loads the app's custom typefaces from assets when the process starts and makes them the defaults
 * in two ways: by pushing them into view trees, and by overwriting Typeface's static fields
 * through reflection. onCreate sets the order. The application context is stored first, then
 * setFont fills the static typeface fields, and only after that can FontsOverride read appFont.
 * These static fields are shared process-wide, so getContext and getFont return null before
 * onCreate has run, and getFont also returns null if asset loading failed.
 */
package gsm.controller.tools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

public class AppApplication extends Application {
    public static boolean DEBUG_MODE = false;
    public static long activationTime = 1386670386L;
    /**
     * Set in onCreate from getApplicationContext, so the static reference is the application
     * context, not an activity.
     */
    public static Context context = null;
    static final String font = "fonts/koodak.ttf";
    static final String font_numbers = "fonts/Mj_Casablanca.ttf";
    static final String font_yekan = "fonts/BYekan.ttf";
    public static boolean isCafeBazaar = true;
    public static Typeface appFont = null;
    public static Typeface appFontYekan = null;
    public static Typeface numbersFont = null;

    public static Context getContext() {
        return context;
    }

    public static Typeface getFont() {
        return appFont;
    }

    public static Typeface getNumbersFont() {
        return numbersFont;
    }

    public static void setFont(Context context) {
        try {
            // Any failure here is swallowed. The loads run in sequence, so a failing font leaves
            // itself and every font after it unchanged, which is null on first start.
            appFont = Typeface.createFromAsset(context.getAssets(), font);
            numbersFont = Typeface.createFromAsset(context.getAssets(), font_numbers);
            appFontYekan = Typeface.createFromAsset(context.getAssets(), font_yekan);
        } catch (Exception e) {

        }

    }


    public static void setAppFont(Activity activity) {
        // Starts from the root of the window's hierarchy, not the content frame, so views outside
        // the content area are also reached.
        ViewGroup mContainer = (ViewGroup) activity.findViewById(android.R.id.content).getRootView();
        setAppFont(mContainer);
    }

    public static void setAppFont(ViewGroup mContainer) {
        // Returns at once when appFont is null, so a failed load changes nothing.
        if (mContainer == null || appFont == null) return;
        final int mCount = mContainer.getChildCount();
        for (int i = 0; i < mCount; ++i) {
            final View mChild = mContainer.getChildAt(i);
            // Every TextView gets the font, including subclasses such as Button and EditText;
            // other leaf views are skipped, and groups are walked depth first.
            if (mChild instanceof TextView) {
                ((TextView) mChild).setTypeface(appFont);
            } else if (mChild instanceof ViewGroup) {
                setAppFont((ViewGroup) mChild);
            }
        }
    }

    // Replaces the framework's monospace and default typefaces via reflection
    private void setDefaultFont() {
        // All four styles load the same asset file, so bold and italic text render with the
        // regular face. Throwable is caught so a failure never stops startup, but any fields
        // replaced before the failure stay replaced.
        try {
            final Typeface bold = Typeface.createFromAsset(getAssets(), font);
            final Typeface italic = Typeface.createFromAsset(getAssets(), font);
            final Typeface boldItalic = Typeface.createFromAsset(getAssets(), font);
            final Typeface regular = Typeface.createFromAsset(getAssets(), font);
            Field MONOSPACE = Typeface.class.getDeclaredField("MONOSPACE");
            MONOSPACE.setAccessible(true);
            MONOSPACE.set(null, regular);

            Field DEFAULT_BOLD = Typeface.class.getDeclaredField("DEFAULT_BOLD");
            DEFAULT_BOLD.setAccessible(true);
            DEFAULT_BOLD.set(null, bold);

            Field sDefaults = Typeface.class.getDeclaredField("sDefaults");
            sDefaults.setAccessible(true);
            // The order regular, bold, italic, boldItalic matches Typeface.NORMAL, BOLD, ITALIC
            // and BOLD_ITALIC, which are 0 to 3.
            sDefaults.set(null, new Typeface[]{
                    regular, bold, italic, boldItalic
            });
        } catch (NoSuchFieldException e) {
        } catch (IllegalAccessException e) {
        } catch (Throwable ex) {
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        setFont(context);
        // Must follow setFont because FontsOverride reads appFont; if loading failed, these calls
        // write null into the framework fields.
        FontsOverride.setDefaultFont(context, "DEFAULT");
        FontsOverride.setDefaultFont(context, "MONOSPACE");
        FontsOverride.setDefaultFont(context, "SANS_SERIF");
        // Runs last, so its freshly loaded MONOSPACE replaces the one set just above.
        setDefaultFont();

    }

    public static final class FontsOverride {
        public static void setDefaultFont(Context context,String staticTypefaceFieldName) {
            final Typeface regular = AppApplication.getFont();
            replaceFont(staticTypefaceFieldName, regular);
        }

        protected static void replaceFont(String staticTypefaceFieldName,final Typeface newTypeface) {
            try {
                // The field is static, so Field.set below takes null as its target. Only a missing
                // field or denied access is caught and printed.
                final Field StaticField = Typeface.class.getDeclaredField(staticTypefaceFieldName);
                StaticField.setAccessible(true);
                StaticField.set(null, newTypeface);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }


}
