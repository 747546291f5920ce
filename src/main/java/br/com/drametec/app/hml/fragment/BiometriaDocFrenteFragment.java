/*
 * Lets the user capture or pick a photo of the front of a document, shows it, and hands its path
 * to the host activity to save. A photo arrives in one of two ways: a CameraEventBus event of type
 * 1 handled in onEvent, or a gallery or document-picker result handled in onActivityResult, which
 * copies the image into an album file and resizes it. The displayed ImageView's tag_path and
 * tag_tipo_doc tags are the only record of the chosen photo. They enable the save button, are
 * written to saved instance state, and supply the path passed to salvarCadastro.
 */
package br.com.drametec.app.hml.fragment;

import android.Manifest;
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

public class BiometriaDocFrenteFragment extends AppFragment {


    /**
     * Request code sent with both picker intents in startActivityGallery.
     */
    private static final int REQUEST_ALBUM = 123;

    private static final String ARG_CPF = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String JPEG_FILE_PREFIX = "unimed_doc_";
    private static final String JPEG_FILE_SUFFIX = ".jpg";

    /**
     * Set from the factory arguments, replaced by saved state on restore, and forwarded to
     * CameraActivity as the "cpf" extra.
     */
    private String mCPF;
    private String mParam2;
    /**
     * Null until onCreateView runs; every click handler, the event handler and the Glide loads
     * rely on it.
     */
    private BiometriaActivity mBiometriaActivity;
    private ImageView mIvFoto;
    private ImageView mIvFotoTirada;
    private Button mBtnSalvar;

    /**
     * Assigned in init, so album files can only be created after the view exists.
     */
    private AlbumStorageDirFactory mAlbumStorageDirFactory = null;


