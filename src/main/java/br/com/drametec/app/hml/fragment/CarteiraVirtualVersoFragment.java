/*
 * Shows the back face of the virtual ID card, hosted by CarteiraActivity and built the same way as
 * the front. onCreateView reads the card key and the cache flag from the arguments, binds the
 * views, then loadCarteira chooses the shared back, the stored copy or the server, and each source
 * ends in startCarteira. Unlike the front, the server path shows no progress wheel. startCarteira
 * rebuilds the data rows and the waiting-period list from scratch on each call and sets the
 * notice. Result 99 routes through ShowWarningMessage to onShowWarningMessage and back to login.
 */
package br.com.drametec.app.hml.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.CarteiraVersoEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.old.CarteiraActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Back of the virtual ID card: the operator's registry and contacts, the card's waiting periods and
 * its notice. The data comes as for the front (shared card, stored copy, or GET
 * /Beneficiario/CarteiraVerso with the stored copy as fallback). The host gives it the front's
 * height through setHeight so both faces match.
 */
public class CarteiraVirtualVersoFragment extends Fragment implements IShowWarningMessageCaller {

    private String mCarteira;
    private boolean mCarteiraCache;
    private Globals mGlobals;
    private CarteiraActivity mCarteiraActivity;

    private CardView mCardView;
    private LinearLayout mLlDados;
    private LinearLayout mLlCarencias;
    private TextView mObservacao;

    /**
     * Uses the same argument keys as the front's newInstance; onCreateView reads them back.
     */
    public static CarteiraVirtualVersoFragment newInstance(String carteira, boolean carteiraCache) {
        CarteiraVirtualVersoFragment fragment = new CarteiraVirtualVersoFragment();
        Bundle args = new Bundle();
        args.putString("Carteira", carteira);
        args.putBoolean("carteira_cache", carteiraCache);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_carteira_virtual_verso, container, false);

        // The host cast means this fragment only works inside CarteiraActivity, whose fill helpers
        // and login return it calls.
        mGlobals = (Globals) getActivity().getApplicationContext();
        mCarteiraActivity = (CarteiraActivity) getActivity();
        mCarteira = getArguments().getString("Carteira");
        mCarteiraCache = getArguments().getBoolean("carteira_cache");

        mCardView = view.findViewById(R.id.card_view_carteira);
        mLlDados = view.findViewById(R.id.ll_dados);
        mLlCarencias = view.findViewById(R.id.ll_carencias);
        mObservacao = view.findViewById(R.id.txt_observacao);

        loadCarteira();

        return view;
    }

    /**
     * Gives the card the front's height; 0 (front not drawn yet) leaves it as it is.
     */
    public void setHeight(int height) {
        // Three checks must pass: the card view is bound, the height is positive, and it differs
        // from the current layout height. The last check avoids a new layout pass for an unchanged
        // value. For example, a front of 480 px sets 480 once, and a later call with 480 changes
        // nothing.
        if (mCardView != null && height > 0 && mCardView.getLayoutParams().height != height) {
            ViewGroup.LayoutParams params = mCardView.getLayoutParams();
            params.height = height;
            mCardView.setLayoutParams(params);
        }
    }

    private void loadCarteira() {
        // Same priority as the front: the shared card first, then the cache flag or a missing
        // login, and the server last.
        if (mCarteiraActivity.getCarteiraCompartilhada()) {
            startCarteira(mGlobals.getCarteiraVersoCompartilhada());
        } else if (mCarteiraCache || !mGlobals.validaLogin()) {
            startCarteiraCache();
        } else {
            mGlobals.mSyncService.carteiraVerso(Globals.hashLogin, mCarteira, new Callback<CarteiraVersoEntity>() {
                @Override
                public void success(CarteiraVersoEntity carteiraVersoEntity, Response response) {
                    // Drops replies that arrive after the fragment has been detached, before any
                    // view or string is used.
                    if (!isAdded()) return;
                    // Result 1 draws the data. Result 99 warns with code 99 and then returns to
                    // login. Any other result uses the stored copy and shows the server's message
                    // only when no copy exists.
                    if (carteiraVersoEntity.Result == 1) {
                        startCarteira(carteiraVersoEntity.Data);
                    } else if (carteiraVersoEntity.Result == 99) {
                        new ShowWarningMessage(getActivity(), carteiraVersoEntity.Message, 99, CarteiraVirtualVersoFragment.this);
                    } else if (!startCarteiraCache()) {
                        new ShowWarningMessage(getActivity(), carteiraVersoEntity.Message);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // The error is shown only while the fragment is attached and no stored copy
                    // could be drawn.
                    if (isAdded() && !startCarteiraCache()) {
                        mGlobals.showMessageService(getActivity(), error);
                    }
                }
            });
        }
    }

    private boolean startCarteiraCache() {
        // Keyed by the current matricula and the card key, like the front's lookup.
        CarteiraVersoEntity carteiraVersoEntity = mGlobals.getCarteiraVerso_(Globals.currentMatricula, mCarteira);
        if (carteiraVersoEntity == null || carteiraVersoEntity.Data == null) {
            return false;
        }
        startCarteira(carteiraVersoEntity.Data);
        return true;
    }

    private void startCarteira(CarteiraVersoEntity.Data verso) {
        if (verso == null) return;

        // The data rows are operator and its ANS registry, then service phone and SOS phone, then
        // the site, all through the host's helpers.
        mLlDados.removeAllViews();
        mCarteiraActivity.fillLayoutDuasColunas(mLlDados, verso.cooperativa, getString(R.string.dlg_operadora),
                verso.registroAnsOperadora, getString(R.string.dlg_registro_ans));
        mCarteiraActivity.fillLayoutDuasColunas(mLlDados, verso.telefone, getString(R.string.dlg_central_atendimento),
                verso.telefoneSOS, getString(R.string.dlg_telefone_sos));
        mCarteiraActivity.fillLayoutUmaColuna(mLlDados, verso.site, getString(R.string.dlg_site));

        // The list is always cleared, so a card with no waiting periods shows none instead of
        // leftover rows. The label is added only when at least one period exists, followed by one
        // row per module with its period.
        mLlCarencias.removeAllViews();
        if (verso.carencias != null && !verso.carencias.isEmpty()) {
            mCarteiraActivity.fillLayoutLabel(mLlCarencias, getString(R.string.dlg_carencias));
            for (CarteiraVersoEntity.Data.Carencia carencia : verso.carencias) {
                mCarteiraActivity.fillLayoutCarencia(mLlCarencias, carencia.modulo, carencia.carencia);
            }
        }

        // A null notice leaves the text empty.
        mObservacao.setText(verso.observacao);
    }

    @Override
    public void onShowWarningMessage(int code, Object obj) {
        // Only code 99 sends the user back to login.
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
