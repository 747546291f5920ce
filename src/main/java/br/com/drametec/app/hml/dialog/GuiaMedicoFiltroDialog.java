/*
 * Whichever request came in the arguments seeds the switch and a radio group built at run time,
 * and Aplicar builds a new request of the same kind for the caller set through setCaller. Each
 * factory writes only one of the two argument keys, so at most one of mRequestSimples and
 * mRequestDetalhado is non-null after onCreateView. That one decides both the starting values and
 * the branch aplica takes. The caller lives only in mIResponse, outside the arguments, so a
 * rebuilt dialog has to get it again; until then the null checks drop every answer.
 */
package br.com.drametec.app.hml.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.GuiaMedicoV3Entity;

/**
 * Filter of the provider results: emergency care only and the search radius, starting from the
 * values of the request being shown. Aplicar hands a copy of that request with the new values to
 * the caller (the other request is null); "busca detalhada" asks the caller for the detailed
 * search. Both close the dialog.
 */
public class GuiaMedicoFiltroDialog extends DialogFragment {

    /** Radius choices, in km as the requests carry them. */
    private static final String[] RAIOS = {"5", "10", "25", "50", "100"};

    /**
     * Set only by setCaller; while it is null both buttons still close the dialog but nothing is
     * reported.
     */
    private iResponse mIResponse;
    private GuiaMedicoV3Entity.RequestSimplesV3Entity mRequestSimples;
    private GuiaMedicoV3Entity.RequestDetalhadoV3Entity mRequestDetalhado;

    public static GuiaMedicoFiltroDialog newInstance(GuiaMedicoV3Entity.RequestSimplesV3Entity request) {
        GuiaMedicoFiltroDialog dialog = new GuiaMedicoFiltroDialog();
        Bundle args = new Bundle();
        // Only this key is written, so reading "requestDetalhado" in onCreateView gives null and
        // marks this as the simple case.
        args.putSerializable("requestSimples", request);
        dialog.setArguments(args);
        return dialog;
    }

    public static GuiaMedicoFiltroDialog newInstance(GuiaMedicoV3Entity.RequestDetalhadoV3Entity request) {
        GuiaMedicoFiltroDialog dialog = new GuiaMedicoFiltroDialog();
        Bundle args = new Bundle();
        args.putSerializable("requestDetalhado", request);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // requestFeature has to run before the dialog gets its content, which DialogFragment sets
        // from the view returned here.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_guia_medico_filtro, container, false);

        mRequestSimples = (GuiaMedicoV3Entity.RequestSimplesV3Entity) getArguments().getSerializable("requestSimples");
        mRequestDetalhado = (GuiaMedicoV3Entity.RequestDetalhadoV3Entity) getArguments().getSerializable("requestDetalhado");

        // The simple request wins when present; otherwise both starting values come from the
        // detailed one.
        boolean urgencia = mRequestSimples != null ? mRequestSimples.urgencia : mRequestDetalhado.urgencia;
        String raio = mRequestSimples != null ? mRequestSimples.raio : mRequestDetalhado.raio;

        final Switch swUrgencia = view.findViewById(R.id.sw_urgencia);
        swUrgencia.setChecked(urgencia);

        final RadioGroup rgRaio = view.findViewById(R.id.rg_raio);
        // Each button gets a generated unique id so the RadioGroup keeps a single one checked and
        // can report it, and it carries the raw km string as its tag while its text is the
        // formatted label. Only an exact string match checks a button: a request with raio "15"
        // leaves all five unchecked.
        for (String opcao : RAIOS) {
            RadioButton rb = new RadioButton(getActivity());
            rb.setId(View.generateViewId());
            rb.setTag(opcao);
            rb.setText(getString(R.string.dlg_ate_km, opcao));
            rgRaio.addView(rb);
            if (opcao.equals(raio)) {
                rb.setChecked(true);
            }
        }

        view.findViewById(R.id.btn_aplicar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing checked, getCheckedRadioButtonId gives -1, findViewById finds no
                // view and novoRaio stays null, so aplica keeps the request's own radius.
                View marcado = rgRaio.findViewById(rgRaio.getCheckedRadioButtonId());
                String novoRaio = marcado != null ? (String) marcado.getTag() : null;
                aplica(swUrgencia.isChecked(), novoRaio);
                dismiss();
            }
        });

        view.findViewById(R.id.tv_busca_detalhada).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike Aplicar, here the dialog closes before the caller is told.
                dismiss();
                if (mIResponse != null) {
                    mIResponse.goBuscaDetalhada();
                }
            }
        });

        return view;
    }

    /**
     * With no radius chosen the request keeps its own.
     */
    private void aplica(boolean urgencia, String raio) {
        if (mIResponse == null) {
            return;
        }
        // The new request is filled by add from the request shown, then takes the switch value
        // and, when one was chosen, the radius; the assignments touch only the new object.
        // Example: a request with raio "10" and Aplicar on "25" yields a new request with raio
        // "25".
        if (mRequestSimples != null) {
            GuiaMedicoV3Entity.RequestSimplesV3Entity request = new GuiaMedicoV3Entity.RequestSimplesV3Entity();
            request.add(mRequestSimples);
            request.urgencia = urgencia;
            if (raio != null) {
                request.raio = raio;
            }
            // The null in the other slot tells the caller which kind of request came back.
            mIResponse.resposta(request, null);
        } else {
            GuiaMedicoV3Entity.RequestDetalhadoV3Entity request = new GuiaMedicoV3Entity.RequestDetalhadoV3Entity();
            request.add(mRequestDetalhado);
            request.urgencia = urgencia;
            if (raio != null) {
                request.raio = raio;
            }
            mIResponse.resposta(null, request);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The rounded background replaces the window's own once the view exists.
        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_round_corners));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so ajustaLargura applies again each time the dialog returns to the
        // foreground.
        DuplaEscolhasDialog.ajustaLargura(getDialog());
    }

    /**
     * The value is not stored in the arguments, so call this after newInstance on every new
     * instance.
     */
    public void setCaller(iResponse iResponse) {
        mIResponse = iResponse;
    }

    public interface iResponse {
        void resposta(GuiaMedicoV3Entity.RequestSimplesV3Entity requestSimples, GuiaMedicoV3Entity.RequestDetalhadoV3Entity requestDetalhado);
        void goBuscaDetalhada();
    }
}
