/*
 * Shows a list of yearly values for a chosen base year with their summed total. onCreate checks
 * the login, attaches an empty adapter and calls loadAnoBase. The base-year reply feeds
 * initPeriodo, which loads the first year through loadIRPF at once and reloads on each picker
 * choice. Both requests map Result 1 to data or an empty-state alert, and 99 to a warning whose
 * acknowledgement logs out through onShowWarningMessage. Any other result or network failure goes
 * to encaminhaFormularioPadrao. The share menu item renders the list to a bitmap, stores it in the
 * media store and offers it through a send chooser.
 */
package br.com.drametec.app.hml;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import br.com.drametec.app.hml.adapter.IRPFAdapter;
import br.com.drametec.app.hml.entity.IRPFAnoBaseEntity;
import br.com.drametec.app.hml.entity.IRPFEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.CustomPickerView;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShareHelper;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.AlertScreenCustom;
import br.com.drametec.app.hml.layout.ButtonCustom;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class IRPFActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller{

    private ListView mListView;
    private IRPFAdapter mAdapter;
    private TextView mTxtTotal;
    private CustomPickerView mAnoPickerView;
    private AlertScreenCustom mAlertScreen;
    private boolean alterouPeriodo = false;

    private ButtonCustom btnAno;
    /**
     * Index of the chosen base year handed to the picker as its initial selection; it starts at 0,
     * matching the first year loaded by initPeriodo, and is updated only when the user confirms a
     * choice.
     */
    private int mIndexAnoSelecionado;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_irpf, getString(R.string.analytics_irpf));

        if(!mGlobals.validaLogin()){
            NavigationDrawerFragment.onClickSair(mGlobals,this,true);
            return;
        }

        // Starts with an empty list so the ListView has a valid adapter before any data arrives.
        mAdapter = new IRPFAdapter(this, new ArrayList<>());

        mListView = (ListView)findViewById(R.id.list_extrato_detalhes);
        mListView.setAdapter(mAdapter);

        btnAno = (ButtonCustom)findViewById(R.id.button_ano);

        mTxtTotal = (TextView) findViewById(R.id.txt_total);
        mAlertScreen = (AlertScreenCustom) findViewById(R.id.alert_screen);

        Globals.logEventAnalytics(getResources().getString(R.string.access_page), getResources().getString(R.string.page),getResources().getString(R.string.analytics_irpf), false, this);

        loadAnoBase();
    }

    private void loadAnoBase(){
        // Progress is shown here and hidden first thing in both callbacks, before the result is
        // handled.
        showProgress();
        mGlobals.mSyncService.IRPFAnoBase(Globals.hashLogin, new Callback<IRPFAnoBaseEntity>() {
            @Override
            public void success(IRPFAnoBaseEntity irpfAnoBase, Response response) {
                hideProgress();
                if (irpfAnoBase.Result == 1) {
                    if(irpfAnoBase.Data != null && irpfAnoBase.Data.size()> 0){
                        initPeriodo(irpfAnoBase.Data);
                        mListView.setVisibility(View.VISIBLE);
                        mAlertScreen.setVisibility(View.GONE);
                    }else{
                        mListView.setVisibility(View.GONE);
                        mAlertScreen.setVisibility(View.VISIBLE);
                        mAlertScreen.setText(irpfAnoBase.Message);
                    }
                } else if (irpfAnoBase.Result == 99) {
                    mListView.setVisibility(View.GONE);
                    mAlertScreen.setVisibility(View.GONE);
                    new ShowWarningMessage(IRPFActivity.this, irpfAnoBase.Message, 99, IRPFActivity.this);
                } else {
                    // Any result other than 1 or 99 falls back to encaminhaFormularioPadrao, as a
                    // network failure does.
                    encaminhaFormularioPadrao(IRPFActivity.this);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgress();
                encaminhaFormularioPadrao(IRPFActivity.this);
            }
        });
    }

    private void initPeriodo(List<IRPFAnoBaseEntity.Data> list){
        if (list != null && list.size() > 0) {
            // Parallel arrays: displayNames[i] is what the picker and button show, values[i] is
            // the year sent to loadIRPF. A list of three entries gives arrays of length three, and
            // entry 0 is displayed and loaded first.
            String displayNames[] = new String[list.size()];
            String values[] = new String[list.size()];
            int index = 0;
            for (IRPFAnoBaseEntity.Data next : list) {
                displayNames[index] = next.titulo;
                values[index] = next.ano;
                index++;
            }

            String texto = "<font color=#5B5C65>"
                    +getString(R.string.ano_base)
                    + "</font><br/><font color=#333333><b>"
                    + displayNames[0]
                    + "</b></font>";
            btnAno.setText(Html.fromHtml(texto));

            // The first base year is loaded immediately, without the user opening the picker.
            loadIRPF(values[0]);

            mAnoPickerView = new CustomPickerView(this, displayNames, values, getString(R.string.ano_base));
            // On confirm, the selected index, the button text and the loaded year are all updated
            // from the picker's current selection.
            mAnoPickerView.build(mIndexAnoSelecionado, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mIndexAnoSelecionado = mAnoPickerView.getSelectedParcela();
                    String texto = "<font color=#5B5C65>"
                            +getString(R.string.ano_base)
                            + "</font><br/><font color=#333333><b>"
                            + mAnoPickerView.getSelectedDisplayName()
                            + "</b></font>";

                    btnAno.setText(Html.fromHtml(texto));
                    alterouPeriodo = true;
                    loadIRPF(mAnoPickerView.getSelectedValue());
                }
            }, null);

            // The listener is attached only after the picker exists, so the button does nothing
            // until base years have arrived.
            btnAno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAnoPickerView.show();
                }
            });
        }
    }

    private void loadIRPF(String ano){
        // A null or empty year skips the request entirely, without showing progress.
        if(!TextUtils.isEmpty(ano)) {
            showProgress();
            mGlobals.mSyncService.irpf(Globals.hashLogin, ano, new Callback<IRPFEntity>() {
                @Override
                public void success(IRPFEntity header, Response response) {

                    if (header != null) {
                        if (header.Result == 1) {
                            if (header.Data != null && header.Data.size() > 0) {

                                Globals.logEventAnalyticsSucess(getResources().getString(R.string.analytics_irpf_visualizou), true, IRPFActivity.this);
                                // The total is computed from the raw Data before the adapter
                                // receives the list built by createList.
                                setTotal(header.Data);
                                mAdapter.setData(header.createList());
                                mListView.setVisibility(View.VISIBLE);
                                mAlertScreen.setVisibility(View.GONE);
                            } else {
                                // An empty result resets the total to a formatted zero instead of
                                // keeping the previous year's sum.
                                mTxtTotal.setText(Globals.formatValor(0));
                                mListView.setVisibility(View.GONE);
                                mAlertScreen.setVisibility(View.VISIBLE);
                                mAlertScreen.setText(header.Message);
                            }
                        } else if (header.Result == 99) {
                            mListView.setVisibility(View.GONE);
                            mAlertScreen.setVisibility(View.GONE);
                            new ShowWarningMessage(IRPFActivity.this, header.Message, 99, IRPFActivity.this);
                        } else {
                            Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_irpf_visualizou), IRPFActivity.this);
                            encaminhaFormularioPadrao(IRPFActivity.this);
                        }
                    }
                    // A null header only hides the progress, leaving the screen as it was.
                    hideProgress();
                }

                @Override
                public void failure(RetrofitError error) {
                    Globals.logEventAnalyticsError(getResources().getString(R.string.analytics_irpf_visualizou), IRPFActivity.this);
                    hideProgress();
                    encaminhaFormularioPadrao(IRPFActivity.this);
                }
            });
        }

    }

    /**
     * Sums valor over every entry; for example, 100.5 and 49.5 give 150.0 before formatting, and
     * an empty list shows a formatted zero.
     */
    private void setTotal(List<IRPFEntity.Data> list){
        double total = 0;
        for (IRPFEntity.Data next : list) {
            total += next.valor;
        }

        mTxtTotal.setText(Globals.formatValor(total));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.compartilhar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_share:
                compartilhaImage();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void compartilhaImage(){

        // The bitmap comes from ShareHelper, which receives the list, the window and the
        // ll_toda_tela layout.
        Bitmap bitmap = ShareHelper.getWholeListViewItemsToBitmap(this, mListView, getWindow(), findViewById(R.id.ll_toda_tela));

        String pathofBmp =
                MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,"title", null);
        // insertImage returns null when the image could not be stored, and sharing is then
        // abandoned.
        if (pathofBmp == null) {
            return;
        }
        Uri bmpUri = Uri.parse(pathofBmp);
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // The stored image is offered as image/png through a chooser titled "Share".
        emailIntent.setType("image/png");
        emailIntent.putExtra(android.content.Intent.EXTRA_STREAM, bmpUri);
        startActivity(Intent.createChooser(emailIntent, "Share"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public void onShowWarningMessage(int code, Object objectValue) {
        // 99 is the code both request callbacks pass to ShowWarningMessage.
        if (code == 99) {
            NavigationDrawerFragment.onClickSair(mGlobals,this,true);
        }
    }

    /**
     * Copy and share actions of the warning dialog are ignored on this screen.
     */
    @Override
    public void onShowWarningCopy(int code, Object objectValue) {

    }

    @Override
    public void onShowWarningShare(int code, Object objectValue) {

    }
}
