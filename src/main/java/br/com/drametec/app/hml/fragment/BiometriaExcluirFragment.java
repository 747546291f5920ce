/*
 * Shows the principal image stored for the CPF and offers a button that deletes it through
 * BiometriaActivity. loadImagem runs from init, asks the sync service for the image, decodes its
 * Base64 into a bitmap and swaps it in for the placeholder; result 99 refreshes the login and
 * retries. The delete button calls the activity's postExcluir with the ICadastro callback shared
 * with BiometriaDocVersoFragment, and closes the activity once the success message is
 * acknowledged.
 */
package br.com.drametec.app.hml.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.drametec.app.hml.BiometriaActivity;
import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.ImagemPrincipalEntity;
import br.com.drametec.app.hml.helper.FileHelper;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.helper.Validacao;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link BiometriaExcluirFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 */
public class BiometriaExcluirFragment extends Fragment {
    private static final String ARG_CPF = "param1";
    private static final String ARG_TITULO = "param2";

    private BiometriaActivity mBiometriaActivity;
    private String mCPF;
    private String mTitulo;
    private ImageView mIvFoto;
    private ImageView mIvFotoTirada;
    private Button mBtnSalvar;
    /**
     * Taken from the host activity in onCreateView; it supplies the sync service and the error
     * display used by loadImagem.
     */
    private Globals mGlobals;

    public BiometriaExcluirFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param cpf Parameter 1.
     * @return A new instance of fragment BiometriaExcluirFragment.
     */
    public static BiometriaExcluirFragment newInstance(String cpf, String titulo) {
        BiometriaExcluirFragment fragment = new BiometriaExcluirFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CPF, cpf);
        args.putString(ARG_TITULO, titulo);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_biometria_rosto, container, false);

        // The cast throws if the host is not a BiometriaActivity; init needs both fields, so they
        // are set before it runs.
        mBiometriaActivity = (BiometriaActivity) getActivity();
        mGlobals = mBiometriaActivity.mGlobals;

        init(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void init(View rootView) {
        mIvFoto = (ImageView) rootView.findViewById(R.id.iv_foto);
        mIvFotoTirada = (ImageView) rootView.findViewById(R.id.iv_foto_rosto);

        mBtnSalvar = (Button) rootView.findViewById(R.id.btn_salvar);
        // The layout's save button is relabelled as the delete action.
        mBtnSalvar.setText(getString(R.string.excluir));

        // Unlike the document fragment, nothing has to be loaded first: setBtnSalvarEnable always
        // enables the button.
        setBtnSalvarEnable();

        mBtnSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postExcluir();
            }
        });

        // se tem titulo, exibe e remove texto descricao
        if (!TextUtils.isEmpty(mTitulo)) {
            TextView tvTitulo = (TextView) rootView.findViewById(R.id.tv_titulo);
            tvTitulo.setText(mTitulo);

            TextView tvInfo = (TextView) rootView.findViewById(R.id.tv_info);
            tvInfo.setVisibility(View.GONE);
        }

        // The load starts as soon as the view is built and shows the activity's progress indicator
        // until a callback hides it.
        loadImagem();
    }

    private void loadImagem() {
        mBiometriaActivity.showProgress();
        mGlobals.mSyncService.getImagemPrincipal(Validacao.removeCaracteresEspeciais(mCPF), new Callback<ImagemPrincipalEntity>() {
            @Override
            public void success(ImagemPrincipalEntity o, Response response) {
                // Result 1 shows the image when Data decodes to a bitmap and leaves the
                // placeholder otherwise. Result 99 retries after the login refresh, and the
                // progress stays visible until the retried call hides it. Any other result shows
                // the server message or the generic HTTP error.
                if (o.Result == 1) {
                        // converte bytes na string base64 para bitmap
                        if (o.Data != null) {
                            Bitmap bitmap = FileHelper.convertBase64ToBitmap(o.Data.base64Image);
                            if (bitmap != null) {
                                mIvFoto.setVisibility(View.GONE);
                                mIvFotoTirada.setImageBitmap(bitmap);
                                mIvFotoTirada.setVisibility(View.VISIBLE);
                            }
                        }
                    mBiometriaActivity.hideProgress();
                } else if (o.Result == 99) {
                    // atualiza login e tenta novamente
                    mBiometriaActivity.atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                        @Override
                        public void success() {
                            loadImagem();
                        }
                    });
                } else {
                    mBiometriaActivity.hideProgress();
                    String msg = !TextUtils.isEmpty(o.Message) ? o.Message : getString(R.string.http_error);
                    new ShowWarningMessage(mBiometriaActivity, msg);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Transport errors are shown through Globals.showMessageService, with no retry.
                mBiometriaActivity.hideProgress();
                mGlobals.showMessageService(mBiometriaActivity, error);
            }
        });
    }

    private void setBtnSalvarEnable() {
        // Enabled unconditionally, so deletion is possible even when no image was loaded.
        mBtnSalvar.setEnabled(true);
    }

    /**
     * The button stays disabled until a callback arrives. No progress indicator is shown here,
     * unlike the registration submit. Success shows the server message.
     */
    private void postExcluir() {
        mBtnSalvar.setEnabled(false);

        mBiometriaActivity.postExcluir(new BiometriaDocVersoFragment.ICadastro() {
            @Override
            public void sucesso(String msg) {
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
                mBtnSalvar.setEnabled(true);
            }
        });
    }
}
