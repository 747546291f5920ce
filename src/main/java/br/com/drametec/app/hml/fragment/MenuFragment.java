/*
 * Builds and shows a two-level menu screen from the service list held in the application-wide
 * Globals object. createMenu runs one builder per group. Each builder collects the services whose
 * ids it recognises into child rows and adds a header row only when at least one service matched.
 * The resulting groups go into MenuRecyclerViewAdapter, which also filters them as the user types
 * in the search box. Each time the fragment starts, the menu is rebuilt and compared with what the
 * adapter holds, and the adapter is refreshed only when the group structure, row ids or
 * formularioDefault values differ. Taps on rows come back through IMenuCaller.onClick and are
 * routed to the shared navigation logic.
 */
package br.com.drametec.app.hml.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.MainActivity;
import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.adapter.MenuRecyclerViewAdapter;
import br.com.drametec.app.hml.entity.DrawerLayoutEntity;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.helper.ActionbarHelper;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.layout.LogoDashboardCustom;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the adapter's IMenuCaller, so the adapter reports row taps back to this fragment through
 * onClick.
 */
public class MenuFragment extends Fragment implements MenuRecyclerViewAdapter.IMenuCaller {
        private EditText mSearch;
        /**
         * Set in onCreateView; the cast means the fragment only works when hosted by MainActivity.
         */
        private MainActivity mActivity;
        /**
         * The application object supplies the service list read by createMenu; it must be set
         * before createMenu is first called.
         */
        private Globals mGlobals;
        private LogoDashboardCustom mLogoCustom;
        /**
         * Holds the menu currently on screen; validaAlteracaoMenu reads its data as the baseline
         * for change detection.
         */
        private MenuRecyclerViewAdapter mAdapter;

        public MenuFragment() {
        }

        /**
         * Takes no arguments, so every instance starts empty and builds its state from Globals in
         * onCreateView.
         */
        public static MenuFragment newInstance() {
                return new MenuFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {
                View view = inflater.inflate(R.layout.fragment_menu, container,
                        false);

                // Every field is assigned here. onStart and the listeners below dereference them,
                // which relies on onCreateView running before onStart in the fragment lifecycle.
                mActivity = (MainActivity) getActivity();
                // Together with the hideKeyboard call at the end of this method, this keeps the
                // soft keyboard closed when the screen opens, even though the search field is
                // present.
                mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                // Toolbar
                ActionbarHelper.setCustomToolbar(this, view, R.id.toolbar, getString(R.string.menu));
                // This must come before the adapter is created below, because createMenu reads the
                // service list through mGlobals.
                mGlobals = (Globals) mActivity.getApplicationContext();
                mLogoCustom = (LogoDashboardCustom)view.findViewById(R.id.logo_custom_unimed);

                RecyclerView rv = view.findViewById(R.id.rv_menu);
                LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                rv.setLayoutManager(layoutManager);

                // The first menu is built right away, so the onStart that follows usually finds no
                // change and leaves the adapter alone.
                mAdapter = new MenuRecyclerViewAdapter(getContext(), createMenu(), this);
                rv.setAdapter(mAdapter);

                mSearch = (EditText) view.findViewById(R.id.edt_pesquisa);
                mSearch.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                                // Filtering runs only at 3 or more characters or when the field is
                                // empty. For example, typing "a" and then "ab" leaves the list as
                                // it was, "abc" filters, and going back to "ab" keeps the "abc"
                                // results until the field is cleared, which filters with "" again.
                                if ((s != null) && (s.length() >= 3))
                                        mAdapter.getFilter().filter((s == null) ? "" : s);
                                else if ((s != null) && (s.length() == 0))
                                        mAdapter.getFilter().filter((s == null) ? "" : s);
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                });

