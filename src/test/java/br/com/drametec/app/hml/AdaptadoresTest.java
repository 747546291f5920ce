/*
 * Unit tests for three list rules: how EspecialidadesAdapter filters typed text, how
 * IRPFEntity.createList and ExtratoEntity.createList flatten grouped JSON into section and item
 * rows, and which slots SolicitacoesHorariosAdapter reports as selected. The filter test counts
 * onFilter calls, so each assertion is tied to the filter pass before it. The slots test builds a
 * real RecyclerView inside an activity, lets the main looper run so the rows are laid out, and
 * then taps the rows' checkboxes. The entities are parsed with Gson straight from JSON text, which
 * accepts the unquoted keys and single quotes used here.
 */
package br.com.drametec.app.hml;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.adapter.EspecialidadesAdapter;
import br.com.drametec.app.hml.adapter.SolicitacoesHorariosAdapter;
import br.com.drametec.app.hml.entity.ExtratoEntity;
import br.com.drametec.app.hml.entity.IRPFEntity;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaEspecialidadeEntity;
import br.com.drametec.app.hml.entity.SolicitacaoConsultaHorarioEntity;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rules that the lists rest on: the typed filter, section rows, the selected slots. */
public class AdaptadoresTest extends JobTestBase {

    @Test
    public void especialidades_filtroSemCaixaNemAcento() {
        // Android's Filter publishes its result after filter() returns, so the adapter's onFilter
        // calls are counted and each check waits for the count to reach its pass.
        AtomicInteger avisos = new AtomicInteger();
        // Three specialties, so an empty query should bring the count back to 3.
        EspecialidadesAdapter adapter = new EspecialidadesAdapter(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList(
                new SolicitacaoConsultaEspecialidadeEntity(1, "Cardiologia"),
                new SolicitacaoConsultaEspecialidadeEntity(2, "Clínica Médica"),
                new SolicitacaoConsultaEspecialidadeEntity(3, "Dermatologia"))), new EspecialidadesAdapter.IEspecialidadeCaller() {
                    @Override
                    public void onClickEspecialidade(SolicitacaoConsultaEspecialidadeEntity especialidade) {
                    }

                    @Override
                    public void onFilter() {
                        avisos.incrementAndGet();
                    }
                });
        // The query differs from "Clínica Médica" in case and accents and stops partway through a
        // word, yet exactly that row is expected to remain.
        adapter.getFilter().filter("CLINICA med");
        espera(() -> avisos.get() == 1);
        assertEquals(1, adapter.getItemCount());
        // No specialty matches, so the list is expected to become empty rather than keep the
        // previous result.
        adapter.getFilter().filter("ortopedia");
        espera(() -> avisos.get() == 2);
        assertEquals(0, adapter.getItemCount());
        // An empty query restores every row.
        adapter.getFilter().filter("");
        espera(() -> avisos.get() == 3);
        assertEquals(3, adapter.getItemCount());
    }

    @Test
    public void createList_umaSecaoPorGrupoEDepoisSeusItens() {
        // Two groups: Mensalidades with three people, then Coparticipação with one.
        IRPFEntity irpf = new Gson().fromJson("{Result:1,Data:[{categoria:'Mensalidades',itens:[{categoria:'Maria'},{categoria:'João'},"
                + "{categoria:'Ana'}]},{categoria:'Coparticipação',itens:[{categoria:'Maria'}]}]}", IRPFEntity.class);
        List<IRPFEntity.Data.ItensEntity> linhas = irpf.createList();
        // Two section rows plus four item rows gives 6.
        assertEquals(6, linhas.size());
        int[] tipos = {IRPFEntity.SECTION, IRPFEntity.ITEM, IRPFEntity.ITEM, IRPFEntity.ITEM, IRPFEntity.SECTION, IRPFEntity.ITEM};
        String[] nomes = {"Mensalidades", "Maria", "João", "Ana", "Coparticipação", "Maria"};
        for (int i = 0; i < linhas.size(); i++) {
            // Each group's header comes first, then its items in the JSON order, and the header
            // and items carry their categoria in the same field.
            assertEquals(tipos[i], linhas.get(i).type);
            assertEquals(nomes[i], linhas.get(i).categoria);
        }
        // rows alternate colours, restarting at each section
        assertEquals(android.R.color.white, linhas.get(1).color);
        // Item rows alternate white and background_main; row 5 is the first item of the second
        // section and is white again, so the alternation restarts at each section.
        assertEquals(R.color.background_main, linhas.get(2).color);
        assertEquals(android.R.color.white, linhas.get(5).color);

        // Maria has one procedure and João has none.
        ExtratoEntity extrato = new Gson().fromJson("{Result:1,Data:[{nome:'Maria',valor:'R$ 80,00',procedimentos:[{nomeProcedimento:'Consulta'}]},"
                + "{nome:'João',valor:'R$ 0,00'}]}", ExtratoEntity.class);
        List<ExtratoEntity.Data.Procedimentos> rows = extrato.createList();
        // Row 0 carries Maria's nome and valor, row 1 is her procedure, and João still gets a row
        // of his own, a section, even though he has no procedures.
        assertEquals(3, rows.size());
        assertEquals("Maria R$ 80,00", rows.get(0).nome + " " + rows.get(0).valor);
        assertEquals(ExtratoEntity.ITEM, rows.get(1).type);
        assertEquals(ExtratoEntity.SECTION, rows.get(2).type);
    }

    /**
     * The tall screen lets all three rows be laid out at once, so getChildAt(1) and getChildAt(2)
     * exist without scrolling.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void solicitacoesHorarios_marcadosSaoOsARejeitar() {
        AppCompatActivity tela = abre(AppCompatActivity.class, new Intent());
        RecyclerView rv = new RecyclerView(tela);
        rv.setLayoutManager(new LinearLayoutManager(tela));
        // A one-element array lets the anonymous caller reach the adapter, which is assigned only
        // after the caller object is built.
        SolicitacoesHorariosAdapter[] adapter = new SolicitacoesHorariosAdapter[1];
        // the caller flips the tapped slot, as SolicitacaoHorariosActivity does
        adapter[0] = new SolicitacoesHorariosAdapter(tela, new ArrayList<>(Arrays.asList(horario(31), horario(32), horario(33))),
                new SolicitacoesHorariosAdapter.IHorariosCaller() {
                    @Override
                    public void onClickSelecao(int position) {
                        // The adapter leaves toggling to its caller; without this flip and
                        // notifyItemChanged, a tap would change nothing that the assertions read.
                        adapter[0].getItem(position).selecao = !adapter[0].getItem(position).selecao;
                        adapter[0].notifyItemChanged(position);
                    }

                    @Override
                    public void onClickDetalhes(SolicitacaoConsultaHorarioEntity prestador, int position) {
                    }

                    @Override
                    public void onClickAceitar(SolicitacaoConsultaHorarioEntity prestador, int position) {
                    }

                    @Override
                    public void onClickRejeitar(SolicitacaoConsultaHorarioEntity prestador, int position) {
                    }
                });
        rv.setAdapter(adapter[0]);
        tela.setContentView(rv);
        // Running the main looper lets the RecyclerView lay out its rows before their children are
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // Taps 32, then 33, then 32 again, so 32 ends unselected: one selected, the ids give only
        // 33, and getIds still lists all three in order.
        rv.getChildAt(1).findViewById(R.id.chk_selecao).performClick();
        rv.getChildAt(2).findViewById(R.id.chk_selecao).performClick();
        rv.getChildAt(1).findViewById(R.id.chk_selecao).performClick();
        assertEquals(1, adapter[0].getNumSelecionados());
        assertEquals(Arrays.asList(33), adapter[0].getIdSelecionados());
        assertEquals(Arrays.asList(31, 32, 33), adapter[0].getIds());
    }

    private static SolicitacaoConsultaHorarioEntity horario(int id) {
        SolicitacaoConsultaHorarioEntity h = new SolicitacaoConsultaHorarioEntity();
        h.id = id;
        h.nomeEspecialidade = "Cardiologia";
        h.nomePrestador = "Clínica " + id;
        // id % 10 gives each slot its own day digit, so the three slots fall on different days.
        h.dataHorario = "2025-06-1" + (id % 10) + "T09:30:00";
        return h;
    }
}
