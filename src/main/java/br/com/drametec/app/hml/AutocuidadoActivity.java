/*
 * Shows four biometric readings loaded from the server, each as a card with a value and an
 * optional unit. Tapping a card or its button opens a detail activity for a result and passes it
 * the matching reading. When a detail screen for weight, height or pressure returns a "texto"
 * extra, that text appears in a snackbar at the top and the readings are reloaded. The main layout
 * stays hidden until a load succeeds with data. An empty or failed response shows a warning tagged
 * 100, and dismissing it runs onBackPressed. onBackPressed pops fragments from the fragment back
 * stack and switches the view between the fragment frame and the main layout.
 */
package br.com.drametec.app.hml;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import br.com.drametec.app.hml.entity.AutocuidadoBiometricosEntity;
import br.com.drametec.app.hml.entity.PerfilSaudeEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.TextViewCustom;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AutocuidadoActivity extends ProgressAppCompatActivity implements IShowWarningMessageCaller, ViewPager.OnPageChangeListener {

    public static final int GRAFICO_LINHAS = 1;
    public static final int GRAFICO_PIZZA = 2;
    /**
     * These ids are matched against item.biometriaId and also serve as request codes for
     * startActivityForResult, so onActivityResult can tell which detail screen returned.
     */
    public static int BIOMETRIA_PESO = 1;
    public static int BIOMETRIA_ALTURA = 2;
    public static int BIOMETRIA_IMC = 66;

    public static int BIOMETRIA_PRESSAO = 73;

    private FragmentManager fragmentManager;
    private FragmentTransaction mFragmentTransaction;
    private PerfilSaudeEntity.Sections mPerfilSaude;
    private Stack<Long> mStackSection;
    private FrameLayout mFrameLayout;
    private long mLastSectionId;
    private TextViewCustom mTvPeso, mTvAltura, mTvPressao, mTvIMC, mUnidadePeso, mUnidadeAltura, mUnidadePressao, mUnidadeIMC;
    private TextViewCustom titulo;
    private ConstraintLayout clPrincipal;
    private Snackbar snackbar;
    private View view;

    /**
     * Holds the last readings received; on each successful non-empty load the whole list is
     * replaced. Before the first load it is empty, so detail screens open without a "biometria"
     * extra.
     */
    private List<AutocuidadoBiometricosEntity.Data> biometricos;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autocuidado, "");

        view = (CoordinatorLayout) findViewById(R.id.relative_layout);

        titulo = findViewById(R.id.txt_titulo);
        titulo.setText(getResources().getString(R.string.autocuidado));

        mUnidadePeso = (TextViewCustom) findViewById(R.id.tv_peso_unidade);
        mUnidadeAltura = (TextViewCustom) findViewById(R.id.tv_altura_unidade);
        mUnidadePressao = (TextViewCustom) findViewById(R.id.tv_pressao_unidade);
        mUnidadeIMC =  (TextViewCustom) findViewById(R.id.tv_imc_unidade);

        mTvPeso = (TextViewCustom) findViewById(R.id.tv_peso);
        mTvAltura = (TextViewCustom) findViewById(R.id.tv_altura);
        mTvPressao = (TextViewCustom) findViewById(R.id.tv_pressao);
        mTvIMC =  (TextViewCustom) findViewById(R.id.tv_imc);

        // The login check runs after the views are looked up but before any listeners are set; a
        // failed check clears the task, opens the login screen and finishes this one.
        if (!mGlobals.validaLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }

        // Each reading's button and its whole card call the same method, so both tap targets
        // behave alike.
        findViewById(R.id.button_peso).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPeso();
            }
        });

        findViewById(R.id.cl_card_peso).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPeso();
            }
        });

        findViewById(R.id.button_altura).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAltura();
            }
        });

        findViewById(R.id.cl_card_altura).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAltura();
            }
        });

        findViewById(R.id.button_pressao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPressao();
            }
        });
        findViewById(R.id.cl_card_pressao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setPressao();
            }
        });

        findViewById(R.id.button_detalhes_imc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIMC();
            }
        });

        findViewById(R.id.cl_card_imc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setIMC();
            }
        });

        clPrincipal = (ConstraintLayout) findViewById(R.id.cl_principal);
        mFrameLayout = (FrameLayout) findViewById(R.id.fragment_content);

        fragmentManager = getSupportFragmentManager();

        // Hidden until loadBiometricos gets at least one reading, so empty cards are never shown.
        clPrincipal.setVisibility(View.GONE);

        mStackSection = new Stack<>();
        mStackSection.push((long) 1);

        biometricos = new ArrayList<AutocuidadoBiometricosEntity.Data>();

        // The first load shows the progress wheel; reloads after a detail screen returns pass true
        // and show the full-screen progress instead.
        loadBiometricos(false);

    }


    /**
     * Shows a snackbar at the top with a custom layout. The built-in text is hidden and the
     * background made transparent, and the inflated layout is placed at index 0. An empty string
     * keeps the layout's default message. str must not be null, which onActivityResult ensures
     * before calling.
     */
    private void setSnackbar(String str){

        snackbar = Snackbar.make(view, "", Snackbar.LENGTH_LONG);

        Snackbar.SnackbarLayout layout = (Snackbar.SnackbarLayout) snackbar.getView();
        layout.setBackgroundColor(Color.TRANSPARENT);

        TextView textView = (TextView) layout.findViewById(R.id.snackbar_text);
        textView.setVisibility(View.INVISIBLE);

        final View snackbarView = getLayoutInflater().inflate(R.layout.layout_snackbar,null);
        if (str.length() > 0)
            ((TextViewCustom) snackbarView.findViewById(R.id.snackbar_masage)).setText(str);
        ((ImageView) snackbarView.findViewById(R.id.img_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        });
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) layout.getLayoutParams();
        // Setting gravity TOP on the CoordinatorLayout params is what moves the snackbar from the
        // bottom edge to the top.
        layoutParams.gravity = Gravity.TOP;
        layout.addView(snackbarView, 0);
        snackbar.show();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    public void setPeso() {

        Intent intent = new Intent(this, AutocuidadoPesoActivity.class);
        // If several items share the id, each putExtra overwrites the previous one, so the last
        // match is sent; with no match the intent carries no extra.
        for (AutocuidadoBiometricosEntity.Data item : biometricos) {
            if (item.biometriaId == BIOMETRIA_PESO){
                intent.putExtra("biometria", item);
            }
        }
        startActivityForResult(intent, BIOMETRIA_PESO);
    }

    public void setAltura() {
        Intent intent = new Intent(this, AutocuidadoAlturaActivity.class);
        for (AutocuidadoBiometricosEntity.Data item : biometricos) {
            if (item.biometriaId == BIOMETRIA_ALTURA){
                intent.putExtra("biometria", item);
            }
        }
        startActivityForResult(intent, BIOMETRIA_ALTURA);
    }

    public void setPressao() {
        Intent intent = new Intent(this, AutocuidadoPressaoActivity.class);
        for (AutocuidadoBiometricosEntity.Data item : biometricos) {
            if (item.biometriaId == BIOMETRIA_PRESSAO){
                intent.putExtra("biometria", item);
            }
        }
        startActivityForResult(intent, BIOMETRIA_PRESSAO);
    }

    public void setIMC() {
        Intent intent = new Intent(this, AutocuidadoIMCActivity.class);
        for (AutocuidadoBiometricosEntity.Data item : biometricos) {
            if (item.biometriaId == BIOMETRIA_IMC){
                intent.putExtra("biometria", item);
            }
        }
        startActivityForResult(intent, BIOMETRIA_IMC);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        int count;
        // Pending transactions are executed first so the count includes fragments committed but
        // not yet applied.
        fragmentManager.executePendingTransactions();
        count = fragmentManager.getBackStackEntryCount();
        // With exactly one fragment, popping it returns to the dashboard, so the frame is hidden
        // and the main layout shown again.
        if (count == 1) {
            fragmentManager.popBackStack();
            titulo.setText(R.string.autocuidado);
            mFrameLayout.setVisibility(View.GONE);
            clPrincipal.setVisibility(View.VISIBLE);
        }
        else {
            // With more than one fragment only the top one is popped and the frame stays visible;
            // with none, the default back behaviour leaves the activity.
            if (count > 1) {
                fragmentManager.popBackStack();
                titulo.setText(R.string.autocuidado);
            }
            else
                super.onBackPressed();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A reload needs both a non-null intent and a "texto" extra. IMC is not in the list of
        // request codes, so returning from the IMC screen shows nothing and does not reload.
        if (data != null && data.getStringExtra("texto") != null )
            if (requestCode == BIOMETRIA_PESO || requestCode == BIOMETRIA_ALTURA || requestCode == BIOMETRIA_PRESSAO){
                setSnackbar(data.getStringExtra("texto"));
                loadBiometricos(true);
            }

    }

    private void loadBiometricos(boolean tela) {

        // Both modes are dismissed by hideProgressWheel in the callbacks.
        if (tela)
            showProgressScreen();
        else
            showProgressWheel();

        mGlobals.mSyncService.getAutocuidadoBiometricos(Globals.hashLogin, new Callback<AutocuidadoBiometricosEntity>() {
            @Override
            public void success(AutocuidadoBiometricosEntity entity, Response response) {
                hideProgressWheel();
                // Result 1 with at least one item replaces the list, fills the cards and reveals
                // the main layout. Result 1 with no items, a different Result or a null entity
                // shows a warning tagged 100. In the null case the message text is empty.
                if (entity != null && entity.Result == 1) {
                    if (entity.Data.size() >= 1) {
                        biometricos.clear();
                        biometricos.addAll(entity.Data);
                        setBiometricos(entity);
                        clPrincipal.setVisibility(View.VISIBLE);
                    } else {
                        new ShowWarningMessage(AutocuidadoActivity.this, entity.Message, 100, AutocuidadoActivity.this);
                    }
                }
                else {
                    new ShowWarningMessage(AutocuidadoActivity.this, getString(R.string.alerta), getString(R.string.ok), R.drawable.ic_alert_warning,
                            entity != null ? entity.Message : "", AutocuidadoActivity.this, 100, null);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(AutocuidadoActivity.this, error);
            }
        });

    }

    /**
     * Each item is routed by its biometriaId to one of the four cards, and ids outside the four
     * are ignored. A unit label is shown only when non-empty; otherwise it becomes INVISIBLE,
     * which keeps its space in the layout.
     */
    private void setBiometricos(AutocuidadoBiometricosEntity entity) {

        for (AutocuidadoBiometricosEntity.Data item : entity.Data) {
            if (item.biometriaId == BIOMETRIA_PESO){
                mTvPeso.setText(item.valor);
                if (item.unidade != null && item.unidade.length() > 0) {
                    mUnidadePeso.setText(item.unidade);
                    mUnidadePeso.setVisibility(View.VISIBLE);
                }
                else
                    mUnidadePeso.setVisibility(View.INVISIBLE);
            }
            else if (item.biometriaId == BIOMETRIA_ALTURA) {
                mTvAltura.setText(item.valor);
                if (item.unidade != null && item.unidade.length() > 0) {
                    mUnidadeAltura.setText(item.unidade);
                    mUnidadeAltura.setVisibility(View.VISIBLE);
                }
                else
                    mUnidadeAltura.setVisibility(View.INVISIBLE);
            }
            else if (item.biometriaId == BIOMETRIA_PRESSAO) {
                mTvPressao.setText(item.valor);
                if (item.unidade != null && item.unidade.length() > 0) {
                    mUnidadePressao.setText(item.unidade);
                    mUnidadePressao.setVisibility(View.VISIBLE);
                }
                else
                    mUnidadePressao.setVisibility(View.INVISIBLE);
            }
            else if (item.biometriaId == BIOMETRIA_IMC) {
                mTvIMC.setText(item.valor);
                if (item.unidade != null && item.unidade.length() > 0) {
                    mUnidadeIMC.setText(item.unidade);
                    mUnidadeIMC.setVisibility(View.VISIBLE);
                }
                else
                    mUnidadeIMC.setVisibility(View.INVISIBLE);
            }
        }

    }

    @Override
    public void onShowWarningMessage(int i, Object o) {
        // The two checks are independent: 99 signs the user out and 100, the tag used by
        // loadBiometricos, goes back. Other tags do nothing.
        if (i == 99)
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        if (i == 100)
            onBackPressed();
    }

    @Override
    public void onShowWarningCopy(int i, Object o) {

    }

    @Override
    public void onShowWarningShare(int i, Object o) {

    }

}
