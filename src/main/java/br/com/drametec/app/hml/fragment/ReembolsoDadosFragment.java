/*
 * Collects the data for a reimbursement request: the service date, amount, reason and place, plus
 * up to six photo attachments taken with the camera or picked from the gallery. A photo flow
 * starts in onClickFoto, which checks permissions and opens a camera-or-gallery dialog. The dialog
 * answers in onShowSelectedIndex, which launches an activity with the current list size as request
 * code. onActivityResult then hands the file to setImageTakePhoto, which replaces or appends an
 * entry in mListFotos. salvaCamposPreenchidos copies the form and photos into the host activity's
 * mReembolso, zipping and Base64-encoding the attachments, and onStart reads them back when the
 * view is rebuilt.
 */
package br.com.drametec.app.hml.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.SolicitacaoAutorizacaoActivity;
import br.com.drametec.app.hml.SolicitacaoReembolsoActivity;
import br.com.drametec.app.hml.adapter.FotoAdapter;
import br.com.drametec.app.hml.adapter.IFotoCaller;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.helper.AlbumStorageDirFactory;
import br.com.drametec.app.hml.helper.Compress;
import br.com.drametec.app.hml.helper.FileHelper;
import br.com.drametec.app.hml.helper.FileUtilsHelper;
import br.com.drametec.app.hml.helper.FroyoAlbumDirFactory;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowDialogListCaller;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowDialogListIcon;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.DataEditTextCustom;
import br.com.drametec.app.hml.layout.EditTextCustom;
import br.com.drametec.app.hml.layout.ValorEditTextCustom;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Receives thumbnail clicks and deletions from FotoAdapter and the chosen option from
 * ShowDialogListIcon.
 */
