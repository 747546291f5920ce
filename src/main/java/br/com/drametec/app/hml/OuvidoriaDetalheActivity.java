/*
 * Shows one complaint request in detail: header fields come from the list item passed as
 * "Solicitacao", and everything else comes from the "SolicitacaoDetalhe" extra. Attachments are
 * listed in a RecyclerView. Tapping an attachment with no local path downloads it through the sync
 * service, saves the base64 content into the app's download folder, records the path on the
 * matching entry, and opens it through a FileProvider view intent. On back, each attachment that
 * has a recorded path is deleted before the superclass handles the key, so the paths written into
 * detalhe are shared between the download and back flows.
 */
package br.com.drametec.app.hml;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.adapter.ArquivosRecyclerViewAdapter;
import br.com.drametec.app.hml.entity.ArquivoEntity;
import br.com.drametec.app.hml.entity.GuiaMedicoEntity;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.entity.OuvidoriaEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.CopyHelper;
import br.com.drametec.app.hml.helper.FileHelper;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.TextViewCustom;
import br.com.drametec.app.hml.layout.TitleCustom;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Tela de detalhe da ouvidoria
 */
public class OuvidoriaDetalheActivity extends ProgressAppCompatActivity implements ArquivosRecyclerViewAdapter.IArquivosRecyclerViewAdapter {

