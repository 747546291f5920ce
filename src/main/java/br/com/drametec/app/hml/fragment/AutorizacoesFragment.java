/*
 * Shows a summary card of the logged-in user's authorizations: the current date and three counts
 * read from the totals held in Globals.mLogin. onCreateView binds the text views, makes the card
 * call NavigationDrawerFragment.onClickNavigation with code 2008, then fills the counts and the
 * date. Counts come from getAutorizacao, which matches status names against string resources and
 * falls back to "0".
 */
package br.com.drametec.app.hml.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import br.com.drametec.app.hml.MainActivity;
import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.layout.TextViewCustom;

import java.util.Calendar;
import java.util.Locale;

public class AutorizacoesFragment extends Fragment
{
    private MainActivity mActivity;
    private TextViewCustom mDataAtual;
    private TextViewCustom mQtdeTotal;
    private TextViewCustom mQtdeCanceladas;
    private TextViewCustom mQtdeEmAnalise;
    private TextViewCustom mLabelTotal;
    private TextViewCustom mLabelCanceladas;
    private TextViewCustom mLabelEmAnalise;

    public static AutorizacoesFragment newInstance(int vView)
    {
        AutorizacoesFragment fragment = new AutorizacoesFragment();
        Bundle args = new Bundle();
        args.putInt("view", vView);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_autorizacoes, container, false);

        mActivity = (MainActivity)getActivity();

        getArguments().getInt("view");

        mDataAtual = (TextViewCustom)view.findViewById(R.id.txt_data_atual);
        mQtdeTotal = (TextViewCustom)view.findViewById(R.id.txt_qtd_total);
        mQtdeCanceladas = (TextViewCustom)view.findViewById(R.id.txt_qtd_canceladas);
        mQtdeEmAnalise = (TextViewCustom)view.findViewById(R.id.txt_qtd_em_analise);
        mLabelTotal = (TextViewCustom)view.findViewById(R.id.txt_total);
        mLabelCanceladas = (TextViewCustom)view.findViewById(R.id.txt_canceladas);
        mLabelEmAnalise = (TextViewCustom)view.findViewById(R.id.txt_em_analise);

        LinearLayout ll = (LinearLayout)view.findViewById(R.id.ll_autorizacoes);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the application context cast to Globals, so the application class must be
                // Globals for this click to work.
                NavigationDrawerFragment.onClickNavigation(2008,
                        (Globals) mActivity.getApplicationContext(), mActivity, "", null, 1, -1);
            }
        });

        initValores();

        setDataAtual();

        return view;
    }

    public void initValores()
    {
        mQtdeTotal.setText("0");
        mQtdeCanceladas.setText("0");
        mQtdeEmAnalise.setText("0");

        // The total field is filled from the status named by R.string.aprovadas; the other two
        // fields use the em_analise and canceladas strings.
        String qtde = getAutorizacao(getString(R.string.aprovadas));
        mQtdeTotal.setText(qtde);

        qtde = getAutorizacao(getString(R.string.em_analise));
        mQtdeEmAnalise.setText(qtde);

        qtde = getAutorizacao(getString(R.string.canceladas));
        mQtdeCanceladas.setText(qtde);
    }

    /**
     * Returns, as a string, the qtd of the totals entry whose status equals vStatus ignoring case.
     * Every entry is scanned and a later match overwrites an earlier one, so with duplicate
     * statuses the last one wins. Any missing link in the Globals.mLogin chain, or no match at
     * all, yields "0". Example: totals holding one entry with status "Canceladas" and qtd 3,
     * looked up with vStatus "canceladas", returns "3".
     */
    private String getAutorizacao(String vStatus)
    {
        String qtd = "0";

        if (Globals.mLogin != null && Globals.mLogin.Data != null && Globals.mLogin.Data.autorizacoes != null && Globals.mLogin.Data.autorizacoes.totais != null) {
            for (LoginEntity.Autorizacoes.Totais total : Globals.mLogin.Data.autorizacoes.totais) {
                if (total.status.equalsIgnoreCase(vStatus))
                {
                    qtd = String.valueOf(total.qtd);
                }
            }
        }

        return qtd;
    }

    /**
     * Builds text of the form "<weekday> <day> de <month> de <year>" in the default locale, using
     * the short weekday name with only its first letter upper-cased and the long month name.
     */
    private void setDataAtual()
    {
        Calendar cal = Calendar.getInstance();
        String data = cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());
        data = data.substring(0, 1).toUpperCase() + data.substring(1);
        data += " " + cal.get(Calendar.DAY_OF_MONTH);
        data += " de " + cal.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
        data += " de " + cal.get(Calendar.YEAR);

        mDataAtual.setText(data);
    }
}