public class ReembolsoDadosFragment extends Fragment
    implements IFotoCaller, IShowDialogListCaller {

    public Globals mGlobals;
    /**
     * Once the list holds this many photos, clicks on positions at or beyond it are refused; lower
     * positions can still be replaced.
     */
    private static final int ATTACHMENT_MAX = 6;
    /**
     * Zip built in the activity cache directory on each save; any earlier copy is deleted first.
     */
    private static final String FILE_ZIP = "unimed_doc.zip";
    /**
     * Prefix for the temporary files created for camera shots and for gallery content that has no
     * readable path.
     */
    private static final String JPEG_FILE_PREFIX = "unimed_doc_";
    private static final String JPEG_FILE_SUFFIX = ".jpg";

    private DataEditTextCustom mData;
    private ValorEditTextCustom mValor;
    private EditTextCustom mMotivo, mLocal, mEdtNome, mEdtCarteira;

    public LoginEntity.Dependentes mDependente;

    private List<SolicitacaoAutorizacaoActivity.FotoHolder> mListFotos;

    private FotoAdapter mAdapter;
    private HorizontalScrollView mScrollFoto;
    private SimpleDateFormat mFormat;
    private SolicitacaoReembolsoActivity mActivity;
    /**
     * Path and name are set when the camera is launched and cleared when the gallery is launched,
     * so onActivityResult can tell which source answered.
     */
    private String mCurrentPhotoPath;
    private String mCurrentPhotoName;
    /**
     * Slot the user clicked; setImageTakePhoto replaces that entry when it exists and appends
     * otherwise.
     */
    private int mPositionPhoto;

    /**
     *  Allocation of storage
     */
    private AlbumStorageDirFactory mAlbumStorageDirFactory = null;
    /** Set when the view is built; the next onStart refills the form from the saved request once. */
    private boolean mPreencheCampos;

    /**
     * init reads mDependente's name and card number, so the fragment must be created here with a
     * beneficiary in its arguments.
     */
    public static ReembolsoDadosFragment newInstance(LoginEntity.Dependentes result) {
        ReembolsoDadosFragment fragment = new ReembolsoDadosFragment();
        Bundle args = new Bundle();
        args.putSerializable("beneficiario", result);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reembolso_dados, container, false);
        mActivity = (SolicitacaoReembolsoActivity) getActivity();
        mGlobals = (Globals) getActivity().getApplicationContext();
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            mDependente = (LoginEntity.Dependentes) bundle.getSerializable("beneficiario");
        }
        // The shared DateFormat instance is a SimpleDateFormat, so its pattern can be replaced
        // with day/month/year.
        mFormat = (SimpleDateFormat) DateFormat.getInstance();
        mFormat.applyPattern("dd/MM/yyyy");
        init(view);
        return view;
    }

    private void init(View view) {
        mScrollFoto = view.findViewById(R.id.scroll_fotos);
        mListFotos = new ArrayList<>();
        // The adapter starts with its own empty list and draws its entries into container_fotos;
        // setData later gives it mListFotos.
        mAdapter = new FotoAdapter(getActivity(), new ArrayList<SolicitacaoAutorizacaoActivity.FotoHolder>(), (LinearLayout) view.findViewById(R.id.container_fotos), this);
        mAdapter.loadView();
        mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
        mEdtNome = view.findViewById(R.id.edt_nome_beneficiario);
        mEdtNome.setEnable(false);
        mEdtNome.setText(mDependente.nome);
        mEdtCarteira = view.findViewById(R.id.edt_carteira);
        mEdtCarteira.setEnable(false);
        mEdtCarteira.setText(mDependente.carteira);
        mData = view.findViewById(R.id.edt_data_atendimento);
        mValor = view.findViewById(R.id.edt_valor);
        mMotivo = view.findViewById(R.id.edt_motivo);
        mLocal = view.findViewById(R.id.edt_local);
        // Makes the next onStart refill the form from mReembolso.
        mPreencheCampos = true;
        KeyboardHelper.hideKeyboard(getActivity());
    }

    /**
     * When returning to this step, refill the form from the activity's saved request, once per
     * built view, so values typed later survive a trip to the camera or gallery. The name and
     * card number are mDependente's, as in init.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mPreencheCampos && mActivity.mReembolso != null) {
            mEdtNome.setText(mDependente.nome);
            mEdtCarteira.setText(mDependente.carteira);
            mData.setText(mActivity.mReembolso.data);
            mValor.setText(mActivity.mReembolso.valor);
            mMotivo.setText(mActivity.mReembolso.motivo);
            mLocal.setText(mActivity.mReembolso.local);
            if (mActivity.mReembolso.listFotos != null) {
                if (mActivity.mReembolso.listFotos.size() > 0) {
                    mListFotos = new ArrayList<>(mActivity.mReembolso.listFotos);
                    if (mAdapter != null) {
                        mAdapter.setData(mListFotos);
                        mAdapter.loadView();
                    }
                }
            }
        }
        mPreencheCampos = false;
    }

    @Override
    public void onClickFoto(int position, SolicitacaoAutorizacaoActivity.FotoHolder obj) {
        // With six photos, position 6 or higher is the "add" slot and is refused, while positions
        // 0 to 5 still reach the replace dialog.
        if (mListFotos.size() >= ATTACHMENT_MAX && position >= ATTACHMENT_MAX) {
            new ShowWarningMessage(mActivity, getString(R.string.limite_arquivos));
            return;
        }
        String[] permissions;
        // On Android 11 and above only the camera permission is requested; older versions also
        // need write access to external storage for the album copy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            permissions = new String[] { Manifest.permission.CAMERA, };
        } else {
            permissions = new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        if (Globals.checkPermission(getActivity(), permissions)) {
            CharSequence[] opcoes = {getString(R.string.take_picture), getString(R.string.select_picture)};
            int[] idsImages = {R.drawable.ic_image_photo_camera, R.drawable.ic_image_photo};
            new ShowDialogListIcon(getActivity(), null, this, opcoes, idsImages, obj, position);
        } else {
            // The permission result goes to the host activity under request code 98, and the user
            // must tap again after granting.
            Globals.requestPermissions((ProgressAppCompatActivity) getActivity(), permissions, 98);
        }
    }

    @Override
    public void onClickExcluir(int position, SolicitacaoAutorizacaoActivity.FotoHolder obj) {
        // Deletes the photo's file from disk before dropping it from the list, then redraws the
        // thumbnails.
        if (mListFotos != null && obj != null) {
            File file = new File(obj.pathFoto);
            file.delete();
            mListFotos.remove(obj);
            mAdapter.setData(mListFotos);
            mAdapter.loadView();
        }
    }

    /**
     * Creates the target file first so the camera app writes the full-size image straight into it
     * through EXTRA_OUTPUT.
     */
    private void startActivityImageCapture(int requestCode) {
        File photoFile = null;
        photoFile = setUpPhotoFile();
        mCurrentPhotoPath = photoFile.getAbsolutePath();
        // The file is shared as a content URI through the app's FileProvider authority, not as a
        // raw file path.
        Uri photoURI = FileProvider.getUriForFile(getActivity(), getString(R.string.authorities_file_provider), photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        startActivityForResult(intent, requestCode);
    }

    /**
     * File.createTempFile adds a unique number between the timestamped prefix and ".jpg", so two
     * shots within the same second still get different files.
     */
    private File createImageFile() throws IOException {
        SimpleDateFormat formatNow = (SimpleDateFormat) DateFormat.getInstance();
        formatNow.applyPattern("yyyyMMdd_HHmmss");
        String timeStamp = formatNow.format(new Date());
        String imageFileName = JPEG_FILE_PREFIX + timeStamp;
        return File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, getAlbumDir());
    }

    private File setUpPhotoFile() {
        File f = null;
        try {
            f = createImageFile();
            mCurrentPhotoPath = f.getAbsolutePath();
            mCurrentPhotoName = f.getName();
        } catch (IOException e) {
            // The IOException is rethrown unchecked, so a failure to create the file ends the
            // current call instead of returning null.
            throw new RuntimeException(e);
        }
        return f;
    }

    /**
     * Returns null when external storage is not mounted read/write or when the album directory
     * cannot be created.
     */
    private File getAlbumDir() {
        String storageState = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(storageState)) {
            Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
            return null;
        }
        File storageDir = mAlbumStorageDirFactory.getAlbumStorageDir(getString(R.string.album_name));
        if (storageDir != null) {
            // mkdirs returns false when the directory already exists, so exists() separates that
            // case from a real failure.
            if (! storageDir.mkdirs()) {
                if (! storageDir.exists()) {
                    Log.d("CameraSample", "failed to create directory");
                    return null;
                }
            }
        }
        return storageDir;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The request code is the list size at launch time, so a result is dropped if the list
            // changed in the meantime; negative codes are never used here.
            if (requestCode >= 0 && requestCode == mListFotos.size()) {
                // A non-empty path and name mean the camera was launched, and the photo is already
                // in the file it created; otherwise the result is a gallery URI.
                if (!TextUtils.isEmpty(mCurrentPhotoName) && !TextUtils.isEmpty(mCurrentPhotoPath)) {
                    setImageTakePhoto(mPositionPhoto);
                } else {
                    Uri path = data.getData();
                    if (path != null) {
                        mCurrentPhotoName = FileUtilsHelper.getNameColumn(getContext(), path);
                        String name = FileUtilsHelper.getExtension(mCurrentPhotoName);
                        String mime = FileUtilsHelper.getColumnMimeType(getContext(), path);
                        String ext = "";
                        // When the display name has no extension, one is derived from the MIME
                        // type and appended, so the stored name carries a file type.
                        if (TextUtils.isEmpty(name)) {
                            ext = FileUtilsHelper.getExtensionFromMimeType(mime);
                            ext = "." + ext;
                            mCurrentPhotoName += ext;
                        }
                        // The path lookup is tried with the activity and then with the context; if
                        // both fail, the content is copied into a new local file.
                        String filePath = FileUtilsHelper.getPath(getActivity(), path);
                        if (TextUtils.isEmpty(filePath)) {
                            filePath = FileUtilsHelper.getPath(getContext(), path);
                        }
                        if (TextUtils.isEmpty(filePath) && path != null) {
                            // setUpPhotoFile also replaces mCurrentPhotoName with the temp file's
                            // name, so a copied attachment carries that name instead of the
                            // provider's.
                            File file = setUpPhotoFile();
                            filePath = FileUtilsHelper.createFileFromURI(getContext(), path, file);
                        }
                        if (!TextUtils.isEmpty(filePath)) {
                            mCurrentPhotoPath = filePath;
                            setImageTakePhoto(mPositionPhoto);
                        } else {
                            new ShowWarningMessage((ProgressAppCompatActivity)getActivity(), getString(R.string.nao_foi_possivel_selecionar_arquivo));
                        }
                    }
                }
            }
        }
        // super is called for every result, including cancelled ones and those this fragment
        // ignores.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Moves the current photo into the album directory under mCurrentPhotoName, then either
     * overwrites the entry at position or appends a new one. It ends by redrawing the adapter.
     */
    private void setImageTakePhoto(int position) {
        if (position >= 0 && position < mListFotos.size()) {
            SolicitacaoAutorizacaoActivity.FotoHolder holder = mListFotos.get(position);
            if (holder != null) {
                try {
                    // Only a file that is not already at album path plus name is copied, and the
                    // path then points to the copy.
                    if (!mCurrentPhotoPath.equalsIgnoreCase(getAlbumDir() + "/" + mCurrentPhotoName)) {
                        FileHelper.copy(mCurrentPhotoPath, getAlbumDir() + "/" + mCurrentPhotoName);
                        mCurrentPhotoPath = getAlbumDir() + "/" + mCurrentPhotoName;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    new ShowWarningMessage((ProgressAppCompatActivity)getActivity(), getString(R.string.nao_foi_possivel_selecionar_arquivo));
                    return;
                }
                File file = new File(holder.pathFoto);
                // The replaced photo's file is deleted unless it is the very file now being
                // stored.
                if (!file.getAbsolutePath().equalsIgnoreCase(mCurrentPhotoPath)) {
                    file.delete();
                }
                holder = new SolicitacaoAutorizacaoActivity.FotoHolder(mCurrentPhotoName, mCurrentPhotoPath);
                mListFotos.set(position, holder);
            }
        } else {
            try {
                if (!mCurrentPhotoPath.equalsIgnoreCase(getAlbumDir() + "/" + mCurrentPhotoName)) {
                    FileHelper.copy(mCurrentPhotoPath, getAlbumDir() + "/" + mCurrentPhotoName);
                    mCurrentPhotoPath = getAlbumDir() + "/" + mCurrentPhotoName;
                }
                // Appending is refused when the list already contains an equal holder for this
                // name and path, and a warning is shown.
                if (!mListFotos.contains(new SolicitacaoAutorizacaoActivity.FotoHolder(mCurrentPhotoName, mCurrentPhotoPath))) {
                    // Only new photos are resized (argument 800); replacements keep their size.
                    FileHelper.resizeImage(mCurrentPhotoPath, 800);
                    mListFotos.add(new SolicitacaoAutorizacaoActivity.FotoHolder(mCurrentPhotoName, mCurrentPhotoPath));
                } else {
                    new ShowWarningMessage(getActivity(), getString(R.string.arquivo_ja_incluido));
                }
            } catch (IOException e) {
                e.printStackTrace();
                new ShowWarningMessage((ProgressAppCompatActivity)getActivity(), getString(R.string.nao_foi_possivel_selecionar_arquivo));
            }
        }
        mAdapter.setData(mListFotos);
        mAdapter.loadView();
        // Scrolls to the right end so the newest thumbnail is in view.
        mScrollFoto.fullScroll(View.FOCUS_RIGHT);
    }

    /**
     * Clears the current name and path first, which onActivityResult reads as "result came from
     * the gallery".
     */
    public void startActivityGallery(int requestCode) {
        mCurrentPhotoName = null;
        mCurrentPhotoPath = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (Globals.checkPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Intent intent2 = new Intent(Intent.ACTION_PICK);
                intent2.setType("image/*");
                // setAction replaces ACTION_PICK, so the chooser is built for ACTION_GET_CONTENT
                // with an image filter.
                intent2.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent2, getString(R.string.select_picture)), requestCode);
            } else {
                Globals.requestPermissions((ProgressAppCompatActivity) getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 98);
            }
        } else {
            // On Android 11 and above the document picker is used, limited to openable images,
            // with no storage permission check.
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onShowSelectedIndex(int index, String selected, Object obj, int position) {
        SolicitacaoAutorizacaoActivity.FotoHolder holder = (SolicitacaoAutorizacaoActivity.FotoHolder) obj;
        if (mListFotos == null) return;
        if (holder == null) {
            mPositionPhoto = position;
            if (index == 0) {
                startActivityImageCapture(mListFotos.size());
            } else {
                startActivityGallery(mListFotos.size());
            }
        } else {
            mPositionPhoto = position;
            if (index == 0) {
                startActivityImageCapture(mListFotos.size());
            } else {
                startActivityGallery(mListFotos.size());
            }
        }
    }

    /**
     * Every check runs even after a failure, so each invalid field shows its own message. The
     * date-order check runs only when the date digits are valid.
     */
    public boolean validaCamposPreenchidos() {
        boolean valido = true;

        if (!mActivity.validaCampo(mData.getEditText(),
                getString(R.string.informe_data_atendimento)))
            valido = false;
        boolean digitosValidos = mActivity.validaDigitosData(
                mData.getEditText(),
                getString(R.string.erro_data_atendimento));
        if (!digitosValidos) {
            valido = false;
        }
        if (digitosValidos) {
            if (!mActivity.validaData(mData.getEditText(),
                    getString(R.string.data_atendimento_menor_data_atual))) {
                valido = false;
            }
        }
        if (!mActivity.validaValor(mValor.getEditText(),
                getString(R.string.informe_valor_atendimento)))
            valido = false;
        if (!mActivity.validaCampo(mMotivo.getEditText(),
                getString(R.string.informe_motivo_reembolso)))
            valido = false;
        if (!mActivity.validaCampo(mLocal.getEditText(),
                getString(R.string.informe_local_atendimento)))
            valido = false;
        // The photo requirement is checked only when all fields are valid, so its warning dialog
        // never appears alongside field errors.
        if (valido) {
            if (mListFotos == null || mListFotos.size() == 0) {
                valido = false;
                new ShowWarningMessage(mActivity, getString(R.string.obrigatorio_uma_foto_comprovate));
            }
        }
        return valido;
    }

    /**
     * Creates mReembolso on first save; later saves overwrite its fields. The photo list is copied
     * so later edits here do not change the saved request.
     */
    public void salvaCamposPreenchidos() {
        if (mActivity != null) {
            if (mActivity.mReembolso == null) {
                mActivity.mReembolso = new SolicitacaoReembolsoActivity.Reembolso();
            }
            // The card number comes from the logged-in user's data, while the name comes from the
            // selected beneficiary.
            mActivity.mReembolso.carteira = Globals.mLogin.Data.carteira;
            mActivity.mReembolso.nome = mDependente.nome;
            mActivity.mReembolso.data = mData.getText();
            mActivity.mReembolso.valor = mValor.getText();
            mActivity.mReembolso.motivo = mMotivo.getText();
            mActivity.mReembolso.local = mLocal.getText();
            // Each save rebuilds the zip and Base64 string from the current photo files.
            mActivity.mReembolso.arquivo = formataAnexosZip();
            mActivity.mReembolso.listFotos = new ArrayList<>(mListFotos);
        }
    }

    /**
     * Zips every photo path in list order into the cache file and returns the zip's Base64 text.
     * It returns null when there are no photos or the encoding throws IOException.
     */
    private String formataAnexosZip() {
        if (mListFotos != null && mListFotos.size() > 0) {
            String[] paths = new String[mListFotos.size()];
            int i = 0;
            for (SolicitacaoAutorizacaoActivity.FotoHolder foto : mListFotos) {
                paths[i] = foto.pathFoto;
                i++;
            }
            File directory = mActivity.getCacheDir();
            File zipFile = new File(directory, FILE_ZIP);
            if (zipFile.exists()) {
                zipFile.delete();
            }
            Compress comp = new Compress(paths, zipFile.getAbsolutePath());
            comp.zip();

            try {
                return FileHelper.encodeFileToBase64Binary(zipFile.getAbsolutePath());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
