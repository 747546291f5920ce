/*
 * Loads the login's card list from the sync service into a ListaCarteirasAdapter on each resume,
 * and answers the adapter's clicks, the yes/no and warning dialogs, and VerCartaoDialog. Sharing
 * runs as a chain: the consent term, then a name-and-CPF dialog, then the post, and a success
 * reloads the list. Stopping a share keeps the card number in mCarteiraRemover until the yes
 * answer arrives with the share as dialog data. Each server call shows the progress wheel and
 * hides it in both callbacks; Result 1 means success, 99 an invalid token that ends in logout, and
 * any other result shows its message.
 */
package br.com.drametec.app.hml;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.drametec.app.hml.adapter.ListaCarteirasAdapter;
import br.com.drametec.app.hml.dialog.TermoCompartilhamentoDialog;
import br.com.drametec.app.hml.dialog.VerCartaoDialog;
import br.com.drametec.app.hml.entity.CarteiraCompartilhadaEntity;
import br.com.drametec.app.hml.entity.CompartilharCarteiraEntity;
import br.com.drametec.app.hml.entity.ListaCarteirasEntity;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.entity.RemoveCompartilhamentoCarteiraEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.CopyHelper;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShareHelper;
import br.com.drametec.app.hml.helper.ShowQuestionYesNo;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.helper.Validacao;
import br.com.drametec.app.hml.layout.TitleCustom;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * My cards (service 2019): the cards of the login with whom each is shared. A card opens in
 * CarteiraVirtualActivity; a card can be shared with a person, a share shown (with its access
 * code) or stopped; and a card that someone shared with the user opens from the cpf and code typed
 * in VerCartaoDialog.
 */
