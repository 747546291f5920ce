/*
 * Collects the free-text description and up to four attachments, images and PDF documents, for the
 * request held on the hosting OuvidoriaSolicitacaoActivity. onCreateView binds the views and
 * restores earlier state from the activity's solicitacao.arquivos (images) and solicitacaoArquivos
 * (PDFs) lists. The attach button opens a CameraFragment chooser that starts TakePicture or
 * PickerFile. Their results reach onActivityResult, which sets mCurrentFilePath and
 * mCurrentFileName and then calls setImageTakePhoto or setArquivo to copy the file into the cache
 * and add it to a list. Next stays disabled until the description has 40 characters, then stores
 * it on the activity and moves to step 3.
 */
package br.com.drametec.app.hml.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.OuvidoriaSolicitacaoActivity;
import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.adapter.ArquivosRecyclerViewAdapter;
import br.com.drametec.app.hml.adapter.ImagensRecyclerViewAdapter;
import br.com.drametec.app.hml.entity.ArquivoEntity;
import br.com.drametec.app.hml.helper.FileHelper;
import br.com.drametec.app.hml.helper.FileUtilsHelper;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.PickerFile;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.helper.TakePicture;
import br.com.drametec.app.hml.layout.ButtonCustom;
import br.com.drametec.app.hml.layout.EditTextCustom;

import com.github.florent37.viewtooltip.ViewTooltip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Receives the delete callbacks from both adapters. Image deletions change the activity's photo
 * list and document deletions change its document list, so both lists live on the activity rather
 * than in this fragment.
 */
public class OuvidoriaSolicitacaoPasso2Fragment extends Fragment implements ImagensRecyclerViewAdapter.IImagensRecyclerViewAdapter, ArquivosRecyclerViewAdapter.IArquivosRecyclerViewAdapter {

  /**
   * Subfolder of the app's external files directory where writeFileContent copies documents; the
   * canonical-path check there keeps copies inside it.
   */
  public static final String FILE_BROWSER_CACHE_DIR = "CertCache";
  /**
   * Request codes compared in onActivityResult; only REQUEST_TAKE_PHOTO and REQUEST_GALLERY have
   * cases there.
   */
  private static final int REQUEST_TAKE_PHOTO = 1;
  private static final int REQUEST_GALLERY = 2;
  private static final int REQUEST_FILE = 3;
  private ImagensRecyclerViewAdapter mFotosAdapter;
  private ArquivosRecyclerViewAdapter mArquivosAdapter;
  /**
   * Path and name of the attachment being processed. onActivityResult and CopyFileToAppDirTask set
   * them before calling setImageTakePhoto or setArquivo, which read them and switch the path to
   * the cache copy.
   */
  private String mCurrentFilePath;
  private String mCurrentFileName;
  /**
   * Created lazily and kept, because onActivityResult reads the photo path and name back from this
   * same instance.
   */
  private TakePicture mTakePicture;
  /**
   * Shared by image and PDF picking. It must still be set when the result arrives, otherwise
   * onActivityResult ignores the result.
   */
  private PickerFile mPickerFile;
  private EditTextCustom mDescricao;
  private ButtonCustom  mBtnProximo;
  private RecyclerView mRvFotos;
  private RecyclerView mRvArquivos;
  private OuvidoriaSolicitacaoActivity mActivity;
  private ArrayList<String> photoPaths = new ArrayList<>();
  private CameraFragment mCameraFragment;
  private ImageView mImgMaisInformacoes;
  private AppCompatImageButton btnFoto;


  public static final int REQUEST_AUDIO_PERMISSION_CODE = 1;

  public OuvidoriaSolicitacaoPasso2Fragment() {
  }

