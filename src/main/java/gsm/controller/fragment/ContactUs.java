/*
 * Builds the contact screen from four tappable rows. The address row shows the address string as a
 * long toast, and the web row opens a fixed URL with a view intent. The phone and mail rows both
 * call showDialog, passing a flag that picks which pair of options to list. The dialog is kept in
 * a field so the list's item listener can close it after starting the chosen action.
 */
package gsm.controller.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import gsm.controller.R;

public class ContactUs extends Fragment {
    public static final String TAG = ContactUs.class.getSimpleName();

    /**
     * Holds the dialog most recently built by showDialog; each call replaces it, and the item
     * listener closes whichever dialog this refers to.
     */
    private Dialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View view = inflater.inflate(R.layout.contact_us, container, false);

	LinearLayout address = (LinearLayout) view.findViewById(R.id.address);
	address.setOnClickListener(new View.OnClickListener() {

	    public void onClick(View v) {
		Toast.makeText(getActivity(), getString(R.string.address), Toast.LENGTH_LONG).show();
	    }
	});

	LinearLayout tel = (LinearLayout) view.findViewById(R.id.tel);
	tel.setOnClickListener(new View.OnClickListener() {

	    public void onClick(View v) {
		showDialog(true);
	    }
	});

	LinearLayout web = (LinearLayout) view.findViewById(R.id.layoutWeb);
	web.setOnClickListener(new View.OnClickListener() {

	    public void onClick(View v) {

		// The web row always opens this one address, and the view intent lets the system choose
		// which app handles it.
		String url = "http://www.company.example";
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse(url));
		startActivity(i);
	    }
	});

	LinearLayout mail = (LinearLayout) view.findViewById(R.id.mail);
	mail.setOnClickListener(new View.OnClickListener() {

	    public void onClick(View v) {
		showDialog(false);
	    }
	});

	return view;
    }

    /*
     * Shows a list of contact options: phone numbers when fromTel is true,
     * otherwise e-mail and SMS.
     */
    public void showDialog(final boolean fromTel) {

	dialog = new Dialog(getActivity());
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.setContentView(R.layout.content_list);

	final ListView list = (ListView) dialog.findViewById(R.id.contentList);
	// Exactly two labels are listed, so the list positions are only 0 and 1; the listener treats 0
	// as the first label and any other position as the second.
	String[] options = new String[2];
	if (fromTel) {
	    options[0] = "تلفن همراه";
	    options[1] = "تلفن ثابت";
	}
	else {
	    options[0] = "ایمیل";
	    options[1] = "پیامک";
	}

	ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, options);

	list.setAdapter(adapter);

	list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    public void onItemClick(final android.widget.AdapterView<?> parent, final View view, final int position, final long id) {

		if (fromTel) {
		    Intent callIntent;
		    // Position 0 opens the dialer with the mobile number already filled in; position 1
		    // uses ACTION_CALL, which places the call to the landline directly instead of showing
		    // the dialer.
		    if (position == 0) {
			callIntent = new Intent(Intent.ACTION_DIAL);
			callIntent.setData(Uri.parse("tel:09120000000"));
		    }
		    else {
			callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:02100000000"));
		    }
		    startActivity(callIntent);
		}
		else {
		    if (position == 0) {

			try {
			    // create the send intent
			    Intent i = new Intent(Intent.ACTION_SEND);

			    i.setType("text/plain");
			    i.putExtra(Intent.EXTRA_SUBJECT, "subject of email");
			    // EXTRA_EMAIL takes an array of recipients, and the chooser lets the user pick
			    // among the installed apps that accept a text/plain send.
			    i.putExtra(Intent.EXTRA_EMAIL, new String[] { "contact@company.example" });

			    // Provide the Chooser Intent
			    startActivity(Intent.createChooser(i, "ارسال ایمیل"));

			} catch (ActivityNotFoundException e) {
			    // This is shown when no app can take the send intent; the code then falls through
			    // and still closes the list.
			    Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
			}

		    }
		    else {
			String number = "02100000000";
			try {

			    // Uri.fromParts builds an sms URI with the number as its scheme-specific part, so
			    // the messaging app opens already addressed to it.
			    Intent i = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", number, null));
			    startActivity(Intent.createChooser(i, "ارسال پیامک"));

			} catch (ActivityNotFoundException e) {
			    Toast.makeText(getActivity(), "There are no SMS clients installed.", Toast.LENGTH_SHORT).show();
			}
		    }

		}
		// Reached after every branch that finishes normally, so tapping any option closes the
		// list.
		dialog.dismiss();
	    }
	});

	dialog.show();
    }

}
