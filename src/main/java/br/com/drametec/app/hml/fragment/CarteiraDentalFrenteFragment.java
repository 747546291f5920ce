/*
 * Loads the front of a dental plan card from the sync service and shows it in two forms. One is a
 * horizontal layout filled with the card fields. The other is a vertical image made by
 * snapshotting that layout and rotating it 90 degrees. After a successful load the fields are set,
 * the first layout pass triggers the snapshot, and the view flips to the vertical image;
 * virarCarteira toggles between the two forms. A result of 99 shows a warning whose callback sends
 * the user back to login through the host activity.
 */
package br.com.drametec.app.hml.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import br.com.drametec.app.hml.CarteiraDentalActivity;
import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.CarteiraOdontoEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ShowWarningMessage;

import java.io.ByteArrayOutputStream;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class CarteiraDentalFrenteFragment extends Fragment implements IShowWarningMessageCaller {

    /**
     * Key under which onSaveInstanceState stores the loaded entity.
     */
    private final static String CARTEIRA = "carteira";

    private String mCarteira;

    private TextView mNumeroCarteira;
    private TextView mNomeBeneficiario;
    private TextView mEmpresa;
    private TextView mContrato;
    private TextView mDataNascimento;
    private TextView mVencimento;
    private TextView mVia;
    private TextView mRedeAtendimento;


    private ImageView mImageCarteiraVertial;
    private CardView mCardViewVertical;
    private RelativeLayout mContainerHorizontal;

    private Globals mGlobals;
    private CarteiraDentalActivity mCarteiraActivity;

    /**
     * Set by startCarteira after a successful load; null until then.
     */
    private CarteiraOdontoEntity.Data.Frente mCarteiraEntity;


    public static CarteiraDentalFrenteFragment newInstance(String carteiraEntity) {

        CarteiraDentalFrenteFragment fragment = new CarteiraDentalFrenteFragment();
        Bundle args = new Bundle();
        args.putString("Carteira", carteiraEntity);
        fragment.setArguments(args);

        return fragment;
    }

    public CarteiraDentalFrenteFragment() {
    }

    /**
     * Rotates about the origin and lets createBitmap fit the result, so a 90-degree turn of an
     * 800×500 bitmap gives 500×800. Filtering is on to smooth the resampled pixels.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_carteira_dental_frente, container, false);

        // The casts require the application to be Globals and the host to be a
        // CarteiraDentalActivity.
        mGlobals         = (Globals) getActivity().getApplicationContext();
        mCarteiraActivity = (CarteiraDentalActivity) getActivity();

        // The arguments must be present; this card identifier is what loadCarteira sends to the
        // service.
        mCarteira = getArguments().getString("Carteira");

        mContainerHorizontal = (RelativeLayout) view.findViewById(R.id.container_horizontal);
        mCardViewVertical = (CardView) view.findViewById(R.id.card_view_carteira_vertical);

        mImageCarteiraVertial = (ImageView) view.findViewById(R.id.img_carteira_vertical);

        mNumeroCarteira = (TextView) view.findViewById(R.id.txt_id_carteira);
        mNomeBeneficiario = (TextView) view.findViewById(R.id.txt_nome_beneficiario);
        mEmpresa = (TextView) view.findViewById(R.id.txt_empresa);
        mContrato = (TextView) view.findViewById(R.id.txt_contrato);
        mDataNascimento = (TextView) view.findViewById(R.id.txt_data_nascimento);
        mVencimento = (TextView) view.findViewById(R.id.txt_vencimento);
        mVia = (TextView) view.findViewById(R.id.txt_via);
        mRedeAtendimento = (TextView) view.findViewById(R.id.txt_rede_atendimento);

        loadCarteira();
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outPutState) {
        outPutState.putSerializable(CARTEIRA, mCarteiraEntity);
        super.onSaveInstanceState(outPutState);
    }

    public void virarCarteira() {
        // A GONE vertical image means the horizontal card is showing, so this flips to the
        // vertical card and fades the image in. Otherwise it hides both vertical views and shows
        // the horizontal layout.
        if (mImageCarteiraVertial.getVisibility() == View.GONE) {
            mContainerHorizontal.setVisibility(View.GONE);
            mCardViewVertical.setVisibility(View.VISIBLE);
            startAnimationAlert(View.VISIBLE, R.anim.fade_in, mImageCarteiraVertial);
        } else {
            mContainerHorizontal.setVisibility(View.VISIBLE);
            mImageCarteiraVertial.setVisibility(View.GONE);
            mCardViewVertical.setVisibility(View.GONE);
        }
    }

    private void convertCarteira() {
        // The drawing cache captures the horizontal layout as currently drawn, so this must run
        // after its fields have been laid out.
        mContainerHorizontal.setDrawingCacheEnabled(true);
        mContainerHorizontal.buildDrawingCache();
        Bitmap bmap           = mContainerHorizontal.getDrawingCache();
        ByteArrayOutputStream bs = new ByteArrayOutputStream();
        bmap.compress(Bitmap.CompressFormat.JPEG, 100, bs);

        // Rotating by 90 turns the landscape snapshot into a portrait image for the vertical card.
        Bitmap rotateImage    = RotateBitmap(bmap, 90);

        mImageCarteiraVertial.setImageBitmap(rotateImage);
    }

    private void loadCarteira() {
        // The progress wheel is hidden on every path of both callbacks.
        mCarteiraActivity.showProgressWheel();
        mGlobals.mSyncService.carteiraOdonto(Globals.hashLogin, mCarteira, new Callback<CarteiraOdontoEntity>() {
            @Override
            public void success(CarteiraOdontoEntity carteiraEntity, Response response) {
                // Order matters here. The fields are filled first; once they are laid out the
                // snapshot contains the data, then virarCarteira switches to the vertical view.
                if (carteiraEntity.Result == 1) {
                    startCarteira(carteiraEntity.Data.frente);
                    mContainerHorizontal.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removing the listener first makes the snapshot run once, on the
                            // first layout pass after the fields are filled. isAdded skips the
                            // work if the fragment is no longer attached by then.
                            mContainerHorizontal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            if (!isAdded()) return;
                            convertCarteira();
                            virarCarteira();
                        }
                    });
                } else if (carteiraEntity.Result == 99) {
                    // Passing this fragment with code 99 routes the warning's callback to
                    // onShowWarningMessage, which returns to login.
                    new ShowWarningMessage(getActivity(), carteiraEntity.Message, 99, CarteiraDentalFrenteFragment.this);
                } else {
                    new ShowWarningMessage(getActivity(), carteiraEntity.Message);
                }
                mCarteiraActivity.hideProgressWheel();
            }

            @Override
            public void failure(RetrofitError error) {
                mCarteiraActivity.hideProgressWheel();
                mGlobals.showMessageService(getActivity(), error);
            }
        });
    }

    private void startCarteira(CarteiraOdontoEntity.Data.Frente carteiraEntity) {
        mCarteiraEntity = carteiraEntity;
        mNumeroCarteira.setText(carteiraEntity.carteira);
        mNomeBeneficiario.setText(carteiraEntity.nome);
        mEmpresa.setText(carteiraEntity.empresa);
        mContrato.setText(carteiraEntity.contrato);
        mDataNascimento.setText(carteiraEntity.dtNascimento);
        mVencimento.setText(carteiraEntity.dtVencimento);
        // The copy label is the via string, a space, then the value.
        mVia.setText(getString(R.string.via) + " " + carteiraEntity.via);
        mRedeAtendimento.setText(carteiraEntity.rede);
    }

    private void startAnimationAlert(int status, int idAnimation, View view) {
        if (view == null) return;
        // Each call forces a 500 ms duration over whatever the animation resource declares, and
        // applies the new visibility together with the animation.
        Animation anim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), idAnimation);
        if (anim != null) {
            anim.setDuration(500);
            view.setAnimation(anim);
            view.setVisibility(status);
            anim.start();
        }
    }

    @Override
    public void onShowWarningMessage(int code, Object obj) {
        // Only code 99 acts; any other code is ignored.
        if (code == 99) {
            mCarteiraActivity.retornaLogin();
        }
    }

    @Override
    public void onShowWarningCopy(int code, Object obj) {}

    @Override
    public void onShowWarningShare(int code, Object obj) {}
}
