/*
 * Builds and immediately shows a full-screen, untitled dialog that lists previous schedules in a
 * vertical RecyclerView and lets the user replace or keep an appointment. All the work happens in
 * the constructor, so creating an instance is what shows the dialog. Button taps are passed to the
 * ISubstituirAgendaCaller, and dismiss() lets the owner close the dialog from outside.
 */
package br.com.drametec.app.hml.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.adapter.IGuiaConsultaRecyclerViewCaller;
import br.com.drametec.app.hml.adapter.SubstituirAgendaAdapter;
import br.com.drametec.app.hml.entity.AgendaAnteriorEntity;
import br.com.drametec.app.hml.entity.LoginEntity;

import java.util.List;

public class SubstituirAgendaFullScreen implements IGuiaConsultaRecyclerViewCaller {

    private SubstituirAgendaAdapter mAdapter;
    private List<AgendaAnteriorEntity.Data> mData = null;
    private RecyclerView mRvAgendas;
    private Dialog mAlertDialog;
    private ISubstituirAgendaCaller mCaller = null;
    private LoginEntity.Dependentes mBeneficiario;
    private String mEspecialidade;

    /**
     * Each construction creates and shows a new Dialog; keep the instance in order to call
     * dismiss() later.
     */
    public SubstituirAgendaFullScreen(Context context, List<AgendaAnteriorEntity.Data> data, LoginEntity.Dependentes beneficiario, String especialidade, ISubstituirAgendaCaller caller) {
        createWarningMessage(context, data, beneficiario, especialidade, caller);
    }

    private void createWarningMessage(Context context, List<AgendaAnteriorEntity.Data> data, LoginEntity.Dependentes beneficiario, String especialidade, ISubstituirAgendaCaller caller) {

        mData = data;
        mCaller = caller;
        mBeneficiario = beneficiario;
        mEspecialidade = especialidade;

        // The light no-title theme makes the dialog fill the screen, and requestWindowFeature runs
        // before setContentView as the platform requires.
        mAlertDialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar);
        mAlertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mAlertDialog.setContentView(R.layout.alert_substituir_agenda_full_screen);

        // The adapter receives the list reference as passed, together with the beneficiary and
        // specialty values.
        mAdapter = new SubstituirAgendaAdapter(context, mData , mBeneficiario, mEspecialidade);

        mRvAgendas = (RecyclerView) mAlertDialog.findViewById(R.id.rv_agendas);
        mRvAgendas.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        mRvAgendas.setAdapter(mAdapter);

        ImageView ivBack = (ImageView) mAlertDialog.findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();
            }
        });

        // Replace does not close the dialog, so the caller must call dismiss() when its work is
        // done. With a null caller the tap does nothing.
        Button btnSubstituir = (Button) mAlertDialog.findViewById(R.id.btn_substituir);
        btnSubstituir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mCaller != null)
                    mCaller.onClickSubstutir();
            }
        });

        // Keep closes the dialog first and only then notifies the caller.
        Button btnManter = (Button) mAlertDialog.findViewById(R.id.btn_manter);
        btnManter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();

                if (mCaller != null)
                    mCaller.onClickManterAgendamento();
            }
        });

        mAlertDialog.show();
    }

    /**
     * Closes the dialog from outside, for instance after onClickSubstutir; calling Dialog.dismiss
     * on a dialog that is already closed has no effect.
     */
    public void dismiss() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }

    /**
     * Receives the two action-button taps only; the back arrow closes the dialog without notifying
     * it.
     */
    public interface ISubstituirAgendaCaller {
        void onClickSubstutir();
        void onClickManterAgendamento();
    }

    @Override
    public void onClickGuia(int position) {

    }
}
