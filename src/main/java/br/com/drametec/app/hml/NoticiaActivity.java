/*
 * Shows the news list and routes the user to news details, comments and likes. On start the
 * adapter is filled from the list cached in mGlobals, and loadNoticias then refreshes it from the
 * sync service and saves the new data back to that cache. Intent extras can skip the list: a
 * "Noticia" extra with attached files opens its detail screen at once, while a "Navegacao" extra
 * triggers loadNoticia, which fetches that single item by id and opens it. Each service response
 * either fills the RecyclerView or shows the server's message in mInformacao, and only one of the
 * two is visible at a time.
 */
package br.com.drametec.app.hml;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.adapter.INoticiaAdapterCaller;
import br.com.drametec.app.hml.adapter.NoticiaAdapter;
import br.com.drametec.app.hml.entity.NoticiaEntity;
import br.com.drametec.app.hml.entity.NotificacoesEntity;
import br.com.drametec.app.hml.entity.PostOkEntity;
import br.com.drametec.app.hml.helper.FileHelper;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class NoticiaActivity extends ProgressAppCompatActivity implements INoticiaAdapterCaller {
    private RecyclerView mRvNoticia;
    private NoticiaAdapter mAdapter;
    private TextView mInformacao;
    private SimpleDateFormat mFormatDate;
    /**
     * Holds the "Navegacao" extra. Its navId is sent as a string to loadNoticia.
     */
    private NotificacoesEntity.Data.Navegacao mNavegacao;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticias, getString(R.string.analytics_noticias));

        // The cast assumes the locale's default DateFormat is a SimpleDateFormat. The pattern then
        // gives day/month/four-digit year.
        mFormatDate = (SimpleDateFormat) DateFormat.getInstance();
        mFormatDate.applyPattern("dd/MM/yyyy");

        mInformacao = (TextView) findViewById(R.id.informacao);
        // Starts from the cached list, so older data shows while the refresh runs.
        mAdapter = new NoticiaAdapter(this, mGlobals.getNoticia(), this);
        mRvNoticia = (RecyclerView) findViewById(R.id.rv_noticia);
        mRvNoticia.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRvNoticia.setAdapter(mAdapter);

        if (getIntent() != null && getIntent().getExtras() != null) {
            NoticiaEntity.Data data = (NoticiaEntity.Data) getIntent().getExtras().getSerializable("Noticia");
            // Only an item with at least one file is opened directly. An item with an empty or
            // null arquivos list falls through to the "Navegacao" check.
            if (data != null && data.arquivos != null && data.arquivos.size() > 0)
                onClickNoticia(data);
            else {
                mNavegacao = (NotificacoesEntity.Data.Navegacao) getIntent().getSerializableExtra("Navegacao");
                if (mNavegacao != null) {
                    loadNoticia(String.valueOf(mNavegacao.navId));
                }
            }
        }
        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page), getResources().getString(R.string.analytics_noticias), false, this);

        // Runs even after a detail screen was started, so the list is refreshed when the user
        // comes back.
        loadNoticias();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
    private void loadNoticias() {
        showProgress();
        mGlobals.mSyncService.noticias(Globals.hashLogin, "", new Callback<NoticiaEntity.ListNoticias>() {
            @Override
            public void success(NoticiaEntity.ListNoticias noticia, Response response) {
                // A null body skips every view update, but the progress indicator is still hidden
                // below.
                if (noticia != null) {
                    // Any Result other than 1 counts as an error and shows the server Message in
                    // place of the list.
                    if (noticia.Result != 1) {
                        Globals.logEventAnalyticsError(getString(R.string.analytics_noticias_visualizou), NoticiaActivity.this);
                        mInformacao.setText(noticia.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mRvNoticia.setVisibility(View.GONE);
                    } else {
                        if (noticia.Data != null) {

                            Globals.logEventAnalyticsSucess(getString(R.string.analytics_noticias_visualizou), false, NoticiaActivity.this);
                            // Saving here updates the cache that the next onCreate reads for its
                            // first render.
                            mGlobals.saveNoticia(noticia.Data);

                            mAdapter.setData(noticia.Data);
                            mRvNoticia.setVisibility(View.VISIBLE);
                            mInformacao.setVisibility(View.GONE);
                        } else {
                            mInformacao.setText(noticia.Message);
                            mInformacao.setVisibility(View.VISIBLE);
                            mRvNoticia.setVisibility(View.GONE);
                        }
                    }
                }
                hideProgress();
            }

            @Override
            public void failure(final RetrofitError error) {
                Globals.logEventAnalyticsError(getString(R.string.analytics_noticias_visualizou), NoticiaActivity.this);
                hideProgress();
                mGlobals.showMessageService(NoticiaActivity.this, error);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onClickNoticia(NoticiaEntity.Data data) {
        if (data != null) {
            Intent intent = new Intent(this, NoticiaDetalheActivity.class);
            intent.putExtra("Noticia", data);
            startActivity(intent);
        }
    }

    /**
     * The part after the last "/" is used only to test for a file name. For "/a/b/doc.pdf" that is
     * "doc.pdf", so the file is opened. For "/a/b/" the name is empty, so nothing happens. The
     * full path is still what gets opened.
     */
    protected void openFile(final String fileName) {
        String sFileName = fileName.toString();
        if (!TextUtils.isEmpty(sFileName)) {
            int i = sFileName.lastIndexOf("/");
            if (i > -1)
                sFileName = sFileName.substring(i + 1);
        }
        if (!TextUtils.isEmpty(sFileName)) {
            File file = new File(fileName);
            if (file.exists()) {
                try {
                    // The FileProvider authority comes from a string resource and must match the
                    // provider declared by the app. The flags let the viewing app read and write
                    // the content URI.
                    Uri uri = FileProvider.getUriForFile(this, getString(R.string.authorities_file_provider), file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, FileHelper.getMimeType(file.getName()));
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    mGlobals.toastError(e);
                }
            }
        }
    }

    @Override
    public void onClickCurtir(NoticiaEntity.Data data) {
        // Toggles the like state. If the adapter finds the user among this item's likes, the like
        // is removed, otherwise one is added. Both paths reload the full list only when Result is
        // 1.
        if (mAdapter.isMyCurtidas(data.curtidas)) {
            mGlobals.mSyncService.descurtir(Globals.hashLogin, data.noticiaId, new Callback<PostOkEntity>() {
                @Override
                public void success(PostOkEntity retorno, Response response) {
                    if (retorno.Result == 1) {
                        loadNoticias();
                    }
                }

                @Override
                public void failure(final RetrofitError error) {
                    mGlobals.showMessageService(NoticiaActivity.this, error);
                }
            });
        }
        else {
            mGlobals.mSyncService.curtir(Globals.hashLogin, data.noticiaId, new Callback<PostOkEntity>() {
                @Override
                public void success(PostOkEntity retorno, Response response) {
                    if (retorno.Result == 1) {
                        loadNoticias();
                    }
                }

                @Override
                public void failure(final RetrofitError error) {
                    mGlobals.showMessageService(NoticiaActivity.this, error);
                }
            });
        }
    }

    @Override
    public void onClickComentar(NoticiaEntity.Data data) {
        Intent intent = new Intent(this, ComentariosCurtidasActivity.class);
        intent.putExtra("Noticia", data);
        startActivity(intent);
    }

    @Override
    public void onClickLink(String link) {
        // Uses the same detail screen as onClickNoticia, but passes a "link" extra where that
        // method passes a "Noticia" item.
        Intent intent = new Intent(this, NoticiaDetalheActivity.class);
        intent.putExtra("link", link);
        startActivity(intent);
    }



    /**
     * Unlike loadNoticias, it shows no progress indicator. On success with data it opens the
     * detail screen through onClickNoticia, and otherwise shows the server message.
     */
    private void loadNoticia(String id){
        mGlobals.mSyncService.getNoticia( Globals.hashLogin, id, new Callback<NoticiaEntity.Noticia>() {
            @Override
            public void success(NoticiaEntity.Noticia retorno, Response response) {
                if (retorno != null) {
                    if(retorno.Result  != 1 ) {
                        mInformacao.setText(retorno.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mRvNoticia.setVisibility(View.GONE);
                    }
                    else {
                        if (retorno.Data != null) {
                            onClickNoticia(retorno.Data);
                        }
                        else {
                            mInformacao.setText(retorno.Message);
                            mInformacao.setVisibility(View.VISIBLE);
                            mRvNoticia.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void failure(final RetrofitError error) {

                mGlobals.showMessageService(NoticiaActivity.this, error);
            }
        });
    }



}
