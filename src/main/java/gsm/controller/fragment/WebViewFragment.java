/*
 * Shows a web page in a WebView. MainActivity reuses the fragment that is already shown and only
 * calls setUrl, so a URL set after the view exists is loaded at once; one set before is loaded
 * when the view is created.
 */
package gsm.controller.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class WebViewFragment extends Fragment {
    public static final String TAG = WebViewFragment.class.getSimpleName();

    private WebView webView;
    private String url;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        if (url != null)
            webView.loadUrl(url);
        return webView;
    }

    public void setUrl(String url) {
        this.url = url;
        if (webView != null)
            webView.loadUrl(url);
    }
}
