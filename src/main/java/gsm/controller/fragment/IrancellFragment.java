/*
 * Inflates the SIM settings layout and holds two charge dialogs. makeDialog asks for a code in a
 * phone-type field and, on confirm, passes the typed text to sendDialog. sendDialog then shows the
 * matching message with send and cancel buttons.
 */
package gsm.controller.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout.LayoutParams;
import android.widget.Toast;

import gsm.controller.R;

public class IrancellFragment extends Fragment {
    public static final String TAG = IrancellFragment.class.getSimpleName();
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View view = inflater.inflate(R.layout.simcard_settings, container, false);

	return view;
    }
    
    private void makeDialog() {
	final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
	alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	String message = getString(R.string.irancellDialog);
	alertDialog.setMessage(message);
	
	// TYPE_CLASS_PHONE brings up a phone-style keypad for typing the charge code.
	final EditText input = new EditText(alertDialog.getContext()); 
	input.setInputType(InputType.TYPE_CLASS_PHONE);
	LayoutParams lp = new LayoutParams(
	        LayoutParams.MATCH_PARENT,
	        LayoutParams.MATCH_PARENT);
	input.setLayoutParams(lp);
	alertDialog.setView(input); 
	
	
	alertDialog.setButton("تأیید", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
		   
		// Concatenating with an empty string turns the Editable into a String. The confirm button
		// closes this dialog before the summary dialog opens.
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
     * Selection 0 shows the charge message followed by the code on a new line. Selection 1 shows
     * the value message and ignores chargeCode. Any other value leaves the dialog with no message.
     */
    private void sendDialog(String chargeCode , int selection) {
	final AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
	alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	String message = "";
	switch (selection) {
	case 0:
	    message = getString(R.string.irancellChargeDialog) + "\n" + "کد شارژ : " + chargeCode;
	    alertDialog.setMessage(message);
	    break;
	    
	case 1:
	    message = getString(R.string.irancellValueDialog);
	    alertDialog.setMessage(message);
	    break;
	    
	default:
	    break;
	}
	// The send button only shows the toast text; AlertDialog closes itself after either button is
	// pressed.
	alertDialog.setButton("ارسال", new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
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
