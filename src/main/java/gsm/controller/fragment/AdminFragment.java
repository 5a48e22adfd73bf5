/*
 * Admin screen that builds numeric command strings and sends them by SMS to a remote device. The
 * device's number and password come from prefrenceManager settings. Each tile on the layout opens
 * a chain of AlertDialogs: makeDialog collects a value, memDialog collects a second value for the
 * save command only, and sendDialog shows a confirmation whose send button calls sendSMS. sendSMS
 * registers sent and delivery receivers and then sends the message. The delivery report's intent
 * carries the select and txt fields as they were at the send, so those two fields must be written
 * before sendSMS is called.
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
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import gsm.controller.R;
import gsm.controller.tools.prefrenceManager;

/**
 * The fields select and txt are shared between the button handlers in sendDialog and sendSMS,
 * which hands both to the delivery receiver in the report's intent; each send overwrites both.
 */
public class AdminFragment extends SherlockFragment {

    public static final String TAG = AdminFragment.class.getSimpleName();

    private SmsManager smsManager;
    private prefrenceManager manager;
    /**
     * Outcome code that the delivery receiver reads from the report: 3 means password change, 4
     * and 5 mean the two text changes, 6 means pattern change, and 0 to 2 get the generic delivery
     * message. These differ from makeDialog's selection codes, where the text changes are 11 and
     * 22 and the pattern change is 4.
     */
    private int select;
    /**
     * Text of the latest sent command, kept so the delivery report can carry it for the receiver
     * to show and, for a password change, store.
     */
    private String txt = "";
    /** The receivers that the last send registered; the next send and onDestroy unregister them. */
    private BroadcastReceiver sentReceiver, deliveredReceiver;
    /**
     * Held as a field so the list item listener in showDialog can dismiss the dialog that contains
     * it.
     */
    private Dialog dialog;

    /**
     * Creates the settings helper and SmsManager, then wires each tile of admin_layout to a
     * dialog. The settings helper must exist before any dialog can reach sendSMS.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        smsManager = SmsManager.getDefault();
        manager = new prefrenceManager(getActivity());
        View v = inflater.inflate(R.layout.admin_layout, container, false);

        // Tiles map to makeDialog selections: save 0, check 1, delete 2, change password 3, change
        // pattern 4. The text tile goes through showDialog, which picks 11 or 22.
        LinearLayout layoutSave = (LinearLayout) v.findViewById(R.id.layoutSave);
        layoutSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeDialog(0);
            }
        });

        LinearLayout layoutCheck = (LinearLayout) v.findViewById(R.id.layoutCheck);
        layoutCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeDialog(1);
            }
        });

        LinearLayout deleteLayout = (LinearLayout) v.findViewById(R.id.deleteLayout);
        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeDialog(2);
            }
        });

        LinearLayout layoutChangePass = (LinearLayout) v.findViewById(R.id.layoutChangePass);
        layoutChangePass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeDialog(3);
            }
        });

        LinearLayout layoutChangeText = (LinearLayout) v.findViewById(R.id.layoutChangeText);
        layoutChangeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog();
            }
        });
        LinearLayout LayoutChangePattern = (LinearLayout) v.findViewById(R.id.LayoutChangePattern);
        LayoutChangePattern.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeDialog(4);
            }
        });
        return v;
    }

    /**
     * Builds the first input dialog for a selection. Selections 11, 22 and 3 get a length counter
     * above the field. Every selection except 11 and 22 uses phone-style input. The confirm button
     * sends selection 0 on to memDialog for a second value and every other selection straight to
     * sendDialog with an empty num.
     */
    private void makeDialog(final int selection) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        final EditText input = new EditText(alertDialog.getContext());
        final TextView textView = new TextView(alertDialog.getContext());
        // The counter starts at the 40-character limit of the text commands; the password
        // selection replaces it with the 6-digit limit.
        textView.setText("0/40");

