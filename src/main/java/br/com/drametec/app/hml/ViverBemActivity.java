/*
 * Lists the "Viver Bem" articles fetched page by page through mSyncService.getViverBem and appends
 * each page to two lists kept in step: mItens holds the title/date rows for the SimpleAdapter and
 * mArtigos holds the article entities. A tap fetches one article through getViverBemDetalhe and
 * swaps the list container for the article container, whose WebView renders the body; back swaps
 * them again. Both requests treat Result 1 as success. Result 99 shows a warning whose closing
 * signs the user out through onShowWarningMessage, any other result shows a plain warning, and a
 * network failure goes to encaminhaFormularioPadrao.
 */
package br.com.drametec.app.hml;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import br.com.drametec.app.hml.entity.ViverBemDetalheEntity;
import br.com.drametec.app.hml.entity.ViverBemEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.TitleCustom;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * "Viver Bem" articles (service 2801): the articles page by page, and one article's content in
 * place of the list until back is pressed.
 */
public class ViverBemActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller {

    private ListView mListView;
    private View mLlLista;
    private View mLlArtigo;
    private View mBtnMais;
    private TextView mInformacao;
    private WebView mWebView;
    private SimpleAdapter mAdapter;
    /**
     * mItens and mArtigos grow together in the same order, so list position p always matches
     * mArtigos.get(p); adding to one without the other would make a tap open the wrong article.
     */
    private List<Map<String, String>> mItens = new ArrayList<>();
    private List<ViverBemEntity.Artigo> mArtigos = new ArrayList<>();
    /**
     * Last page received with Result 1; it stays 0 until the first page arrives, so a tap on
     * "more" before then asks for page 1.
     */
    private int mPagina;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viver_bem, "");

        ((TitleCustom) findViewById(R.id.title_custom)).setTitle(Globals.getDescricaoServico(mGlobals, 2801));
        mLlLista = findViewById(R.id.ll_lista);
        mLlArtigo = findViewById(R.id.ll_artigo);
        mInformacao = (TextView) findViewById(R.id.informacao);
        mWebView = (WebView) findViewById(R.id.web_view);

        // Two lines per article: the title and the publication date.
        mAdapter = new SimpleAdapter(this, mItens, android.R.layout.simple_list_item_2,
                new String[]{"titulo", "data"}, new int[]{android.R.id.text1, android.R.id.text2});
        mListView = (ListView) findViewById(R.id.list_artigos);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mArtigos directly, which holds because the list has no
                // header or footer rows.
                loadArtigo(mArtigos.get(position).id);
            }
        });

        mBtnMais = findViewById(R.id.button_mais);
        mBtnMais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mPagina moves only on a successful response, so after a failed or rejected page
                // the next tap asks for that same page again.
                loadArtigos(mPagina + 1);
            }
        });

        // The first page is requested here; later pages come only from the "more" button.
        loadArtigos(1);
    }

    /**
     * Appends the articles of the given page. The "more" button stays while pages remain.
     */
    private void loadArtigos(final int pagina) {
        showProgress();
        mGlobals.mSyncService.getViverBem(Globals.hashLogin, pagina, new Callback<ViverBemEntity>() {
            @Override
            public void success(ViverBemEntity viverBem, Response response) {
                hideProgress();
                if (viverBem.Result == 1 && viverBem.Data != null) {
                    // Set only inside the success branch, so a Result other than 1 leaves the
                    // paging where it was.
                    mPagina = pagina;
                    if (viverBem.Data.artigos != null) {
                        for (ViverBemEntity.Artigo artigo : viverBem.Data.artigos) {
                            Map<String, String> item = new HashMap<>();
                            item.put("titulo", artigo.titulo);
                            item.put("data", artigo.dataDePublicacao);
                            mItens.add(item);
                            mArtigos.add(artigo);
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                    // Example: with totalDePaginas 3, after page 2 mPagina is 2 and the button
                    // shows; after page 3, 3 < 3 is false and the button goes away.
                    mBtnMais.setVisibility(mPagina < viverBem.Data.totalDePaginas ? View.VISIBLE : View.GONE);
                    mInformacao.setText(viverBem.Message);
                    // The server message is shown only while no article has arrived on any page,
                    // for example when the first page is empty.
                    mInformacao.setVisibility(mArtigos.isEmpty() ? View.VISIBLE : View.GONE);
                } else if (viverBem.Result == 99) {
                    // Passing 99 and this activity as caller makes closing the warning call
                    // onShowWarningMessage with 99.
                    new ShowWarningMessage(ViverBemActivity.this, viverBem.Message, 99, ViverBemActivity.this);
                } else {
                    new ShowWarningMessage(ViverBemActivity.this, viverBem.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                // The progress is hidden before leaving, and no list or paging state is changed on
                // failure.
                encaminhaFormularioPadrao(ViverBemActivity.this);
            }
        });
    }

    private void loadArtigo(String id) {
        showProgress();
        mGlobals.mSyncService.getViverBemDetalhe(Globals.hashLogin, id, new Callback<ViverBemDetalheEntity>() {
            @Override
            public void success(ViverBemDetalheEntity detalhe, Response response) {
                hideProgress();
                if (detalhe.Result == 1 && detalhe.Data != null) {
                    ((TextView) findViewById(R.id.txt_titulo)).setText(detalhe.Data.titulo);
                    ((TextView) findViewById(R.id.txt_autor)).setText(getString(R.string.viver_bem_autor_data, detalhe.Data.nomeAutor, detalhe.Data.dataDePublicacao));
                    // The content is HTML.
                    mWebView.loadDataWithBaseURL(null, detalhe.Data.conteudo, "text/html", "utf-8", null);
                    // onBackPressed undoes exactly this swap by checking whether the article
                    // container is visible.
                    mLlLista.setVisibility(View.GONE);
                    mLlArtigo.setVisibility(View.VISIBLE);
                } else if (detalhe.Result == 99) {
                    new ShowWarningMessage(ViverBemActivity.this, detalhe.Message, 99, ViverBemActivity.this);
                } else {
                    new ShowWarningMessage(ViverBemActivity.this, detalhe.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                encaminhaFormularioPadrao(ViverBemActivity.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back from an article returns to the list.
        if (mLlArtigo != null && mLlArtigo.getVisibility() == View.VISIBLE) {
            mLlArtigo.setVisibility(View.GONE);
            mLlLista.setVisibility(View.VISIBLE);
            return;
        }
        super.onBackPressed(true);
    }

    @Override
    public void onShowWarningMessage(int requestCode, Object objeto) {
        if (requestCode == 99) {
            // Reached only from the Result 99 warnings of either request.
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        }
    }

    @Override
    public void onShowWarningCopy(int requestCode, Object objeto) {

    }

    @Override
    public void onShowWarningShare(int requestCode, Object objeto) {

    }
}