  public static OuvidoriaSolicitacaoPasso2Fragment newInstance() {
    OuvidoriaSolicitacaoPasso2Fragment fragment = new OuvidoriaSolicitacaoPasso2Fragment();
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Inflate the layout for this fragment
    View view = inflater.inflate(R.layout.fragment_ouvidoria_solicitacao_passo_2, container, false);
    // The cast ties this fragment to OuvidoriaSolicitacaoActivity; every later read of solicitacao
    // and solicitacaoArquivos goes through this reference.
    mActivity = (OuvidoriaSolicitacaoActivity) getActivity();
    mDescricao = (EditTextCustom) view.findViewById(R.id.edt_descricao);
    mImgMaisInformacoes = (ImageView) view.findViewById(R.id.img_mais_informacoes_passo_2);
    mRvArquivos = (RecyclerView) view.findViewById(R.id.rv_arquivos);
    mRvFotos = (RecyclerView) view.findViewById(R.id.rv_fotos);
    mBtnProximo = (ButtonCustom) view.findViewById(R.id.button_proximo);
    // Starts disabled; only validaDadosPreenchidos enables it.
    mBtnProximo.setEnabled(false);
    btnFoto = (AppCompatImageButton) view.findViewById(R.id.btn_foto);

    mRvArquivos.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
    mArquivosAdapter = new ArquivosRecyclerViewAdapter(mActivity, new ArrayList<>(), true, this);
    mRvArquivos.setAdapter(mArquivosAdapter);
    // Both adapters start with empty lists, so both RecyclerViews start hidden until restored data
    // or a new attachment arrives.
    mRvArquivos.setVisibility(mArquivosAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    mRvFotos.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
    mFotosAdapter = new ImagensRecyclerViewAdapter(mActivity, new ArrayList<>(), this);
    mRvFotos.setAdapter(mFotosAdapter);
    mRvFotos.setVisibility(mFotosAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);

    // Ensures the photo list exists before its size is read below and in onClickFoto.
    if (mActivity.solicitacao.arquivos == null) {
      mActivity.solicitacao.arquivos = new ArrayList<>();
    }

    btnFoto.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onClickFoto();
      }
    });

    mImgMaisInformacoes.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The tooltip sits above the info icon and hides itself after 4000 ms.
        ViewTooltip tp = ViewTooltip.on(mImgMaisInformacoes).autoHide(true, 4000L).corner(30).position(ViewTooltip.Position.TOP).text(getString(R.string.mais_informacoes_arquivos)).textColor(Color.WHITE).color(mActivity.getResources().getColor(R.color.black_overlay));
        tp.show();
      }
    });

    mDescricao.getEditText().addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Revalidates on every text change, so the Next button follows the current length.
        validaDadosPreenchidos();
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    });

    mBtnProximo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The description is written to the shared request only here, on advance; typing alone
        // does not update it.
        mActivity.solicitacao.descricao = mDescricao.getText();
        mActivity.setPasso3();
      }
    });

    // Restores attachments already kept on the activity, so a recreated view shows photos from
    // solicitacao.arquivos and PDFs from solicitacaoArquivos.
    if (mActivity.solicitacao.arquivos.size() > 0) {
      mFotosAdapter.setData(mActivity.solicitacao.arquivos);
      mFotosAdapter.notifyDataSetChanged();
      mRvFotos.setVisibility(View.VISIBLE);
    }
    if (mActivity.solicitacaoArquivos.size() > 0) {
      mArquivosAdapter.setData(mActivity.solicitacaoArquivos);
      mArquivosAdapter.notifyDataSetChanged();
      mRvArquivos.setVisibility(View.VISIBLE);
    }
    // Puts a previously saved description back into the field.
    if (mActivity.solicitacao.descricao != null && mActivity.solicitacao.descricao.length() > 0) {
      mDescricao.setText(mActivity.solicitacao.descricao);
      mRvArquivos.setVisibility(View.VISIBLE);
    }

    return view;
  }

  private void onClickFoto() {
    // Photos and documents share one limit: the chooser opens only while their combined count is
    // below 4. For example, 2 photos plus 1 PDF (3) proceeds, while 2 plus 2 (4) shows the limit
    // warning.
    if (mActivity.solicitacao.arquivos.size() + mActivity.solicitacaoArquivos.size() < 4) {
      String[] permissions;
      // From API level 30 only the camera permission is requested; older versions also ask for
      // write access to external storage.
      if (Build.VERSION.SDK_INT >= 30) {
        permissions = new String[]{Manifest.permission.CAMERA};
      } else {
        permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
      }
      if (Globals.checkPermission(getActivity(), permissions)) {
        mCameraFragment = new CameraFragment();
        // Chooser option codes: 0 takes a photo, 1 picks an image, 2 picks a PDF. Any other value
        // just closes the dialog.
        mCameraFragment.setCameraClick(new CameraFragment.iCameraClick() {
          @Override
          public void onClick(int op) {

            if (op == 0) {
              dispatchTakePictureIntent();
            } else if (op == 1) {
              onPickPhoto();
            } else if (op == 2) {
              onPickDoc();
            }
            mCameraFragment.dismiss();
          }
        });
        mCameraFragment.show(getFragmentManager(), "CameraFragment");
      } else {
        // Without the permissions, they are requested under code 98 and the chooser is not shown
        // on this tap.
        Globals.requestPermissions((ProgressAppCompatActivity) getActivity(), permissions, 98);
      }
    } else {
      new ShowWarningMessage(mActivity,  (getString(R.string.limite_arquivos)));
    }
  }

  @Override
  public void onExcluiImagem(ArquivoEntity item) {
    // Removal depends on ArquivoEntity equality; the adapter is then given the list again and
    // fully refreshed.
    mActivity.solicitacao.arquivos.remove(item);
    mFotosAdapter.setData(mActivity.solicitacao.arquivos);
    mFotosAdapter.notifyDataSetChanged();
  }

  @Override
  public void onExcluiArquivo(ArquivoEntity item) {
    mActivity.solicitacaoArquivos.remove(item);
    mArquivosAdapter.setData(mActivity.solicitacaoArquivos);
    mArquivosAdapter.notifyDataSetChanged();
  }

  private void validaDadosPreenchidos() {
    // Enables Next only at 40 or more characters: 39 keeps it disabled, 40 enables it.
    if (mDescricao != null && !TextUtils.isEmpty(mDescricao.getText()) && mDescricao.getText().length() >= 40) {
      mBtnProximo.setEnabled(true);
    } else {
      mBtnProximo.setEnabled(false);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_AUDIO_PERMISSION_CODE:
        if (grantResults.length > 0) {
          // Index 0 is taken as the first requested permission and index 1 as the second; both
          // must be granted for the success toast.
          boolean permissionToRecord = grantResults[0] == PackageManager.PERMISSION_GRANTED;
          boolean permissionToStore = grantResults[1] == PackageManager.PERMISSION_GRANTED;
          if (permissionToRecord && permissionToStore) {
            Toast.makeText(mActivity, "Permission Granted", Toast.LENGTH_LONG).show();
          } else {
            Toast.makeText(mActivity, "Permission Denied", Toast.LENGTH_LONG).show();
          }
        }
        break;
    }
  }

  /**
   * Shows each list only when its adapter has items, so an emptied list is hidden.
   */
  private void visibleListArquivos() {
    mRvFotos.setVisibility(mFotosAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
    mRvArquivos.setVisibility(mArquivosAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
  }

  /**
   * Stores the current photo in the activity's photo list. An index inside the list deletes the
   * old file at that entry and replaces the entry. Any other index appends a new entry; callers
   * pass the adapter's item count for this.
   */
  private void setImageTakePhoto(int index, String mimeType) {
    if (index >= 0 && index < mActivity.solicitacao.arquivos.size()) {
      ArquivoEntity arquivoEntity = mActivity.solicitacao.arquivos.get(index);
      if (arquivoEntity != null) {
        File file = new File(arquivoEntity.path);
        file.delete();
        mActivity.solicitacao.arquivos.set(index, new ArquivoEntity(mCurrentFileName, mCurrentFilePath));
      }
    } else {
      try {
        // Copies the file into the app cache directory and switches the path to the copy, so the
        // stored entity points into the cache.
        FileHelper.copy(mCurrentFilePath, mActivity.getCacheDir() + "/" + mCurrentFileName);
        mCurrentFilePath = mActivity.getCacheDir() + "/" + mCurrentFileName;
        // Detects a duplicate by comparing a freshly built entity through ArquivoEntity equality.
        // Only a new image is resized with FileHelper (800) and added; a duplicate shows a warning
        // instead.
        if (!mActivity.solicitacao.arquivos.contains(new ArquivoEntity(mCurrentFileName, mCurrentFilePath, mimeType))) {
          FileHelper.resizeImage(mCurrentFilePath, 800);
          mActivity.solicitacao.arquivos.add(new ArquivoEntity(mCurrentFileName, mCurrentFilePath, mimeType));
        } else {
          new ShowWarningMessage(mActivity,  (getString(R.string.arquivo_ja_incluido)));
        }
      } catch (IOException e) {
        e.printStackTrace();
        new ShowWarningMessage(mActivity,  (getString(R.string.falha_ao_anexar)));
      }
    }
    mFotosAdapter.setData(mActivity.solicitacao.arquivos);
    mFotosAdapter.notifyDataSetChanged();
    visibleListArquivos();
  }

  /**
   * Follows the same flow as setImageTakePhoto for PDFs, but on solicitacaoArquivos, without
   * resizing, and storing the file length in the entity.
   */
  private void setArquivo(int index, String mimeType) {
    if (index >= 0 && index < mActivity.solicitacaoArquivos.size()) {
      ArquivoEntity arquivoEntity = mActivity.solicitacaoArquivos.get(index);
      if (arquivoEntity != null) {
        File file = new File(arquivoEntity.path);
        file.delete();
        mActivity.solicitacaoArquivos.set(index, new ArquivoEntity(mCurrentFileName, mCurrentFilePath));
      }
    } else {
      try {
        FileHelper.copy(mCurrentFilePath, mActivity.getCacheDir() + "/" + mCurrentFileName);
        mCurrentFilePath = mActivity.getCacheDir() + "/" + mCurrentFileName;
        // Both the lookup entity and the added one carry the length of the cache copy, as reported
        // by File.length().
        if (!mActivity.solicitacaoArquivos.contains(new ArquivoEntity(mCurrentFileName, mCurrentFilePath, new File(mCurrentFilePath).length(), mimeType))) {
          mActivity.solicitacaoArquivos.add(new ArquivoEntity(mCurrentFileName, mCurrentFilePath, new File(mCurrentFilePath).length(), mimeType));
        } else {
          new ShowWarningMessage(mActivity,  (getString(R.string.arquivo_ja_incluido)));
        }
      } catch (IOException e) {
        e.printStackTrace();
        new ShowWarningMessage(mActivity,  (getString(R.string.falha_ao_anexar)));
      }
    }
    mArquivosAdapter.setData(mActivity.solicitacaoArquivos);
    mArquivosAdapter.notifyDataSetChanged();
    visibleListArquivos();
  }

  private void dispatchTakePictureIntent() {
    // Reused across taps so the photo path it records is still there when onActivityResult runs.
    if (mTakePicture == null) {
      mTakePicture = new TakePicture((ProgressAppCompatActivity) getActivity());
    }
    mTakePicture.dispatchTakePictureIntent(this);
  }

  private void onPickPhoto() {
    if (mPickerFile == null) {
      mPickerFile = new PickerFile(mActivity);
    }
    // Both pickers use the same PickerFile, filtered by MIME type: images here, PDFs in onPickDoc.
    mPickerFile.pickerFileIntent(this, "image/*");
  }

  private void onPickDoc() {
    if (mPickerFile == null) {
      mPickerFile = new PickerFile(mActivity);
    }
    mPickerFile.pickerFileIntent(this, "application/pdf");
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case REQUEST_TAKE_PHOTO:
        if (resultCode == Activity.RESULT_OK) {
          // A camera result without a recorded path or name is ignored.
          if (mTakePicture == null || TextUtils.isEmpty(mTakePicture.getCurrentPhotoPath())
                  || TextUtils.isEmpty(mTakePicture.getCurrentPhotoName())) {
            return;
          }
          // Resizing runs before the size check, so the 10000 limit from
          // FileUtilsHelper.getSizeFile applies to the resized file.
          mTakePicture.resizeImage();
          mCurrentFilePath = mTakePicture.getCurrentPhotoPath();
          mCurrentFileName = mTakePicture.getCurrentPhotoName();
          if (FileUtilsHelper.getSizeFile(mCurrentFilePath) <= 10000) {
            // Passing the adapter's item count as the index makes setImageTakePhoto append when
            // that count equals the list size.
            setImageTakePhoto(mFotosAdapter.getItemCount(), mTakePicture.getFileMimeType());
          } else {
            new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), (getString(R.string.tamanho_maximo_do_anexo)));
          }
        }
        break;
      case REQUEST_GALLERY:
        // Picked images and PDFs both arrive here; the MIME type decides which list receives the
        // file.
        if (resultCode == Activity.RESULT_OK && data != null) {
          Uri uri = data.getData();
          if (mPickerFile == null || uri == null) {
            return;
          }
          try {
            mCurrentFilePath = mPickerFile.getCurrentFilePath(uri);
            mCurrentFileName = mPickerFile.getCurrentFileName(uri);
            String mimeType = mPickerFile.getCurrentFileMimeType(mCurrentFilePath);

            // An empty path, name or MIME type stops here with the attach-failure warning.
            if (TextUtils.isEmpty(mCurrentFilePath) || TextUtils.isEmpty(mCurrentFileName) || TextUtils.isEmpty(mimeType)) {
              new ShowWarningMessage(mActivity, (getString(R.string.falha_ao_anexar)));
              return;
            }
            if (FileUtilsHelper.getSizeFile(mCurrentFilePath) <= 10000) {

              // Types containing application/pdf go to the document list. Every other type is
              // treated as an image; for example, image/png goes to setImageTakePhoto.
              if (mimeType.contains("application/pdf")) {
                setArquivo(mArquivosAdapter.getItemCount(), mimeType);
              } else {
                setImageTakePhoto(mFotosAdapter.getItemCount(), mimeType);
              }

            } else {
              new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), (getString(R.string.tamanho_maximo_do_anexo)));
            }
          } catch (IOException e) {
            // An IOException while resolving the Uri shows the same attach-failure warning.
            new ShowWarningMessage(mActivity,  (getString(R.string.falha_ao_anexar)));
          }
        }
        break;
    }
  }

  /**
   * Tarefa assincrona que copia o arquivo para dentro do diretório da aplicação.
   */
  private class CopyFileToAppDirTask extends AsyncTask<Uri, Void, String> {

    /**
     * Shows the host's progress wheel while the copy runs; onPostExecute hides it. Both steps cast
     * the host to ProgressAppCompatActivity.
     */
    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      ((ProgressAppCompatActivity) getActivity()).showProgressWheel();
    }

    @Override
    protected String doInBackground(Uri... uris) {
      // Runs writeFileContent off the main thread. An IOException is swallowed and yields null,
      // like a failed copy, so onPostExecute attaches nothing.
      String copiedFilePath = null;
      try {
        copiedFilePath = writeFileContent(uris[0]);
      } catch (IOException e) {
      }
      return copiedFilePath;
    }

    @Override
    protected void onPostExecute(String copiedFilePath) {
      ((ProgressAppCompatActivity) getActivity()).hideProgressWheel();
      if (copiedFilePath != null) {
        mCurrentFilePath = copiedFilePath;
        // Takes the name and extension from the copied path. For .../CertCache/relatorio.pdf the
        // name is relatorio.pdf and the extension pdf; FileUtilsHelper maps the extension to a
        // MIME type before setArquivo appends the file.
        mCurrentFileName = mCurrentFilePath.substring(mCurrentFilePath.lastIndexOf("/") + 1);
        String fileExtension = mCurrentFilePath.substring(mCurrentFilePath.lastIndexOf(".") + 1);
        setArquivo(mArquivosAdapter.getItemCount(), FileUtilsHelper.getMimeTypeFromExtension(fileExtension));
      }
    }

  }

  /**
   * Este método é responsável por copiar o conteúdo do arquivo para dentro do diretório da aplicação.
   *
   * O nome do arquivo é obtido através do método {getFileDisplayName}.
   *
   * @param fileUri - URI
   * @return  Caminho do arquivo copiado, ou null se não foi possível copiar
   */
  private String writeFileContent(Uri fileUri) throws IOException {
    String copiedFilePath = null;
    // Returns null without copying when the resolver gives no stream.
    InputStream inputStream = getContext().getContentResolver().openInputStream(fileUri);
    if (inputStream != null) {
      File externalFilesDir = new File(getContext().getExternalFilesDir(null), FILE_BROWSER_CACHE_DIR);
      // Creates the directory on first use; if that fails, the input is closed and null is
      // returned.
      boolean dirAvaliable = externalFilesDir.exists();
      if (!dirAvaliable) {
        // diretório deve ser criado.
        dirAvaliable = externalFilesDir.mkdirs();
      }
      if (dirAvaliable) {
        copiedFilePath = externalFilesDir.getAbsolutePath() + "/" + getFileDisplayName(fileUri);
        String baseDirPath = externalFilesDir.getCanonicalPath() + File.separator;
        // Canonical paths resolve '..' segments, so a display name such as ../x.pdf lands outside
        // CertCache, fails this prefix test and throws. The trailing separator also rejects
        // sibling folders whose names merely start with CertCache.
        if (!new File(copiedFilePath).getCanonicalPath().startsWith(baseDirPath)) {
          inputStream.close();
          throw new IOException("Nome de arquivo inválido");
        }
        OutputStream outputStream = new FileOutputStream(copiedFilePath);
        int read = 0;
        // Copies in 1024-byte chunks until read returns -1 at end of stream, then flushes and
        // closes the output.
        byte[] bytes = new byte[1024];
        // Usado para ler o conteúdo do aquivo.
        while ((read = inputStream.read(bytes)) > 0) {
          // Usado para escrever dentro da pasta da aplicação.
          outputStream.write(bytes, 0, read);
        }
        outputStream.flush();
        outputStream.close();
      } else {
        inputStream.close();
      }
    }
    return copiedFilePath;
  }

  /**
   * Reads the provider's DISPLAY_NAME column and returns null when the query gives no cursor or no
   * rows; try-with-resources closes the cursor.
   */
  private String getFileDisplayName(Uri fileUri) {
    String displayName = null;
    // Cursor usado para obter o nome do arquivo.
    try (Cursor cursor = getContext().getContentResolver().query(fileUri, null, null, null, null, null)) {
      if (cursor != null && cursor.moveToFirst()) {
        int colDisplayIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        displayName = cursor.getString(colDisplayIndex);
      }
    }
    return displayName;
  }
}
