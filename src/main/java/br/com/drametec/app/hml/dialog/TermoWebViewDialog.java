/*
 * Shows a terms dialog that either downloads a PDF and hands it to a viewer, or renders HTML text
 * inline, and then lets the user accept it. newInstance stores the term id, text and type in the
 * arguments. onCreateView reads them and picks one source in priority order: id first, then text,
 * then type, calling createPdf for the two download paths. createPdf starts the progress wheel and
 * runs a PDFDownloadThread whose callbacks stop the wheel and either open the file or show a
 * warning. The accept button and the close icon both report through the iResponse given to
 * setCaller.
 */
package br.com.drametec.app.hml.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.DialogFragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.helper.PdfHelper;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.ButtonCustom;
import br.com.drametec.app.hml.layout.CheckButtonCustom;
import br.com.drametec.app.hml.layout.ProgressWheel;
import br.com.drametec.app.hml.thread.IPDFDownloadCaller;
import br.com.drametec.app.hml.thread.PDFDownloadThread;

public class TermoWebViewDialog extends DialogFragment
{
    private Globals                 mGlobals;
    private ButtonCustom            mBtnVamosLa;
    private iResponse               mIResponse;
    private ProgressWheel           mProgressWheel;
    private PDFDownloadThread       mDownloadThread;
    private ProgressAppCompatActivity   mActivity;
    private LinearLayout            mLlWebView;
    private ConstraintLayout        mClTermo;
    private TextView                mTvTermoUso;
    /**
     * Term type from the arguments; it stays 0 when the key is absent or not positive, and 2 is
     * the only value that shows the close icon.
     */
    private int                     mTipoTermo;
    /**
     * Set only from a non-empty id argument; when present it wins over text and type and selects
     * the per-user download.
     */
    private String                  mTermoId;
    /**
     * HTML body of the term, rendered only when no id was given.
     */
    private String                  mTextoTermo;

