/*
 * Shows web content under a title bar by inflating a layout that holds a GeneralTitleBar and a
 * WebView. The title bar's back key is created during construction. The WebView has JavaScript and
 * every file-access setting turned off before any URL is loaded, and the title, back-key handler
 * and URL are passed straight to these child views.
 */
package ui_Controller.GeneralWidget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.abilitycorp.SeaLife.R;

public class GeneralWebLayout extends LinearLayout{

    private GeneralTitleBar titleBar;
    private WebView webView;

    public GeneralWebLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {

        // Inflating with this as the root attaches the layout's views to this LinearLayout, so the
        // findViewById calls below search those children.
        View view = inflate(getContext(), R.layout.ui_custom_webview_layout, this);

        titleBar = view.findViewById(R.id.GT_titleBar);
        webView = view.findViewById(R.id.WV_webContent);
        // The back key exists from construction on, so setLeftKeyListener only has to supply its
        // click handler.
        titleBar.showBackKey();

        webView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        // These four settings are applied before loadUrl can be called, so every page loads with
        // them.
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(false);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

    }

    public void setTitle(String titleText) {
        titleBar.setTitleText(titleText);
    }

    public void setLeftKeyListener(GeneralTitleBar.OnLeftKeyListener leftKeyListener) {
        titleBar.setLeftKeyListener(leftKeyListener);
    }

    public void setWebviewContent(String url) {
        webView.loadUrl(url);
    }
}
