/*
 * onCreateView reads the card argument, binds the views and starts loadCarteira. The asynchronous
 * success path calls startCarteira to fill the rows. A one-shot global-layout listener then waits
 * for the filled layout to be measured, calls convertCarteira to draw the rotated bitmap, and
 * calls virarCarteira to show it. Later calls to virarCarteira toggle between the layout and the
 * image. The host must be a CarteiraDentalActivity, because it builds the carência rows and
 * handles the return to login.
 */
package br.com.drametec.app.hml.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import br.com.drametec.app.hml.CarteiraDentalActivity;
import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.CarteiraOdontoEntity;
import br.com.drametec.app.hml.entity.CarteiraVersoEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ShowWarningMessage;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Back of the dental card, the sibling of CarteiraDentalFrenteFragment: the same card request
 * (verso part) fills the operator's registry and contacts, one carência row per module (built by
 * the host) and the notice; that layout is then drawn to a bitmap turned 90 degrees for the
 * vertical view. Result 99 sends the user back to login.
 */
public class CarteiraDentalVersoFragment extends Fragment implements IShowWarningMessageCaller {

    /**
     * Card number taken from the "Carteira" argument and sent with the card request.
     */
    private String mCarteira;
    private Globals mGlobals;
    /**
     * The host is cast directly, so onCreateView throws ClassCastException if the fragment is
     * placed in any other activity.
     */
    private CarteiraDentalActivity mCarteiraActivity;

    /**
     * The horizontal layout holding the rows; this is the view drawn into the bitmap.
     */
    private View mContainerHorizontal;
    private CardView mCardViewVertical;
    /**
     * Holds the rotated bitmap. A null drawable means the card has not been drawn yet, which
     * virarCarteira checks.
     */
    private ImageView mImageCarteiraVertical;
    private LinearLayout mLlDados;
    private TextView mTxtCarencias;
    private LinearLayout mLlCarencias;
    private TextView mObservacao;

    /**
     * Stores the card under the key that onCreateView reads back. Without these arguments,
     * getArguments() is null and onCreateView fails.
     */
    public static CarteiraDentalVersoFragment newInstance(String carteira) {
        CarteiraDentalVersoFragment fragment = new CarteiraDentalVersoFragment();
        Bundle args = new Bundle();
        args.putString("Carteira", carteira);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_carteira_dental_verso, container, false);

        mGlobals = (Globals) getActivity().getApplicationContext();
        mCarteiraActivity = (CarteiraDentalActivity) getActivity();
        mCarteira = getArguments().getString("Carteira");

        mContainerHorizontal = view.findViewById(R.id.container_horizontal);
        mCardViewVertical = view.findViewById(R.id.card_view_carteira_vertical);
        mImageCarteiraVertical = view.findViewById(R.id.img_carteira_vertical);
        mLlDados = view.findViewById(R.id.ll_dados);
        mTxtCarencias = view.findViewById(R.id.txt_carencias);
        mLlCarencias = view.findViewById(R.id.ll_carencias);
        mObservacao = view.findViewById(R.id.txt_observacao);

