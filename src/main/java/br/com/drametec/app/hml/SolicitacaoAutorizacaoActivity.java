/*
 * Builds a prior-authorization request for one beneficiary from four text fields, a type spinner
 * and a photo list that FotoAdapter draws and reports taps on. A photo tap checks permissions and
 * opens ShowDialogListIcon; its choice starts the camera or a document picker. onActivityResult
 * then hands the resulting file to setFoto, which replaces or appends in mListFotos. The pending
 * photo's name, path and slot live in fields that are also written to the saved state, since this
 * activity instance may be recreated while the camera or picker is open. On send, the fields are
 * validated, the photos zipped and Base64-encoded, and PostAutorizacaoThread answers through the
 * IPostAutorizacaoCaller methods.
 */
package br.com.drametec.app.hml;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import br.com.drametec.app.hml.adapter.FotoAdapter;
import br.com.drametec.app.hml.adapter.IFotoCaller;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Compress;
import br.com.drametec.app.hml.helper.FileHelper;
import br.com.drametec.app.hml.helper.FileUtilsHelper;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowDialogListCaller;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.PickerFile;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowDialogListIcon;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.helper.TakePicture;
import br.com.drametec.app.hml.layout.TitleCustom;
import br.com.drametec.app.hml.thread.IPostAutorizacaoCaller;
import br.com.drametec.app.hml.thread.PostAutorizacaoThread;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Prior authorization request (service 2022) for the beneficiary in "Dependente": the type of
 * request, place of care, doctor, CRM, a contact and up to six photos of the medical order, sent
 * zipped in Base64 through PostAutorizacaoThread.
 */
