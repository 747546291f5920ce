/*
 * Shows the front face of a virtual ID card inside a CarteiraActivity host, which supplies the
 * progress wheel, the shared-card flag, the row-filling helpers and the return to login.
 * onCreateView reads the card key and the cache flag from the arguments, binds the views and then
 * calls loadCarteira, which picks one source. Every source ends in startCarteira, which writes the
 * texts and rebuilds the rows. The network path falls back to startCarteiraCache, and a result of
 * 99 goes through ShowWarningMessage back to onShowWarningMessage.
 */
package br.com.drametec.app.hml.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.CarteiraEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.old.CarteiraActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Front of the virtual ID card: operator, card number, name and the plan's rows (filled through
 * the host's fillLayout helpers). The card comes from the shared card stored on the phone when the
 * host shows a card shared with the user, from the stored copy when the card is opened from the
 * cache or without login, and otherwise from GET /Beneficiario/Carteira, falling back to the
 * stored copy when that fails. Result 99 sends the user back to login.
 */
public class CarteiraVirtualFrenteFragment extends Fragment implements IShowWarningMessageCaller {

    /**
     * Card key sent to the service call and used for the stored-copy lookup; it comes from the
     * "Carteira" argument.
     */
    private String mCarteira;
    /**
     * When true, loadCarteira skips the network and reads only the stored copy.
     */
    private boolean mCarteiraCache;
    private Globals mGlobals;
    private CarteiraActivity mCarteiraActivity;

    private CardView mCardView;
    private TextView mCooperativa;
    private TextView mNumeroCarteira;
    private TextView mNomeBeneficiario;
    private TextView mNomeSocial;
    private LinearLayout mLlDados;

    /**
     * Both values go into the arguments Bundle rather than into fields, so the framework keeps
     * them when it recreates the fragment; onCreateView reads them back under the same keys.
     */
    public static CarteiraVirtualFrenteFragment newInstance(String carteira, boolean carteiraCache) {
        CarteiraVirtualFrenteFragment fragment = new CarteiraVirtualFrenteFragment();
        Bundle args = new Bundle();
        args.putString("Carteira", carteira);
        args.putBoolean("carteira_cache", carteiraCache);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_carteira_virtual_frente, container, false);

        // The application object is cast to Globals, which holds the sync service, the login state
        // and the stored cards. The host is cast to CarteiraActivity, so this fragment only works
        // inside that activity.
        mGlobals = (Globals) getActivity().getApplicationContext();
        mCarteiraActivity = (CarteiraActivity) getActivity();
        mCarteira = getArguments().getString("Carteira");
        mCarteiraCache = getArguments().getBoolean("carteira_cache");

        mCardView = view.findViewById(R.id.card_view_carteira);
        mCooperativa = view.findViewById(R.id.txt_cooperativa);
        mNumeroCarteira = view.findViewById(R.id.txt_id_carteira);
        mNomeBeneficiario = view.findViewById(R.id.txt_nome_beneficiario);
        mNomeSocial = view.findViewById(R.id.txt_nome_social);
        mLlDados = view.findViewById(R.id.ll_dados);

        // Loading runs only after every view is bound, because the shared and cached sources call
        // startCarteira synchronously and write to those views.
        loadCarteira();

