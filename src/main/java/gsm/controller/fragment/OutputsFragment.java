/*
 * Lets the user switch three remote outputs on or off, or ask for their status, by texting short
 * commands built from a stored password, and shows the confirmed states in three read-only
 * switches. onCreateView reads the output names and last-known states from prefrenceManager.
 * Tapping a row stores its index in selection and opens showDialog's on/off list, and the chosen
 * item is passed to makeDialog, which builds a confirm dialog for that selection and position.
 * Confirming stores a code in select and calls sendSMS, which puts it in the delivery report's
 * intent. When the report arrives, its receiver reads that code to decide which output state to
 * save and which switch to check.
 */
package gsm.controller.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import de.ankri.views.Switch;

import gsm.controller.R;
import gsm.controller.tools.prefrenceManager;

public class OutputsFragment extends SherlockFragment {

	public static final String TAG = OutputsFragment.class.getSimpleName();

	private final static String ABOUT_SCHEME = "settings";

	private final static String ABOUT_AUTHORITY = "about";

	/**
	 * Builds a URI from the settings scheme and the about authority; nothing in this class reads
	 * it.
	 */
	public static final Uri ABOUT_URI = new Uri.Builder().scheme(ABOUT_SCHEME)
			.authority(ABOUT_AUTHORITY).build();

	private prefrenceManager manager;

	/**
	 * Code of the last command confirmed: 0 and 1 turn output 1 on and off, 2 and 3 do the same
	 * for output 2, 4 and 5 for output 3, and 6 is the status query. For example, turning output 2
	 * off stores 3. sendSMS puts this value in the delivery report's intent.
	 */
	private int select;

	/** The receivers that the last send registered; the next send and onDestroy unregister them. */
	private BroadcastReceiver sentReceiver, deliveredReceiver;

	private Dialog dialog;
	
	private Switch switch1, switch2, switch3;
	
	/**
	 * Row the user tapped: 0 to 2 for outputs 1 to 3, and 3 for the status row; makeDialog
	 * branches on this value first.
	 */
	private int selection;
	
	private Toast t;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		manager = new prefrenceManager(getActivity());

		View v = inflater.inflate(R.layout.output_settings, container, false);

		TextView output1name = (TextView) v.findViewById(R.id.output1name);

		TextView output2name = (TextView) v.findViewById(R.id.output2name);

		TextView output3name = (TextView) v.findViewById(R.id.output3name);

		// Output 1's name is shown as stored, while outputs 2 and 3 fall back to a fixed label
		// when their stored name is empty.
		output1name.setText(manager.getOutput1Name());

		if (!manager.getOutput2Name().equals(""))
			output2name.setText(manager.getOutput2Name());
		else
			output2name.setText("خروجی ۲");

		if (!manager.getOutput3Name().equals(""))
			output3name.setText(manager.getOutput3Name());
		else
			output3name.setText("خروجی ۳");

		switch1 = (Switch) v.findViewById(R.id.Switch1);
		switch2 = (Switch) v.findViewById(R.id.Switch2);
		switch3 = (Switch) v.findViewById(R.id.Switch3);

		// The switches take no taps; they only show state, which changes when a delivery report
		// confirms a command.
		switch1.setClickable(false);
		switch2.setClickable(false);
		switch3.setClickable(false);

		// Each switch's starting state comes from the value saved under output key "1", "2" or
		// "3".
		if (manager.getOutputValue("1"))
			switch1.setChecked(true);
		else
			switch1.setChecked(false);

		if (manager.getOutputValue("2"))
			switch2.setChecked(true);
		else
			switch2.setChecked(false);

		if (manager.getOutputValue("3"))
			switch3.setChecked(true);
		else
			switch3.setChecked(false);