    /**
     * Holds the list shown by the adapter; downloads write local paths into its entries and the
     * back handler reads them to find the files to delete.
     */
    OuvidoriaEntity.SolicitacaoDetalhe detalhe;
    private RecyclerView mRvArquivos;
    private ArquivosRecyclerViewAdapter mArquivosAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ouvidoria_detalhe, "");
        ((TitleCustom) findViewById(R.id.titleCustom)).setTitle(getString(R.string.ouvidoria));

        // Both extras are dereferenced below without null checks, so the launching screen must
        // supply both.
        detalhe = (OuvidoriaEntity.SolicitacaoDetalhe) getIntent().getSerializableExtra("SolicitacaoDetalhe");
        final OuvidoriaEntity.Lista.Data solicitacao = (OuvidoriaEntity.Lista.Data) getIntent().getSerializableExtra("Solicitacao");

        // Verificar se tem login
        if (!mGlobals.validaLogin()) {
            // Without a valid login the drawer's exit routine runs and nothing else on the screen
            // is set up.
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        /* REcyclerview Arquivos */
        mRvArquivos = (RecyclerView) findViewById(R.id.rv_arquivos);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRvArquivos.setLayoutManager(linearLayoutManager);
        // The adapter starts empty and is filled with setData; passing this activity as the last
        // argument routes attachment taps to onExcluiArquivo.
        mArquivosAdapter = new ArquivosRecyclerViewAdapter(this, new ArrayList<ArquivoEntity>(), false, this);
        mArquivosAdapter.setData(detalhe.Data.arquivos);
        mRvArquivos.setAdapter(mArquivosAdapter);

        // The list is hidden when there are no attachments, so no empty area is left on screen.
        if (mArquivosAdapter.getItemCount() > 0)
            mRvArquivos.setVisibility(View.VISIBLE);
        else
            mRvArquivos.setVisibility(View.GONE);

        final TextViewCustom mTvProtocolo = (TextViewCustom) findViewById(R.id.tv_numero_protocolo);
        final TextViewCustom tvDataAbertura = (TextViewCustom) findViewById(R.id.tv_data_abertura);
        final TextViewCustom tvContato = (TextViewCustom) findViewById(R.id.tv_contato);
        final TextViewCustom tvProtocoloAnterior = (TextViewCustom) findViewById(R.id.tv_protocolo_anterior);
        final TextViewCustom tvRegistrar = (TextViewCustom) findViewById(R.id.tv_registrar);
        final TextViewCustom tvCartao = (TextViewCustom) findViewById(R.id.tv_cartao);
        final TextViewCustom tvInterlocutor = (TextViewCustom) findViewById(R.id.tv_interlocutor);
        final TextViewCustom tvDescricao = (TextViewCustom) findViewById(R.id.tv_descricao);
        final TextViewCustom tvDddTelefoneFixo = (TextViewCustom) findViewById(R.id.tv_ddd_telefone_fixo);
        final TextViewCustom tvTelefoneFixo = (TextViewCustom) findViewById(R.id.tv_telefone_fixo);
        final TextViewCustom tvDddCelcular = (TextViewCustom) findViewById(R.id.tv_ddd_celcular);
        final TextViewCustom tvCelular = (TextViewCustom) findViewById(R.id.tv_celular);
        final TextViewCustom tvEmail = (TextViewCustom) findViewById(R.id.tv_email);
        final TextViewCustom tvAutorizo = (TextViewCustom) findViewById(R.id.tv_autorizo);

        View buttonCopiar = findViewById(R.id.button_copiar);
        buttonCopiar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies whatever the protocol field currently shows, which is
                // solicitacao.protocolo set below.
                CopyHelper.copy(OuvidoriaDetalheActivity.this, mTvProtocolo.getText().toString());
                Globals.toastError(OuvidoriaDetalheActivity.this, getString(R.string.protocolo_copiado));
            }
        });
        if (detalhe.Data != null) {
            String msg = "";
            mTvProtocolo.setText(solicitacao.protocolo);
            tvDataAbertura.setText(solicitacao.data);

            // Only "s" or "S" shows yes; any other value, including an empty string, shows no.
            if (detalhe.Data.contatoAnterior.equalsIgnoreCase("s"))
                msg = getResources().getString(R.string.sim);
            else
                msg = getResources().getString(R.string.nao);

            tvContato.setText(msg);
            // This field shows the detail's protocolo, while the header protocol field shows the
            // list item's protocolo.
            tvProtocoloAnterior.setText(detalhe.Data.protocolo);
            tvRegistrar.setText(detalhe.Data.tipoSolicitacaoDescicao);
            // Shows "nome - carteira" when the card belongs to the logged-in holder or one of the
            // holder's dependents, otherwise the bare card number.
            tvCartao.setText(getNomeBeneficiario(detalhe.Data.carteira));
            tvInterlocutor.setText(detalhe.Data.interlocutor);
            tvDescricao.setText(detalhe.Data.descricao);
            tvDddTelefoneFixo.setText(detalhe.Data.contato.foneFixo.ddd);
            tvTelefoneFixo.setText(detalhe.Data.contato.foneFixo.numero);
            tvDddCelcular.setText(detalhe.Data.contato.celular.ddd);
            tvCelular.setText(detalhe.Data.contato.celular.numero);
            tvEmail.setText(detalhe.Data.contato.email);

            if (detalhe.Data.autorizaExibicao.equalsIgnoreCase("s"))
                msg = getResources().getString(R.string.sim);
            else
                msg = getResources().getString(R.string.nao);

            tvAutorizo.setText(msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // init has an empty body, so resuming adds nothing beyond the superclass behaviour.
        init();
    }

    @Override
    public void onBackPressed() {
        // The key is sent through the boolean overload with true, so the downloaded copies are
        // removed first.
        super.onBackPressed(true);
    }

    @Override
    public void onBackPressed(boolean executeBaseFunction) {
        // The progress wheel is shown and hidden within this same synchronous call.
        showProgressWheel();
        List<ArquivoEntity> arquivoEntities = detalhe.Data.arquivos;
        for (ArquivoEntity arquivo : arquivoEntities) {
            // Arquivos nao baixados nao tem caminho local
            if (arquivo.path == null || arquivo.path.isEmpty())
                continue;
            File file = new File(arquivo.path);
            // The boolean result of delete is ignored, so a file that cannot be removed does not
            // stop the loop or the back action.
            file.delete();
        }
        hideProgressWheel();
        super.onBackPressed(executeBaseFunction);
    }

    private void init() {
    }

    /**
     * Pega o nome do associado
     *
     * @param carteira codigo da carteira
     * @return retorna o nome do associado
     */
    private String getNomeBeneficiario(String carteira) {
        List<GuiaMedicoEntity.Data> listaBeneficiario = new ArrayList<>();

        // The holder is checked first, then the dependents in list order, and the first
        // case-insensitive match wins; for example, carteira "123" held by a dependent named NOME
        // gives "NOME - 123".
        if (Globals.mLogin != null && Globals.mLogin.Data != null) {
            if (Globals.mLogin.Data.carteira.equalsIgnoreCase(carteira))
                return Globals.mLogin.Data.nome + " - " + Globals.mLogin.Data.carteira;

            for (LoginEntity.Dependentes dependente : Globals.mLogin.Data.dependentes) {
                listaBeneficiario.add(new GuiaMedicoEntity.Data(dependente.carteira, dependente.nome));
                if (dependente.carteira.equalsIgnoreCase(carteira))
                    return dependente.nome + " - " + dependente.carteira;
            }
        }

        // Reached when there is no login data or no card matches; the card number is returned
        // unchanged.
        return carteira;
    }

    @Override
    public void onExcluiArquivo(ArquivoEntity foto) {
        // An empty path means the file has not been downloaded in this visit, so it is fetched,
        // saved and then opened; otherwise the local copy is opened straight away.
        if (foto.path == null || foto.path.isEmpty()) {
            showProgressWheel();
            // The request is asynchronous, and both callbacks hide the progress wheel shown just
            // before.
            mGlobals.mSyncService.downloadOuvidoria(Globals.hashLogin, foto.arquivoId, new Callback<OuvidoriaEntity.ArquivoResponse>() {
                @Override
                public void success(OuvidoriaEntity.ArquivoResponse arquivoResponse, Response response) {

                    if (arquivoResponse != null) {
                        if (arquivoResponse.Result == 1) {
                            // saveFile returns null when writing fails or the name resolves
                            // outside the folder, and in that case nothing is opened.
                            File file = saveFile(arquivoResponse.Data.file64, arquivoResponse.Data.nome);

                            if (file != null) {
                                // Every entry whose arquivoId matches gets the path, and the
                                // adapter is refreshed, so later taps open the local copy and the
                                // back handler deletes it.
                                for (int i = 0; i < detalhe.Data.arquivos.size(); i++) {
                                    if (detalhe.Data.arquivos.get(i).arquivoId.equalsIgnoreCase(foto.arquivoId)) {
                                        detalhe.Data.arquivos.get(i).path = file.getAbsolutePath();
                                        mArquivosAdapter.setData(detalhe.Data.arquivos);
                                    }
                                }
                                abrirArquivo(file);
                            }

                        } else if (arquivoResponse.Result == 0) {
                            new ShowWarningMessage(OuvidoriaDetalheActivity.this, arquivoResponse.Message);
                        }
                    }
                    hideProgressWheel();
                }

                @Override
                public void failure(RetrofitError error) {
                    hideProgressWheel();
                    mGlobals.showMessageService(OuvidoriaDetalheActivity.this, error);
                }
            });
        } else {
            abrirArquivo(new File(foto.path));
        }
    }

    /**
     * The server-supplied name is appended to the download folder and the file is accepted only if
     * its canonical path stays inside that folder; for example, "../x.pdf" resolves outside it and
     * null is returned.
     */
    private File saveFile(String file64, String caminhoArquivo) {
        // The app's own download folder: a copy that is replaced here and deleted on leaving
        // cannot be a file of the same name that the user keeps in the public Download.
        File directory = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        // getExternalFilesDir returns null when shared storage is unavailable, so the storage root
        // is used instead.
        if (directory == null)
            directory = Environment.getExternalStorageDirectory();
        caminhoArquivo = directory.getAbsolutePath() + "/" + caminhoArquivo;
        File file = new File(caminhoArquivo);
        try {
            String diretorioCanonico = directory.getCanonicalPath();
            // The trailing separator stops a sibling folder whose name shares the prefix, such as
            // ".../Download2/x", from passing the startsWith test.
            if (!diretorioCanonico.endsWith(File.separator))
                diretorioCanonico += File.separator;
            if (!file.getCanonicalPath().startsWith(diretorioCanonico))
                return null;
            // An older file with the same name is replaced rather than written over in place.
            if (file.exists())
                file.delete();
            FileHelper.saveFileBase64(file64, file);
            return file;
        } catch (Exception e) {
            // Any exception, including from the canonical path checks, shows a toast and yields
            // null.
            mGlobals.toastError(getString(R.string.falha_ao_salvar_aquivo));
            return null;
        }
    }

    private void abrirArquivo(File file) {
        // getUriForFile throws IllegalArgumentException when the file lies outside the paths
        // configured for this authority.
        Uri fileUri = FileProvider.getUriForFile(
                this,
                getString(R.string.authorities_file_provider),
                file);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The MIME type is taken from the file name and sent with the URI so the system can pick a
        // viewer.
        String mimeType = FileHelper.getMimeType(file.getName());
        intent.setDataAndType(fileUri, mimeType);
        // The flags give the chosen viewer temporary access to the content URI; startActivity
        // throws ActivityNotFoundException if no app handles the type.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivity(intent);
    }
}
