/*
 * Lets the user enter or request a charge from two rows. One row opens makeDialog, where a code is
 * typed into a phone-type field, and its confirm button passes that code to sendDialog with
 * selection 0. The other row opens sendDialog directly with selection 1, the value message. Either
 * way, the final dialog offers send, which only shows a toast, and cancel.
 */
package gsm.controller.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import gsm.controller.R;

public class MCIFragment extends Fragment {
    public static final String TAG = MCIFragment.class.getSimpleName();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View view = inflater.inflate(R.layout.mci_sim, container, false);
	
	LinearLayout applyMciCharge = (LinearLayout) view.findViewById(R.id.mci_charge);
	applyMciCharge.setOnClickListener(new OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		makeDialog();
	    }
	});
	
	LinearLayout chargeRequest = (LinearLayout) view.findViewById(R.id.mciChargeRequest);
	chargeRequest.setOnClickListener(new OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		// Selection 1 shows the value message without using the code, so the empty string passed
		// here is never displayed.
		sendDialog("", 1);
	    }
	});

	return view;
    }
    
    private void makeDialog() {
	final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
	alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	String message = getString(R.string.mciDialog);
	alertDialog.setMessage(message);
	
	final EditText input = new EditText(alertDialog.getContext()); 
	input.setInputType(InputType.TYPE_CLASS_PHONE);
	// Match-parent in both directions asks the field to fill the space the dialog gives its custom
	// view.
	LayoutParams lp = new LayoutParams(
	        LayoutParams.MATCH_PARENT,
	        LayoutParams.MATCH_PARENT);
	input.setLayoutParams(lp);
	alertDialog.setView(input); 
	
	
	alertDialog.setButton("تأیید", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
		   
		// An empty field still reaches sendDialog, which then shows the label with nothing after
		// it.
		sendDialog(input.getText() + "", 0);
		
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
     * Selection chooses the message: 0 for a typed charge code, 1 for the value request; any other
     * value leaves the dialog without a message.
     */
    private void sendDialog(String chargeCode , int selection) {
	final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
	alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	String message = "";
	switch (selection) {
	case 0:
	    // For code 1234, the message is the charge string, a newline, then the label followed by
	    // 1234.
	    message = getString(R.string.mciChargeDialog) + "\n" + "کد شارژ : " + chargeCode;
	    alertDialog.setMessage(message);
	    break;
	    
	case 1:
	    message = getString(R.string.mciValueDialog);
	    alertDialog.setMessage(message);
	    break;
	    
	default:
	    break;
	}
	alertDialog.setButton("ارسال", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
		// Send shows only the toast text; nothing else is sent from here, and the dialog closes
		// itself afterwards.
		Toast.makeText(getActivity(), getString(R.string.toastText), Toast.LENGTH_LONG).show();
	    }
	});
	alertDialog.setButton2("لغو", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
		alertDialog.dismiss();
	    }
	});
	alertDialog.show();
    }
}
