/*
 * Lets the user replace the stored face photo for a CPF. On creation it shows the current photo
 * fetched through mSyncService. Tapping the card opens CameraActivity, which reports the new photo
 * through a CameraEventBus event that onEvent hands to exibeFoto. The photo path is kept as a view
 * tag on mIvFotoTirada, and that tag alone decides whether the save button is enabled. Saving
 * encodes the file to Base64 and hands it, with the last known location, to
 * BiometriaActivity.salvarCadastro, then calls the activity's postAtualizar.
 */
package br.com.drametec.app.hml.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import br.com.drametec.app.hml.BiometriaActivity;
import br.com.drametec.app.hml.CameraActivity;
import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.domain.CameraEventBus;
import br.com.drametec.app.hml.entity.ImagemPrincipalEntity;
import br.com.drametec.app.hml.helper.FileHelper;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.helper.Validacao;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.maps.model.LatLng;

import de.greenrobot.event.EventBus;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BiometriaAtualizarFragment extends AppFragment
{
    /**
     * Argument keys used only between newInstance and onCreate.
     */
    private static final String ARG_CPF = "param1";
    private static final String ARG_TITULO = "param2";

    private String mCPF;
    private String mTitulo;

    private BiometriaActivity mBiometriaActivity;
    private Globals mGlobals;

    private ImageView mIvFoto;
    private ImageView mIvFotoTirada;
    private Button mBtnSalvar;

    public BiometriaAtualizarFragment()
    {
        // Required empty public constructor
    }

    public static BiometriaAtualizarFragment newInstance(String cpf, String titulo)
    {
        BiometriaAtualizarFragment fragment = new BiometriaAtualizarFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CPF, cpf);
        args.putString(ARG_TITULO, titulo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay null: a null mTitulo keeps the layout's own title,
        // and a null mCPF is passed on unchanged to loadImagem and the camera intent.
        if (getArguments() != null)
        {
            mCPF = getArguments().getString(ARG_CPF);
            mTitulo = getArguments().getString(ARG_TITULO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_biometria_rosto, container, false);

        // The cast requires the host activity to be BiometriaActivity; mGlobals is taken from it
        // before init, which uses both.
        mBiometriaActivity = (BiometriaActivity)getActivity();
        mGlobals = mBiometriaActivity.mGlobals;

        init(view);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Registering in onResume but unregistering only in onDestroy keeps the fragment receiving
        // events while the camera activity is in front; the isRegistered check avoids registering
        // twice, which greenrobot EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy ()
    {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    private void init(View view)
    {
        mIvFoto = view.findViewById(R.id.iv_foto);
        mIvFotoTirada = view.findViewById(R.id.iv_foto_rosto);
        mBtnSalvar = view.findViewById(R.id.btn_salvar);
        // The button gets the atualizar label and starts disabled, because no path tag is set yet.
        mBtnSalvar.setText(getString(R.string.atualizar));
        setBtnSalvarEnable();

        mBtnSalvar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // postAtualizar runs only after salvarRosto has accepted the photo and passed it
                // to the activity; every false result has already shown a warning.
                if (salvarRosto())
                    postAtualizar();
            }
        });

        if (!TextUtils.isEmpty(mTitulo))
            ((TextView)view.findViewById(R.id.tv_titulo)).setText(mTitulo);

        CardView cv = view.findViewById(R.id.cv_tirar_foto);
        cv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // tipoDocumento 0 matches the only photo type onEvent accepts, so photos of other
                // types posted on the bus are ignored here.
                Intent intent = new Intent(mBiometriaActivity, CameraActivity.class);
                intent.putExtra("tipoDocumento", 0);
                intent.putExtra("cpf", mCPF);
                startActivity(intent);
            }
        });

        loadImagem();
    }

    private void loadImagem()
    {
        // Progress stays visible through a login renewal and its retry; every other outcome hides
        // it.
        mBiometriaActivity.showProgress();
        mGlobals.mSyncService.getImagemPrincipal(Validacao.removeCaracteresEspeciais(mCPF),
                new Callback<ImagemPrincipalEntity>()
                {
                    @Override
                    public void success(ImagemPrincipalEntity vResult, Response response)
                    {
                        // Result 1 is success, 99 renews the login and retries this same load, and
                        // anything else shows the server message or the generic http_error text. A
                        // success with null Data or an undecodable image keeps the placeholder
                        // view.
                        if (vResult.Result == 1)
                        {
                            if (vResult.Data != null)
                            {
                                Bitmap bitmap = FileHelper.convertBase64ToBitmap(vResult.Data.base64Image);
                                if (bitmap != null)
                                {
                                    mIvFoto.setVisibility(View.GONE);
                                    mIvFotoTirada.setImageBitmap(bitmap);
                                    mIvFotoTirada.setVisibility(View.VISIBLE);
                                }

                            }

                            mBiometriaActivity.hideProgress();
                        }
                        else if (vResult.Result == 99)
                        {
                            // renova o login e recarrega a imagem
                            mBiometriaActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                                @Override
                                public void success() {
                                    loadImagem();
                                }
                            });
                        }
                        else
                        {
                            mBiometriaActivity.hideProgress();

                            String msg = (!TextUtils.isEmpty(vResult.Message)) ? vResult.Message : getString(R.string.http_error);

                            new ShowWarningMessage(mBiometriaActivity, msg);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error)
                    {
                        mBiometriaActivity.hideProgress();

                        mGlobals.showMessageService(mBiometriaActivity, error);
                    }
                });
    }

    private boolean salvarRosto()
    {
        // The path tag is set only by exibeFoto, so an empty path means no photo has been taken on
        // this screen.
        String filePath = (String)mIvFotoTirada.getTag(R.id.tag_path);
        if (TextUtils.isEmpty(filePath))
        {
            // Each failure path re-syncs the button with the tag and shows a warning, then returns
            // false so no update request is sent.
            setBtnSalvarEnable();

            new ShowWarningMessage(mBiometriaActivity, getString(R.string.foto_invalida));

            return false;
        }

        String base64 = "";

        try
        {
            // An IOException while reading the file gives the falha_gerar_imagem warning; an empty
            // result gives foto_invalida, the same as a missing path.
            base64 = FileHelper.encodeFileToBase64Binary(filePath);
        }
        catch (IOException e)
        {
            setBtnSalvarEnable();

            new ShowWarningMessage(mBiometriaActivity, getString(R.string.falha_gerar_imagem));

            return false;
        }

        if (TextUtils.isEmpty(base64))
        {
            setBtnSalvarEnable();

            new ShowWarningMessage(mBiometriaActivity, getString(R.string.foto_invalida));

            return false;
        }

        // Location is optional: without mLatLng both coordinates are passed as null.
        LatLng latLng = (mBiometriaActivity.mLatLng != null) ? mBiometriaActivity.mLatLng : null;

        String latitude = null;
        String longitude = null;

        if (latLng != null)
        {
            latitude = String.valueOf(latLng.latitude);
            longitude = String.valueOf(latLng.longitude);
        }

        // The first argument 0 is the same photo type used for the camera intent and the event
        // filter.
        mBiometriaActivity.salvarCadastro(0, filePath, base64, latitude, longitude);
        return true;
    }

    /**
     * Called by EventBus through its method name; greenrobot's onEvent runs on the posting thread,
     * so the view work is moved to the UI thread.
     */
    public void onEvent(final CameraEventBus cameraEvento)
    {
        mBiometriaActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (cameraEvento != null &&
                        !TextUtils.isEmpty(cameraEvento.getPathFoto()))
                {
                    String auxPathFoto = cameraEvento.getPathFoto();
                    // Ignores events with no path or with a photo type other than 0.
                    if (!TextUtils.isEmpty(auxPathFoto) && cameraEvento.getTipoFoto() == 0)
                    {
                        exibeFoto(cameraEvento.getTipoFoto(), auxPathFoto);
                    }
                }
            }
        });
    }

    private void exibeFoto(int tipoFoto, String filePath)
    {
        // Memory and disk caches are skipped so that a file rewritten at the same path is decoded
        // again instead of a cached earlier image being shown.
        Glide.with(mBiometriaActivity).load(filePath).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(mIvFotoTirada);
        // salvarRosto and setBtnSalvarEnable both read this path tag, so setting it here is what
        // enables saving.
        mIvFotoTirada.setTag(R.id.tag_path, filePath);
        mIvFotoTirada.setTag(R.id.tag_tipo_doc, tipoFoto);
        mIvFoto.setVisibility(View.GONE);
        mIvFotoTirada.setVisibility(View.VISIBLE);
        setBtnSalvarEnable();
    }

    /**
     * Enabled exactly when mIvFotoTirada carries a non-empty path tag.
     */
    private void setBtnSalvarEnable()
    {
        String filePath = (String)mIvFotoTirada.getTag(R.id.tag_path);
        mBtnSalvar.setEnabled(!TextUtils.isEmpty(filePath));
    }

    private void postAtualizar()
    {
        // Disabled while the request runs so a second tap cannot send it again; only the falha
        // callback re-enables it.
        mBtnSalvar.setEnabled(false);
        mBiometriaActivity.showProgress();
        mBiometriaActivity.postAtualizar(new BiometriaDocVersoFragment.ICadastro()
        {
            @Override
            public void sucesso(String msg)
            {
                mBiometriaActivity.hideProgress();

                new ShowWarningMessage(mBiometriaActivity, msg, 0, new IShowWarningMessageCaller()
                {
                    // Only the message's main action does anything, calling the activity's
                    // onBackPressed with true; the copy and share callbacks are left empty.
                    @Override
                    public void onShowWarningMessage(int flag, Object object)
                    {
                        mBiometriaActivity.onBackPressed(true);
                    }

                    @Override
                    public void onShowWarningCopy(int flag, Object object)
                    { }

                    @Override
                    public void onShowWarningShare(int flag, Object object)
                    { }
                });
            }

            @Override
            public void falha(String msg)
            {
                // On failure no message is shown here, and the button is re-enabled for another
                // attempt.
                mBiometriaActivity.hideProgress();

                mBtnSalvar.setEnabled(true);
            }
        });
    }

    /**
     * Returns true unconditionally, whatever state the photo or the request is in.
     */
    @Override
    public boolean onBackPressed()
    {
        return true;
    }

}
