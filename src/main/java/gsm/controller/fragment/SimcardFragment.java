/*
 * Lets the user pick the operator of the device's SIM and send charge commands to the device as
 * SMS. The spinner position selects a background colour and an entry in patterns, a table of
 * charge-code templates whose last slot is a custom pattern kept in prefrenceManager. The charge
 * row runs makeDialog, which collects a code and passes it to sendDialog for confirmation; the
 * request row goes straight to sendDialog. sendSMS is the single exit point. It checks that a
 * device number and password are stored, registers sent and delivered receivers, and sends the
 * composed text to the stored number.
 */
package gsm.controller.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.SmsManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import gsm.controller.R;
import gsm.controller.tools.prefrenceManager;

public class SimcardFragment extends Fragment {

    public static final String TAG = SimcardFragment.class.getSimpleName();
    private prefrenceManager manager;
    /**
     * array_spinner and patterns are index-aligned: patterns[i] is the template used while spinner
     * item i is selected, and index 4 is the custom one.
     */
    private String[] array_spinner;
    private Spinner s;
    /**
     * The current spinner index, read by makeDialog and sendDialog when choosing the template; it
     * starts at 0, the first operator.
     */
    private int position = 0;
    private String[] patterns;
    private SmsManager smsManager;
    /** The receivers that the last send registered; the next send and onDestroy unregister them. */
    private BroadcastReceiver sentReceiver, deliveredReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        smsManager = SmsManager.getDefault();
        manager = new prefrenceManager(getActivity());
        View view = inflater.inflate(R.layout.simcard_settings2, container, false);

        array_spinner = new String[5];
        array_spinner[0] = "ایرانسل";
        array_spinner[1] = "همراه‌اول";
        array_spinner[2] = "رایتل";
        array_spinner[3] = "تالیا";
        array_spinner[4] = "دیگر";

        patterns = new String[5];
        patterns[0] = "*141*-#";
        patterns[1] = "*140*#-#";
        patterns[2] = "*141*-#";
        patterns[3] = "*140*-#";
        // The fifth template comes from preferences, so it is empty until the user saves one
        // through the pattern dialog. makeDialog refuses to ask for a code while the selected
        // template is empty.
        patterns[4] = manager.getChargePattern();