        // Called only after every view is bound, because the callback writes into them.
        loadCarteira();
        return view;
    }

    /**
     * Switches between the drawn (vertical) card and the layout, as the front does. Before the
     * card has been drawn the layout stays.
     */
    public void virarCarteira() {
        if (mImageCarteiraVertical == null || mImageCarteiraVertical.getDrawable() == null) {
            return;
        }
        // A GONE image means the layout is showing, so the method swaps to the image with a 500 ms
        // fade. Otherwise it restores the layout and hides the card view.
        if (mImageCarteiraVertical.getVisibility() == View.GONE) {
            mContainerHorizontal.setVisibility(View.GONE);
            mCardViewVertical.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.fade_in);
            anim.setDuration(500);
            mImageCarteiraVertical.setAnimation(anim);
            mImageCarteiraVertical.setVisibility(View.VISIBLE);
            anim.start();
        } else {
            mContainerHorizontal.setVisibility(View.VISIBLE);
            mImageCarteiraVertical.setVisibility(View.GONE);
            mCardViewVertical.setVisibility(View.GONE);
        }
    }

    private void loadCarteira() {
        mGlobals.mSyncService.carteiraOdonto(Globals.hashLogin, mCarteira, new Callback<CarteiraOdontoEntity>() {
            @Override
            public void success(CarteiraOdontoEntity carteiraEntity, Response response) {
                // The response may arrive after the fragment has left its activity. getString and
                // getActivity would then fail, so the response is dropped.
                if (!isAdded()) return;
                if (carteiraEntity.Result == 1) {
                    // With Result 1 but no verso, no rows are filled and no listener is
                    // registered. The image then stays empty and virarCarteira does nothing.
                    if (carteiraEntity.Data != null && carteiraEntity.Data.verso != null) {
                        startCarteira(carteiraEntity.Data.verso);
                        // The new rows are not measured yet, and drawing now would give no bitmap,
                        // so the work waits for the next layout pass.
                        mContainerHorizontal.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Removed first so that later layout passes, including those
                                // caused by virarCarteira's visibility changes, do not redraw and
                                // flip again.
                                mContainerHorizontal.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                if (!isAdded()) return;
                                convertCarteira();
                                // Flips to the drawn card only if convertCarteira set a drawable;
                                // otherwise virarCarteira returns at once.
                                virarCarteira();
                            }
                        });
                    }
                } else if (carteiraEntity.Result == 99) {
                    new ShowWarningMessage(getActivity(), carteiraEntity.Message, 99, CarteiraDentalVersoFragment.this);
                }
                // Other results are already shown by the front, which makes the same request.
            }

            // Failures leave the back unfilled and show nothing.
            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    private void startCarteira(CarteiraVersoEntity.Data verso) {
        // Cleared first so that a repeated fill does not duplicate rows.
        mLlDados.removeAllViews();
        // Each call skips an empty value, so a row appears only for fields the server filled, in
        // this order on screen.
        addLinha(getString(R.string.dlg_operadora), verso.cooperativa);
        addLinha(getString(R.string.dlg_registro_ans), verso.registroAnsOperadora);
        addLinha(getString(R.string.dlg_central_atendimento), verso.telefone);
        addLinha(getString(R.string.dlg_telefone_sos), verso.telefoneSOS);
        addLinha(getString(R.string.dlg_site), verso.site);

        mLlCarencias.removeAllViews();
        // A null list adds no rows. Each row's text is the module, a colon and a space, then the
        // carência.
        if (verso.carencias != null) {
            for (CarteiraVersoEntity.Data.Carencia carencia : verso.carencias) {
                mLlCarencias.addView(mCarteiraActivity.fillLayoutCarencia(carencia.modulo + ": " + carencia.carencia));
            }
        }
        // The heading is shown only when at least one carência row was added.
        mTxtCarencias.setVisibility(mLlCarencias.getChildCount() > 0 ? View.VISIBLE : View.GONE);

        // A null observacao shows as empty text, since TextView treats null as "".
        mObservacao.setText(verso.observacao);
    }

    private void addLinha(String label, String valor) {
        // TextUtils.isEmpty treats null and "" alike, so a missing field produces no row.
        if (TextUtils.isEmpty(valor)) return;
        TextView linha = new TextView(getActivity());
        // Label and value are joined by ": " in one TextView; only the text color is styled.
        linha.setText(label + ": " + valor);
        linha.setTextColor(getResources().getColor(R.color.text_color_dark_black));
        mLlDados.addView(linha);
    }

    /**
     * Draws the layout to a bitmap turned 90 degrees, as the front does. Nothing is drawn while
     * the layout has no size yet.
     */
    private void convertCarteira() {
        mContainerHorizontal.setDrawingCacheEnabled(true);
        mContainerHorizontal.buildDrawingCache();
        Bitmap bitmap = mContainerHorizontal.getDrawingCache();
        if (bitmap != null) {
            // Turning the landscape layout by 90 degrees yields the portrait image shown in the
            // vertical card.
            mImageCarteiraVertical.setImageBitmap(CarteiraDentalFrenteFragment.RotateBitmap(bitmap, 90));
        }
    }

    @Override
    public void onShowWarningMessage(int code, Object obj) {
        // Only code 99, the code passed with the Result 99 warning in loadCarteira, leads back to
        // login. Other codes are ignored.
        if (code == 99) {
            mCarteiraActivity.retornaLogin();
        }
    }

    /**
     * The copy and share actions are not used by this fragment's warnings.
     */
    @Override
    public void onShowWarningCopy(int code, Object obj) {
    }

    @Override
    public void onShowWarningShare(int code, Object obj) {
    }
}
