/*
 * Shows one exam result page from the "exame" argument: the exam name, its date and the result
 * rendered from HTML.
 */
package br.com.drametec.app.hml.fragment;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.ExamesGuiaEntity;

/**
 * One result page of ResultadoExamesHistoricoActivity: the exam, its date and its result (HTML
 * allowed), for an exam of a guia or of an exam's history.
 */
public class ExameResultadosFragment extends Fragment {

    public static ExameResultadosFragment newInstance(ExamesGuiaEntity.Data.Exames exame) {
        ExameResultadosFragment fragment = new ExameResultadosFragment();
        Bundle args = new Bundle();
        // The exam goes into the arguments as a Serializable, so the page survives recreation by
        // the framework.
        args.putSerializable("exame", exame);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exame_resultados, container, false);

        ExamesGuiaEntity.Data.Exames exame = (ExamesGuiaEntity.Data.Exames) getArguments().getSerializable("exame");
        // Without the argument the layout's default texts stay.
        if (exame != null) {
            ((TextView) view.findViewById(R.id.tv_exame)).setText(exame.exame);
            ((TextView) view.findViewById(R.id.tv_data)).setText(exame.data);
            // A null or empty result leaves the result view untouched; otherwise Html.fromHtml
            // turns the markup into styled text.
            if (!TextUtils.isEmpty(exame.resultado)) {
                ((TextView) view.findViewById(R.id.tv_resultado)).setText(Html.fromHtml(exame.resultado));
            }
        }

        return view;
    }
}
