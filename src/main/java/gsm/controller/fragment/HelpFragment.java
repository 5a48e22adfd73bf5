/*
 * Shows the help screen by inflating a layout of five text views. Each view is justified through
 * TextViewJustify to three quarters of the screen width. The inner ReadFile task can instead read
 * help.txt from the app assets on a background thread. It then puts that text into the main help
 * view on the UI thread and justifies it the same way. The task keeps the root view it was given
 * so it can find that text view once loading ends.
 */
package gsm.controller.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;

import gsm.controller.R;
import gsm.controller.tools.TextViewJustify;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Scanner;

public class HelpFragment extends SherlockFragment {
	public static final String TAG = HelpFragment.class.getSimpleName();

	
	/* (non-Javadoc)
	 * @see com.actionbarsherlock.app.SherlockFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.help, container, false);
		
		TextView help = (TextView) view.findViewById(R.id.help);
		TextView help1 = (TextView) view.findViewById(R.id.TextView01);
		TextView help2 = (TextView) view.findViewById(R.id.TextView02);
		TextView help3 = (TextView) view.findViewById(R.id.TextView03);
		TextView help4 = (TextView) view.findViewById(R.id.TextView04);
		@SuppressWarnings("deprecation")
		DisplayMetrics metrics = this.getActivity().getResources().getDisplayMetrics();
		// The width is the screen's pixel width times 0.75, truncated to an int; on a
		// 1080-pixel-wide screen, each view is justified to 810 pixels.
		TextViewJustify.justifyText(help, (int) (metrics.widthPixels * 0.75));
		TextViewJustify.justifyText(help1, (int) (metrics.widthPixels * 0.75));
		TextViewJustify.justifyText(help2, (int) (metrics.widthPixels * 0.75));
		TextViewJustify.justifyText(help3, (int) (metrics.widthPixels * 0.75));
		TextViewJustify.justifyText(help4, (int) (metrics.widthPixels * 0.75));
		

		return view;
	}
	
	

private class ReadFile extends AsyncTask<Void, Void, String>{

    /**
     * This is the inflated root view; onPostExecute searches it for the help text view.
     */
    private View view;

	public ReadFile(View view) {
		this.view = view;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected String doInBackground(Void... params) {
		StringBuilder st = new StringBuilder();
		try{
            // Reading the FILE...
            Scanner reader = new Scanner(new InputStreamReader(getActivity().getAssets().open("help.txt")));
            while (reader.hasNextLine()) 
                    st.append(reader.nextLine() + "\n");
    } catch (IOException e) {
            e.printStackTrace();
    }
		return st.toString();
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(String result) {
		Log.e("help", result);
		// onPostExecute runs on the UI thread, so the loaded text can be set on the view here.
		TextView help = (TextView) view.findViewById(R.id.help);
		help.setText(result);
		@SuppressWarnings("deprecation")
		DisplayMetrics metrics = getActivity().getResources().getDisplayMetrics();
		TextViewJustify.justifyText(help, (int) (metrics.widthPixels * 0.75));
		
	    }
}
}
