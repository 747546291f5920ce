/*
 * Shows one scheduled appointment's details in an untitled dialog with rounded corners, sized to
 * 90% of the visible screen width. newInstance stores the appointment entity as a serializable
 * argument. onCreateView reads it back, fills the name, time, weekday-suffixed date and the
 * bold-labelled address, specialty and provider lines, and wires the map icon to start
 * turn-by-turn navigation. onViewCreated and onResume adjust the dialog window once the view
 * exists, and the close icon is wired even when no appointment was passed.
 */
package br.com.drametec.app.hml.dialog;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RatingBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaHorarioEntity;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaKanbanEntity;
import br.com.drametec.app.hml.layout.TextViewCustom;

import java.util.Locale;

import org.joda.time.DateTime;

public class SolicitacaoConsultaDetalhesDialog extends DialogFragment {

    private RatingBar ratingBar;

    private iResponse iResponse;
    private SolicitacaoConsultaKanbanEntity.Concluida concluida;

    public SolicitacaoConsultaDetalhesDialog() {
    }

    /**
     * Use this factory rather than the bare constructor: onCreateView reads the entity only from
     * the "solicitacao" argument key, and fragment arguments are kept when the framework recreates
     * the fragment.
     */
    public static SolicitacaoConsultaDetalhesDialog newInstance(SolicitacaoConsultaHorarioEntity senhasDisponiveis) {
        SolicitacaoConsultaDetalhesDialog dialog = new SolicitacaoConsultaDetalhesDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("solicitacao", senhasDisponiveis);
        dialog.setArguments(bundle);
        
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before content is attached, so this call sits here and
        // not in onViewCreated.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_solicitacao_detalhes, container, false);

        Bundle bundle = getArguments();

        // When the argument is missing, only the close icon is wired and the detail views keep
        // their layout defaults.
        final SolicitacaoConsultaHorarioEntity solicitacaoConsultaAvaliacao =
                bundle.getSerializable("solicitacao") != null ? (SolicitacaoConsultaHorarioEntity) bundle.getSerializable("solicitacao") : null;

        if (solicitacaoConsultaAvaliacao != null) {

            TextViewCustom tvTitulo = (TextViewCustom) view.findViewById(R.id.tv_titulo);
            tvTitulo.setText(solicitacaoConsultaAvaliacao.nomeCooperado);

            // dataHorario goes straight into the Joda-Time DateTime constructor, so it must be a
            // value that Joda-Time's converters accept.
            DateTime agendamento = new DateTime(solicitacaoConsultaAvaliacao.dataHorario);

            String dayName = agendamento.dayOfWeek().getAsText(new Locale("pt", "BR"));
            // Appends the first three letters of the pt-BR weekday name, capitalised, to
            // dd/MM/yyyy; segunda-feira becomes Seg, for example. substring(1, 3) needs a day name
            // of at least three characters.
            String dataFormatada = (agendamento.toString("dd/MM/yyyy") + " " + dayName.substring(0, 1).toUpperCase() + dayName.substring(1, 3));

            TextViewCustom tvHorario = (TextViewCustom) view.findViewById(R.id.tv_horario);
            tvHorario.setText(agendamento.toString("HH:mm"));

            TextViewCustom tvData = (TextViewCustom) view.findViewById(R.id.tv_data);
            tvData.setText(dataFormatada);

            // Each detail line puts a bold localized label in front of the value, and
            // Html.fromHtml turns the <b> markup into styled text.
            String endereco = "<b>" + getResources().getString(R.string.endereco) + "</b> " + solicitacaoConsultaAvaliacao.descricaoEndereco;
            TextViewCustom tvEndereco = (TextViewCustom) view.findViewById(R.id.tv_endereco);
            tvEndereco.setText(Html.fromHtml(endereco));

            String especialidades = "<b>" + getResources().getString(R.string.especialidade_s) + "</b> " + solicitacaoConsultaAvaliacao.nomeEspecialidade;
            TextViewCustom tvEspecialidades = (TextViewCustom) view.findViewById(R.id.tv_especialidades);
            tvEspecialidades.setText(Html.fromHtml(especialidades));

            String prestador = "<b>" + getResources().getString(R.string.prestador_dois_pontos) + "</b> " + solicitacaoConsultaAvaliacao.nomePrestador;
            TextViewCustom tvPrestador = (TextViewCustom) view.findViewById(R.id.tv_prestador);
            tvPrestador.setText(Html.fromHtml(prestador));

            view.findViewById(R.id.iv_mapa).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Coordinates may arrive with a decimal comma. Changing -23,55 to -23.55 keeps
                    // the comma in the URI as the only separator between latitude and longitude.
                    String latitude = solicitacaoConsultaAvaliacao.latitude.replace(",", ".");
                    String longitude = solicitacaoConsultaAvaliacao.longitude.replace(",", ".");

                    String navegacao = String.format("google.navigation:q=%s,%s", latitude, longitude);

                    Intent maps = new Intent(Intent.ACTION_VIEW, Uri.parse(navegacao));
                    // Setting the package sends the navigation intent straight to Google Maps
                    // rather than to any app that handles the scheme.
                    maps.setPackage("com.google.android.apps.maps");

                    // When Waze is installed, offer it next to Google Maps in a chooser
                    if (getActivity().getPackageManager().getLaunchIntentForPackage("com.waze") != null) {

                        String consulta = String.format("waze://?ll=%s, %s&navigate=yes", latitude, longitude);

                        Intent waze = new Intent(Intent.ACTION_VIEW, Uri.parse(consulta));
                        waze.setPackage("com.waze");

                        // EXTRA_INITIAL_INTENTS places the Waze intent in the chooser alongside
                        // the targets resolved for the Maps intent, under a localized prompt
                        // title.
                        Intent intent = Intent.createChooser(maps, getString(R.string.deseja_tracar_rota_com));
                        intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{waze});

                        startActivity(intent);
                    } else {

                        startActivity(maps);
                    }
                }
            });
        }

        view.findViewById(R.id.iv_fechar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Asks for the soft keyboard to be shown when the dialog window gets focus, and lets a
        // touch outside the dialog cancel it.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        getDialog().setCanceledOnTouchOutside(true);

        // The rounded shape replaces the default window background, and that replacement is what
        // gives the dialog its corners.
        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_round_corners));
    }

    @Override
    public void onResume() {
        super.onResume();

        Rect rect = new Rect();

        // Sizing happens in onResume, after the window is attached, so the decor view can report
        // the visible frame. A 1080-px-wide frame, for example, gives a 972-px-wide dialog that
        // wraps its content height and is centred.
        Window window = getDialog().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        window.setLayout((int) (rect.width() * 0.90F), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * The callback is held only in a plain field, so it has to be set again if the fragment is
     * recreated.
     */
    public void setCaller(iResponse iResponse) {
        this.iResponse = iResponse;
    }

    public interface iResponse {
        void resposta(String string, int type);
    }
}
