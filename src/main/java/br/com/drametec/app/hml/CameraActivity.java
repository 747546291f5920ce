/*
 * Takes one photo with CameraX, of a face or of a document side, and posts its file path on the
 * default EventBus before closing. The tipoDocumento extra picks the lens, the visible overlay,
 * the output size and the file name, and cpf is appended to that name. takePicture writes the file
 * on mCameraExecutor. On the UI thread the image is then mirrored if it came from the front lens,
 * resized, shown and given to SavePhotoTask. That task crops it to 3:4, rewrites the same file and
 * switches the buttons to save or retake. mPathFoto is shared by all these steps.
 */
package br.com.drametec.app.hml;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import br.com.drametec.app.hml.dialog.BiometriaRostoExemploFullScreen;
import br.com.drametec.app.hml.domain.CameraEventBus;
import br.com.drametec.app.hml.helper.FileHelper;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.common.util.concurrent.ListenableFuture;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CameraActivity extends ProgressAppCompatActivity {

    // Constantes para o tipo de documento
    public static final int TIPO_ROSTO = 0;
    /**
     * Both document sides start on the back lens and may be toggled; face mode is locked to the
     * front lens.
     */
    public static final int TIPO_DOCUMENTO_FRENTE = 1;
    public static final int TIPO_DOCUMENTO_VERSO = 2;
    /**
     * Matched in onRequestPermissionsResult to resume startup after the permission prompt.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 10;
    private final String[] REQUIRED_PERMISSIONS = new String[]{Manifest.permission.CAMERA};
    /**
     * Single thread that receives takePicture callbacks; it is shut down in onDestroy.
     */
    private ExecutorService mCameraExecutor;
    private ImageView mIvTirarFoto, mIvSalvarFoto, mIvNovaFoto, mIvRevert;
    private PreviewView mPreviewView;
    private ImageCapture mImageCapture;
    /**
     * Holds a CameraSelector lens-facing constant; onCreate resets it from the mode and
     * toggleCameraFacing flips it.
     */
    private int mCameraSelector = CameraSelector.LENS_FACING_BACK;
    /**
     * Set at capture and again by salvaFoto, and set to null when the write fails;
     * onClickSavarFoto posts it only when it is non-empty.
     */
    private String mPathFoto;
    private ImageView mImageFoto;
    private int mTipoDocumento;
    private String mCPF;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_camera);

        mCameraExecutor = Executors.newSingleThreadExecutor();

        mTipoDocumento = getIntent().getIntExtra("tipoDocumento", TIPO_ROSTO);
        mCPF = getIntent().getStringExtra("cpf");

        mPreviewView = findViewById(R.id.camera_preview_view);
        mImageFoto = findViewById(R.id.img_foto);
        mCameraSelector = (mTipoDocumento == TIPO_ROSTO)? CameraSelector.LENS_FACING_FRONT : CameraSelector.LENS_FACING_BACK;
        findViewById(R.id.ll_rosto).setVisibility((mTipoDocumento == TIPO_ROSTO)? View.VISIBLE : View.GONE);
        findViewById(R.id.fl_documento).setVisibility((mTipoDocumento == TIPO_DOCUMENTO_FRENTE || mTipoDocumento == TIPO_DOCUMENTO_VERSO)? View.VISIBLE : View.GONE);

        mIvTirarFoto = findViewById(R.id.iv_tirar_foto);
        mIvTirarFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                captureImage();
            }
        });

        mIvSalvarFoto = findViewById(R.id.iv_salvar_foto);
        mIvSalvarFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSavarFoto();
            }
        });

        mIvNovaFoto = findViewById(R.id.iv_nova_foto);
        mIvNovaFoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickNovaFoto();
            }
        });

        mIvRevert = findViewById(R.id.iv_revert);
        mIvRevert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleCameraFacing();
            }
        });

        if (mTipoDocumento == TIPO_ROSTO) {
            new BiometriaRostoExemploFullScreen(this);
        }

        // Without the permission, the camera starts only after the user grants it in
        // onRequestPermissionsResult.
        if (allPermissionsGranted()) {
            startCamera();
        } else {
            ActivityCompat.requestPermissions(this, REQUIRED_PERMISSIONS, REQUEST_CODE_PERMISSIONS);
        }
    }

    private void startCamera() {
        ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);

        // The listener runs on the main executor, so the view access and lifecycle binding below
        // happen on the UI thread.
        cameraProviderFuture.addListener(() -> {
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(mPreviewView.getSurfaceProvider());
                // Target rotation is taken from the preview's display, so captured images follow
                // the current screen orientation.
                mImageCapture = new ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                        .setTargetRotation(mPreviewView.getDisplay().getRotation())
                        .build();
                CameraSelector cameraSelector = new CameraSelector.Builder()
                        .requireLensFacing(mCameraSelector)
                        .build();
                // Unbinding first lets a restart after a lens toggle or a retake replace the old
                // use cases instead of adding to them.
                cameraProvider.unbindAll();
                // Binding to this activity's lifecycle lets CameraX stop and resume the camera
                // with the screen.
                cameraProvider.bindToLifecycle(this, cameraSelector, preview, mImageCapture);
            } catch (ExecutionException | InterruptedException e) {
                new ShowWarningMessage(this, "Falha ao iniciar a câmera: " + e.getMessage());
            }
        }, ContextCompat.getMainExecutor(this));
    }

    private void toggleCameraFacing() {
        if (mTipoDocumento == TIPO_ROSTO) {
            new ShowWarningMessage(this, "A câmera deve ser frontal para biometria facial.");
            return;
        }
        // The lens flips between back and front, and startCamera rebinds with the new selector.
        mCameraSelector = (mCameraSelector == CameraSelector.LENS_FACING_BACK)
                ? CameraSelector.LENS_FACING_FRONT
                : CameraSelector.LENS_FACING_BACK;
        startCamera();
    }

    private void captureImage() {
        // mImageCapture is null until the provider listener has run, for example on a tap before
        // startup finishes or while permission is still pending.
        if (mImageCapture == null) {
            new ShowWarningMessage(this, "Câmera não inicializada.");
            return;
        }

        // The file name depends only on mode and cpf, so each retake overwrites the previous
        // photo.
        File file = new File(getExternalFilesDir(null) + "/fotos", getNomeFoto());
        mPathFoto = file.getAbsolutePath();
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }

        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(file).build();

        mImageCapture.takePicture(outputFileOptions, mCameraExecutor, new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(ImageCapture.OutputFileResults outputFileResults) {
                // The callback arrives on mCameraExecutor, so the bitmap and view work must move
                // to the UI thread.
                runOnUiThread(() -> onClickTirarFoto(mPathFoto));
            }

            @Override
            public void onError(ImageCaptureException exception) {
                runOnUiThread(() -> new ShowWarningMessage(CameraActivity.this, "Erro ao capturar foto: " + exception.getMessage()));
            }
        });
    }

    private void onClickTirarFoto(String foto) {
        Bitmap fotoBitmap = FileHelper.getBitmapFromPath(foto);
        if (fotoBitmap != null) {
            // Front-lens shots are flipped on the x axis before resizing.
            if (mCameraSelector == CameraSelector.LENS_FACING_FRONT) {
                Bitmap espelhado = createFlippedBitmap(fotoBitmap, true, false);
                fotoBitmap.recycle();
                fotoBitmap = espelhado;
            }
            // The face mode uses 768 and the document modes use 480 as the size passed to
            // FileHelper.resizeImage.
            int tamanho = (mTipoDocumento == TIPO_ROSTO) ? 768 : 480;
            Bitmap imgSaved = FileHelper.resizeImage(fotoBitmap, tamanho);
            fotoBitmap.recycle();

            if (imgSaved != null) {
                // Caches are skipped so each preview shows the bitmap just taken and not an
                // earlier one.
                Glide.with(this)
                        .load(imgSaved)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(mImageFoto);
                // Cropping and writing the JPEG run off the UI thread.
                new SavePhotoTask().execute(imgSaved);
            }
        }
    }

    /**
     * Returns to live capture: the still image is hidden, the preview and shutter are shown, save
     * and retake are hidden, and the camera is rebound.
     */
    private void onClickNovaFoto() {
        mImageFoto.setVisibility(View.GONE);
        mIvRevert.setVisibility(View.VISIBLE);
        mPreviewView.setVisibility(View.VISIBLE);
        mIvTirarFoto.setVisibility(View.VISIBLE);
        mIvSalvarFoto.setVisibility(View.INVISIBLE);
        mIvNovaFoto.setVisibility(View.INVISIBLE);
        startCamera();
    }

    private void onClickSavarFoto() {
        // An empty path (no capture, or a failed write) sends the user back to capture instead of
        // posting.
        if (!TextUtils.isEmpty(mPathFoto)) {
            CameraEventBus cameraEventBus = new CameraEventBus(mTipoDocumento, mPathFoto);
            // The event carries the mode with the path so a subscriber can tell which photo this
            // is; the screen then closes.
            EventBus.getDefault().post(cameraEventBus);
            super.onBackPressed();
        } else {
            onClickNovaFoto();
        }
    }

    /**
     * doInBackground runs off the main thread and onPostExecute runs on it; the empty array only
     * signals that the task finished.
     */
    private class SavePhotoTask extends AsyncTask<Bitmap, Void, Object[]> {
        @Override
        protected Object[] doInBackground(Bitmap... bitmaps) {
            salvaFoto(bitmaps[0]);
            return new Object[0];
        }

        @Override
        protected void onPostExecute(Object[] empty) {
            // This runs even after a failed write; mPathFoto is then null, and pressing save falls
            // back to retake.
            mPreviewView.setVisibility(View.GONE);
            mImageFoto.setVisibility(View.VISIBLE);
            mIvRevert.setVisibility(View.GONE);
            mIvTirarFoto.setVisibility(View.INVISIBLE);
            mIvSalvarFoto.setVisibility(View.VISIBLE);
            mIvNovaFoto.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Crops the centre to a height of 4/3 of the width. With a 480×800 bitmap, the height is 640,
     * x is 0 and y is 80. The result replaces the file written by takePicture.
     */
    private void salvaFoto(Bitmap foto) {
        int imgWidth = foto.getWidth();
        int imgHeight = convertHeigth(imgWidth);
        Bitmap crop = cropBitmapFromCenter(foto, imgWidth, imgHeight);

        String fPath = getExternalFilesDir(null) + "/fotos";
        File file = new File(fPath);
        if (!file.exists()) {
            file.mkdirs();
        }

        File file2 = new File(fPath, getNomeFoto());
        FileOutputStream outputStream = null;
        try {
            // The path is set before writing so the catch can clear it if the write fails.
            mPathFoto = file2.getPath();
            outputStream = new FileOutputStream(file2.getPath());
            // Compresses to JPEG at quality 90.
            crop.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
            outputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
            mPathFoto = null;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (crop != null) {
                crop.recycle();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCameraExecutor.shutdown();
    }

    /**
     * Returns false at the first permission not granted.
     */
    private boolean allPermissionsGranted() {
        for (String permission : REQUIRED_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Other request codes are ignored. A denial shows a toast and closes the activity.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            if (allPermissionsGranted()) {
                startCamera();
            } else {
                Toast.makeText(this, "Permissões de câmera não concedidas.", Toast.LENGTH_SHORT).show();
                finish();
            }
        }
    }

    /**
     * Each size is clamped to the source before centring. A 480×600 source asked for 480×640 gives
     * 480×600 at x=0, y=0.
     */
    private Bitmap cropBitmapFromCenter(Bitmap source, int cropWidth, int cropHeight) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        if (cropWidth > sourceWidth) {
            cropWidth = sourceWidth;
        }
        if (cropHeight > sourceHeight) {
            cropHeight = sourceHeight;
        }
        // Integer halves keep the offset non-negative once the crop is clamped.
        int x = (sourceWidth / 2) - (cropWidth / 2);
        int y = (sourceHeight / 2) - (cropHeight / 2);
        return Bitmap.createBitmap(source, x, y, cropWidth, cropHeight);
    }

    // Altura na proporção 3:4 em relação à largura
    private int convertHeigth(int imgWidth) {
        // 480 × 1.3333334 = 640.00003, which is truncated to 640.
        return (int) (imgWidth * 1.3333334f);
    }

    /**
     * The prefix encodes the mode and cpf is appended, so photos of different modes or people do
     * not overwrite each other.
     */
    public String getNomeFoto() {
        switch (mTipoDocumento) {
            case TIPO_ROSTO:
                return String.format("BIOMETRIA%s.JPG", mCPF);
            case TIPO_DOCUMENTO_FRENTE:
                return String.format("DOCFRETE%s.JPG", mCPF);
            case TIPO_DOCUMENTO_VERSO:
                return String.format("DOCVERSO%s.JPG", mCPF);
            default:
                return String.format("FOTO%s.JPG", mCPF);
        }
    }

    /**
     * With both flags false the scale is 1, 1 and a plain copy of the bitmap is returned.
     */
    public static Bitmap createFlippedBitmap(Bitmap source, boolean xFlip, boolean yFlip) {
        Matrix matrix = new Matrix();
        // A scale of -1 around the bitmap centre mirrors it in place, keeping the pixels inside
        // the original bounds.
        matrix.postScale(xFlip ? -1 : 1, yFlip ? -1 : 1, source.getWidth() / 2f, source.getHeight() / 2f);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
