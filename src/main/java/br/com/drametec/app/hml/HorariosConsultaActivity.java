/*
 * Shows the available appointment slots for one provider and location, starting from a chosen
 * date, as pager tabs built from the response. onCreate reads the beneficiary, provider, location,
 * specialty and start date from the launching Intent, writes the date into the date button and
 * calls loadConsultarHorarios. The date picker and the next-week button rewrite that button's text
 * and reload. loadConsultarHorarios reads the date back out of the button text and sends it to
 * mGlobals. A non-empty reply replaces mAgendaMedico and installs a fresh pager adapter, whose
 * pages and titles all read mAgendaMedico.listData.
 */
package br.com.drametec.app.hml;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import br.com.drametec.app.hml.entity.HorariosConsultaEntity;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.fragment.HorariosFragment;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.DatePickerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IDatePickerFragmentCaller;
import br.com.drametec.app.hml.helper.IGetHorarios;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.layout.ButtonCustom;
import br.com.drametec.app.hml.layout.TextViewCustom;
import br.com.drametec.app.hml.layout.TitleCustom;
import br.com.drametec.app.hml.layout.ViewPagerAdapter;

import com.google.android.material.tabs.TabLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HorariosConsultaActivity extends ProgressAppCompatActivity implements IDatePickerFragmentCaller, IShowWarningMessageCaller {

    /**
     * Tag handed to DatePickerFragment for the start-date button; onDatePickerSelect receives it
     * as viewId but does not branch on it.
     */
    private static final int TAG_DATA = 1;
    private ViewPager mViewPager;
    private HorariosConsultaPagerAdapter mPagerAdapter;
    /**
     * Current schedule shared with the pager adapter: getItem, getCount and getPageTitle all index
     * into its listData, so it is only replaced together with a new adapter.
     */
    private HorariosConsultaEntity mAgendaMedico;
    private LoginEntity.Dependentes mBeneficiario;

    public boolean mNovoRegistro;
    private SimpleDateFormat mFormat;
    private String prestadorId;
    private String localId;
    private SimpleDateFormat mFormatDate;
    private ButtonCustom mData;
    private ButtonCustom btnProxima;
    private String nome;
    private String especialidade;
    private String mEspecialidadeId;
    private CardView cardSemResultado;
    private TextViewCustom txtSemResultados;
    private TitleCustom titulo;
    private TextView mInformacao;
    private TabLayout mTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_horarios_consulta,"");

        // Day-only format used both to render the start date into button text and to parse it back
        // out; the rendering and parsing sites depend on this single pattern matching.
        mFormatDate = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormatDate.applyPattern("dd/MM/yyyy");

        TextViewCustom txtNome =(TextViewCustom)findViewById(R.id.nome);
        TextViewCustom txtEspecialidade = (TextViewCustom) findViewById(R.id.especialidade);

        txtSemResultados = (TextViewCustom)findViewById(R.id.sem_resultados);
        cardSemResultado =(CardView)findViewById(R.id.card_sem_resultado);

        // The login check runs before any extra is read; returning here skips the adapter setup
        // and the initial load.
        if(!mGlobals.validaLogin()){
            NavigationDrawerFragment.onClickSair(mGlobals,this,true);
            return;
        }

        mFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormat.applyPattern("dd/MM/yyyy HH:mm");

        // Empty list so the adapter created below reports zero pages until the first response
        // arrives.
        mAgendaMedico = new HorariosConsultaEntity();
        mAgendaMedico.listData = new ArrayList<>();

        mBeneficiario = (LoginEntity.Dependentes)getIntent().getSerializableExtra("Dependente");
        // A missing extra yields epoch 0, so the button then shows the first day of 1970 or the
        // last of 1969, depending on the time zone.
        Long data = getIntent().getLongExtra("data",0L);
        prestadorId = getIntent().getStringExtra("prestadorId");
        localId = getIntent().getStringExtra("localId");

        nome = getIntent().getStringExtra("prestadorNome");
        especialidade = getIntent().getStringExtra("especialidadeNome");
        mEspecialidadeId = getIntent().getStringExtra("especialidadeId");


        if (nome != null &&  nome.length() >0){
            txtNome.setText(nome);
            txtNome.setVisibility(View.VISIBLE);
        }else {
            txtNome.setVisibility(View.GONE);
        }
        if(especialidade != null &&especialidade.length() >0){
        txtEspecialidade.setText(especialidade);
        txtEspecialidade.setVisibility(View.VISIBLE);
        }else{
            txtEspecialidade.setVisibility(View.GONE);
        }
        titulo = (TitleCustom) findViewById(R.id.titleCustom);
        mInformacao = (TextView) findViewById(R.id.informacao);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mTabs = (TabLayout)findViewById(R.id.tabs);

        mPagerAdapter = new HorariosConsultaPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps up to two pages on each side of the current one alive while swiping.
        mViewPager.setOffscreenPageLimit(2);
        mTabs.setupWithViewPager(mViewPager);


        mData = (ButtonCustom)findViewById(R.id.btn_data_inicial);
        mData.setVisibility(View.VISIBLE);

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(data));

        // Html.fromHtml turns the <br/> into a newline, so the button text becomes the label, a
        // newline, then the dd/MM/yyyy date; every later reader recovers the date as the text
        // after the first newline.
        String texto = "<font color=#333333>"
                +getString(R.string.data_inicial_text)
                + "</font><br/><font color=#333333><b>"
                + mFormatDate.format(cal.getTime())
                + "</b></font>";
        mData.setText(Html.fromHtml(texto));

        // The tag keeps the same day in milliseconds next to the displayed text.
        mData.setTag(cal.getTimeInMillis());
        mData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDate(mData, TAG_DATA);
            }
        });

        btnProxima = (ButtonCustom)findViewById(R.id.btn_proxima_data);
        btnProxima.setVisibility(View.GONE);
        btnProxima.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                try {
                    // Takes the date after the newline, adds 7 days through Calendar so month and
                    // year boundaries roll over, and rewrites the button; a ParseException leaves
                    // the button unchanged and skips the reload.
                    String dtTmp= mData.getText().toString().substring(mData.getText().toString().indexOf("\n")+1);
                    Date data = mFormatDate.parse(dtTmp);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(data);
                    calendar.add(Calendar.DATE,7);

                    String texto = "<font color=#333333>"
                            +getString(R.string.data_inicial_text)
                            + "</font><br/><font color=#333333><b>"
                            + mFormatDate.format(calendar.getTime())
                            + "</b></font>";

                    mData.setText(Html.fromHtml(texto));

                    // The reload reads the date back from the button text, so setText must come
                    // before it.
                    loadConsultarHorarios();
                } catch (ParseException e) {
                    e.printStackTrace();
                }


            }
        });


        loadConsultarHorarios();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so this screen adds no menu items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onBackPressed(true);
    }

    /**
     * Sets result code 5 with an empty Intent before delegating to onBackPressed, so the caller
     * receives that code.
     */
    public void onBackAgendar() {
        setResult(5, new Intent());
        onBackPressed();
    }

    /**
     * Seeds the picker from the button text; empty text or a swallowed ParseException leaves it at
     * the current date.
     */
    public void onClickDate(View v, int tag) {
        TextView txtView = (TextView)v;
        Calendar cal = Calendar.getInstance();
        if (!TextUtils.isEmpty(txtView.getText())) {
            try {
                String tempData = txtView.getText().toString().substring(txtView.getText().toString().indexOf("\n")+1);
                cal.setTime(mFormatDate.parse(tempData));
            } catch (ParseException e) {}
        }
        DatePickerFragment datePickerFragment = new DatePickerFragment(this, cal, v, tag);
        datePickerFragment.show(getSupportFragmentManager(), "datePicker");
    }

    @Override
    public void onDatePickerSelect(Calendar date, Object view, int viewId) {

        TextView txtView = ((TextView) view);
        // view is the button passed to DatePickerFragment in onClickDate; a null view skips both
        // the update and the reload.
        if (txtView != null) {

            String texto = "<font color=#333333>"
                    +getString(R.string.data_inicial_text)
                    + "</font><br/><font color=#333333><b>"
                    + mFormatDate.format(date.getTime())
                    + "</b></font>";

            txtView.setText(Html.fromHtml(texto));
            txtView.setTag(date.getTimeInMillis());

            loadConsultarHorarios();
        }
    }

    /**
     * If the text had no newline, indexOf returns -1 and substring(0) sends the whole text as the
     * date.
     */
    private void loadConsultarHorarios(){
        String tempData= mData.getText().toString().substring(mData.getText().toString().indexOf("\n")+1);
        mGlobals.loadConsultarHorarios(this, prestadorId, localId, tempData,  new IGetHorarios(){

            @Override
            public void onGetHorarios(HorariosConsultaEntity response) {
                // Three outcomes: non-empty horarios shows tabs and pager, a non-empty Message
                // shows it in the no-results card, and anything else hides tabs and pager but
                // leaves the card as it was.
                if(response != null && response.Data != null && response.Data.horarios != null && response.Data.horarios.size() > 0) {

                    cardSemResultado.setVisibility(View.GONE);
                    mTabs.setVisibility(View.VISIBLE);
                    mViewPager.setVisibility(View.VISIBLE);

                    // The list the pager pages over is derived from response.Data using the day
                    // format.
                    response.listData = HorariosConsultaEntity.createListHorarios(mFormatDate,response.Data);

                    mInformacao.setVisibility(View.GONE);
                    mAgendaMedico = response;

                    // The screen title takes the doctor name of the first list entry.
                    titulo.setTitle(mAgendaMedico.listData.get(0).nomeMedico);

                    // A new adapter, together with getItemPosition returning POSITION_NONE, makes
                    // the pager drop the fragments built for the previous schedule.
                    mPagerAdapter = new HorariosConsultaPagerAdapter(getSupportFragmentManager());
                    mViewPager.setAdapter(mPagerAdapter);
                    mViewPager.setOffscreenPageLimit(2);
                    mTabs.setupWithViewPager(mViewPager);

                } else  if (response != null && response.Message != null && response.Message.length() > 0){
                    txtSemResultados.setText(response.Message);
                    cardSemResultado.setVisibility(View.VISIBLE);
                    mTabs.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.GONE);
                } else {
                    mTabs.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void onShowWarningMessage(int requestCode, Object object) {
        // Globals.loadConsultarHorarios warns with this tag when the session has expired.
        if (requestCode == Globals.RESULT_TOKEN_INVALID) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        }
    }

    /**
     * Copy and share actions of the warning dialog are ignored on this screen.
     */
    @Override
    public void onShowWarningCopy(int requestCode, Object object) {
    }

    @Override
    public void onShowWarningShare(int requestCode, Object object) {
    }

    /**
     * Builds one HorariosFragment per listData entry, passing that entry plus the beneficiary,
     * provider name, specialty name and specialty id read in onCreate.
     */
    public class HorariosConsultaPagerAdapter extends ViewPagerAdapter {

        public HorariosConsultaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return HorariosFragment.newInstance(mAgendaMedico.listData.get(i), mBeneficiario, nome,especialidade,mEspecialidadeId);
        }

        @Override
        public int getCount() {
            return mAgendaMedico.listData.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // An empty title is returned when listData is null or the position is past its end.
            if (mAgendaMedico.listData == null || mAgendaMedico.listData.size() < 0 || position >= mAgendaMedico.listData.size()) {
                return "";
            }
            return mAgendaMedico.listData.get(position).dataAgenda;
        }

        /**
         * POSITION_NONE tells ViewPager to recreate every page whenever the data set changes.
         */
        @Override public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

}
