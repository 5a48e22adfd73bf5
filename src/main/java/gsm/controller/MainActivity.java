/*
 * The main screen: a sliding action list (ActionsContentView) beside a content area that shows one
 * fragment at a time. Tapping a list item sends its string to updateContent, which matches it
 * against positions in actions to choose a fragment. The "exit" item instead opens the exit
 * confirmation from onBackPressed. The chosen string is saved in instance state and restored, so a
 * recreated activity reopens the same screen. finish is overridden so that leaving with no
 * password set launches SetPassword.
 */
package gsm.controller;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;

import gsm.controller.adapter.ActionsAdapter;
import gsm.controller.fragment.AdminFragment;
import gsm.controller.fragment.ContactUs;
import gsm.controller.fragment.HelpFragment;
import gsm.controller.fragment.OutputsFragment;
import gsm.controller.fragment.ProductInfoFragment;
import gsm.controller.fragment.SettingsFragment;
import gsm.controller.fragment.SimcardFragment;
import gsm.controller.fragment.WebViewFragment;
import gsm.controller.tools.prefrenceManager;

import shared.ui.actionscontentview.ActionsContentView;

public class MainActivity extends SherlockFragmentActivity {

    private static final String STATE_FRAGMENT_TAG = "state:fragment_tag";
    private static final String STATE_URI = "state:uri";
    private prefrenceManager manager;
    /**
     * Content view
     */
    private ActionsContentView viewActionsContentView;
    /**
     * Current fragment tag
     */
    private String currentContentFragmentTag = null;
    /**
     * Order matters: the click handler and updateContent compare by index, with 7 meaning exit.
     * ActionsAdapter items are compared with equals, so they must match these strings exactly.
     */
    private String[] actions = {"help", "default settings", "outputs settings", "simcard", "admin settings", "about",
            "contact", "exit"};
    /**
     * Help is the default; onCreate switches to actions[2], "outputs settings", when a password
     * exists.
     */
    private String currentUri = actions[0];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = new prefrenceManager(this);
        if (!manager.getPassword().equals("")) {
            currentUri = actions[2];
        }
        setContentView(R.layout.example);

        ((ImageButton) findViewById(R.id.menu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onActionsButtonClick();
            }
        });

        // ActionsContentView
        viewActionsContentView = (ActionsContentView) findViewById(R.id.actionsContentView);
        viewActionsContentView.setSwipingType(1);

        // Actions
        ListView viewActionsList = (ListView) findViewById(R.id.actions);

        final ActionsAdapter actionsAdapter = new ActionsAdapter(this);
        viewActionsList.setAdapter(actionsAdapter);
        viewActionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long flags) {

                // The exit item leaves the content unchanged and asks for confirmation. In both
                // cases showContent closes the action list afterwards.
                if (!actionsAdapter.getItem(position).equals(actions[7])) {
                    String uri = actionsAdapter.getItem(position);
                    updateContent(uri);
                } else onBackPressed();


                viewActionsContentView.showContent();
            }
        });

        // A saved value overrides the password-based default; the key "current" is the one
        // onSaveInstanceState writes.
        if (savedInstanceState != null) {
            currentUri = savedInstanceState.getString("current");
        }
        updateContent(currentUri);
    }

    /**
     * Toggles the action list: it closes the list if it is shown and opens it otherwise.
     */
    private void onActionsButtonClick() {
        if (viewActionsContentView.isActionsShown()) {
            viewActionsContentView.showContent();
        } else {
            viewActionsContentView.showActions();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("current", currentUri);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // When the options menu has no visible items, opening it toggles the action list instead.
        if (!menu.hasVisibleItems()) {
            onActionsButtonClick();
        }
        return true;
    }

    /**
     * Change current content location
     *
     * @param uri The location
     */
    public void updateContent(String uri) {
        // Stored before matching, so onSaveInstanceState keeps even a string that falls through to
        // the web view branch.
        currentUri = uri;
        String tag;
        Fragment fragment;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction trs = fragmentManager.beginTransaction();

        // Each string in actions is distinct, so the out-of-order checks for indexes 4 to 6 still
        // pick the right fragment. Any string not matched, including actions[7], reaches the final
        // branch.
        if (uri.equals(actions[0])) {
            tag = HelpFragment.TAG;
            fragment = new HelpFragment();
        } else if (uri.equals(actions[1])) {
            tag = SettingsFragment.TAG;
            fragment = new SettingsFragment();
        } else if (uri.equals(actions[2])) {
            tag = OutputsFragment.TAG;
            fragment = new OutputsFragment();
        } else if (uri.equals(actions[3])) {
            tag = SimcardFragment.TAG;
            fragment = new SimcardFragment();
        } else if (uri.equals(actions[6])) {
            tag = ContactUs.TAG;
            fragment = new ContactUs();
        } else if (uri.equals(actions[5])) {
            tag = ProductInfoFragment.TAG;
            fragment = new ProductInfoFragment();
        } else if (uri.equals(actions[4])) {
            tag = AdminFragment.TAG;
            fragment = new AdminFragment();
        } else {
            if (uri == null)
                return;
            tag = WebViewFragment.TAG;

            WebViewFragment webViewFragment;
            // An existing WebViewFragment is found by its tag and reused, so only its URL changes.
            Fragment oldFragment = fragmentManager.findFragmentByTag(tag);
            if (oldFragment != null) {
                fragment = oldFragment;
                webViewFragment = (WebViewFragment) fragment;
            } else {
                webViewFragment = new WebViewFragment();
                fragment = webViewFragment;
            }

            webViewFragment.setUrl(uri);
        }

        // A fragment already added is only shown. Otherwise it replaces whatever fills
        // R.id.content, under its tag, so findFragmentByTag can find it later.
        if (fragment.isAdded()) {
            trs.show(fragment);
        } else {
            trs.replace(R.id.content, fragment, tag);
        }

        trs.commit();

        currentContentFragmentTag = tag;
    }

    @Override
    public void onBackPressed() {

        // Back never leaves directly. The first button calls finish, which can launch SetPassword,
        // and the second only dismisses.
        final AlertDialog alertDialog;
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("خروج");
        alertDialog.setMessage(getString(R.string.exit));
        alertDialog.setButton("بله", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialog.setButton2("خیر", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @Override
    public void finish() {
        // Applies to every finish call, including the exit dialog's. Leaving with no password set
        // always opens SetPassword before this activity closes.
        if (manager.getPassword().equals("")) {
            startActivity(new Intent(this, SetPassword.class));
        }
        super.finish();
    }
}