    /**
     * Fabrica a instancia da Dialog, setando os parametros
     */
    public static TermoWebViewDialog newInstance(String a_strTermoId, String a_strTexto)
    {
        // Without a type the tipoTermo key is absent, so getInt later returns 0 and neither the
        // type download nor the close icon applies.
        TermoWebViewDialog fragment = new TermoWebViewDialog();
        Bundle args = new Bundle();
        args.putString("termoId", a_strTermoId);
        args.putString("termo", a_strTexto);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fabrica a instancia da Dialog, setando os parametros
     */
    public static TermoWebViewDialog newInstance(String a_strTermoId, String a_strTexto, int a_iTipoTermo)
    {
        // A positive type triggers its download only when both id and text are empty, but type 2
        // shows the close icon whatever the source.
        TermoWebViewDialog fragment = new TermoWebViewDialog();
        Bundle args = new Bundle();
        args.putString("termoId", a_strTermoId);
        args.putString("termo", a_strTexto);
        args.putInt("tipoTermo", a_iTipoTermo);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // The empty onBackPressed keeps the back key from dismissing the dialog, so it ends only
        // through the accept button or, for type 2, the close icon.
        Dialog dialog = new Dialog(getActivity(), getTheme())
        {
            @Override
            public void onBackPressed()
            {

            }
        };
        // No title: requested before the fragment sets the view as the dialog's content.
        dialog.requestWindowFeature(DialogFragment.STYLE_NO_TITLE);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_dialog_termo_webview, container, false);

        // The cast requires the host activity to be a ProgressAppCompatActivity; it is kept for
        // the download callbacks and the analytics call.
        mActivity = (ProgressAppCompatActivity) getActivity();
        // The application context cast to Globals supplies error toasts and is returned as the
        // download callback's context.
        mGlobals = (Globals) getActivity().getApplicationContext();
        mBtnVamosLa = view.findViewById(R.id.button_vamos_la);
        mLlWebView = view.findViewById(R.id.ll_web_view);
        mTvTermoUso = view.findViewById(R.id.texto_termo_uso);
        mProgressWheel = view.findViewById(R.id.progress_wheel);
        mClTermo = view.findViewById(R.id.rl_termo);

        CheckButtonCustom checkButtonCustom = view.findViewById(R.id.checked_termo);
        // The accept button's enabled state follows the check box on every change, so vamosLa
        // fires only while the box is checked.
        checkButtonCustom.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                if (isChecked)
                    mBtnVamosLa.setEnabled(true);
                else
                    mBtnVamosLa.setEnabled(false);
            }
        });

        mBtnVamosLa.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // There is no null check here, so setCaller must have been called before the user
                // can accept.
                mIResponse.vamosLa();
            }
        });

        final Bundle args = getArguments();
        if (args != null)
        {
            // An empty string is treated like a missing one and leaves the field null, so the next
            // source is tried.
            if (args.getString("termoId") != null && args.getString("termoId").length() > 0)
                mTermoId = args.getString("termoId");

            if (args.getString("termo") != null && args.getString("termo").length() > 0)
                mTextoTermo = args.getString("termo");

            // getInt returns 0 for a missing key, so only positive types are kept.
            if (args.getInt("tipoTermo") > 0)
                mTipoTermo = args.getInt("tipoTermo");
        }

        KeyboardHelper.hideKeyboardNew(getActivity());

        // The sources are exclusive: an id wins, then inline text, then a type; with none of them
        // nothing is loaded and no wheel spins.
        if (mTermoId != null)
        {
            // The per-user download sends the logged-in hash from Globals and the term id as query
            // parameters.
            String strUrl = "https://app4.operadora.example/apps-new/Proxy/api/Download/TermoLGPD?hashLogin=" + Globals.hashLogin + "&id=" + mTermoId;
            createPdf(strUrl);
        }
        else if (mTextoTermo != null)
        {
            // Inline text hides the web-view area, shows the text panel and renders the string as
            // HTML.
            mLlWebView.setVisibility(View.GONE);
            mClTermo.setVisibility(View.VISIBLE);
            mTvTermoUso.setText(Html.fromHtml(mTextoTermo));
        }
        else if (mTipoTermo > 0){
            // Generic terms are fetched by type alone, without the user hash.
            String strUrl = "https://app4.operadora.example/apps-new/Proxy/api/Download/GetTermoUso?tipo=" + mTipoTermo;
            createPdf(strUrl);
        }

        // Only type 2 gets a visible close icon that calls close on the caller; every other type
        // hides it, leaving accept as the only way out.
        if (mTipoTermo == 2)
        {
            ImageView imgClose = view.findViewById(R.id.img_close);
            imgClose.setVisibility(View.VISIBLE);
            imgClose.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (mIResponse != null)
                        mIResponse.close();
                }
            });
        }
        else
        {
            ImageView imgClose = view.findViewById(R.id.img_close);
            imgClose.setVisibility(View.GONE);
        }

        // Logs a page-access event with the privacy-policy label, whichever source was shown.
        Globals.logEventAnalytics(
                getResources().getString(R.string.access_page),
                getResources().getString(R.string.page),
                getResources().getString(R.string.analytics_politica_privacidade),
                false,
                mActivity);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        // Together with the empty onBackPressed, this leaves only the dialog's own buttons to end
        // it.
        getDialog().setCanceledOnTouchOutside(false);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        Rect displayRectangle = new Rect();
        Window window = getDialog().getWindow();

        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // On each resume the window wraps its content and is centered.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    public void setCaller(iResponse iResponse)
    {
        mIResponse = iResponse;
    }

    /**
     * createPdf calls this before the download starts; the success and error callbacks undo it
     * through stopProgressWheel.
     */
    public void startProgressWheel()
    {
        mProgressWheel.setVisibility(View.VISIBLE);
        mProgressWheel.spin();
    }

    public void stopProgressWheel()
    {
        mProgressWheel.setVisibility(View.GONE);
        mProgressWheel.stopSpinning();
    }

    /**
     * Faz o download do arquivo PDF e o abre
     */
    public void createPdf(String strUrl)
    {
        // An empty or null URL does nothing: no wheel and no thread.
        if (!TextUtils.isEmpty(strUrl))
        {
            startProgressWheel();
            // Each call replaces the thread in mDownloadThread; the error callback clears the
            // field.
            mDownloadThread = new PDFDownloadThread();
            mDownloadThread.pdfDownload(strUrl, new IPDFDownloadCaller()
            {

                // Session expiry and cancellation leave the view unchanged, including a wheel that
                // is still spinning.
                @Override
                public void onSessionExpired()
                {
                }

                @Override
                public void pdfDownloadOK(final String a_strPath)
                {
                    stopProgressWheel();
                    // On success the web-view area is shown, and a non-empty path is passed to
                    // PdfHelper to open the file; an empty path opens nothing.
                    mLlWebView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(a_strPath))
                    {
                        if (!TextUtils.isEmpty(a_strPath))
                        {
                            // Inside this callback getActivity resolves to the callback's own
                            // method below, so PdfHelper receives mActivity.
                            PdfHelper.openPdfIntent(getActivity(), a_strPath);
                        }
                        else
                            mGlobals.toastError(getString(R.string.falha_ao_salvar_aquivo));
                    }
                }

                @Override
                public void pdfDownloadCanceled()
                {

                }

                @Override
                public void pdfDownloadError(String a_strMessage)
                {
                    mDownloadThread = null;
                    stopProgressWheel();
                    // The server's message is shown through ShowWarningMessage on mActivity, again
                    // through the callback's own getActivity.
                    new ShowWarningMessage(getActivity(), a_strMessage);
                }

                @Override
                public Context getContext()
                {
                    // The callback's context is the application object, not the activity.
                    return mGlobals;
                }

                @Override
                public ProgressAppCompatActivity getActivity()
                {
                    return mActivity;
                }
            });
        }
    }

    /**
     * Contract for the opener: vamosLa after acceptance, and close from the type-2 close icon.
     */
    public interface iResponse
    {
        void vamosLa();
        void close();
    }
}
