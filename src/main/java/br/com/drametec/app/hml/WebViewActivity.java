package br.com.drametec.app.hml;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.IURLExternaCaller;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.TitleCustom;

/**
 * Shows a web page inside the app. The page is the "extra_url" extra (imaging exams), or the URL
 * the server gives for the "servico_id" extra (services whose formularioDefault is 2).
 */
public class WebViewActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller {

    /**
     * Closing the warning of a URL that could not be loaded leaves the screen.
     */
    private static final int TAG_ERRO = 1;

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view, "");

        String url = getIntent().getStringExtra("extra_url");
        int servicoId = getIntent().getIntExtra("servico_id", 0);

        String titulo = servicoId > 0 ? Globals.getDescricaoServico(mGlobals, servicoId) : "";
        ((TitleCustom) findViewById(R.id.titleCustom)).setTitle(titulo);

        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        mWebView.getSettings().setDisplayZoomControls(false);
        // Links open inside this view instead of an external browser.
        mWebView.setWebViewClient(new WebViewClient());

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getString(R.string.page),
                TextUtils.isEmpty(titulo) ? getString(R.string.analytics_servicos_externos) : titulo, false, this);

        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        } else if (servicoId > 0) {
            showProgressWheel();
            mGlobals.loadURLExterna(Integer.toString(servicoId), new IURLExternaCaller() {
                @Override
                public void onURLExterna(String pUrl, String pMimeType, String pMensagemErro) {
                    hideProgressWheel();
                    // A null URL means the service has no page or the load failed.
                    if (pUrl != null) {
                        mWebView.loadUrl(pUrl);
                    } else {
                        new ShowWarningMessage(WebViewActivity.this, TextUtils.isEmpty(pMensagemErro) ? getString(R.string.http_error) : pMensagemErro, TAG_ERRO, WebViewActivity.this);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first, then leaves the screen.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed(true);
        }
    }

    @Override
    public void onShowWarningMessage(int tag, Object object) {
        if (tag == TAG_ERRO) {
            onBackPressed();
        }
    }

    @Override
    public void onShowWarningCopy(int tag, Object object) {

    }

    @Override
    public void onShowWarningShare(int tag, Object object) {

    }
}
