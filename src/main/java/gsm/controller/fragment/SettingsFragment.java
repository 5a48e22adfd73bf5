/*
 * Shows a settings screen where the user renames three outputs, edits the stored device number and
 * password, and opens the app settings activity. Each row's click listener opens a dialog built in
 * code, with an EditText prefilled from prefrenceManager. Confirmed output names are written
 * straight to the manager, while the number and password pass through a second confirmation dialog
 * in saveDialog first. The three assign labels mirror the stored names and are reread when the
 * settings activity returns a reset flag. onCreateView sets manager and the labels, so every other
 * method relies on it having run first.
 */
package gsm.controller.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import gsm.controller.AppSettings;
import gsm.controller.R;
import gsm.controller.tools.prefrenceManager;

public class SettingsFragment extends Fragment {

	public static final String TAG = SettingsFragment.class.getSimpleName();
	/**
	 * Created in onCreateView and shared by every dialog to read and write "num", "pass" and the
	 * three output names.
	 */
	private prefrenceManager manager;
	/**
	 * Labels showing each output's current name; they are written at creation, after a rename and
	 * in onActivityResult.
	 */
	private TextView assign1, assign2, assign3;
	/**
	 * onActivityResult reacts only when the request code equals request_code and the returned
	 * result code equals result_code; any other combination, including a cancelled activity, is
	 * ignored.
	 */
	private int request_code = 200, result_code = 201;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The manager must exist before the labels are filled, because the three setText calls
		// below read from it.
		manager = new prefrenceManager(getActivity());
		View view = inflater.inflate(R.layout.settings, container, false);

		LinearLayout setOutput1 = (LinearLayout) view
				.findViewById(R.id.layoutSetOutput1);
		LinearLayout setOutput2 = (LinearLayout) view
				.findViewById(R.id.layoutSetOutput2);
		LinearLayout setOutput3 = (LinearLayout) view
				.findViewById(R.id.layoutSetOutput3);
		assign1 = (TextView) view.findViewById(R.id.output1assign);
		assign2 = (TextView) view.findViewById(R.id.output2assign);
		assign3 = (TextView) view.findViewById(R.id.output3assign);
		// The labels start from the stored names, so they match what the rename dialog will
		// prefill.
		assign1.setText(manager.getOutput1Name());
		assign2.setText(manager.getOutput2Name());
		assign3.setText(manager.getOutput3Name());