public class SolicitacaoAutorizacaoActivity extends ProgressAppCompatActivity
        implements IFotoCaller, IShowDialogListCaller, IPostAutorizacaoCaller, IShowWarningMessageCaller {

    /**
     * Past this count a new slot is refused, but existing slots can still be replaced.
     */
    private static final int ATTACHMENT_MAX = 6;
    private static final String FILE_ZIP = "autorizacao_doc.zip";
    /**
     * Dismissing the warning with this tag closes the screen after a request was sent.
     */
    private static final int TAG_ENVIADO = 1;

    private LoginEntity.Dependentes mDependente;
    private Spinner mSpinnerTipo;
    private EditText mEdtLocal, mEdtMedico, mEdtCrm, mEdtContato;
    private HorizontalScrollView mScrollFoto;
    private FotoAdapter mAdapter;
    /**
     * Owns the photo files: removing a holder in onClickExcluir or setFoto, or after a successful
     * send, also deletes its file.
     */
    private ArrayList<FotoHolder> mListFotos = new ArrayList<>();
    private PostAutorizacaoThread mPostAutorizacaoThread = new PostAutorizacaoThread();
    /**
     * Name and path of the photo being taken or picked, set before the camera starts or after the
     * copy, and read by setFoto.
     */
    private String mCurrentPhotoName;
    private String mCurrentPhotoPath;
    /**
     * Slot the pending photo goes to; a value at or past the list's end appends.
     */
    private int mPositionPhoto;

    /**
     * One attached photo. Two holders are equal when both name and path are.
     */
    public static class FotoHolder {
        public String nome;
        public String pathFoto;

        public FotoHolder(String nome, String pathFoto) {
            this.nome = nome;
            this.pathFoto = pathFoto;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof FotoHolder)) {
                return false;
            }
            FotoHolder other = (FotoHolder) obj;
            return TextUtils.equals(nome, other.nome) && TextUtils.equals(pathFoto, other.pathFoto);
        }

        @Override
        public int hashCode() {
            // Built from the same two fields as equals, so equal holders hash alike; a null field
            // becomes the text "null" on both sides.
            return (nome + "|" + pathFoto).hashCode();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_solicitacao_autorizacao, "");

        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        // Read without a null check, so the caller must pass a LoginEntity.Dependentes under this
        // key.
        mDependente = (LoginEntity.Dependentes) getIntent().getSerializableExtra("Dependente");
        ((TitleCustom) findViewById(R.id.title_custom)).setTitle(Globals.getDescricaoServico(mGlobals, 2022));
        ((TextView) findViewById(R.id.txt_beneficiario)).setText(mDependente.nome + " - " + mDependente.carteira);

        mSpinnerTipo = (Spinner) findViewById(R.id.spinner_tipo);
        mEdtLocal = (EditText) findViewById(R.id.edt_local);
        mEdtMedico = (EditText) findViewById(R.id.edt_medico);
        mEdtCrm = (EditText) findViewById(R.id.edt_crm);
        mEdtContato = (EditText) findViewById(R.id.edt_contato);
        mScrollFoto = (HorizontalScrollView) findViewById(R.id.scroll_fotos);

        // Restoration runs before loadView, so the adapter draws the saved photos on its first
        // pass.
        mAdapter = new FotoAdapter(this, new ArrayList<FotoHolder>(), (LinearLayout) findViewById(R.id.container_fotos), this);
        if (savedInstanceState != null) {
            mCurrentPhotoName = savedInstanceState.getString("mCurrentPhotoName");
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
            mPositionPhoto = savedInstanceState.getInt("mPositionPhoto");
            ArrayList<String> nomes = savedInstanceState.getStringArrayList("nomesFotos");
            ArrayList<String> paths = savedInstanceState.getStringArrayList("pathsFotos");
            if (nomes != null && paths != null) {
                // The two saved lists are paired by index; if their sizes differ, the longer one's
                // extra entries are dropped.
                for (int i = 0; i < nomes.size() && i < paths.size(); i++) {
                    mListFotos.add(new FotoHolder(nomes.get(i), paths.get(i)));
                }
                mAdapter.setData(mListFotos);
            }
        }
        mAdapter.loadView();

        findViewById(R.id.button_enviar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickEnviar();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The pending photo state is saved because the camera or picker runs outside this
        // activity, which may be recreated before onActivityResult.
        outState.putString("mCurrentPhotoName", mCurrentPhotoName);
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
        outState.putInt("mPositionPhoto", mPositionPhoto);
        // FotoHolder implements neither Parcelable nor Serializable, so the list is flattened into
        // two parallel string lists that onCreate pairs back up.
        ArrayList<String> nomes = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        for (FotoHolder foto : mListFotos) {
            nomes.add(foto.nome);
            paths.add(foto.pathFoto);
        }
        outState.putStringArrayList("nomesFotos", nomes);
        outState.putStringArrayList("pathsFotos", paths);
    }

    //---------------------------------------------------------
    // Photos
    //---------------------------------------------------------

    @Override
    public void onClickFoto(int index, FotoHolder data) {
        // A full list still lets an existing slot be replaced.
        if (mListFotos.size() >= ATTACHMENT_MAX && index >= ATTACHMENT_MAX) {
            // With six photos, a tap on slot 6 ends here, while a tap on slot 3 goes on to replace
            // that photo.
            new ShowWarningMessage(this, getString(R.string.limite_arquivos));
            return;
        }
        // From API 30 (VERSION_CODES.R) only the camera permission is asked for; earlier versions
        // also ask for external-storage write.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
                ? new String[]{Manifest.permission.CAMERA}
                : new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (Globals.checkPermission(this, permissions)) {
            CharSequence[] opcoes = {getString(R.string.take_picture), getString(R.string.select_picture)};
            int[] idsImages = {R.drawable.ic_image_photo_camera, R.drawable.ic_image_photo};
            new ShowDialogListIcon(this, null, this, opcoes, idsImages, data, index);
        } else {
            // If any permission is missing, it is requested under code 98 and no dialog opens on
            // this tap.
            Globals.requestPermissions(this, permissions, 98);
        }
    }

    @Override
    public void onClickExcluir(int index, FotoHolder data) {
        if (data != null) {
            // The file is deleted before the holder is removed; remove matches by equals, so the
            // first holder with the same name and path goes.
            new File(data.pathFoto).delete();
            mListFotos.remove(data);
            mAdapter.setData(mListFotos);
            mAdapter.loadView();
        }
    }

    /**
     * Option 0 takes a photo with the camera app, any other picks an image.
     */
    @Override
    public void onShowSelectedIndex(int index, String selected, Object obj, int position) {
        // position is the slot that onClickFoto passed to ShowDialogListIcon, kept for
        // onActivityResult.
        mPositionPhoto = position;
        if (index == 0) {
            try {
                // The file is created in the app's external pictures folder before the camera
                // starts, and the camera writes into it through the FileProvider URI.
                File photoFile = File.createTempFile("autorizacao_doc_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                mCurrentPhotoName = photoFile.getName();
                mCurrentPhotoPath = photoFile.getAbsolutePath();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, getString(R.string.authorities_file_provider), photoFile));
                startActivityForResult(intent, TakePicture.REQUEST_IMAGE_CAPTURE);
            } catch (IOException e) {
                new ShowWarningMessage(this, getString(R.string.nao_foi_possivel_selecionar_arquivo));
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, PickerFile.REQUEST_FILE_PICKER);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results add nothing to the list.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == PickerFile.REQUEST_FILE_PICKER && data != null && data.getData() != null) {
            // The picked image is copied into the app's pictures folder, like a camera photo.
            Uri uri = data.getData();
            try {
                File file = File.createTempFile("autorizacao_doc_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                mCurrentPhotoName = file.getName();
                // The path returned by createFileFromURI becomes the photo path; a null or empty
                // result, or an IOException, is reported below.
                mCurrentPhotoPath = FileUtilsHelper.createFileFromURI(this, uri, file);
            } catch (IOException e) {
                mCurrentPhotoPath = null;
            }
            if (TextUtils.isEmpty(mCurrentPhotoPath)) {
                new ShowWarningMessage(this, getString(R.string.nao_foi_possivel_selecionar_arquivo));
                return;
            }
        } else if (requestCode != TakePicture.REQUEST_IMAGE_CAPTURE) {
            return;
        }
        setFoto(mPositionPhoto);
    }

    /**
     * A position inside the list replaces that photo and deletes its file; any other appends.
     */
    private void setFoto(int position) {
        // Camera and picked photos alike pass through resizeImage before the holder is built.
        FileHelper.resizeImage(mCurrentPhotoPath, 800);
        FotoHolder holder = new FotoHolder(mCurrentPhotoName, mCurrentPhotoPath);
        // Example: with three photos, position 1 replaces the second one and deletes its old file,
        // while position 3 appends a fourth.
        if (position >= 0 && position < mListFotos.size()) {
            new File(mListFotos.get(position).pathFoto).delete();
            mListFotos.set(position, holder);
        } else if (!mListFotos.contains(holder)) {
            mListFotos.add(holder);
        } else {
            new ShowWarningMessage(this, getString(R.string.arquivo_ja_incluido));
        }
        mAdapter.setData(mListFotos);
        mAdapter.loadView();
        // The strip scrolls to its right end after every change, whether replaced or appended.
        mScrollFoto.fullScroll(View.FOCUS_RIGHT);
    }

    //---------------------------------------------------------
    // Request
    //---------------------------------------------------------

    private boolean validaCampo(EditText editText) {
        // Whitespace alone counts as empty, and the error is set on the field itself.
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            editText.setError(getString(R.string.autorizacao_campo_obrigatorio));
            return false;
        }
        return true;
    }

    private void onClickEnviar() {
        // Every field is checked, so all missing ones are flagged at once.
        boolean valido = validaCampo(mEdtLocal);
        // validaCampo comes before && so it always runs; written as valido && validaCampo, the
        // first failure would skip the later checks.
        valido = validaCampo(mEdtMedico) && valido;
        valido = validaCampo(mEdtCrm) && valido;
        valido = validaCampo(mEdtContato) && valido;
        if (!valido) {
            return;
        }
        // The photo check runs only once all four fields are filled.
        if (mListFotos.isEmpty()) {
            new ShowWarningMessage(this, getString(R.string.inclua_fotografia_enviar));
            return;
        }

        // A null result stops the send before the progress wheel appears.
        String base64 = formataAnexosZip();
        if (base64 == null) {
            new ShowWarningMessage(this, getString(R.string.falha_ao_anexar));
            return;
        }

        showProgressWheel();
        // The thread sends its arguments under the server's keys, by position: the login hash as
        // hashLogin, the contact as contato, the doctor's name as nomeMedico and the request type
        // (1-based position in the list) as idTipoRequisicao.
        mPostAutorizacaoThread.postAutorizacao(this,
                mDependente.carteira,
                Globals.hashLogin,
                mEdtContato.getText().toString().trim(),
                mEdtLocal.getText().toString().trim(),
                mEdtCrm.getText().toString().trim(),
                mEdtMedico.getText().toString().trim(),
                String.valueOf(mSpinnerTipo.getSelectedItemPosition() + 1),
                base64);
    }

    /**
     * The photos go in one zip in the cache folder, replaced on every send. Null when it can't be
     * read back.
     */
    private String formataAnexosZip() {
        String[] paths = new String[mListFotos.size()];
        for (int i = 0; i < mListFotos.size(); i++) {
            paths[i] = mListFotos.get(i).pathFoto;
        }
        // The zip has a fixed name in the cache folder; deleting an earlier one first keeps photos
        // from a previous send out of this one.
        File zipFile = new File(getCacheDir(), FILE_ZIP);
        if (zipFile.exists()) {
            zipFile.delete();
        }
        // Compress receives the photo paths in list order.
        new Compress(paths, zipFile.getAbsolutePath()).zip();
        try {
            // Only an IOException while reading the zip back maps to null.
            return FileHelper.encodeFileToBase64Binary(zipFile.getAbsolutePath());
        } catch (IOException e) {
            return null;
        }
    }

    // IPostAutorizacaoCaller
    @Override
    public void postAutorizacaoOK(String msg, String urlPDF) {
        hideProgressWheel();
        // After a successful send every photo file is deleted and the list emptied, so the saved
        // state no longer carries them.
        for (FotoHolder foto : mListFotos) {
            new File(foto.pathFoto).delete();
        }
        mListFotos.clear();
        mAdapter.setData(mListFotos);
        mAdapter.loadView();
        // Tagging with TAG_ENVIADO makes the dismissal of this warning close the screen through
        // onShowWarningMessage.
        new ShowWarningMessage(this, msg, TAG_ENVIADO, this);
    }

    @Override
    public void postAutorizacaoError(String msg) {
        hideProgressWheel();
        new ShowWarningMessage(this, msg);
    }

    @Override
    public void postAutorizacaoCanceled() {
        // A cancelled send only hides the wheel; the fields and photos stay for another try.
        hideProgressWheel();
    }

    @Override
    public void onSessionExpired() {
        hideProgressWheel();
        // Uses the same 99 tag as the service warnings on the other screens, so dismissal calls
        // NavigationDrawerFragment.onClickSair.
        new ShowWarningMessage(this, getString(R.string.token_expirado), 99, this);
    }

    @Override
    public void onShowWarningMessage(int requestCode, Object objeto) {
        if (requestCode == TAG_ENVIADO) {
            finish();
        } else if (requestCode == 99) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        }
    }

    @Override
    public void onShowWarningCopy(int requestCode, Object objeto) {

    }

    @Override
    public void onShowWarningShare(int requestCode, Object objeto) {

    }
}
