/*
 * Shows the plans a provider accepts, fetched page by page from the sync service for the provider
 * id passed in the intent, and opens a plan's PDF on request. onCreate reads the ids, wires a list
 * adapter that calls back into this activity, and loads the first page. The adapter's newPage
 * callback updates mPagina and reloads through the same loadPlanosAtendidos path. Each response
 * fills the adapter, or shows the server message in place of the list. An empty first page instead
 * shows a warning whose confirmation closes the screen.
 */
package br.com.drametec.app.hml;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.drametec.app.hml.adapter.GuiaPlanosAtendidosAdapter;
import br.com.drametec.app.hml.adapter.IGuiaPlanosAtendidosCaller;
import br.com.drametec.app.hml.entity.GuiaPlanosAtendidosEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.TitleCustom;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GuiaPlanosAtendidosActivity extends ProgressAppCompatActivity implements IGuiaPlanosAtendidosCaller, IShowWarningMessageCaller{

	/**
	 * Tag passed to the empty-result warning so that onShowWarningMessage can recognise it and
	 * leave the screen.
	 */
	private static final int TAG_RESULTADO_VAZIO = 1;
	private TextView mInformacao;
	private String mUnimedId;
	private String mPrestadorId;
	private ListView mListView;
	/**
	 * Page number sent with each request. It is set to 1 only when the intent carries extras;
	 * otherwise it keeps the int default 0 until newPage replaces it.
	 */
	private int mPagina;
    private GuiaPlanosAtendidosAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guia_consulta, "");
        TitleCustom titleCustom = (TitleCustom) findViewById(R.id.titleCustom);
        titleCustom.setTitle(getString(R.string.planos_atendidos));
        findViewById(R.id.txt_sub_titulo).setVisibility(View.GONE);
        if(getIntent() != null && getIntent().getExtras() != null){
            mPagina = 1;
            mUnimedId = getIntent().getExtras().getString("unimedId");
            mPrestadorId = getIntent().getExtras().getString("prestadorId");
        }

        mInformacao = (TextView) findViewById(R.id.informacao);
        // Starts with an empty list; rows arrive through setData after each response. Passing this
        // as the caller lets the adapter ask for more pages through newPage and report taps
        // through onClickLink.
        mAdapter = new GuiaPlanosAtendidosAdapter(this, new ArrayList<GuiaPlanosAtendidosEntity.Data>(), this);

        mListView = findViewById(R.id.list_guia_consulta);
        mListView.setAdapter(mAdapter);
        loadPlanosAtendidos();
        KeyboardHelper.hideKeyboard(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadPlanosAtendidos(){
        showProgressWheel();
        // Requests up to 20 items, passed as a string, for the current mPagina. The progress wheel
        // shown just above is hidden on both the success and failure paths.
        mGlobals.mSyncService.getGuiaMedicoPlanosPrestador(mPrestadorId, mPagina, "20", new Callback<GuiaPlanosAtendidosEntity>() {
            @Override
            public void success(GuiaPlanosAtendidosEntity entity, Response response) {
                if(entity != null){
                    // Any Result other than 1 is treated as a refusal, and its Message replaces
                    // the list.
                    if(entity.Result != 1){
                        mInformacao.setText(entity.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }else if(entity.Data != null && entity.Data != null){
                    	// An empty first page means there are no plans at all. An empty later
                    	// page, e.g. page 3 returning 0 items, is still handed to the adapter, so
                    	// the list stays on screen and no warning appears.
                    	if(entity.Data.size() > 0 || mPagina > 1) {
                            mAdapter.setData(mPagina, false, entity.Data);
                            mListView.setVisibility(View.VISIBLE);
                            mInformacao.setVisibility(View.GONE);
                        } else {
                            // Confirming this warning triggers onShowWarningMessage with
                            // TAG_RESULTADO_VAZIO, which closes the screen.
                            new ShowWarningMessage(GuiaPlanosAtendidosActivity.this, getString(R.string.busca_sem_resultado), TAG_RESULTADO_VAZIO, GuiaPlanosAtendidosActivity.this);
                        }
                    }else{
                        mInformacao.setText(entity.Message);
                        mInformacao.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    }
                }
                // Also reached when entity is null; in that case nothing else on screen changes.
                hideProgressWheel();
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(GuiaPlanosAtendidosActivity.this, error);
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onClickLink(GuiaPlanosAtendidosEntity.Data dataLogin) {
		// Before Android 11 this screen requires write access to external storage before opening
		// the PDF. If access is missing, it is requested with code 98 and the PDF screen is not
		// opened on this tap.
		if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.R) && !Globals.checkPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			Globals.requestPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 98);
		} else {
			Intent intent = new Intent(this, GuiaPlanosAtendidosPdfActivity.class);
			// The PDF screen downloads from link and uses nome (the plan's regAns) to build the
			// saved file's path.
			intent.putExtra("link", dataLogin.urlPdf);
			intent.putExtra("nome", dataLogin.regAns);
			startActivity(intent);
		}
    }

    @Override
    public void newPage(int pagina) {
        // Stores the page the adapter asked for before reloading, because loadPlanosAtendidos
        // reads mPagina both for the request and when handing data to the adapter.
        mPagina = pagina;
        loadPlanosAtendidos();
    }

    @Override
    public void onShowWarningMessage(int tag, Object object) {
        switch (tag){
            case TAG_RESULTADO_VAZIO:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onShowWarningCopy(int tag, Object data) {

    }

    @Override
    public void onShowWarningShare(int tag, Object data) {

    }
}
