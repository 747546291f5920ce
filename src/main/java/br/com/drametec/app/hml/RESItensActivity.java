/*
 * Shows a drill-down tree of RES items. A root item arrives as the "ResponseData" extra, and one
 * RESItensFragment is hosted to show the current level's children. mListItens works as a stack of
 * visited levels: the root is at index 0 and the current level is last. The public carregaItens
 * moves one level down. At root level it fetches the children from the sync service through
 * loadItemDetalhes. At deeper levels it uses the nested itens already loaded. onBackPressed pops
 * the stack, and warning dialogs report back through onShowWarningMessage, where code 99 logs out
 * and 100 steps back.
 */
package br.com.drametec.app.hml;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.drametec.app.hml.entity.RESDetalheItensEntity;
import br.com.drametec.app.hml.entity.RESItemEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.fragment.RESItensFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.AlertScreenCustom;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class RESItensActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller{


    private AlertScreenCustom mAlertScreenCustom;
    private RESItensFragment mFragment;
    /**
     * Holds only levels that have at least one child, so the fragment never gets pushed an empty
     * list.
     */
    private List<RESItemEntity> mListItens;
    private TextView mTitulo;
    private TextView mSubTitulo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_res_itens, "");

        // Returning here leaves every view field and mListItens unassigned.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mTitulo = (TextView) findViewById(R.id.txt_titulo);
        mSubTitulo = (TextView) findViewById(R.id.txt_sub_titulo);
        mListItens = new ArrayList<>();

        if (getIntent().hasExtra("ResponseData")) {

            RESItemEntity item = (RESItemEntity) getIntent().getSerializableExtra("ResponseData");

            if(item != null){
                setText(mTitulo, item.titulo);
                setText(mSubTitulo, item.subtitulo);
                mSubTitulo.setVisibility(TextUtils.isEmpty(item.subtitulo) ? View.GONE : View.VISIBLE);

                // An empty root is not pushed, so init shows no fragment. Warning code 100 then
                // calls onBackPressed, which finds fewer than two levels and closes the screen.
                if(item.itens.size() > 0){
                    mListItens.add(item);
                }else {

                    new ShowWarningMessage(this, getResources().getString(R.string.menu_res_sem_itens), 100, this);
                }
            }

            // Runs even when the extra was null; the list is then empty and no fragment is added.
            init();

        } else if (getIntent().hasExtra("informacao")) {
            // The information text is shown only when no "ResponseData" extra was sent.
            String infomacao = getIntent().getStringExtra("informacao");
            TextView txtInformacao = (TextView) findViewById(R.id.txt_informacao);
            txtInformacao.setText(infomacao);
            txtInformacao.setVisibility(View.VISIBLE);
        }

        KeyboardHelper.hideKeyboard(this);
    }


    /**
     * Hides the view for null or empty text, so layout space is not kept for a blank line.
     */
    private void setText(TextView textView, String value){
        if(!TextUtils.isEmpty(value)){
            textView.setVisibility(View.VISIBLE);
            textView.setText(value);
        }else{
            textView.setVisibility(View.GONE);
        }
    }

    private void init() {

        if (mListItens != null && mListItens.size() > 0) {

            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            // The fragment starts on the root level; later levels reuse this same instance through
            // loadItens.
            mFragment = RESItensFragment.newInstance(mListItens.get(0));
            // Replacing drops a copy restored after a rotation, so only this fragment shows.
            ft.replace(R.id.ll_itens, mFragment);
            // commitAllowingStateLoss lets it run even after state was saved, but then the
            // transaction is not restored with that state.
            ft.commitAllowingStateLoss();

        }

    }

    @Override
    public void onBackPressed() {

        // Example: with the stack [root, A, B], B at index 2 is removed and A at index 1 is shown
        // again with isBack true. Passing isUpList false keeps A from being pushed a second time.
        if(mListItens.size() > 1) {

            int totalSize = mListItens.size();
            mListItens.remove(totalSize - 1);

            RESItemEntity item = mListItens.get(totalSize - 2);
            carregaItens(item, false, true);
        }else{
            super.onBackPressed();
        }
    }

    public void carregaItens(RESItemEntity item, boolean isUpList, boolean isBack){

        if(mListItens != null){

            // With only the root on the stack, the tapped item's children come from the service.
            // isBack skips this branch so that returning to the root redraws it from the stack
            // instead of fetching.
            if ((mListItens.size() == 1) && !isBack) {
                //busca os detalhes do item na service
                loadItemDetalhes(item.id, item.titulo, item.subtitulo);
            } else if ((item != null) && (item.itens != null) && (item.itens.size() > 0)) {

                // Only a forward move pushes. loadItemDetalhes pushes before calling here and
                // passes false.
                if(isUpList){
                    mListItens.add(item);
                }

                mTitulo.setText(item.titulo);
                if(!TextUtils.isEmpty(item.subtitulo)){
                    mSubTitulo.setText(item.subtitulo);
                    mSubTitulo.setVisibility(View.VISIBLE);
                }else{
                    mSubTitulo.setVisibility(View.GONE);
                }

                // Swaps the list inside the existing fragment rather than adding a new fragment
                // per level.
                mFragment.loadItens(item.itens);
            }
        }
    }

    private void loadItemDetalhes(final String id, final String titulo, final String subTitulo){

        showProgressWheel();

        mGlobals.mSyncService.RESDetalheItens(Globals.hashLogin, id, new Callback<RESDetalheItensEntity>() {
            @Override
            public void success(RESDetalheItensEntity responseData, Response response) {

                hideProgressWheel();

                // Result 1 is success. 99 goes to a dialog whose callback logs out, and anything
                // else just shows the server message.
                if (responseData.Result == 1) {

                    RESItemEntity item = new RESItemEntity();
                    item.id = id;
                    item.titulo = titulo;
                    item.subtitulo = subTitulo;
                    // Only the first Data entry's children are used. A missing or empty Data
                    // becomes an empty list.
                    item.itens = responseData.Data != null && responseData.Data.size() > 0 ? responseData.Data.get(0).itens : new ArrayList<RESItemEntity>();

                    // An empty result pushes nothing and leaves the screen unchanged.
                    if (item.itens != null && item.itens.size() > 0) {
                        mListItens.add(item);
                        // Example: the stack [root] becomes [root, item], size 2. The size check
                        // in carregaItens no longer matches, so the item is shown without a second
                        // fetch or a second push.
                        carregaItens(item, false, false);
                    }

                } else if (responseData.Result == 99) {

                    new ShowWarningMessage(RESItensActivity.this, responseData.Message, 99, RESItensActivity.this);

                } else {

                    new ShowWarningMessage(RESItensActivity.this, responseData.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {

                hideProgressWheel();
                mGlobals.showMessageService(RESItensActivity.this, error);
            }
        });
    }

    @Override
    public void onShowWarningMessage(int messageId, Object obj) {

        if (messageId == 99) {

            NavigationDrawerFragment.onClickSair(mGlobals, this, true);

        }else if (messageId == 100){
            onBackPressed();
        }
    }

    @Override
    public void onShowWarningShare(int messageId, Object obj) {

    }

    @Override
    public void onShowWarningCopy(int messageId, Object obj) {

    }
}