public class ListaCarteirasActivity extends ProgressAppCompatActivity
        implements ListaCarteirasAdapter.IListaCarteirasCaller, IShowWarningMessageCaller, VerCartaoDialog.IVerCartaoCaller {

    /**
     * Result code the server uses for an invalid token; it also serves as the warning tag, so
     * onShowWarningMessage can recognise that warning and log out.
     */
    private static final int TAG_TOKEN_INVALIDO = 99;
    /**
     * Tag of the share-info warning; only warnings with this tag copy or share their text in
     * onShowWarningCopy and onShowWarningShare.
     */
    private static final int TAG_INFO_COMPARTILHAMENTO = 1;
    private static final int TAG_REMOVER_COMPARTILHAMENTO = 2;

    /**
     * Service id of this screen, used for the title and handed to the adapter; it is 2019 when the
     * intent has no "idTela" extra.
     */
    private int mTelaId;
    private ListaCarteirasAdapter mAdapter;
    /**
     * Card number of the share awaiting the yes/no answer, set just before the question and read
     * in onShowQuestionYes.
     */
    private String mCarteiraRemover;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTelaId = getIntent().getIntExtra("idTela", 2019);

        // The layout and title are set before the login check, so the screen has its title even
        // when the invalid-login branch leaves at once.
        setContentView(R.layout.activity_selecao_carteira, "");
        ((TitleCustom) findViewById(R.id.titleCustom)).setTitle(Globals.getDescricaoServico(mGlobals, mTelaId));

        if (!mGlobals.validaLogin()) {
            // Returning here leaves mAdapter null, which is what keeps onResume from loading the
            // list without a session.
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }

        mAdapter = new ListaCarteirasAdapter(this, new ArrayList<ListaCarteirasEntity.Carteira>(), getString(R.string.exibir_carteira), mTelaId, this);
        RecyclerView listView = (RecyclerView) findViewById(R.id.list_carteiras);
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(mAdapter);

        findViewById(R.id.btn_exibir_cartao_compartilhado).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new VerCartaoDialog(ListaCarteirasActivity.this, ListaCarteirasActivity.this);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return, so a share made or stopped meanwhile shows up.
        if (mAdapter != null) {
            // onResume also runs right after onCreate, so this is where the first load happens; it
            // is skipped only when onCreate left early on an invalid login.
            loadListaCarteiras();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    private void loadListaCarteiras() {
        showProgressWheel();
        mGlobals.mSyncService.getListaCarteiras(new Callback<ListaCarteirasEntity>() {
            @Override
            public void success(ListaCarteirasEntity entity, Response response) {
                hideProgressWheel();
                // Result 1 replaces the adapter's data with entity.Data; any other result goes to
                // showWarning, where 99 leads to logout.
                if (entity.Result == 1) {
                    mAdapter.setData(entity.Data);
                } else {
                    showWarning(entity.Result, entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(ListaCarteirasActivity.this, error);
            }
        });
    }

    private void showWarning(int result, String message) {
        // For 99 the warning gets this activity as caller and the token tag, so closing it reaches
        // onShowWarningMessage and logs out. Other results show the server message, or the generic
        // http_error text when the message is null or empty.
        if (result == TAG_TOKEN_INVALIDO) {
            new ShowWarningMessage(this, message, TAG_TOKEN_INVALIDO, this);
        } else {
            new ShowWarningMessage(this, !TextUtils.isEmpty(message) ? message : getString(R.string.http_error));
        }
    }

    /**
     * The card of the login itself is the holder's; the others open as dependents.
     */
    @Override
    public void onClick(ListaCarteirasEntity.Carteira item, String nome, String carteira) {
        // TextUtils.equals compares the card with the logged-in card; it also counts two nulls as
        // equal.
        boolean titular = TextUtils.equals(item.carteira, Globals.mLogin.Data.carteira);
        // The fifth argument, which onVerCartao fills from frente.menor, is false here; only the
        // titular flag depends on the card.
        startCarteiraVirtual(new LoginEntity.Dependentes(item.carteira, item.nome, null, null, false, titular, null), false);
    }

    private void startCarteiraVirtual(LoginEntity.Dependentes dependente, boolean compartilhada) {
        Intent intent = new Intent(this, CarteiraVirtualActivity.class);
        intent.putExtra("Dependente", dependente);
        // False for the login's own cards; onVerCartao passes true for a card opened from someone
        // else's share.
        intent.putExtra("Compartilhamento", compartilhada);
        startActivity(intent);
    }

    /**
     * Once the holder accepts the consent term, asks whom (name and CPF) the card is shared with.
     */
    @Override
    public void onClickCompartilhar(final ListaCarteirasEntity.Carteira item) {
        TermoCompartilhamentoDialog dialog = TermoCompartilhamentoDialog.newInstance(item.carteira, item.nome);
        dialog.setCaller(new TermoCompartilhamentoDialog.iResponse() {
            @Override
            public void resposta(boolean resposta) {
                // A refused term ends the flow here, so the name and CPF dialog only opens after
                // acceptance.
                if (resposta) {
                    pedeDestinatario(item);
                }
            }
        });
        dialog.show(getSupportFragmentManager(), "TermoCompartilhamentoDialog");
    }

    private void pedeDestinatario(final ListaCarteirasEntity.Carteira item) {
        LinearLayout campos = new LinearLayout(this);
        campos.setOrientation(LinearLayout.VERTICAL);
        final EditText edtNome = new EditText(this);
        edtNome.setHint(R.string.lbl_nome);
        final EditText edtCpf = new EditText(this);
        edtCpf.setHint(R.string.lbl_cpf);
        // The numeric input type only sets the keyboard; compartilhar still strips the typed CPF
        // with Validacao.removeCaracteresEspeciais before sending it.
        edtCpf.setInputType(InputType.TYPE_CLASS_NUMBER);
        campos.addView(edtNome);
        campos.addView(edtCpf);

        new AlertDialog.Builder(this)
                .setTitle(R.string.lista_carteiras_compartilhar)
                .setView(campos)
                .setPositiveButton(R.string.lista_carteiras_compartilhar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The texts are read when the button is pressed, not when the dialog is
                        // built, so they hold what the user typed.
                        compartilhar(item.carteira, edtNome.getText().toString(), edtCpf.getText().toString());
                    }
                })
                .setNegativeButton(R.string.cancelar, null)
                .show();
    }

    /**
     * The server's answer tells the code its receiver types; the new share shows in the list after
     * the reload.
     */
    private void compartilhar(String carteira, String nome, String cpf) {
        showProgressWheel();
        CompartilharCarteiraEntity.Request request = new CompartilharCarteiraEntity.Request();
        request.carteira = carteira;
        request.nome = nome;
        request.cpf = Validacao.removeCaracteresEspeciais(cpf);
        mGlobals.mSyncService.postCompartilharCarteira(request, new Callback<CompartilharCarteiraEntity.Response>() {
            @Override
            public void success(CompartilharCarteiraEntity.Response entity, Response response) {
                hideProgressWheel();
                if (entity.Result == 1) {
                    // On success the server message is shown and the list reloaded, which is how
                    // the new share appears under its card.
                    new ShowWarningMessage(ListaCarteirasActivity.this, entity.Message);
                    loadListaCarteiras();
                } else {
                    showWarning(entity.Result, entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(ListaCarteirasActivity.this, error);
            }
        });
    }

    @Override
    public void onClickRemoverCompartilhamento(String numeroCarteira, ListaCarteirasEntity.Compartilhamento compartilhamento) {
        // The question carries only the Compartilhamento as its data, so the card number waits in
        // this field until the yes answer. A second question asked before the first is answered
        // overwrites it.
        mCarteiraRemover = numeroCarteira;
        new ShowQuestionYesNo(this, getString(R.string.lista_carteiras_remover_compartilhamento, numeroCarteira, compartilhamento.nome),
                TAG_REMOVER_COMPARTILHAMENTO, compartilhamento, this);
    }

    @Override
    public void onShowQuestionYes(int tag, Object data) {
        if (tag == TAG_REMOVER_COMPARTILHAMENTO) {
            removerCompartilhamento(mCarteiraRemover, (ListaCarteirasEntity.Compartilhamento) data);
        } else {
            // Any tag this screen does not handle goes to the base class's handler.
            super.onShowQuestionYes(tag, data);
        }
    }

    private void removerCompartilhamento(final String carteira, final ListaCarteirasEntity.Compartilhamento compartilhamento) {
        showProgressWheel();
        // The request identifies the share by the card number and the CPF of the person it was
        // shared with.
        RemoveCompartilhamentoCarteiraEntity.Request request = new RemoveCompartilhamentoCarteiraEntity.Request(carteira, compartilhamento.cpf);
        mGlobals.mSyncService.postRemoverCompartilhamentoCarteira(request, new Callback<RemoveCompartilhamentoCarteiraEntity.Response>() {
            @Override
            public void success(RemoveCompartilhamentoCarteiraEntity.Response entity, Response response) {
                hideProgressWheel();
                if (entity.Result == 1) {
                    // Nothing is shown on success; the reload removes the stopped share from the
                    // list.
                    loadListaCarteiras();
                } else {
                    showWarning(entity.Result, entity.Message);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideProgressWheel();
                mGlobals.showMessageService(ListaCarteirasActivity.this, error);
            }
        });
    }

    /**
     * Shows whom the card is shared with and the access code that person types, which can be
     * copied or shared from the message.
     */
    @Override
    public void onClickInfoCompartilhamento(String numeroCarteira, String nome, ListaCarteirasEntity.Compartilhamento compartilhamento) {
        // A null or empty code becomes "", so the formatted message shows no code rather than the
        // text "null"; the CPF is formatted by Validacao.imprimeCPF.
        String mensagem = getString(R.string.lista_carteiras_info_compartilhamento, numeroCarteira, nome,
                compartilhamento.nome, Validacao.imprimeCPF(compartilhamento.cpf), TextUtils.isEmpty(compartilhamento.codigo) ? "" : compartilhamento.codigo);
        // The message is also the data object that onShowWarningCopy and onShowWarningShare
        // receive back and cast to String.
        new ShowWarningMessage(this, getString(R.string.lista_carteiras_compartilhamento), mensagem, TAG_INFO_COMPARTILHAMENTO, this, mensagem, true, true);
    }

    /**
     * Keeps the shared card like the cached one, so CarteiraVirtualActivity and its fragments read
     * it back without a login of its owner.
     */
    @Override
    public void onVerCartao(String cpf, String codigo, CarteiraCompartilhadaEntity carteiraCompartilhada) {
        CarteiraCompartilhadaEntity.Data data = carteiraCompartilhada.Data;
        // The front, back and token are all saved before the activity starts, so
        // CarteiraVirtualActivity finds them in place.
        mGlobals.saveCarteiraFrenteCompartilhada(data.frente);
        mGlobals.saveCarteiraVersoCompartilhada(data.verso);
        mGlobals.saveCarteiraTokenCompartilhada(data.token);
        startCarteiraVirtual(new LoginEntity.Dependentes(data.frente.carteira, data.frente.beneficiario, null, null, data.frente.menor, data.frente.titular, null), true);
    }

    @Override
    public void onShowWarningMessage(int requestCode, Object object) {
        if (requestCode == TAG_TOKEN_INVALIDO) {
            // Only the invalid-token warning logs out; closing the other warnings does nothing
            // here.
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
        }
    }

    @Override
    public void onShowWarningCopy(int requestCode, Object object) {
        if (requestCode == TAG_INFO_COMPARTILHAMENTO) {
            // The object is the formatted share message set as the warning's data in
            // onClickInfoCompartilhamento.
            CopyHelper.copy(this, (String) object);
        }
    }

    @Override
    public void onShowWarningShare(int requestCode, Object object) {
        if (requestCode == TAG_INFO_COMPARTILHAMENTO) {
            ShareHelper.share(this, (String) object, getString(R.string.lista_carteiras_compartilhamento));
        }
    }
}