        s = (Spinner) view.findViewById(R.id.spinner1);
        final LinearLayout sim = (LinearLayout) view.findViewById(R.id.selectedSimLayout);
        final LinearLayout pattern = (LinearLayout) view.findViewById(R.id.setPatternLayout);
        final View vpattern = view.findViewById(R.id.setPatternView);
        // Starts with the first operator's colour to match the initial selection, position 0.
        sim.setBackgroundResource(R.color.irancell);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, array_spinner);
        s.setAdapter(adapter);
        s.setSelection(position);
        s.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Each fixed operator gets its own background colour and hides the pattern editor.
                // Only the last item shows the editor and clears the background, because its
                // template must be entered by the user.
                position = arg2;
                if (position == 0) {
                    sim.setBackgroundResource(R.color.irancell);
                    vpattern.setVisibility(View.INVISIBLE);
                    pattern.setVisibility(View.INVISIBLE);

                } else if (position == 1) {
                    sim.setBackgroundResource(R.color.mci);
                    vpattern.setVisibility(View.INVISIBLE);
                    pattern.setVisibility(View.INVISIBLE);

                } else if (position == 2) {
                    sim.setBackgroundResource(R.color.rightel);
                    vpattern.setVisibility(View.INVISIBLE);
                    pattern.setVisibility(View.INVISIBLE);

                } else if (position == 3) {
                    sim.setBackgroundResource(R.color.taliya);
                    vpattern.setVisibility(View.INVISIBLE);
                    pattern.setVisibility(View.INVISIBLE);

                } else {// other
                    sim.setBackgroundResource(android.R.color.transparent);
                    vpattern.setVisibility(View.VISIBLE);
                    pattern.setVisibility(View.VISIBLE);

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        LinearLayout charge = (LinearLayout) view.findViewById(R.id.charge);
        charge.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The spinner index doubles as the dialog selector, so the prompt text follows the
                // chosen operator.
                makeDialog(position);
            }
        });

        LinearLayout chargeRequest = (LinearLayout) view.findViewById(R.id.chargeRequest);
        chargeRequest.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Selection 1 sends a fixed command with no charge code, so an empty string is
                // passed.
                sendDialog("", 1);
            }
        });

        pattern.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // 5 lies outside the spinner range; it makes makeDialog edit the custom pattern
                // instead of asking for a charge code.
                makeDialog(5);
            }
        });

        return view;
    }

    /**
     * Asks for a charge code (selections 0–4) or, through the default message, for a new custom
     * pattern (5). For codes it returns with a toast, before the dialog is shown, when the
     * template at the current position is empty. On confirm, a code goes to sendDialog as
     * selection 2, while a pattern is saved only if it contains "-".
     */
    private void makeDialog(final int selection) {

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        switch (selection) {
            case 0:

                alertDialog.setMessage(getString(R.string.irancellDialog));
                break;
            case 1:

                alertDialog.setMessage(getString(R.string.mciDialog));
                break;
            case 2:

                alertDialog.setMessage(getString(R.string.rightelDialog));
                break;
            case 3:

                alertDialog.setMessage(getString(R.string.taliyaDialog));
                break;
            case 4:

                alertDialog.setMessage(getString(R.string.simDialog));
                break;

            default:
                alertDialog.setMessage(getString(R.string.chargePattern));
                break;
        }
        final EditText input = new EditText(alertDialog.getContext());
        // The phone input type opens a phone keypad, which offers the star and hash keys that the
        // templates use.
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        alertDialog.setView(input);
        if (selection == 5) {

            input.setText(manager.getChargePattern());
        } else {
            // For example, with the last item selected and no stored pattern, patterns[4] is ""
            // and the method returns here without showing the dialog.
            if (patterns[position].equals("")) {

                Toast.makeText(getActivity(), "ابتدا الگوی شارژ سیم‌کارت دستگاه را وارد کنید.",
                        Toast.LENGTH_SHORT).show();
                return;
            }
        }


        alertDialog.setButton("تأیید", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

                if (selection == 5) {

                    // The "-" is required because sendDialog replaces it with the charge code. For
                    // example, "*140*-#" is accepted, while "*140*#" is rejected with a toast.
                    if(("" + input.getText()).contains("-")) {

                        // selection - 1 is 4, the custom slot. The in-memory table and the stored
                        // preference are updated together, so the new pattern works without
                        // recreating the view.
                        patterns[selection - 1] = input.getText() + "";

                        manager.setChargePattern(patterns[selection - 1]);
                    }else{

                        Toast.makeText(getActivity(), "الگوی وارد شده نادرست است. به مثال توجه کنید.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    sendDialog(input.getText() + "", 2);
                }

            }
        });
        alertDialog.setButton2("لغو", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();

    }

    /**
     * The final confirmation before an SMS. Selection 1 sends the fixed request, and selection 2
     * shows the code and sends it inside the selected template. The body is built only when the
     * send button is pressed, so the password and position are read at that moment.
     */
    private void sendDialog(final String chargeCode, final int selection) {

        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        switch (selection) {
            case 1:

                alertDialog.setMessage(getString(R.string.valueDialog));
                alertDialog.setButton("ارسال", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Toast.makeText(getActivity(), "لطفاً صبر کنید...", Toast.LENGTH_SHORT).show();
                        // For example, with the stored password 1234 the body is "*1234*140#".
                        sendSMS("*" + manager.getSettings("pass")
                                + "*140#");
                    }
                });

                break;
            case 2:

                alertDialog.setMessage(getString(R.string.chargeDialog)
                        + "\n" + "کد شارژ : " + chargeCode);
                // Worked example: password 1234, template "*140*-#" and code 5555 give "*1234*98"
                // + "*140*5555#" + "98#" = "*1234*98*140*5555#98#".
                alertDialog.setButton("ارسال", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        Toast.makeText(getActivity(), "لطفاً صبر کنید...", Toast.LENGTH_SHORT).show();
                        // "-" in the operator pattern marks where the charge code goes
                        sendSMS("*" + manager.getSettings("pass")
                                + "*98" + patterns[position].replace("-", chargeCode)
                                + "98#");
                    }
                });

                break;
        }

        alertDialog.setButton2("لغو", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    /**
     * Sends nothing and shows a toast when the number, the password or both are empty. The
     * combined case is checked first so the user sees a single message. Otherwise two receivers,
     * in place of the last send's, turn the send and delivery outcomes into toasts, and the text
     * goes to the stored device number.
     */
    private void sendSMS(String message) {

        if (manager.getSettings("num").equals("") && manager.getSettings("pass").equals("")) {

            Toast.makeText(getActivity(), "به تب تنظیمات‌ پیش‌فرض بروید و تنظیمات اولیه را اعمال کنید.",
                    Toast.LENGTH_SHORT).show();
        } else if (manager.getSettings("num").equals("")) {

            Toast.makeText(getActivity(), "شماره سیم‌کارت دستگاه نامشخص است.",
                    Toast.LENGTH_SHORT).show();
        } else if (manager.getSettings("pass").equals("")) {

            Toast.makeText(getActivity(), "رمزعبور دستگاه نامشخص است.",
                    Toast.LENGTH_SHORT).show();
        } else {

            String SENT = "SENT";
            String DELIVERED = "DELIVERED";

            // Both PendingIntents use request code 0 but different actions, so they stay distinct.
            // FLAG_UPDATE_CURRENT reuses an existing one for the same action instead of creating
            // another.
            PendingIntent sentPI = PendingIntent.getBroadcast(getActivity(), 0,
                    new Intent(SENT), PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent deliveredPI = PendingIntent.getBroadcast(getActivity(), 0,
                    new Intent(DELIVERED), PendingIntent.FLAG_UPDATE_CURRENT);

            // getResultCode() carries the outcome of the send; the SmsManager error codes map to
            // short toasts, and any other code shows nothing.
            unregisterReceivers();
            getActivity().registerReceiver(sentReceiver = new BroadcastReceiver(){
                @Override
                public void onReceive(Context arg0, Intent arg1) {
                    switch (getResultCode())
                    {
                        case Activity.RESULT_OK:
                            Toast.makeText(arg0, "در حال ارسال درخواست شما...", Toast.LENGTH_SHORT).show();
                            break;
                        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                            Toast.makeText(arg0, "Generic failure", Toast.LENGTH_SHORT).show();
                            break;
                        case SmsManager.RESULT_ERROR_NO_SERVICE:
                            Toast.makeText(arg0, "No service", Toast.LENGTH_SHORT).show();
                            break;
                        case SmsManager.RESULT_ERROR_NULL_PDU:
                            Toast.makeText(arg0, "Null PDU", Toast.LENGTH_SHORT).show();
                            break;
                        case SmsManager.RESULT_ERROR_RADIO_OFF:
                            Toast.makeText(arg0, "Radio off", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }, new IntentFilter(SENT));

            // For the delivery report, only RESULT_OK and RESULT_CANCELED produce a toast.
            getActivity().registerReceiver(deliveredReceiver = new BroadcastReceiver(){
                @Override
                public void onReceive(Context arg0, Intent arg1) {
                    switch (getResultCode())
                    {
                        case Activity.RESULT_OK:
                            Toast.makeText(arg0, "درخواست شما توسط دستگاه دریافت شد.", Toast.LENGTH_SHORT).show();
                            break;
                        case Activity.RESULT_CANCELED:
                            Toast.makeText(arg0, "انجام نشد. دوباره تلاش کنید.", Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }, new IntentFilter(DELIVERED));

            SmsManager sms = SmsManager.getDefault();

            // The message goes to the number stored under "num", and sentPI and deliveredPI fire
            // the receivers registered above.
            sms.sendTextMessage(manager.getSettings("num"),
                    null, message, sentPI, deliveredPI);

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