        return view;
    }

    /**
     * Height of the drawn card, so the back can be given the same.
     */
    public int getHeight() {
        // Returns 0 before onCreateView has bound the card view, and the view's own height is also
        // 0 until it has been laid out.
        return mCardView != null ? mCardView.getHeight() : 0;
    }

    private void loadCarteira() {
        // A shared card wins over everything else. Next comes the cache flag or a missing login.
        // Only a logged-in, non-cache view reaches the server.
        if (mCarteiraActivity.getCarteiraCompartilhada()) {
            startCarteira(mGlobals.getCarteiraFrenteCompartilhada());
        } else if (mCarteiraCache || !mGlobals.validaLogin()) {
            startCarteiraCache();
        } else {
            mCarteiraActivity.showProgressWheel();
            mGlobals.mSyncService.carteira(Globals.hashLogin, mCarteira, new Callback<CarteiraEntity>() {
                @Override
                public void success(CarteiraEntity carteiraEntity, Response response) {
                    // The reply can arrive after the fragment has left its activity; returning
                    // here keeps getActivity and getString from being used without a host.
                    if (!isAdded()) return;
                    mCarteiraActivity.hideProgressWheel();
                    // Result 1 draws the fresh data. Result 99 opens a warning with code 99, whose
                    // callback returns to login. Any other result tries the stored copy and shows
                    // the server's message only when no copy exists.
                    if (carteiraEntity.Result == 1) {
                        startCarteira(carteiraEntity.Data);
                    } else if (carteiraEntity.Result == 99) {
                        new ShowWarningMessage(getActivity(), carteiraEntity.Message, 99, CarteiraVirtualFrenteFragment.this);
                    } else if (!startCarteiraCache()) {
                        new ShowWarningMessage(getActivity(), carteiraEntity.Message);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (!isAdded()) return;
                    mCarteiraActivity.hideProgressWheel();
                    // On a network error the stored copy is preferred over an error message, so a
                    // user with a saved card still sees it while offline.
                    if (!startCarteiraCache()) {
                        mGlobals.showMessageService(getActivity(), error);
                    }
                }
            });
        }
    }

    /**
     * Draws the copy stored at login. False when there is none.
     */
    private boolean startCarteiraCache() {
        // The lookup is keyed by the current matricula and the card key, so a stored card of
        // another beneficiary is not picked up.
        CarteiraEntity carteiraEntity = mGlobals.getCarteiraFrente_(Globals.currentMatricula, mCarteira);
        if (carteiraEntity == null || carteiraEntity.Data == null) {
            return false;
        }
        startCarteira(carteiraEntity.Data);
        return true;
    }

    private void startCarteira(CarteiraEntity.Data carteira) {
        // Null data, for example when no shared front is stored, leaves the views as they were
        // inflated.
        if (carteira == null) return;

        mCooperativa.setText(carteira.cooperativa);
        mNumeroCarteira.setText(carteira.carteira);
        mNomeBeneficiario.setText(carteira.beneficiario);
        // The social-name line is filled and made visible only for a non-empty value, formatted
        // through the dlg_nome_social string.
        if (!TextUtils.isEmpty(carteira.nomeSocial)) {
            mNomeSocial.setText(getString(R.string.dlg_nome_social, carteira.nomeSocial));
            mNomeSocial.setVisibility(View.VISIBLE);
        }

        // The rows are cleared first, so a second call to startCarteira replaces the rows instead
        // of appending to them.
        mLlDados.removeAllViews();
        // The rows always come in this order: plan; accommodation and coverage; segmentation;
        // contract type and ANS registry; contractor; birth date and validity; CNS and via.
        mCarteiraActivity.fillLayoutUmaColuna(mLlDados, carteira.plano, getString(R.string.dlg_plano));
        mCarteiraActivity.fillLayoutDuasColunas(mLlDados, carteira.acomodacao, getString(R.string.dlg_acomodacao),
                carteira.abrangencia, getString(R.string.dlg_abrangencia));
        mCarteiraActivity.fillLayoutUmaColuna(mLlDados, carteira.segmentacao, getString(R.string.dlg_segmentacao));
        mCarteiraActivity.fillLayoutDuasColunas(mLlDados, carteira.tipoContratacao, getString(R.string.dlg_tipo_contratacao),
                carteira.registroAns, getString(R.string.dlg_registro_ans));
        mCarteiraActivity.fillLayoutUmaColuna(mLlDados, carteira.contratante, getString(R.string.dlg_contratante));
        mCarteiraActivity.fillLayoutDuasColunas(mLlDados, carteira.dtNascimento, getString(R.string.dlg_data_nascimento),
                carteira.validade, getString(R.string.dlg_validade));
        mCarteiraActivity.fillLayoutDuasColunas(mLlDados, carteira.cns, getString(R.string.dlg_cns),
                carteira.via, getString(R.string.via));
    }

    @Override
    public void onShowWarningMessage(int code, Object obj) {
        // Only code 99, the one loadCarteira passes for a session result, leads back to login. The
        // other codes are ignored.
        if (code == 99) {
            mCarteiraActivity.retornaLogin();
        }
    }

    @Override
    public void onShowWarningCopy(int code, Object obj) {
    }

    @Override
    public void onShowWarningShare(int code, Object obj) {
    }
}