    public BiometriaDocFrenteFragment() {
        // Required empty public constructor
    }


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param cpf
     * @param param2
     * @return A new instance of fragment BiometriaDocFrenteFragment.
     */
    public static BiometriaDocFrenteFragment newInstance(String cpf, String param2) {
        BiometriaDocFrenteFragment fragment = new BiometriaDocFrenteFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CPF, cpf);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCPF = getArguments().getString(ARG_CPF);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_biometria_doc_frente, container, false);
        // Throws ClassCastException if the host is not a BiometriaActivity. It must be set before
        // init, because the listeners created there use it.
        mBiometriaActivity = (BiometriaActivity) getActivity();
        init(view);
        return view;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Reads the keys written by onSaveInstanceState. If no photo was saved, "tipo" is absent
        // and getInt yields 0, but the empty path skips exibeFoto anyway.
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
            // Null until exibeFoto or onActivityResult stores a path.
            String path = (String) mIvFotoTirada.getTag(R.id.tag_path);
            if (!TextUtils.isEmpty(path)) {
                outState.putString("pathFoto", path);
                // Only read when a path exists, because the path and type tags are always set
                // together. Unboxing an unset type tag would throw.
                int tipoDoc = (int) mIvFotoTirada.getTag(R.id.tag_tipo_doc);
                outState.putInt("tipo", tipoDoc);
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume runs each time the fragment returns to the foreground, and greenrobot EventBus
        // throws if an object is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering only here keeps the fragment registered while paused, so events posted
        // while CameraActivity is in front can still reach onEvent.
        EventBus.getDefault().unregister(this);
    }

    private void init(View view) {
        mIvFoto = (ImageView) view.findViewById(R.id.iv_foto);
        mIvFotoTirada = (ImageView) view.findViewById(R.id.iv_foto_frente);
        // Clearing the path first makes the save button start disabled.
        mIvFotoTirada.setTag(R.id.tag_path, null);
        mBtnSalvar = (Button) view.findViewById(R.id.btn_salvar);
        setBtnSalvarEnable();
        mBtnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving and moving to the next page happen in one click. The button is enabled
                // only while a path is tagged.
                salvarDocFrente();
                mBiometriaActivity.moveNextViewPager();
            }
        });
        CardView cvTirarFoto = view.findViewById(R.id.cv_tirar_foto);
        cvTirarFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] permissions = null;
                // Below API 30 (R), the camera and write-storage permissions must be granted
                // before the dialog opens, and a missing one triggers a request with code 98
                // instead. From R on, permissions stays null and the dialog opens directly.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                    permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                }
                if (permissions != null && !Globals.checkPermission(mBiometriaActivity, permissions)) {
                    Globals.requestPermissions(mBiometriaActivity, permissions, 98);
                } else {
                    CharSequence[] items = {getString(R.string.take_picture), getString(R.string.select_picture)};
                    int[] icons = new int[]{R.drawable.ic_image_photo_camera, R.drawable.ic_image_photo};
                    ShowDialogListIcon dialogList = new ShowDialogListIcon(mBiometriaActivity,
                            null, new IShowDialogListCaller() {
                        @Override
                        public void onShowSelectedIndex(int index, final String texto, Object key, int position) {
                            // Index 0 is the take-picture item. Any other index opens the gallery
                            // flow.
                            if (index == 0) {
                                Intent intent = new Intent(mBiometriaActivity, CameraActivity.class);
                                // Type 1 matches the only type that onEvent accepts, so the photo
                                // taken comes back to this fragment.
                                intent.putExtra("tipoDocumento", 1);
                                intent.putExtra("cpf", mCPF);
                                startActivity(intent);
                            } else {
                                startActivityGallery();
                            }
                        }

                        @Override
                        public Context getContext() {
                            return mBiometriaActivity;
                        }
                    }, items, icons, null, 0);
                }
            }
        });

        mAlbumStorageDirFactory = new FroyoAlbumDirFactory();
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    public void onEvent(final CameraEventBus cameraEventBus) {

        // The event may be delivered on the posting thread, so the view changes in exibeFoto are
        // moved to the UI thread.
        mBiometriaActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cameraEventBus != null && !TextUtils.isEmpty(cameraEventBus.getPathFoto())) {
                    final String pathFoto = cameraEventBus.getPathFoto();
                    // Only type 1 (front of the document) is shown. Events carrying other types
                    // are ignored here.
                    if (!TextUtils.isEmpty(pathFoto) && cameraEventBus.getTipoFoto() == 1) {
                        exibeFoto(cameraEventBus.getTipoFoto(), pathFoto);
                    }
                }
            }
        });
    }

    private void exibeFoto(int tipo, String pathFoto) {
        // Memory and disk caching are both off, so an image rewritten under the same path is
        // loaded fresh rather than shown stale.
        Glide.with(mBiometriaActivity)
                .load(pathFoto)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mIvFotoTirada);
        // These tags drive setBtnSalvarEnable, onSaveInstanceState and salvarDocFrente.
        mIvFotoTirada.setTag(R.id.tag_path, pathFoto);
        mIvFotoTirada.setTag(R.id.tag_tipo_doc, tipo);
        mIvFoto.setVisibility(View.GONE);
        mIvFotoTirada.setVisibility(View.VISIBLE);
        setBtnSalvarEnable();
    }

    private void setBtnSalvarEnable() {
        String path = (String) mIvFotoTirada.getTag(R.id.tag_path);
        // Enabled exactly when a non-empty path is tagged.
        mBtnSalvar.setEnabled(!TextUtils.isEmpty(path));
    }

    private void salvarDocFrente() {
        String path = (String) mIvFotoTirada.getTag(R.id.tag_path);
        // With no path, the button is set back to disabled and a warning is shown.
        if (TextUtils.isEmpty(path)) {
            setBtnSalvarEnable();
            new ShowWarningMessage(mBiometriaActivity, getString(R.string.foto_invalida));
        } else {
            String latitude = "";
            String longitude = "";
            if (mBiometriaActivity != null) {
                latitude = mBiometriaActivity.getLatitude();
            }
            if (mBiometriaActivity != null) {
                longitude = mBiometriaActivity.getLongitude();
            }

            // Document type 1 is sent with the tagged path, null for the third argument, and the
            // activity's coordinates.
            mBiometriaActivity.salvarCadastro(1, path, null, latitude, longitude);
        }
    }


    public void startActivityGallery() {
        // Below R, a chooser for ACTION_GET_CONTENT opens only if write permission is held.
        // Otherwise permission is requested and the user has to tap again. From R on,
        // ACTION_OPEN_DOCUMENT is used, limited to openable images.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            if (Globals.checkPermission(mBiometriaActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                // This replaces ACTION_PICK, so the intent sent is ACTION_GET_CONTENT with an
                // image type.
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, getString(R.string.select_picture)), REQUEST_ALBUM);
            } else {
                Globals.requestPermissions(mBiometriaActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 98);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_ALBUM);
        }
    }

    private File getAlbumDir() {
        File storageDir = null;

        // If external storage is not mounted, the method logs and returns null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {

            storageDir = mAlbumStorageDirFactory.getAlbumStorageDir(getString(R.string.album_name));

            if (storageDir != null) {
                // mkdirs also returns false when the directory already exists, so null is returned
                // only when it still does not exist afterwards.
                if (!storageDir.mkdirs()) {
                    if (!storageDir.exists()) {
                        Log.d("CameraSample", "failed to create directory");
                        return null;
                    }
                }
            }

        } else {
            Log.v(getString(R.string.app_name), "External storage is not mounted READ/WRITE.");
        }

        return storageDir;
    }

    private File createImageFile() throws IOException {
        // Create an image file name
        SimpleDateFormat formatter = (SimpleDateFormat) SimpleDateFormat.getInstance();
        // The name is stamped to the second. createTempFile then adds random characters before the
        // suffix, so two files made in the same second still differ.
        formatter.applyPattern("yyyyMMdd_HHmmss");
        String timeStamp = formatter.format(new Date());
        String imageFileName = JPEG_FILE_PREFIX + timeStamp + "";
        File albumF = getAlbumDir();
        // When albumF is null, createTempFile falls back to the default temporary directory.
        File imageF = File.createTempFile(imageFileName, JPEG_FILE_SUFFIX, albumF);
        return imageF;
    }

    private File setUpPhotoFile() {
        File f = null;
        try {
            f = createImageFile();
        } catch (IOException e) {
            // Wrapping the exception makes a failure to create the file propagate out of
            // copiaArquivo and onActivityResult unchecked.
            throw new RuntimeException(e);
        }
        return f;
    }

    private String copiaArquivo(String origem) {
        File destino = setUpPhotoFile();
        try {
            FileHelper.copy(origem, destino.getAbsolutePath());
            return destino.getAbsolutePath();
        } catch (IOException e) {
            // A failed copy deletes the partial destination and returns null. onActivityResult
            // then falls back to createFileFromURI.
            destino.delete();
            return null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers are ignored, and data is read only for RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            Uri imageUri = data.getData();
            if (imageUri != null) {
                // Each step is tried only if the one before gave no path: first the activity
                // context, then the fragment context, and last a copy of the content into a new
                // album file. A resolved file is copied into a new album file so the original is
                // never resized.
                String path = FileUtilsHelper.getPath(mBiometriaActivity, imageUri);
                if (TextUtils.isEmpty(path)) {
                    path = FileUtilsHelper.getPath(getContext(), imageUri);
                }
                if (!TextUtils.isEmpty(path)) {
                    path = copiaArquivo(path);
                }
                if (TextUtils.isEmpty(path) && imageUri != null) {
                    path = FileUtilsHelper.createFileFromURI(getContext(), imageUri, setUpPhotoFile());
                }
                if (TextUtils.isEmpty(path)) {
                    new ShowWarningMessage(mBiometriaActivity, getString(R.string.nao_foi_possivel_selecionar_arquivo));
                } else {
                    // The resize is applied to the copied file, never to the picked source. 480 is
                    // the size passed to FileHelper.resizeImage.
                    FileHelper.resizeImage(path, 480);
                    Glide.with(mBiometriaActivity)
                            .load(path)
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(mIvFotoTirada);
                    mIvFotoTirada.setTag(R.id.tag_path, path);
                    // The type is fixed at 1 here, matching the camera path, so
                    // onSaveInstanceState and a restore treat both sources alike.
                    mIvFotoTirada.setTag(R.id.tag_tipo_doc, 1);
                    mIvFoto.setVisibility(View.GONE);
                    mIvFotoTirada.setVisibility(View.VISIBLE);
                    setBtnSalvarEnable();
                }
            }
        }
    }
}