		// Each output row passes its 1-based number, which makeSetOutputDialog uses to choose the
		// prompt, the setter and the label to update.
		setOutput1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				makeSetOutputDialog(1);
			}
		});
		setOutput2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				makeSetOutputDialog(2);
			}
		});
		setOutput3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				makeSetOutputDialog(3);
			}
		});

		LinearLayout appSettings = (LinearLayout) view
				.findViewById(R.id.layoutSettings);

		appSettings.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(getActivity(), AppSettings.class);
				// Launched for a result so that onActivityResult can refresh the output labels
				// when the settings activity reports a reset.
				startActivityForResult(i, request_code);
			}
		});

		// setCompoundDrawables draws a drawable only within its bounds, so the bounds are set to
		// the icon's intrinsic size first.
		Drawable icon = getResources().getDrawable(R.drawable.key_32);
		icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());

		TextView ramz = (TextView) view.findViewById(R.id.ramz);
		ramz.setCompoundDrawables(icon, null, null, null);

		LinearLayout num = (LinearLayout) view.findViewById(R.id.layoutNum);
		num.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Selection 0 edits the device number and 1 edits the password; the same value is
				// carried into saveDialog to choose the key.
				makeDialog(0);

			}
		});

		LinearLayout pass = (LinearLayout) view.findViewById(R.id.layoutPass);
		pass.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				makeDialog(1);

			}
		});
		return view;
	}

	/**
	 * Builds the input dialog, prefilled from "num" for selection 0 or "pass" for selection 1; any
	 * other value leaves the field empty with no message. Confirming hides the keyboard and hands
	 * the text to saveDialog, which asks again before anything is stored. Cancel only dismisses.
	 */
	private void makeDialog(final int selection) {

		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.create();
		// The window feature has to be requested before the dialog is shown, which happens at the
		// end of the method.
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final EditText input = new EditText(alertDialog.getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		input.setLayoutParams(lp);
		alertDialog.setView(input);

		switch (selection) {
		case 0:

			input.setText(manager.getSettings("num"));
			alertDialog.setMessage(getString(R.string.numDialog));
			input.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		case 1:

			input.setText(manager.getSettings("pass"));
			alertDialog.setMessage(getString(R.string.passDialog));
			input.setInputType(InputType.TYPE_CLASS_PHONE);
			break;
		}

		alertDialog.setButton("تأیید", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				InputMethodManager imm = (InputMethodManager) getActivity()
					.getSystemService(Activity.INPUT_METHOD_SERVICE);
				// The soft keyboard is closed with the input's window token before the
				// confirmation dialog opens.
				imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

				// Appending "" turns the Editable into a String; an empty entry is passed through
				// unchanged and shown for confirmation.
				saveDialog(input.getText() + "", selection);

			}
		});
		alertDialog.setButton2("لغو",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});

		alertDialog.show();

	}

	/**
	 * The second step of editing the number or password. It puts the entered text into the
	 * confirmation message and writes it under "num" (0) or "pass" (1) only when the save button
	 * is pressed, followed by a toast. Nothing here checks the text, so an empty string is stored
	 * as it is.
	 */
	private void saveDialog(final String text, final int selection) {
		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		switch (selection) {
		case 0:

			alertDialog.setMessage("شماره " + text
					+ " به عنوان شماره سیم‌کارت دستگاه ذخیره شود.");
			break;
		case 1:
			alertDialog.setMessage("کلمه " + text
					+ " به عنوان رمز عبور دستگاه ذخیره شود.");
			break;
		}

		alertDialog.setButton("ذخیره", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				switch (selection) {
				case 0:
					manager.setSettings("num", text);

					break;
				case 1:
					manager.setSettings("pass", text);

					break;
				}

				Toast.makeText(getActivity(), "ذخیره شد.", Toast.LENGTH_SHORT)
						.show();

			}
		});
		alertDialog.setButton2("لغو",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});

		alertDialog.show();

	}

	/**
	 * Renames output 1, 2 or 3. The field is prefilled with the current stored name, and on
	 * confirm the new text goes to both the manager and the matching label, so the two stay in
	 * step.
	 */
	private void makeSetOutputDialog(final int output) {

		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final EditText input = new EditText(alertDialog.getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		input.setLayoutParams(lp);
		alertDialog.setView(input);

		switch (output) {
		case 1:

			alertDialog.setMessage(getString(R.string.output1name));
			input.setText(manager.getOutput1Name());
			break;

		case 2:

			alertDialog.setMessage(getString(R.string.output2name));
			input.setText(manager.getOutput2Name());
			break;

		case 3:

			alertDialog.setMessage(getString(R.string.output3name));
			input.setText(manager.getOutput3Name());
			break;
		}

		alertDialog.setButton("تأیید", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				InputMethodManager imm = (InputMethodManager) getActivity()
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

				switch (output) {
				case 1:
					// Only output 1 falls back to a fixed default name when the field is empty:
					// clearing it and confirming stores and shows that default rather than "".
					// Outputs 2 and 3 accept an empty name.
					if (!input.getText().toString().equals("")) {
						manager.setOutput1Name(input.getText().toString());
						assign1.setText(input.getText().toString());
					} else {
						manager.setOutput1Name("دزدگیر");
						assign1.setText("دزدگیر");
					}

					break;

				case 2:
					manager.setOutput2Name(input.getText().toString());
					assign2.setText(input.getText().toString());
					break;

				case 3:
					manager.setOutput3Name(input.getText().toString());
					assign3.setText(input.getText().toString());
					break;
				}

			}
		});
		alertDialog.setButton2("لغو",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});

		alertDialog.show();

	}

	/**
	 * Only a returned Intent whose "result" extra is true triggers the refresh. The labels are
	 * then reread from the manager so they show whatever it now holds.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == request_code && resultCode == result_code) {

			boolean reset = data.getBooleanExtra("result", false);

			if (reset == true) {

				assign1.setText(manager.getOutput1Name());
				assign2.setText(manager.getOutput2Name());
				assign3.setText(manager.getOutput3Name());

			}
		}

	}

}