        if (selection == 3)
            textView.setText("0/6");
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Keeps the counter in step with the field and cuts text past the limit. Calling
            // setText inside afterTextChanged runs this watcher again, but the shortened text is
            // then exactly at the limit, so the second pass only refreshes the counter. For
            // example, pasting 45 characters for selection 11 truncates to 40 and shows 40/40.
            @Override
            public void afterTextChanged(Editable s) {
                // trigger texts are limited to 40 characters, the password to 6
                if (selection == 11
                        || selection == 22) {
                    textView.setText(input.getText().toString().length() + "/40");

                    if (input.getText().toString().length() > 40) {
                        textView.setText("40/40");
                        input.setText(input.getText().toString().substring(0, 40));
                    }
                }

                // A seventh digit typed for selection 3 is removed at once, so the password can
                // never exceed 6 characters here; shorter input is rejected later in sendDialog.
                if (selection == 3) {
                    textView.setText(input.getText().toString().length() + "/6");
                    if (input.getText().toString().length() > 6) {
                        textView.setText("6/6");
                        input.setText(input.getText().toString().substring(0, 6));
                    }
                }
            }
        });
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        textView.setLayoutParams(lp);
        // The counter is only placed in the dialog for the three limited selections; for the
        // others it is created but never shown.
        if (selection == 11 || selection == 22 || selection == 3) {
            LinearLayout layout = new LinearLayout(alertDialog.getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(textView);
            layout.addView(input);
            alertDialog.setView(layout);
        } else {
            alertDialog.setView(input);
        }
        // Selections 11 and 22 set no input type, so they keep the EditText's default text input,
        // while all other cases force phone-style input.
        switch (selection) {
            default:
                break;
            case 0:
                alertDialog.setMessage(getString(R.string.saveNumDialog));
                input.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 1:
                alertDialog.setMessage(getString(R.string.memDialog));
                input.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 2:
                alertDialog.setMessage(getString(R.string.memDialog));
                input.setInputType(InputType.TYPE_CLASS_PHONE);
                break;
            case 11:
                alertDialog.setMessage(getString(R.string.impulseDialog));
                break;
            case 22:
                alertDialog.setMessage(getString(R.string.impulseDialog));
                break;
            case 3:
                input.setInputType(InputType.TYPE_CLASS_PHONE);
                alertDialog.setMessage(getString(R.string.changePassDialog));
                break;
            case 4:
                input.setInputType(InputType.TYPE_CLASS_PHONE);
                alertDialog.setMessage(getString(R.string.changePatternDialog));
                break;
        }
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "تأیید",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        // Hides the soft keyboard before the next dialog opens so it does not stay
                        // over the confirmation.
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        // Only the save command needs two values, so selection 0 takes the extra
                        // memDialog step; the entered value travels on as text.
                        if (selection == 0)
                            memDialog(input.getText() + "");
                        else
                            sendDialog(input.getText() + "", "", selection);
                    }
                });
        alertDialog.setButton2("لغو",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Shows a confirmation for a command and, where the input is accepted, adds a send button that
     * sets the select field and builds the SMS. An unknown select leaves the dialog with only the
     * cancel button. Here text is the first entered value and num is the slot from memDialog,
     * which is empty for every case but 0.
     */
    private void sendDialog(final String text, final String num, final int select) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        switch (select) {
            default:
                break;
            case 0:
                alertDialog.setMessage("درخواست شما برای ذخیره شماره تلفن " + text
                        + " در حافظه " + num + " دستگاه ارسال شود.");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "ارسال",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                Toast.makeText(getActivity(),
                                        "لطفاً صبر کنید...",
                                        Toast.LENGTH_SHORT).show();
                                // The select field is set before sendSMS because the delivery
                                // receiver uses it to choose its message.
                                AdminFragment.this.select = 0;
                                // With password 123456, slot 7 and number 5551234 the message is
                                // *123456*66*7*5551234#, with the slot placed before the number.
                                sendSMS("*" + manager.getSettings("pass") + "*66*"
                                        + num + "*" + text + "#", text);
                            }
                        });
                break;
            case 1:
                alertDialog
                        .setMessage("درخواست شما برای چک کردن شماره تلفن در حافظه "
                                + text + " دستگاه ارسال شود.");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "ارسال",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                Toast.makeText(getActivity(),
                                        "لطفاً صبر کنید...",
                                        Toast.LENGTH_SHORT).show();
                                AdminFragment.this.select = 1;
                                // The check and delete commands take only the single entered
                                // value: password 123456 and value 3 give *123456*55*3# here and
                                // *123456*44*3# for delete.
                                sendSMS("*" + manager.getSettings("pass") + "*55*"
                                        + text + "#", text);
                            }
                        });
                break;
            case 2:
                alertDialog
                        .setMessage("درخواست شما برای پاک کردن شماره تلفن در حافظه "
                                + text + " دستگاه ارسال شود.");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "ارسال",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                Toast.makeText(getActivity(),
                                        "لطفاً صبر کنید...",
                                        Toast.LENGTH_SHORT).show();
                                AdminFragment.this.select = 2;
                                sendSMS("*" + manager.getSettings("pass") + "*44*"
                                        + text + "#", text);
                            }
                        });
                break;
                case 3:
                    // Fewer than 6 characters gets an error message and no send button, so only
                    // cancel is offered. Combined with the truncation in makeDialog, only exactly
                    // 6 characters can be sent.
                    if(text.length() < 6)
                    alertDialog.setMessage("رمز عبور بایستی شامل ۶ عدد انگلیسی باشد.\nدوباره اقدام کنید.");
                    else {
                        alertDialog.setMessage("درخواست شما برای تغییر رمز دستگاه به " + text + " ارسال شود.");
                        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "ارسال",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {
                                        Toast.makeText(getActivity(),
                                                "لطفاً صبر کنید...",
                                                Toast.LENGTH_SHORT).show();
                                        AdminFragment.this.select = 3;
                                        // The password command ends with *# rather than #;
                                        // password 123456 changing to 654321 gives
                                        // *123456*88*654321*#.
                                        sendSMS("*" + manager.getSettings("pass") + "*88*"
                                                + text + "*#", text);
                                    }
                                });
                    }
                    break;
            case 4: {
                alertDialog.setMessage("درخواست تغییر الگوی درخواست شارژ به دستگاه ارسال شود.");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "ارسال",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                Toast.makeText(getActivity(),
                                        "لطفاً صبر کنید...",
                                        Toast.LENGTH_SHORT).show();
                                // The pattern case maps to select 6, not 4, because 4 is already
                                // used for the first text change in the delivery receiver.
                                AdminFragment.this.select = 6;
                                // No star separates the pattern from its markers: password 123456
                                // and pattern 12 give *123456*99 12 99# without the spaces, that
                                // is *123456*991299#.
                                sendSMS("*" + manager.getSettings("pass") + "*99" + text
                                        + "99#", text);
                            }
                        });
                break;
            }
            case 11:
                alertDialog.setMessage("درخواست شما برای تغییر متن تحریک ۱ به "
                        + text + " ارسال شود.");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "ارسال",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                Toast.makeText(getActivity(),
                                        "لطفاً صبر کنید...",
                                        Toast.LENGTH_SHORT).show();
                                // The two text changes use codes 91 and 92 and map to select 4 and
                                // 5 respectively; text hi with password 123456 gives
                                // *123456*91*hi#.
                                AdminFragment.this.select = 4;
                                sendSMS("*" + manager.getSettings("pass") + "*91*"
                                        + text + "#", text);
                            }
                        });
                break;
            case 22:
                alertDialog.setMessage("درخواست شما برای تغییر متن تحریک ۲ به "
                        + text + " ارسال شود.");
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "ارسال",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                Toast.makeText(getActivity(),
                                        "لطفاً صبر کنید...",
                                        Toast.LENGTH_SHORT).show();
                                AdminFragment.this.select = 5;
                                sendSMS("*" + manager.getSettings("pass") + "*92*"
                                        + text + "#", text);
                            }
                        });
                break;
        }
        // Every confirmation, including the rejected-password one, has a cancel button that only
        // dismisses.
        alertDialog.setButton2("لغو",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Second step of the save command: asks for the slot with phone-style input and passes the
     * earlier number as text and this value as num into sendDialog case 0.
     */
    private void memDialog(final String text) {
        final AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setMessage(getString(R.string.memDialog));

        final EditText input = new EditText(alertDialog.getContext());
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        alertDialog.setView(input);

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "تأیید",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        InputMethodManager imm = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                        sendDialog(text, input.getText() + "", 0);
                    }
                });
        alertDialog.setButton2("لغو",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog.show();
    }

    /**
     * Nothing is sent unless both the stored number and password are non-empty; each missing
     * combination shows its own toast and returns without touching txt or registering receivers.
     */
    private void sendSMS(String message, String text) {
        if (manager.getSettings("num").equals("")
                && manager.getSettings("pass").equals("")) {
            Toast.makeText(
                    getActivity(),
                    "به تب تنظیمات\u200c پیش\u200cفرض بروید و تنظیمات اولیه را اعمال کنید.",
                    Toast.LENGTH_SHORT).show();
        } else if (manager.getSettings("num").equals("")) {
            Toast.makeText(getActivity(),
                    "شماره سیم\u200cکارت دستگاه نامشخص است.", Toast.LENGTH_SHORT)
                    .show();
        } else if (manager.getSettings("pass").equals("")) {
            Toast.makeText(getActivity(), "رمزعبور دستگاه نامشخص است.",
                    Toast.LENGTH_SHORT).show();
        } else {
            // Stored before sending so the delivery receiver can report or save the value that was
            // just sent.
            txt = text;
            String SENT = "SMS_SENT";
            String DELIVERED = "SMS_DELIVERED";

            // Both PendingIntents have fixed actions. The sent one uses request code 0, so each
            // send reuses it; the delivery one carries select and txt under select's request code,
            // so a report keeps its own command's values after a later send of another command.
            PendingIntent sentPI = PendingIntent.getBroadcast(getActivity(), 0,
                    new Intent(SENT), PendingIntent.FLAG_UPDATE_CURRENT);

            PendingIntent deliveredPI = PendingIntent.getBroadcast(
                    getActivity(), select, new Intent(DELIVERED).putExtra("select", select)
                            .putExtra("txt", txt),
                    PendingIntent.FLAG_UPDATE_CURRENT);

            // Each send replaces the last send's receivers. The sent receiver only shows a toast
            // for the result code and changes no state.
            unregisterReceivers();
            getActivity().registerReceiver(sentReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context arg0, Intent arg1) {
                    switch (getResultCode()) {
                        case Activity.RESULT_OK:
                            Toast.makeText(arg0, "در حال ارسال درخواست شما...",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                            Toast.makeText(arg0, "Generic failure",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case SmsManager.RESULT_ERROR_NO_SERVICE:
                            Toast.makeText(arg0, "No service",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case SmsManager.RESULT_ERROR_NULL_PDU:
                            Toast.makeText(arg0, "Null PDU",
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case SmsManager.RESULT_ERROR_RADIO_OFF:
                            Toast.makeText(arg0, "Radio off",
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            }, new IntentFilter(SENT));

            // Delivery receiver: on RESULT_OK it picks its message from the select code that the
            // report carries; on RESULT_CANCELED it tells the user to retry.
            getActivity().registerReceiver(deliveredReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context arg0, Intent arg1) {
                    // The values of the send this report belongs to, not those of a later send.
                    int select = arg1.getIntExtra("select", AdminFragment.this.select);
                    String txt = arg1.getStringExtra("txt");
                    switch (getResultCode()) {
                        case Activity.RESULT_OK:
                            // The password is saved only once delivery is confirmed, so later
                            // commands start with the new password only after the device has
                            // received the change.
                            if (select == 3) {
                                manager.setSettings("pass", txt);
                                Toast.makeText(
                                        arg0,
                                        "رمز\u200cعبور دستگاه به " + txt
                                                + " تغییر یافت.",
                                        Toast.LENGTH_LONG).show();
                            } else if (select == 4) {
                                Toast.makeText(arg0,
                                        "متن تحریک  ۱ دستگاه به " + txt
                                        + " تغییر یافت.",
                                        Toast.LENGTH_SHORT).show();
                            } else if (select == 5) {
                                Toast.makeText(arg0,
                                        "متن تحریک  ۲ دستگاه به " + txt
                                        + " تغییر یافت.",
                                        Toast.LENGTH_SHORT).show();
                            } else if (select == 6){
                                Toast.makeText(
                                        arg0,
                                        "الگوی درخواست شارژ دستگاه تغییر یافت.",
                                        Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(arg0,
                                        "درخواست شما توسط دستگاه دریافت شد.",
                                        Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case Activity.RESULT_CANCELED:
                            Toast.makeText(arg0,
                                    "درخواست شما انجام نشد. دوباره تلاش کنید.",
                                    Toast.LENGTH_SHORT).show();
                            break;
                    }

                }
            }, new IntentFilter(DELIVERED));

            SmsManager sms = SmsManager.getDefault();
            // Sends to the number held in settings; sentPI and deliveredPI trigger the two
            // receivers registered above.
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

    /**
     * Lets the user pick one of the two trigger texts before the input dialog opens; the dialog is
     * kept in a field so the item listener can close it.
     */
    public void showDialog() {
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.content_list);

        ListView list = (ListView) dialog.findViewById(R.id.contentList);
        String[] datasource = new String[]{"متن تحریک ۱","متن تحریک ۲"};
        ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, datasource);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Item 0 opens selection 11 and item 1 opens selection 22, which makeDialog limits
                // to 40 characters.
                if (i==0) {
                    makeDialog(11);
                }else
                    makeDialog(22);
                // The list dialog is dismissed after the next dialog is opened, so it never stays
                // behind the input dialog.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
