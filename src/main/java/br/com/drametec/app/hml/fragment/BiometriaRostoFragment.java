/*
 * Handles the face-photo step of a biometric flow. A card opens CameraActivity with document type
 * 0 and the user's CPF. The photo path comes back as a CameraEventBus event, and exibeFoto shows
 * the photo and stores its path and type as tags on mIvFotoTirada. Those tags are the shared
 * state: setBtnSalvarEnable, salvarRosto and onSaveInstanceState all read the path tag, so the
 * save button is enabled only once a path is present. Saving hands the path to
 * BiometriaActivity.salvarCadastro, and the click listener then advances the activity's pager.
 */
package br.com.drametec.app.hml.fragment;

import android.content.Intent;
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
import br.com.drametec.app.hml.helper.ShowWarningMessage;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import de.greenrobot.event.EventBus;

public class BiometriaRostoFragment extends br.com.drametec.app.hml.fragment.AppFragment {

    /**
     * Bundle keys used only by newInstance and onCreate; the saved-state bundle uses its own keys
     * "cpf" and "titulo".
     */
    private static final String ARG_CPF = "param1";
    private static final String ARG_TITULO = "param2";

    private BiometriaActivity mBiometriaActivity;

    private String mCPF;
    private String mTitulo;

    private ImageView mIvFoto;
    private ImageView mIvFotoTirada;
    private Button mBtnSalvar;

    public BiometriaRostoFragment() {
        // Required empty public constructor
    }

    public static BiometriaRostoFragment newInstance(String param1, String param2) {
        BiometriaRostoFragment fragment = new BiometriaRostoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CPF, param1);
        args.putString(ARG_TITULO, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCPF = getArguments().getString(ARG_CPF);
            mTitulo = getArguments().getString(ARG_TITULO);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_biometria_rosto, container, false);

        // The cast requires the host to be a BiometriaActivity; the save, camera and event code
        // all use this reference.
        mBiometriaActivity = (BiometriaActivity) getActivity();

        // Inicializa
        init(view);

        return view;
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // Restored values replace those read from the arguments. A saved photo is shown again with
        // its type, and getInt yields 0 if "tipo" was not saved.
        if (savedInstanceState != null) {
            mTitulo = savedInstanceState.getString("titulo");
            mCPF    = savedInstanceState.getString("cpf");

            String pathFoto = savedInstanceState.getString("pathFoto");
            int tipo= savedInstanceState.getInt("tipo");

            if (!TextUtils.isEmpty(pathFoto)) {
                exibeFoto(tipo, pathFoto);
            }

        }

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.putString("cpf", mCPF);
            savedInstanceState.putString("titulo", mTitulo);

            // The type is saved only when a path exists, because exibeFoto sets both tags
            // together; unboxing the type tag relies on that pairing.
            String strPath = (String) mIvFotoTirada.getTag(R.id.tag_path);
            if (!TextUtils.isEmpty(strPath)) {
                savedInstanceState.putString("pathFoto", strPath);
                savedInstanceState.putInt("tipo", (int) mIvFotoTirada.getTag(R.id.tag_tipo_doc));
            }
        }
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // greenrobot EventBus rejects a second registration of the same subscriber, hence the
        // check. Registration lasts until onDestroy, so events posted while CameraActivity covers
        // this fragment still arrive.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onBackPressed() {
        return true;
    }

    private void init(View view) {

        mIvFoto = (ImageView) view.findViewById(R.id.iv_foto);
        mIvFotoTirada = (ImageView) view.findViewById(R.id.iv_foto_rosto);
        mBtnSalvar = (Button) view.findViewById(R.id.btn_salvar);

        // On first creation no path tag exists yet, so the button starts disabled.
        setBtnSalvarEnable();

        mBtnSalvar.setOnClickListener(v -> {
            salvarRosto();
            mBiometriaActivity.moveNextViewPager();
        });

        // The button label depends on which title resource mTitulo matches; with an empty title
        // the layout's own text stays.
        if (!TextUtils.isEmpty(mTitulo)) {
            ((TextView) view.findViewById(R.id.tv_titulo)).setText(mTitulo);

            if (mTitulo.equals(getString(R.string.atualizar_foto))) {
                mBtnSalvar.setText(getString(R.string.atualizar));
            } else if (mTitulo.equals(getString(R.string.excluir_foto))) {
                mBtnSalvar.setText(getString(R.string.excluir));
            } else {
                mBtnSalvar.setText(getString(R.string.proximo));
            }
        }

        CardView cvTirarFoto = (CardView) view.findViewById(R.id.cv_tirar_foto);
        cvTirarFoto.setOnClickListener(v -> {
            Intent it = new Intent(mBiometriaActivity, CameraActivity.class);
            // Type 0 matches the only type onEvent accepts, so photos meant for this step are the
            // ones shown.
            it.putExtra("tipoDocumento", 0);
            it.putExtra("cpf", mCPF);
            startActivity(it);
        });

    }

    private void salvarRosto() {

        // Location defaults to empty strings when there is no host activity.
        String pLatitude  = "";
        String pLongitude = "";
        if (mBiometriaActivity != null) {
            pLatitude  = mBiometriaActivity.getLatitude();
            pLongitude = mBiometriaActivity.getLongitude();
        }

        String totp   = null;
        String pathRg = (String) mIvFotoTirada.getTag(R.id.tag_path);
        // Without a photo path nothing is sent: the button state is re-evaluated and a warning is
        // shown instead.
        if (TextUtils.isEmpty(pathRg)) {
            setBtnSalvarEnable();
            new ShowWarningMessage(mBiometriaActivity, getString(R.string.foto_invalida));
            return;
        }

        mBiometriaActivity.salvarCadastro(0, pathRg, totp, pLatitude, pLongitude);

    }

    /**
     * The thread an event is delivered on is not guaranteed, so view work is moved to the UI
     * thread. Events whose type is not 0 or whose path is empty are ignored.
     */
    public void onEvent(CameraEventBus cameraEventBus) {
        mBiometriaActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (cameraEventBus != null && !TextUtils.isEmpty(cameraEventBus.getPathFoto())) {
                    String pathFoto = cameraEventBus.getPathFoto();
                    if (!TextUtils.isEmpty(pathFoto) && cameraEventBus.getTipoFoto() == 0) {
                        exibeFoto(cameraEventBus.getTipoFoto(), pathFoto);
                    }
                }
            }
        });
    }

    private void exibeFoto(int tipoFoto, String pathFoto) {
        // Memory and disk caches are skipped, so each call decodes the file again instead of
        // reusing a cached image for the same path.
        Glide.with(mBiometriaActivity)
                .load(pathFoto)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mIvFotoTirada);

        // These tags are the only record of the captured photo; the save, button-state and
        // saved-state code read them.
        mIvFotoTirada.setTag(R.id.tag_path, pathFoto);
        mIvFotoTirada.setTag(R.id.tag_tipo_doc, tipoFoto);
        mIvFoto.setVisibility(View.GONE);
        mIvFotoTirada.setVisibility(View.VISIBLE);

        setBtnSalvarEnable();
    }

    private void setBtnSalvarEnable() {
        String pathRg = (String) mIvFotoTirada.getTag(R.id.tag_path);

        if (!TextUtils.isEmpty(pathRg)) {
            mBtnSalvar.setEnabled(true);
        } else {
            mBtnSalvar.setEnabled(false);
        }
    }

}
