/*
 * Renders a component as a web page from the CDN root. The back key steps back through that page's
 * history before it leaves the fragment.
 */
package de.lorvenix.gba.component;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.lorvenix.gba.GbaApplication;

/** Shows the page of a TextImage component from the CDN. */
public class TextFragment extends ComponentFragment implements WebViewContainer {

    private WebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        webView = new WebView(getActivity());
        webView.setWebViewClient(new WebViewClient());
        String cdnRootUrl = ((GbaApplication) getActivity().getApplication()).getCDNRootUrl();
        // The "componentRef" argument is required; root R and ref abc give R/components/abc.html.
        webView.loadUrl(cdnRootUrl + "/components/" + getArguments().getString("componentRef") + ".html");
        return webView;
    }

    @Override
    public boolean handleBackPressed() {
        // The null check covers a back press that comes before the view exists.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }
}
