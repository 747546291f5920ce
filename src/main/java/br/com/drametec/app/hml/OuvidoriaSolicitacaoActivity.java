/*
 * Runs a three-step wizard for a new complaint request inside the fragment_content container and
 * then sends the assembled request. Step 1 replaces the container's content, while steps 2 and 3
 * are added on top; each step goes on the back stack, so back pops one step at a time. enviar
 * merges solicitacaoArquivos into solicitacao.arquivos, base64-encodes each file, and posts the
 * request. On success it shows a dialog that closes the screen on OK and deletes the local
 * attachment files.
 */
package br.com.drametec.app.hml;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.drametec.app.hml.adapter.OuvidoriaAdapter;
import br.com.drametec.app.hml.dialog.OkDialog;
import br.com.drametec.app.hml.entity.ArquivoEntity;
import br.com.drametec.app.hml.entity.OuvidoriaEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.fragment.OuvidoriaSolicitacaoPasso1Fragment;
import br.com.drametec.app.hml.fragment.OuvidoriaSolicitacaoPasso2Fragment;
import br.com.drametec.app.hml.fragment.OuvidoriaSolicitacaoPasso3Fragment;
import br.com.drametec.app.hml.helper.FileHelper;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.TitleCustom;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OuvidoriaSolicitacaoActivity extends ProgressAppCompatActivity implements OuvidoriaAdapter.IOuvidoriaCaller {

    //    GUI
    private FrameLayout mFrameLayout;

    //    Fragment
    private FragmentManager fm;
    private FragmentTransaction mFragmentTransaction;

    /**
     * The request being assembled, created empty in onCreate; enviar appends the attachments to
     * its arquivos and posts it.
     */
    public OuvidoriaEntity.Solicitacao solicitacao;
    /**
     * Attachments are kept here apart from the request until enviar merges them.
     */
    public List<ArquivoEntity> solicitacaoArquivos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ouvidoria_solicitacao, "");
        ((TitleCustom) findViewById(R.id.titleCustom)).setTitle(getString(R.string.ouvidoria));

        // Verificar se tem login
        if (!mGlobals.validaLogin()) {
            // Without a valid login the screen is left and fm is never set, so none of the step
            // methods can run.
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        // GUI
        mFrameLayout = (FrameLayout) findViewById(R.id.fragment_content);

        fm = getSupportFragmentManager();
        solicitacao = new OuvidoriaEntity.Solicitacao();
        solicitacaoArquivos = new ArrayList<ArquivoEntity>();

        init();
    }

    private void init() {
        setPasso1();
    }

    @Override
    public void onClickOuvidoria(OuvidoriaEntity.Lista.Data lineItem) {

    }

    public void setPasso1() {
        mFragmentTransaction = fm.beginTransaction();
        // replace clears the container, so step 1 starts alone; it is still put on the back stack,
        // which makes the count 1 while on step 1.
        mFragmentTransaction.replace(R.id.fragment_content, OuvidoriaSolicitacaoPasso1Fragment.newInstance(), "Passo1");
        mFragmentTransaction.addToBackStack(OuvidoriaSolicitacaoPasso1Fragment.class.toString());
        mFragmentTransaction.commit();
        mFrameLayout.setVisibility(View.VISIBLE);
    }

    public void setPasso2() {
        mFragmentTransaction = fm.beginTransaction();
        // add leaves step 1 underneath, so popping step 2 shows step 1 again.
        mFragmentTransaction.add(R.id.fragment_content, OuvidoriaSolicitacaoPasso2Fragment.newInstance(), "Passo2");
        mFragmentTransaction.addToBackStack(OuvidoriaSolicitacaoPasso2Fragment.class.toString());
        mFragmentTransaction.commit();
        mFrameLayout.setVisibility(View.VISIBLE);
    }

    public void setPasso3() {
        mFragmentTransaction = fm.beginTransaction();
        mFragmentTransaction.add(R.id.fragment_content, OuvidoriaSolicitacaoPasso3Fragment.newInstance(), "Passo3");
        mFragmentTransaction.addToBackStack(OuvidoriaSolicitacaoPasso3Fragment.class.toString());
        mFragmentTransaction.commit();
        mFrameLayout.setVisibility(View.VISIBLE);
    }

    public void enviar() {
        showProgressWheel();

        // Appends to whatever solicitacao.arquivos already holds, without repeating attachments
        // added by an earlier send.
        solicitacao.arquivos.removeAll(solicitacaoArquivos);
        solicitacao.arquivos.addAll(solicitacaoArquivos);

        // An IOException only prints a stack trace and leaves that attachment's file64 unchanged,
        // and the request is still sent.
        for (int i = 0; i < solicitacao.arquivos.size(); i++) {
            try {
                solicitacao.arquivos.get(i).file64 = FileHelper.encodeFileToBase64Binary(solicitacao.arquivos.get(i).path);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        mGlobals.mSyncService.solicitacaoOuvidoria(Globals.hashLogin, solicitacao, new Callback<OuvidoriaEntity.SolicitacaoResponse>() {
            @Override
            public void success(OuvidoriaEntity.SolicitacaoResponse solicitacaoResponse, Response response) {
                if (solicitacaoResponse != null) {
                    if (solicitacaoResponse.Result == 1) {
                        String mensagem = solicitacaoResponse.Message;

                        // The protocol is appended after the server message with br and b tags,
                        // and the success analytics event is logged only when a protocol came
                        // back.
                        if (solicitacaoResponse.Data.protocolo != null && solicitacaoResponse.Data.protocolo.length() > 0) {
                            mensagem += "<br /> <br />" +
                                    getResources().getString(R.string.n_protocolo) +
                                    "<br />  <b>" + solicitacaoResponse.Data.protocolo + "</b> ";

                            Globals.logEventAnalyticsSucess(getString(R.string.analytics_ouvidoria_recebeu_protocolo), true, OuvidoriaSolicitacaoActivity.this);
                        }

                        OkDialog dialog = OkDialog.newInstance(getString(R.string.solicitacao_enviada_sucesso)
                                , mensagem
                                , getString(R.string.ok)
                                , false);
                        // The screen finishes only when the dialog reports a response.
                        dialog.setCaller(new OkDialog.iResponse() {
                            @Override
                            public void resposta(boolean ok) {
                                finish();
                            }
                        });
                        dialog.show(getSupportFragmentManager(), "AlertDialog");

                        // The local files are deleted right after the dialog is shown, while it is
                        // still open.
                        for (ArquivoEntity arquivo : solicitacao.arquivos) {
                            File file = new File(arquivo.path);
                            file.delete();
                        }

                    } else if (solicitacaoResponse.Result == 0) {
                        Globals.logEventAnalyticsError(getString(R.string.analytics_ouvidoria_recebeu_protocolo), OuvidoriaSolicitacaoActivity.this);
                        new ShowWarningMessage(OuvidoriaSolicitacaoActivity.this, solicitacaoResponse.Message);
                    }
                }

                hideProgressWheel();
            }

            @Override
            public void failure(RetrofitError error) {
                Globals.logEventAnalyticsError(getString(R.string.analytics_ouvidoria_recebeu_protocolo), OuvidoriaSolicitacaoActivity.this);
                hideProgressWheel();
                mGlobals.showMessageService(OuvidoriaSolicitacaoActivity.this, error);
            }
        });
    }

    @Override
    public void onBackPressed() {

        // Running pending commits first makes the count include a step that was committed but not
        // yet applied.
        fm.executePendingTransactions();

        // A count of 1 means only step 1 remains: it is popped and the key is passed on to the
        // superclass.
        if (fm.getBackStackEntryCount() == 1) {
            fm.popBackStack();

            super.onBackPressed();
            return;
        } else if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
            return;
        }

        super.onBackPressed();
    }
}