                ImageView imgBack = (ImageView) view.findViewById(R.id.img_back);
                // The back arrow uses the activity's normal back handling, so it behaves like the
                // system back button.
                imgBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                mActivity.onBackPressed();
                        }
                });

                KeyboardHelper.hideKeyboard(mActivity);

                return view;
        }

        @Override
        public void onResume() {
                super.onResume();
        }

        @Override
        public void onStart() {
                super.onStart();

                // onStart runs on first display and again each time the fragment returns from the
                // stopped state, so services that changed in Globals while it was hidden are
                // picked up here.
                updataMenuFragment();
        }

        /**
         * The menu is rebuilt in full on each call, and the adapter is replaced only when
         * validaAlteracaoMenu reports a difference. This avoids clearing the user's search text
         * when nothing changed.
         */
        public void updataMenuFragment() {
                List<DrawerLayoutEntity> lstNovaLista = createMenu();
                // Se o menu mudou (nos serviços), atualiza.
                if (validaAlteracaoMenu(lstNovaLista)) {
                        // The new list replaces the adapter data in full; there is no item-by-item
                        // merge.
                        mAdapter.setData(lstNovaLista);
                        // Clearing the field also fires onTextChanged with length 0. That re-runs
                        // the filter with "" against the new data, so no stale filter result
                        // survives the swap.
                        mSearch.setText("");
                        mLogoCustom.setNomeUnimed();
                }
        }

        // Retorna 'true' se o menu mudou (adicionou/removeu itens) ou se os itens de cada item do menu mudaram (quantidade, id ou formulário padrão)
        // Retorna 'false' caso não tenha mudado nada
        private boolean validaAlteracaoMenu(List<DrawerLayoutEntity> lstNovaLista) {
                // Reaching the end of the method with no difference found leaves this false.
                boolean menuAlterado = false;

                // This is the list the adapter currently holds, used as the old state in every
                // comparison below.
                List<DrawerLayoutEntity> lstListaAtualTela = mAdapter.getData();

                // When either list is missing, this reports no change, so a null from the adapter
                // never triggers a refresh.
                if ((lstNovaLista == null) || (lstListaAtualTela == null)) {
                        return  false;
                }

                // Se o número de elementos for diferente, significa que houve alterações na lista de menu.
                // Ou seja, houve alterações nos serviços.
                if (lstNovaLista.size() != lstListaAtualTela.size()) {
                        return true;
                }

                // Groups are compared position by position. The size check above guarantees both
                // lists have the same length, so the extra bounds test in the loop never skips
                // anything.
                for (int item = 0; item < lstNovaLista.size(); item++) {
                        if ((item < 0) || (item >= lstNovaLista.size()) || (item >= lstListaAtualTela.size()))
                                continue;

                        DrawerLayoutEntity drlEntityNova = lstNovaLista.get(item);
                        DrawerLayoutEntity drlEntityAtual = lstListaAtualTela.get(item);

                        // A different number of child rows in any group counts as a change. For
                        // example, a group that held 3 services and now holds 4 returns true at
                        // once.
                        if (drlEntityNova.listRow.size() != drlEntityAtual.listRow.size()) {
                                return true;
                        } else {
                                for (int row = 0; row < drlEntityNova.listRow.size(); row++) {
                                        if ((row < 0) || (row >= drlEntityNova.listRow.size()) || (row >= drlEntityAtual.listRow.size()))
                                                continue;

                                        DrawerLayoutEntity.DrawerLayoutRow drlRowNova = drlEntityNova.listRow.get(row);
                                        DrawerLayoutEntity.DrawerLayoutRow drlRowAtual = drlEntityAtual.listRow.get(row);

                                        // Only the id and formularioDefault of each child row are
                                        // compared. A service that keeps both but changes its
                                        // display name is not treated as a change, and the screen
                                        // keeps the old name.
                                        if ((drlRowNova.id != drlRowAtual.id) ||
                                                (drlRowNova.formularioDefault != drlRowAtual.formularioDefault)) {
                                                return true;
                                        }
                                }
                        }
                }

                // Here every group matched in child count and in each row's id and
                // formularioDefault.
                return  menuAlterado;
        }

        /**
         * The order of calls inside fixes the on-screen order of the groups: Uniclube first, then
         * 102, 104, 109, 103, 100, 108, 107 and 105. This order does not follow the numeric header
         * ids.
         */
        private List<DrawerLayoutEntity> createMenu() {
            List<LoginEntity.Servicos> lstAux = new ArrayList<LoginEntity.Servicos>();
            List<LoginEntity.Servicos> lstServicos = Globals.getServicosMenu(mGlobals);
            ArrayList<DrawerLayoutEntity> listMenu = new ArrayList<DrawerLayoutEntity>();

            // A null or empty service list leaves listMenu empty, so the adapter shows no groups
            // at all.
            if ((lstServicos != null) && (lstServicos.size() > 0)) {
                createUniclube(lstServicos, listMenu);
                createMinhasFinancas(lstServicos, listMenu);
                createGuiaMedico(lstServicos, listMenu);
                createGuiaDental(lstServicos, listMenu);
                createConsultasExames(lstServicos, listMenu);
                createMinhaUnimed(lstServicos, listMenu);
                createServicosAdicionais(lstServicos, listMenu);
                createNoticiasArtigos(lstServicos, listMenu);
                createFaleConosco(lstServicos, listMenu);
            }

            return listMenu;
        }

        /**
         * Every builder in this class follows the same pattern. It scans all services in list
         * order, turns each one with a listed id into a child row using its own name, icon and
         * formularioDefault, and adds the group only when at least one child was found. Child
         * order therefore follows lstServicos, not the order of the id checks.
         */
        private void createMinhasFinancas(List<LoginEntity.Servicos> lstServicos, List<DrawerLayoutEntity> listMenu) {
            List<DrawerLayoutEntity.DrawerLayoutRow> listRowMenu = new ArrayList();
            // The loop has no deduplication, so a service id that appears twice in lstServicos
            // produces two identical child rows.
            for (LoginEntity.Servicos serv : lstServicos)
                if ((serv.id == 2001) ||
                        (serv.id == 2014) ||
                        (serv.id == 2011) ||
                        (serv.id == 2018) ||
                        (serv.id == 2029) ||
                        (serv.id == 2007) ||
                        (serv.id == 2002) ||
                        (serv.id == 2021) ||
                        (serv.id == 2026))
                {
                    DrawerLayoutEntity.DrawerLayoutRow rowMenu = new DrawerLayoutEntity.DrawerLayoutRow(
                            serv.id, serv.nome, DrawerLayoutEntity.getIconeServicos(serv.id, 2), serv.formularioDefault);
                    listRowMenu.add(rowMenu);
                }

            // The header row takes a subtitle string where child rows take an icon, and it passes
            // -1 where children pass a formularioDefault. The header is built only when it has
            // children, so empty groups never reach the adapter.
            if (listRowMenu.size() > 0) {
                DrawerLayoutEntity.DrawerLayoutRow rowMenu = new DrawerLayoutEntity.DrawerLayoutRow(
                        102, getString(R.string.minhas_financas), getString(R.string.minhas_financas_sub_titulo), -1);

                DrawerLayoutEntity layoutMenu = new DrawerLayoutEntity(rowMenu, listRowMenu);
                listMenu.add(layoutMenu);
            }
        }

        /**
         * This is the same pattern as createMinhasFinancas with a different id set. No id listed
         * here appears in any other builder, so each service lands in at most one group.
         */
        private void createGuiaMedico(List<LoginEntity.Servicos> lstServicos, List<DrawerLayoutEntity> listMenu) {
            List<DrawerLayoutEntity.DrawerLayoutRow> listRowMenu = new ArrayList();
            for (LoginEntity.Servicos serv : lstServicos)
                if ((serv.id == 2003) ||
                        (serv.id == 2005) ||
                        (serv.id == 2025) ||
                        (serv.id == 2020) ||
                        (serv.id == 2004) ||
                        (serv.id == 2800))
                {
                    DrawerLayoutEntity.DrawerLayoutRow rowMenu = new DrawerLayoutEntity.DrawerLayoutRow(
                            serv.id, serv.nome, DrawerLayoutEntity.getIconeServicos(serv.id, 2), serv.formularioDefault);
                    listRowMenu.add(rowMenu);
                }

            if (listRowMenu.size() > 0) {
                DrawerLayoutEntity.DrawerLayoutRow rowMenu = new DrawerLayoutEntity.DrawerLayoutRow(
                        104, getString(R.string.encontre_medicos), getString(R.string.guia_medico_sub_titulo), -1);

                DrawerLayoutEntity layoutMenu = new DrawerLayoutEntity(rowMenu, listRowMenu);
                listMenu.add(layoutMenu);
            }
        }

        /**
         * This builder matches three service ids and adds its group under header 109 only when one
         * of them is present.
         */
        private void createGuiaDental(List<LoginEntity.Servicos> lstServicos, List<DrawerLayoutEntity> listMenu) {
            List<DrawerLayoutEntity.DrawerLayoutRow> listRowMenu = new ArrayList();
            for (LoginEntity.Servicos serv : lstServicos)
                if ((serv.id == 2601) ||
                        (serv.id == 2603) ||
                        (serv.id == 2602))
                {
                    DrawerLayoutEntity.DrawerLayoutRow rowMenu = new DrawerLayoutEntity.DrawerLayoutRow(
                            serv.id, serv.nome, DrawerLayoutEntity.getIconeServicos(serv.id, 2), serv.formularioDefault);
                    listRowMenu.add(rowMenu);
                }

            if (listRowMenu.size() > 0) {
                DrawerLayoutEntity.DrawerLayoutRow rowMenu = new DrawerLayoutEntity.DrawerLayoutRow(
                        109, getString(R.string.unimed_dental), getString(R.string.guia_dental_sub_titulo), -1);

                DrawerLayoutEntity layoutMenu = new DrawerLayoutEntity(rowMenu, listRowMenu);
                listMenu.add(layoutMenu);
            }
        }

        /**
         * This is the same collect-then-wrap pattern, producing group 103 when any of its nine ids
         * is among the services.
         */
        private void createConsultasExames(List<LoginEntity.Servicos> lstServicos, List<DrawerLayoutEntity> listMenu) {
            List<DrawerLayoutEntity.DrawerLayoutRow> listRowMenu = new ArrayList();
            for (LoginEntity.Servicos serv : lstServicos)
                if ((serv.id == 2006) ||
                        (serv.id == 2509) ||
                        (serv.id == 2513) ||
                        (serv.id == 2022) ||
                        (serv.id == 2008) ||
                        (serv.id == 2802) ||
                        (serv.id == 2512) ||
                        (serv.id == 2516) ||
                        (serv.id == 2517))
                {
                    DrawerLayoutEntity.DrawerLayoutRow rowMenu = new DrawerLayoutEntity.DrawerLayoutRow(
                            serv.id, serv.nome, DrawerLayoutEntity.getIconeServicos(serv.id, 2), serv.formularioDefault);
                    listRowMenu.add(rowMenu);
                }

            if (listRowMenu.size() > 0) {
                DrawerLayoutEntity.DrawerLayoutRow rowMenu = new DrawerLayoutEntity.DrawerLayoutRow(
                        103, getString(R.string.consultas_exames), getString(R.string.consulta_exames_sub_titulo), -1);

                DrawerLayoutEntity layoutMenu = new DrawerLayoutEntity(rowMenu, listRowMenu);
                listMenu.add(layoutMenu);
            }
        }

        /**
         * The group built here uses header id 100 and matches its own nine service ids.
         */
        private void createMinhaUnimed(List<LoginEntity.Servicos> lstServicos, List<DrawerLayoutEntity> listMenu) {
            List<DrawerLayoutEntity.DrawerLayoutRow> listRowMenu = new ArrayList();
            for (LoginEntity.Servicos serv : lstServicos)
                if ((serv.id == 2019) ||
                        (serv.id == 2009) ||
                        (serv.id == 2010) ||
                        (serv.id == 2012) ||
                        (serv.id == 2013) ||
                        (serv.id == 2028) ||
                        (serv.id == 2502) ||
                        (serv.id == 2508) ||
                        (serv.id == 2511))
                {
                    DrawerLayoutEntity.DrawerLayoutRow rowMenu = new DrawerLayoutEntity.DrawerLayoutRow(
                            serv.id, serv.nome, DrawerLayoutEntity.getIconeServicos(serv.id, 2), serv.formularioDefault);
                    listRowMenu.add(rowMenu);
                }

            if (listRowMenu.size() > 0) {
                DrawerLayoutEntity.DrawerLayoutRow rowMenu = new DrawerLayoutEntity.DrawerLayoutRow(
                        100, getString(R.string.minha_unimed), getString(R.string.minha_unimed_sub_titulo), -1);

                DrawerLayoutEntity layoutMenu = new DrawerLayoutEntity(rowMenu, listRowMenu);
                listMenu.add(layoutMenu);
            }
        }

        /**
         * Only a single service id is checked here, so this group has at most one child unless
         * that service appears more than once in the list.
         */
        private void createServicosAdicionais(List<LoginEntity.Servicos> lstServicos, List<DrawerLayoutEntity> listMenu) {
            List<DrawerLayoutEntity.DrawerLayoutRow> listRowMenu = new ArrayList();
            for (LoginEntity.Servicos serv : lstServicos)
                if (serv.id == 2027)
                {
                    DrawerLayoutEntity.DrawerLayoutRow rowMenu = new DrawerLayoutEntity.DrawerLayoutRow(
                            serv.id, serv.nome, DrawerLayoutEntity.getIconeServicos(serv.id, 2), serv.formularioDefault);
                    listRowMenu.add(rowMenu);
                }

            if (listRowMenu.size() > 0) {
                DrawerLayoutEntity.DrawerLayoutRow rowMenu = new DrawerLayoutEntity.DrawerLayoutRow(
                        108, getString(R.string.servicos_adicionais), getString(R.string.servicos_adicionais_sub_titulo), -1);

                DrawerLayoutEntity layoutMenu = new DrawerLayoutEntity(rowMenu, listRowMenu);
                listMenu.add(layoutMenu);
            }
        }

        /**
         * This builder creates group 107 from three service ids, following the same rules as the
         * other builders.
         */
        private void createNoticiasArtigos(List<LoginEntity.Servicos> lstServicos, List<DrawerLayoutEntity> listMenu) {
            List<DrawerLayoutEntity.DrawerLayoutRow> listRowMenu = new ArrayList();
            for (LoginEntity.Servicos serv : lstServicos)
                if ((serv.id == 2801) ||
                        (serv.id == 2017) ||
                        (serv.id == 2505))
                {
                    DrawerLayoutEntity.DrawerLayoutRow rowMenu = new DrawerLayoutEntity.DrawerLayoutRow(
                            serv.id, serv.nome, DrawerLayoutEntity.getIconeServicos(serv.id, 2), serv.formularioDefault);
                    listRowMenu.add(rowMenu);
                }

            if (listRowMenu.size() > 0) {
                DrawerLayoutEntity.DrawerLayoutRow rowMenu = new DrawerLayoutEntity.DrawerLayoutRow(
                        107, getString(R.string.noticias_artigos), getString(R.string.noticias_artigos_sub_titulo), -1);

                DrawerLayoutEntity layoutMenu = new DrawerLayoutEntity(rowMenu, listRowMenu);
                listMenu.add(layoutMenu);
            }
        }

        /**
         * The group built here uses header id 105 and is the last group added, so it appears at
         * the bottom of the menu.
         */
        private void createFaleConosco(List<LoginEntity.Servicos> lstServicos, List<DrawerLayoutEntity> listMenu) {
            List<DrawerLayoutEntity.DrawerLayoutRow> listRowMenu = new ArrayList();
            for (LoginEntity.Servicos serv : lstServicos)
                if ((serv.id == 2015) ||
                        (serv.id == 2016) ||
                        (serv.id == 2024) ||
                        (serv.id == 2023) ||
                        (serv.id == 2030))
                {
                    DrawerLayoutEntity.DrawerLayoutRow rowMenu = new DrawerLayoutEntity.DrawerLayoutRow(
                            serv.id, serv.nome, DrawerLayoutEntity.getIconeServicos(serv.id, 2), serv.formularioDefault);
                    listRowMenu.add(rowMenu);
                }

            if (listRowMenu.size() > 0) {
                DrawerLayoutEntity.DrawerLayoutRow rowMenu = new DrawerLayoutEntity.DrawerLayoutRow(
                        105, getString(R.string.fale_conosco), getString(R.string.fale_conosco_sub_titulo), -1);

                DrawerLayoutEntity layoutMenu = new DrawerLayoutEntity(rowMenu, listRowMenu);
                listMenu.add(layoutMenu);
            }
        }

        /**
         * Only child rows carry real service ids and formularioDefault values. The fixed empty
         * string, null and 1 are passed unchanged to the shared navigation routine.
         */
        @Override
        public void onClick(DrawerLayoutEntity.DrawerLayoutRow row) {
            NavigationDrawerFragment.onClickNavigation(row.id, mGlobals, mActivity, "", null, 1, row.formularioDefault);
        }


    /**
     * This is the same pattern as the other builders, for a single id under header 110. It is
     * called first in createMenu, so when present this group sits at the top of the list.
     */
    private void createUniclube(List<LoginEntity.Servicos> lstServicos, List<DrawerLayoutEntity> listMenu) {
        List<DrawerLayoutEntity.DrawerLayoutRow> listRowMenu = new ArrayList();
        for (LoginEntity.Servicos serv : lstServicos)
            if (serv.id == 2514)
            {
                DrawerLayoutEntity.DrawerLayoutRow rowMenu = new DrawerLayoutEntity.DrawerLayoutRow(
                        serv.id, serv.nome, DrawerLayoutEntity.getIconeServicos(serv.id, 2), serv.formularioDefault);
                listRowMenu.add(rowMenu);
            }

        // isEmpty here is equivalent to the size() > 0 checks used by the other builders.
        if (!listRowMenu.isEmpty()) {
            DrawerLayoutEntity.DrawerLayoutRow rowMenu = new DrawerLayoutEntity.DrawerLayoutRow(
                    110, getString(R.string.uniclube), getString(R.string.e_muito_comprar_aqui), -1);

            DrawerLayoutEntity layoutMenu = new DrawerLayoutEntity(rowMenu, listRowMenu);
            listMenu.add(layoutMenu);
        }

    }
}
