/*
 * Shows the text of the help.txt asset in a justified TextView. An AsyncTask started from
 * onCreateView reads the file off the UI thread, then places the text in the view once loading
 * finishes.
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

public class ProductInfoFragment extends SherlockFragment {

	public static final String TAG = ProductInfoFragment.class.getSimpleName();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.product_info, container, false);
		new ReadFile(view).execute();
		return view;
	}

	/**
	 * Keeps the inflated root view so that the task can find the info TextView and reach the assets
	 * and screen size through it, even after the fragment has left its activity.
	 */
	private class ReadFile extends AsyncTask<Void, Void, String> {
		private View view;

		public ReadFile(View view) {
			this.view = view;
		}

		@Override
		protected String doInBackground(Void... params) {
			StringBuilder st = new StringBuilder();

			try {

				Scanner reader = new Scanner(new InputStreamReader(
						view.getContext().getAssets().open("help.txt")));
				// A newline is added after each line because nextLine strips it. On IOException,
				// whatever text was read so far, possibly none, is still returned.
				while (reader.hasNextLine())
					st.append(reader.nextLine() + "\n");
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return st.toString();
		}

		@Override
		protected void onPostExecute(final String result) {
			Log.e("help", result);
			TextView help = (TextView) view.findViewById(R.id.info);
			help.setText(result);
			DisplayMetrics metrics = view.getResources()
					.getDisplayMetrics();
			// Justifies the text to 75% of the screen width in pixels; a screen 1080 px wide gives
			// 810.
			TextViewJustify.justifyText(help, (int) (metrics.widthPixels * 0.75));
		}

	}
}