		v.findViewById(R.id.output1).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// selection is set after showDialog returns, but the list's item handler
						// that reads it runs only on a later tap, so the value is in place by
						// then.
						showDialog();
						selection = 0;
						
					}
				});

		v.findViewById(R.id.output2).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog();
						selection = 1;
					}
				});

		v.findViewById(R.id.output3).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showDialog();
						selection = 2;
					}
				});
		
		v.findViewById(R.id.situation).setOnClickListener(
				new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The status row skips the on/off list and calls makeDialog directly; the
						// position argument is ignored because case 3 does not branch on position.
						selection = 3;
						makeDialog(0);
					}
				});

		return v;
	}

	public void showDialog() {

		dialog = new Dialog(getActivity());

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.content_list);

		ListView list = (ListView) dialog.findViewById(R.id.contentList);

		// Position 0 means enable and position 1 means disable; makeDialog maps them to command
		// suffixes ending in 1# and 0#.
		String[] options = { "فعال کردن", "غیر فعال کردن" };

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_1, options);

		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				makeDialog(position);

				// makeDialog has already shown the confirm dialog by this point, so only the list
				// is closed here.
				dialog.dismiss();

			}
		});

		dialog.show();
	}

	/**
	 * The command is "*", then the stored password, then "*", then the output digit, then 1 for on
	 * or 0 for off, then "#". For example, selection 2 with position 0 sends "*" + pass + "*31#"
	 * and sets select to 4. The status row sends the code 00.
	 */
	private void makeDialog(int position) {

		final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
				.create();

		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// The confirm buttons show their wait message through this one Toast instance, updating
		// its text and showing it again.
		final Toast mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		
		switch (selection) {
		case 0:
			switch (position) {
			case 0:
				alertDialog.setMessage(getString(R.string.output1Dialog));

				alertDialog.setButton("ارسال",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									final int which) {
								
								mToast.setText("لطفاً صبر کنید...");
								mToast.show();

								// select is written before sendSMS, which puts it in the delivery
								// report's intent, so each report saves the command it belongs to.
								select = 0;

								sendSMS("*" + manager.getSettings("pass")
										+ "*11#");

							}
						});
				break;
			case 1:
				alertDialog.setMessage(getString(R.string.output1DialogDe));

				alertDialog.setButton("ارسال",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								mToast.setText("لطفاً صبر کنید...");
								mToast.show();

								select = 1;

								sendSMS("*" + manager.getSettings("pass")
										+ "*10#");
							}
						});
				break;
			}
			break;

		case 1:
			switch (position) {
			case 0:
				alertDialog.setMessage(getString(R.string.output2Dialog));

				alertDialog.setButton("ارسال",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								mToast.setText("لطفاً صبر کنید...");
								mToast.show();

								select = 2;

								sendSMS("*" + manager.getSettings("pass")
										+ "*21#");
							}
						});
				break;
			case 1:
				alertDialog.setMessage(getString(R.string.output2DialogDe));

				alertDialog.setButton("ارسال",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								mToast.setText("لطفاً صبر کنید...");
								mToast.show();
								
								select = 3;

								sendSMS("*" + manager.getSettings("pass")
										+ "*20#");
							}
						});
				break;
			}
			break;

		case 2:
			switch (position) {
			case 0:
				alertDialog.setMessage(getString(R.string.output3Dialog));

				alertDialog.setButton("ارسال",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								mToast.setText("لطفاً صبر کنید...");
								mToast.show();

								select = 4;

								sendSMS("*" + manager.getSettings("pass")
										+ "*31#");
							}
						});
				break;
			case 1:
				alertDialog.setMessage(getString(R.string.output3DialogDe));

				alertDialog.setButton("ارسال",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								
								mToast.setText("لطفاً صبر کنید...");
								mToast.show();
								
								select = 5;

								sendSMS("*" + manager.getSettings("pass")
										+ "*30#");
							}
						});
				break;
			}
			break;

		case 3:
			alertDialog.setMessage(getString(R.string.situation));
			
			alertDialog.setButton("ارسال",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							
							mToast.setText("لطفاً صبر کنید...");
							mToast.show();
							
							select = 6;

							sendSMS("*" + manager.getSettings("pass")
									+ "*00#");
						}
					});
			break;
		}

		// The cancel button is added in every case, including a selection or position that matched
		// no branch and so has no send button.
		alertDialog.setButton2("لغو",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						alertDialog.dismiss();
					}
				});

		alertDialog.show();
	}

	/**
	 * Shows a toast instead of sending when the stored number or password is empty, with a
	 * combined message when both are empty. Otherwise it replaces the last send's receivers with a
	 * sent receiver and a delivered receiver, then sends the message to the stored number.
	 */
	private void sendSMS(final String message) {
		
		final Toast mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
		
		if (manager.getSettings("num").equals("")
				&& manager.getSettings("pass").equals("")) {
			mToast.setText("به تب تنظیمات‌ پیش‌فرض بروید و تنظیمات اولیه را اعمال کنید.");
			mToast.show();
		} else if (manager.getSettings("num").equals("")) {
			mToast.setText("شماره سیم‌کارت دستگاه نامشخص است.");
			mToast.show();
		} else if (manager.getSettings("pass").equals("")) {
			mToast.setText("رمزعبور دستگاه نامشخص است.");
			mToast.show();
		} else {
			String SENT = "SENT_SMS";
			String DELIVERED = "DELIVERED_SMS";

			// Both PendingIntents broadcast a plain action string, and the receivers below match
			// on those same actions. The delivery intent also carries select, under its own
			// request code, so a report still names its command after a later send.
			PendingIntent sentPI = PendingIntent.getBroadcast(getActivity(), 0,
					new Intent(SENT), PendingIntent.FLAG_UPDATE_CURRENT);

			PendingIntent deliveredPI = PendingIntent.getBroadcast(
					getActivity(), select, new Intent(DELIVERED).putExtra("select", select),
					PendingIntent.FLAG_UPDATE_CURRENT);

			unregisterReceivers();

			// This receiver only reports the result of the send attempt through a toast; it does
			// not change any saved state or switch.
			getActivity().registerReceiver(sentReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						mToast.setText("در حال ارسال درخواست شما...");
						mToast.show();
						break;
					case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
						mToast.setText("Generic failure");
						mToast.show();
						break;
					case SmsManager.RESULT_ERROR_NO_SERVICE:
						mToast.setText("No service");
						mToast.show();
						break;
					case SmsManager.RESULT_ERROR_NULL_PDU:
						mToast.setText("Null PDU");
						mToast.show();
						break;
					case SmsManager.RESULT_ERROR_RADIO_OFF:
						mToast.setText("Radio off");
						mToast.show();
						break;
					}
				}
			}, new IntentFilter(SENT));

			// On RESULT_OK, the select code that the report carries decides which output key to
			// save and which switch to update. Code 6, the status query, falls to the default
			// branch and only shows a waiting message. RESULT_CANCELED shows a failure toast.
			getActivity().registerReceiver(deliveredReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					switch (getResultCode()) {
					case Activity.RESULT_OK:
						switch (intent.getIntExtra("select", select)) {
						case 0:
							manager.setOutputValue("1", true);
							switch1.setChecked(true);
							mToast.setText("خروجی ۱ فعال شد.");
							mToast.show();
							break;
						case 1:
							manager.setOutputValue("1", false);
							switch1.setChecked(false);
							mToast.setText("خروجی ۱ غیر فعال شد.");
							mToast.show();
							break;
						case 2:
							manager.setOutputValue("2", true);
							switch2.setChecked(true);
							mToast.setText("خروجی ۲ فعال شد.");
							mToast.show();
							break;
						case 3:
							switch2.setChecked(false);
							manager.setOutputValue("2", false);
							mToast.setText("خروجی ۲ غیر فعال شد.");
							mToast.show();
							break;
						case 4:
							manager.setOutputValue("3", true);
							switch3.setChecked(true);
							mToast.setText("خروجی ۳ فعال شد.");
							mToast.show();
							break;
						case 5:
							manager.setOutputValue("3", false);
							switch3.setChecked(false);
							mToast.setText("خروجی ۳ غیر فعال شد.");
							mToast.show();
							break;
						default:
							mToast.setText("درخواست شما توسط دستگاه دریافت شد، منتظر پاسخ باشید.");
							mToast.show();
							break;
						}
						break;
					case Activity.RESULT_CANCELED:
						mToast.setText("درخواست شما انجام نشد. دوباره تلاش کنید.");
						mToast.show();
						break;
					}
				}
			}, new IntentFilter(DELIVERED));

			SmsManager sms = SmsManager.getDefault();
			sms.sendTextMessage(manager.getSettings("num"), null,
					message, sentPI, deliveredPI);

			t = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceivers();
	}

	private void unregisterReceivers() {
		if (sentReceiver != null) {
			getActivity().unregisterReceiver(sentReceiver);
			getActivity().unregisterReceiver(deliveredReceiver);
		}
	}
}
