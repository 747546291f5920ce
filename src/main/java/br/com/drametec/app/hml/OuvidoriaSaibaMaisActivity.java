/*
 * Shows an expandable list of three fixed information sections about the complaint service and
 * answers the adapter's callbacks for map, phone and scroll. onCreate checks the login and
 * attaches an empty adapter, and onResume then builds the sections from string resources and hands
 * them to that adapter. A map tap opens MapaActivity with the contact's address; a phone tap tries
 * to dial and, if that fails, shows a warning or requests phone permissions.
 */
package br.com.drametec.app.hml;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ExpandableListView;

import br.com.drametec.app.hml.adapter.IContatoAdapterCaller;
import br.com.drametec.app.hml.adapter.SaibaMaisOuvidoriaExpanableAdapter;
import br.com.drametec.app.hml.entity.ContatoEntity;
import br.com.drametec.app.hml.entity.MapaEntity;
import br.com.drametec.app.hml.entity.OuvidoriaEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.Phone;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Tela de informações da ouvidoria
 */
public class OuvidoriaSaibaMaisActivity extends ProgressAppCompatActivity implements IContatoAdapterCaller {

    private ExpandableListView mListView;
    private SaibaMaisOuvidoriaExpanableAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ouvidoria_saiba_mais, "");

        // Verificar se tem login
        if (!mGlobals.validaLogin()) {
            // Without a valid login the screen is left through the drawer's exit routine and no
            // adapter is created.
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        // The adapter starts with an empty list; passing this activity as the caller routes its
        // map, phone and expand events back here.
        mAdapter = new SaibaMaisOuvidoriaExpanableAdapter(this, new ArrayList<OuvidoriaEntity.MaisInformacoes>(),this);
        mListView = (ExpandableListView) findViewById(R.id.list_saiba_mais_ouvidoria);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The sections are rebuilt on every resume and replace the adapter's data rather than
        // being appended to it.
        loadContato();
    }

    private void loadContato() {
        // The progress indicator is shown and hidden within this same synchronous method.
        showProgress();

        // Each section is a title plus a one-item description list, added in this order: the
        // complaint service, request reanalysis, and the difference between the service channels.
        List<OuvidoriaEntity.MaisInformacoes> maisInformacoes = new ArrayList<OuvidoriaEntity.MaisInformacoes>();
        OuvidoriaEntity.MaisInformacoes maisInformacoesTemp = new OuvidoriaEntity.MaisInformacoes();
        OuvidoriaEntity.MaisInformacoes.Lista mListaDescricao = new OuvidoriaEntity.MaisInformacoes.Lista();

        maisInformacoesTemp.titulo = getString(R.string.a_ouvidoria);
        maisInformacoesTemp.listaDescricao = new ArrayList<OuvidoriaEntity.MaisInformacoes.Lista>();
        mListaDescricao.message = getString(R.string.mensagem_a_ouvidoria);
        maisInformacoesTemp.listaDescricao.add(mListaDescricao);

        OuvidoriaEntity.MaisInformacoes maisInformacoesTemp1 = new OuvidoriaEntity.MaisInformacoes();
        OuvidoriaEntity.MaisInformacoes.Lista mListaDescricao1 = new OuvidoriaEntity.MaisInformacoes.Lista();

        maisInformacoesTemp1.titulo = getString(R.string.reanalise_solicitacao);
        maisInformacoesTemp1.listaDescricao = new ArrayList<OuvidoriaEntity.MaisInformacoes.Lista>();
        mListaDescricao1.message = getString(R.string.mensagem_reanalise_solicitacao);
        maisInformacoesTemp1.listaDescricao.add(mListaDescricao1);

        OuvidoriaEntity.MaisInformacoes maisInformacoesTemp2 = new OuvidoriaEntity.MaisInformacoes();
        OuvidoriaEntity.MaisInformacoes.Lista mListaDescricao2 = new OuvidoriaEntity.MaisInformacoes.Lista();

        maisInformacoesTemp2.titulo = getString(R.string.diferenca_sac_cac_ouvidoria);
        maisInformacoesTemp2.listaDescricao = new ArrayList<OuvidoriaEntity.MaisInformacoes.Lista>();
        mListaDescricao2.message = getString(R.string.mensagem_diferenca_sac_cac_ouvidoria);
        maisInformacoesTemp2.listaDescricao.add(mListaDescricao2);

        maisInformacoes.add(maisInformacoesTemp);
        maisInformacoes.add(maisInformacoesTemp1);
        maisInformacoes.add(maisInformacoesTemp2);

        mAdapter.setData(maisInformacoes);

        hideProgress();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public Context getContext() {
        // The adapter receives mGlobals as its Context, not this activity.
        return mGlobals;
    }

    @Override
    public void onClickMapa(ContatoEntity.Data.CONTATOS contato, String cidade) {

        // The contact's sector becomes the place name and the city comes from the caller; the
        // state is fixed to "RS", the pin icon is set, and the remaining fields are empty strings.
        MapaEntity mapaEntity = new MapaEntity(
                contato.SETOR
                , contato.ENDERECO
                , ""
                , cidade
                , "RS"
                , R.drawable.ic_maps_place
                , ""
                , ""
        );

        Intent i = new Intent(OuvidoriaSaibaMaisActivity.this, MapaActivity.class);
        i.putExtra("extra_mapa", mapaEntity);
        startActivity(i);
    }

    @Override
    public void onClickPhone(ContatoEntity.Data.CONTATOS contato) {

        // When openPhone reports failure and either phone permission is already granted, a warning
        // is shown; otherwise both permissions are requested with request code 0.
        if (!Phone.openPhone(this, Phone.format(contato.TELEFONES))) {

            if (Globals.checkPermission(OuvidoriaSaibaMaisActivity.this, Manifest.permission.READ_PHONE_STATE)
                    || Globals.checkPermission(OuvidoriaSaibaMaisActivity.this, Manifest.permission.READ_PHONE_NUMBERS)) {

                new ShowWarningMessage(this, getString(R.string.falhar_ao_realizar_ligacao));
                return;
            }

            String[] PERMISSIONS = {
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_PHONE_NUMBERS
            };

            Globals.requestPermissions(OuvidoriaSaibaMaisActivity.this, PERMISSIONS, 0);
        }
    }

    @Override
    public void onClickExpanable(int positon) {
        // Scrolls the list so the group at the given position comes into view.
        mListView.smoothScrollToPosition(positon);
    }
}
