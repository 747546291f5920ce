/*
 * Lets the user supply a back-side document photo for the registration held by BiometriaActivity,
 * either by launching CameraActivity or by picking an image from the gallery or document picker. A
 * camera photo comes back as a CameraEventBus event in onEvent. A picked image comes back through
 * onActivityResult, where it is copied into a new album file and resized. Both paths end by
 * loading the file into mIvFotoTirada and storing its path and type as view tags. Those tags are
 * the shared state: they enable the save button, survive instance-state saving, and give
 * salvarDocVerso the path it hands to the activity before postCadastrar submits.
 */
package br.com.drametec.app.hml.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import br.com.drametec.app.hml.BiometriaActivity;
import br.com.drametec.app.hml.CameraActivity;
import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.domain.CameraEventBus;
import br.com.drametec.app.hml.helper.AlbumStorageDirFactory;
import br.com.drametec.app.hml.helper.FileHelper;
import br.com.drametec.app.hml.helper.FileUtilsHelper;
import br.com.drametec.app.hml.helper.FroyoAlbumDirFactory;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowDialogListCaller;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ShowDialogListIcon;
import br.com.drametec.app.hml.helper.ShowWarningMessage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BiometriaDocVersoFragment extends AppFragment {
    private static final String ARG_CPF = "param1";
    private static final String ARG_PARAM2 = "param2";

    private static final String JPEG_FILE_PREFIX = "unimed_doc_";
    private static final String JPEG_FILE_SUFFIX = ".jpg";

    private static final int REQUEST_ALBUM = 123;

    /**
     * Host activity, cast in onCreateView; the cast throws if the fragment is attached to any
     * other activity type, and every permission, dialog, save and submit call goes through it.
     */
    private BiometriaActivity mBiometriaActivity;
    private String mCPF;
    private String mParam2;
    private ImageView mIvFoto;
    private ImageView mIvFotoTirada;
    private Button mBtnSalvar;

    /**
     * Assigned at the end of init, so it is null until onCreateView has run; only getAlbumDir uses
     * it.
     */
    private AlbumStorageDirFactory mAlbumStorageDirFactory = null;

    public BiometriaDocVersoFragment() { }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment BiometriaDocVersoFragment.
     */
    public static BiometriaDocVersoFragment newInstance(String param1, String param2) {
        // param1 is kept as the CPF and param2 as mParam2; both go into the arguments Bundle so
        // they are read back in onCreate, including when the fragment is re-created.
        BiometriaDocVersoFragment fragment = new BiometriaDocVersoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CPF, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null, and the CPF then reaches CameraActivity as
        // null.
        if (getArguments() != null) {
            mCPF = getArguments().getString(ARG_CPF);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_biometria_doc_verso, container, false);

        mBiometriaActivity = (BiometriaActivity) getActivity();

        init(rootView);
        return rootView;
    }

    /**
     * Runs after onCreateView, so the views already exist. It restores the CPF and, when a photo
     * path was saved, shows it again through exibeFoto, which also re-enables the save button.
     */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            mCPF = savedInstanceState.getString("cpf");
            String pathFoto = savedInstanceState.getString("pathFoto");
            int tipo = savedInstanceState.getInt("tipo");
            if (!TextUtils.isEmpty(pathFoto)) {
                exibeFoto(tipo, pathFoto);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putString("cpf", mCPF);
            // The path tag is the only record of the shown photo. tipo is saved only together with
            // a non-empty path, and every place that sets a path also sets tipo, so the Integer
            // cast finds a value.
            String tag = (String) mIvFotoTirada.getTag(R.id.tag_path);
            if (!TextUtils.isEmpty(tag)) {
                outState.putString("pathFoto", tag);
                outState.putInt("tipo", (Integer) mIvFotoTirada.getTag(R.id.tag_tipo_doc));
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The isRegistered check avoids a second registration when onResume runs again;
        // unregistering happens only in onDestroy, so events still arrive while the fragment is
        // paused.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    private void init(View rootView) {
        mIvFoto = (ImageView) rootView.findViewById(R.id.iv_foto);
        mIvFotoTirada = (ImageView) rootView.findViewById(R.id.iv_foto_verso);
        // Clearing the path tag makes setBtnSalvarEnable start with the button disabled until a
        // photo is shown.
        mIvFotoTirada.setTag(R.id.tag_path, null);

        mBtnSalvar = (Button) rootView.findViewById(R.id.btn_salvar);

        setBtnSalvarEnable();

        mBtnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Order matters: salvarDocVerso hands the path and location to the activity before
                // postCadastrar builds the Base64 data and submits.
                salvarDocVerso();
                postCadastrar();
            }
        });

        CardView cvTiraFoto = (CardView) rootView.findViewById(R.id.cv_tirar_foto);
        cvTiraFoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String[] permissoes = null;

                // Below Android 11, camera and storage-write permissions are checked; from Android
                // 11 on, permissoes stays null and no check is made here.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) //Android 11
                    permissoes = new String[] { Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE };

                if ((permissoes != null) && (!Globals.checkPermission(mBiometriaActivity, permissoes))) {
                    // Requests the missing permissions with code 98 and stops; the user must tap
                    // the card again after granting them.
                    Globals.requestPermissions(mBiometriaActivity, permissoes, 98);
                    return;
                }

                String title = null;
                CharSequence[] textOptions = new CharSequence[] { getString(R.string.take_picture), getString(R.string.select_picture) };
                int[] iconOptions = new int[] { R.drawable.ic_image_photo_camera, R.drawable.ic_image_photo };
                new ShowDialogListIcon(mBiometriaActivity, title, new IShowDialogListCaller() {
                    @Override
                    public void onShowSelectedIndex(int index, String title, Object tag, int position) {
                        // Index 0 opens CameraActivity, and its photo returns later through
                        // onEvent; any other index opens the picker and returns through
                        // onActivityResult.
                        if (index == 0) {
                            //tirar foto
                            Intent intent = new Intent(mBiometriaActivity, CameraActivity.class);
                            // Type 2 is the only type onEvent accepts, so photos taken for other
                            // document types are ignored by this fragment.
                            intent.putExtra("tipoDocumento", 2);
                            intent.putExtra("cpf", mCPF);
                            startActivity(intent);
                        } else {
                            //acessar galeria
                            startActivityGallery();
                        }
                    }

                    @Override
                    public Context getContext() {
                        return mBiometriaActivity;
                    }
                }, textOptions, iconOptions, null, 0);
            }
        });

        mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
    }

    /**
     * EventBus may deliver on the posting thread, so the handling is moved to the UI thread before
     * any view is touched. Only events with a non-empty path and type 2 reach exibeFoto.
     */
    @SuppressWarnings("unused")
    public void onEvent(final CameraEventBus cameraEventBus) {

        mBiometriaActivity.runOnUiThread(new Runnable() {
            public void run() {
                if (cameraEventBus != null && !TextUtils.isEmpty(cameraEventBus.getPathFoto())) {
                    // tratamento evento foto tirada enviado do CameraActivity
                    String pathFoto = cameraEventBus.getPathFoto();

                    if (!TextUtils.isEmpty(pathFoto) && cameraEventBus.getTipoFoto() == 2) {
                        exibeFoto(cameraEventBus.getTipoFoto(), pathFoto);
                    }
                }
            };
        });
    }

    /**
     * Glide skips both memory and disk cache, so the image is always read from the file at
     * pathFoto. The tags set here feed saving, state restore and the button state.
     */
    private void exibeFoto(int tipo, String pathFoto) {
        Glide.with(mBiometriaActivity).load(pathFoto)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mIvFotoTirada);
        mIvFotoTirada.setTag(R.id.tag_path, pathFoto);
        mIvFotoTirada.setTag(R.id.tag_tipo_doc, tipo);

        mIvFoto.setVisibility(View.GONE);
        mIvFotoTirada.setVisibility(View.VISIBLE);

        setBtnSalvarEnable();
    }

    /**
     * The save button is enabled only when the path tag is non-empty: a null tag after init gives
     * disabled, and a path set by exibeFoto gives enabled.
     */
    private void setBtnSalvarEnable() {
        String pathFoto = (String) mIvFotoTirada.getTag(R.id.tag_path);
        mBtnSalvar.setEnabled(!TextUtils.isEmpty(pathFoto));
    }


    /**
     * Callback passed to the activity's submit calls; BiometriaExcluirFragment uses it too for
     * deletion.
     */
    public interface ICadastro {
        void sucesso(String msg);
        void falha(String msg);
    }

    private void salvarDocVerso() {
        String pathFoto = (String) mIvFotoTirada.getTag(R.id.tag_path);
        // Without a photo the button is re-evaluated and a warning is shown.
        if (TextUtils.isEmpty(pathFoto)) {
            setBtnSalvarEnable();
            new ShowWarningMessage(mBiometriaActivity, getString(R.string.foto_invalida));
            return;
        }

        // Location fields default to empty strings and are filled from the activity.
        String latitude = "";
        String longitude = "";
        if (mBiometriaActivity != null) {
            latitude = mBiometriaActivity.getLatitude();
        }
        if (mBiometriaActivity != null) {
            longitude  = mBiometriaActivity.getLongitude();
        }

        // Always passes type 2, the value used with CameraActivity, even when the photo came from
        // the gallery with a tipo tag of 1.
        mBiometriaActivity.salvarCadastro(2, pathFoto, null, latitude, longitude);
    }

    /**
     * Builds the Base64 data first, then submits only when validaCampos passes. On success,
     * acknowledging the message closes the activity. On failure the progress is hidden and the
     * button re-enabled so the user can retry.
     */
    private void postCadastrar() {
        mBiometriaActivity.geraBase64();

        // necessita confirmar, se CPF válido e salvar fotos e chamar serviço
        // depois exibe mensagem ao usuário, caso ok, retornar para tela anterior
        if (mBiometriaActivity.validaCampos()) {
            // Disabled while the request is in flight so a second tap cannot submit twice.
            mBtnSalvar.setEnabled(false);

            mBiometriaActivity.showProgress();
            mBiometriaActivity.postCadastrar(new ICadastro() {
                @Override
                public void sucesso(String msg) {
                    mBiometriaActivity.hideProgress();
                    new ShowWarningMessage(mBiometriaActivity, msg, 0, new IShowWarningMessageCaller() {
                        @Override
                        public void onShowWarningMessage(int resultCode, Object extra) {
                            // fecha activity
                            mBiometriaActivity.onBackPressed(true);
                        }

                        @Override
                        public void onShowWarningCopy(int resultCode, Object extra) {
                            // sem uso
                        }

                        @Override
                        public void onShowWarningShare(int resultCode, Object extra) {
                            // sem uso
                        }
                    });
                }

                @Override
                public void falha(String msg) {
                    // nao exibe mensagem, apenas habilita botao
                    mBiometriaActivity.hideProgress();
                    mBtnSalvar.setEnabled(true);
                }
            });
        }
    }

    /**
     * Below Android 11 it needs storage-write permission and opens a chooser over
     * ACTION_GET_CONTENT (setAction replaces ACTION_PICK). From Android 11 on it uses
     * ACTION_OPEN_DOCUMENT restricted to openable images. Both return through onActivityResult.
     */
    public void startActivityGallery(){

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) { //Android 11
            if (!Globals.checkPermission(mBiometriaActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Globals.requestPermissions(mBiometriaActivity, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 98);
                return;
            }

            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
            photoPickerIntent.setType("image/*");
            photoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(photoPickerIntent, getString(R.string.select_picture)), REQUEST_ALBUM);
        } else {
            Intent picker = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            picker.addCategory(Intent.CATEGORY_OPENABLE);
            picker.setType("image/*");
            startActivityForResult(picker, REQUEST_ALBUM);
        }
    }

    /**
     * Returns null when storage is not mounted, the factory gives null, or the directory cannot be
     * created. mkdirs also returns false for a directory that already exists, so exists() decides
     * whether that counts as failure.
     */
    private File getAlbumDir() {
        File storageDir = null;

        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            storageDir = mAlbumStorageDirFactory
                    .getAlbumStorageDir(getString(R.string.album_name));

            if (storageDir != null) {
                if (!storageDir.mkdirs()) {
                    if (!storageDir.exists()) {
                        Log.d("CameraSample", "failed to create directory");
                        return null;
                    }
                }
            }

        } else {
            Log.v(getString(R.string.app_name),
                    "External storage is not mounted READ/WRITE.");
        }

        return storageDir;
    }

    /**
     * The name is the prefix plus a yyyyMMdd_HHmmss stamp. createTempFile adds a unique number
     * before .jpg, so two calls in the same second still get separate files. When getAlbumDir
     * returns null, the default temporary directory is used.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = (SimpleDateFormat) SimpleDateFormat.getInstance();
        sdf.applyPattern("yyyyMMdd_HHmmss");
        String timeStamp = sdf.format(new Date());
        String imageFileName = JPEG_FILE_PREFIX + timeStamp;
        File albumF = getAlbumDir();
        File imageF = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX,
                albumF);
        return imageF;
    }

    /**
     * An IOException is rethrown unchecked, so a failure to create the file propagates to the
     * caller instead of returning null.
     */
    private File setUpPhotoFile() {
        File f = null;

        try {
            f = createImageFile();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        return f;
    }

    /**
     * Copies the picked file into a new album file, so the later resize changes the copy and not
     * the original. On a copy error the new file is deleted and null returned, which makes
     * onActivityResult fall back to reading the Uri.
     */
    private String copiaParaAlbum(String origem) {
        File destino = setUpPhotoFile();
        try {
            FileHelper.copy(origem, destino.getAbsolutePath());
            return destino.getAbsolutePath();
        } catch (IOException e) {
            destino.delete();
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // redimensiona a imagem selecionada e exibe
        // na tela de cadastro biometria
        if (resultCode == Activity.RESULT_OK) {
            Uri photoUri = data.getData();
            if (photoUri != null) {
                // The path is tried first with the activity and then with the fragment context. A
                // resolved file is copied into a new album file; if that fails, the Uri content is
                // copied into a new album file.
                String path = FileUtilsHelper.getPath(mBiometriaActivity, photoUri);

                if (TextUtils.isEmpty(path)) {
                    path = FileUtilsHelper.getPath(getContext(), photoUri);
                }

                if (!TextUtils.isEmpty(path)) {
                    path = copiaParaAlbum(path);
                }

                if (TextUtils.isEmpty(path) && photoUri != null) {
                    path = FileUtilsHelper.createFileFromURI(getContext(), photoUri, setUpPhotoFile());
                }

                if (TextUtils.isEmpty(path)) {
                    new ShowWarningMessage(mBiometriaActivity, getString(R.string.nao_foi_possivel_selecionar_arquivo));
                } else {
                    // The resize runs on the album copy, never on the picked original, before
                    // Glide loads it.
                    FileHelper.resizeImage(path, 480);

                    Glide.with(mBiometriaActivity)
                            .load(path)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(mIvFotoTirada);

                    mIvFotoTirada.setTag(R.id.tag_path, path);
                    // Gallery images are tagged with type 1 and camera photos with type 2; this
                    // tag is saved in onSaveInstanceState and passed back to exibeFoto on restore.
                    mIvFotoTirada.setTag(R.id.tag_tipo_doc, 1);

                    mIvFoto.setVisibility(View.GONE);
                    mIvFotoTirada.setVisibility(View.VISIBLE);

                    setBtnSalvarEnable();
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        // apenas para impedir de voltar
        return true;
    }

}
