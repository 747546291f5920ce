/*
 * Runs a satisfaction survey in a dialog whose screens are built from server-sent sections, each a
 * list of name/value labels. The survey arrives as a serialized argument, and onCreateView picks
 * out the sections by name, fills the first screen and wires three controls whose handlers read
 * and write one shared answer object. That answer's nota stays 0 until the first confirming press,
 * so each button acts twice: once to switch screens and record the rating, and again to post.
 * Every post goes through postPesquisaSatisfacao, whose reply sets sync and decides whether to
 * open the store listing, dismiss, or leave the dialog open.
 */
package br.com.drametec.app.hml.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.PesquisaSatisfacaoEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IGetPesquisaSatisfacao;
import br.com.drametec.app.hml.layout.ButtonCustom;
import br.com.drametec.app.hml.layout.EditTextCustom;
import br.com.drametec.app.hml.layout.TextViewCustom;

import com.willy.ratingbar.ScaleRatingBar;

/**
 * Expects to be built through newInstance so the survey argument exists, and expects the
 * activity's application object to be a Globals.
 */
public class PesquisaSatisfacaoDialog extends DialogFragment {
    /**
     * Section names, matched case-insensitively against each section's secao field, each selecting
     * the screen whose labels fill the views.
     */
    static final String SECAO_INICIAL = "INICIAL";
    static final String SECAO_NAO_RESPONDEU = "NAO_RESPONDEU";
    static final String SECAO_AVALIACAO_ALTA = "AVALIACAO_ALTA";
    static final String SECAO_AVALIACAO_BAIXA = "AVALIACAO_BAIXA";
    static final String SECAO_COMENTARIO_ENVIADO = "COMENTARIO_ENVIADO";

    /**
     * Label names, matched case-insensitively; the ANDROID variants are read only on the
     * high-rating screen, where they supply the info and positive-button texts.
     */
    static final String KEY_TITULO = "titulo";
    static final String KEY_DESCRICAO = "descricao";
    static final String KEY_INFO = "info";
    static final String KEY_INFO_ANDROID = "infoANDROID";
    static final String KEY_DESC_POSITIVO = "descPositivo";
    static final String KEY_DESC_POSITIVO_ANDROID = "descPositivoANDROID";
    static final String KEY_DESC_NEGATIVO = "descNegativo";

    /**
     * Left null when the argument is absent, in which case the layout keeps its own texts and the
     * answer gets no login or survey id.
     */
    private PesquisaSatisfacaoEntity.Get pesquisa;
    /**
     * Single answer shared by every handler and by the reply callback; nota 0 means no rating has
     * been confirmed yet, and cancelado, registrouLoja and comentario are set just before each
     * post.
     */
    private PesquisaSatisfacaoEntity.Post resposta;

    /**
     * Each starts as an empty section and is replaced by the matching server section in
     * onCreateView, a later duplicate replacing an earlier one.
     */
    PesquisaSatisfacaoEntity.Get.Data.Secoes inicial = new PesquisaSatisfacaoEntity.Get.Data.Secoes();
    PesquisaSatisfacaoEntity.Get.Data.Secoes avaliacaoAlta = new PesquisaSatisfacaoEntity.Get.Data.Secoes();
    PesquisaSatisfacaoEntity.Get.Data.Secoes avaliacaoBaixa = new PesquisaSatisfacaoEntity.Get.Data.Secoes();
    PesquisaSatisfacaoEntity.Get.Data.Secoes comentarioEnviado = new PesquisaSatisfacaoEntity.Get.Data.Secoes();
    PesquisaSatisfacaoEntity.Get.Data.Secoes naoRespondeu = new PesquisaSatisfacaoEntity.Get.Data.Secoes();

    private TextViewCustom mTvTitulo, mTvTituloTentar, mTvDescricao, mTvInfo, mTvNegativo;
    private ButtonCustom btnPositivo;
    private ImageView mIvEmoji, mIvFechar;
    private ScaleRatingBar ratingBar;
    private EditTextCustom mEdtMensagem;
    private ConstraintLayout mClPesquisar, mClTentarNovamente;

    private Globals mGlobals;

    /**
     * Turns true when the first server reply arrives; from then on the close button only dismisses
     * instead of posting again.
     */
    private boolean sync = false;

    /**
     * The survey travels as a Serializable argument so the fragment can read it back in
     * onCreateView.
     */
    public static PesquisaSatisfacaoDialog newInstance(PesquisaSatisfacaoEntity.Get pesquisa) {
        PesquisaSatisfacaoDialog fragment = new PesquisaSatisfacaoDialog();
        Bundle args = new Bundle();
        args.putSerializable("pesquisa", pesquisa);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pesquisa_satisfacao, container, false);

        getDialog().getWindow().setBackgroundDrawable(ContextCompat.getDrawable(getContext(), R.drawable.shape_round_corners_min));

        Bundle args = getArguments();
        if (args.getSerializable("pesquisa") != null) {
            pesquisa = (PesquisaSatisfacaoEntity.Get) args.getSerializable("pesquisa");
        }

        resposta = new PesquisaSatisfacaoEntity.Post();

        // The application object serves as the gateway for the post made in
        // postPesquisaSatisfacao.
        mGlobals = (Globals) getActivity().getApplicationContext();

        mTvTitulo = (TextViewCustom) view.findViewById(R.id.tv_titulo);
        mTvTituloTentar = (TextViewCustom) view.findViewById(R.id.tv_titulo_tentar);
        mTvDescricao = (TextViewCustom) view.findViewById(R.id.tv_descricao);
        mTvInfo = (TextViewCustom) view.findViewById(R.id.tv_info);
        btnPositivo = (ButtonCustom) view.findViewById(R.id.button_filtrar);
        mTvNegativo = (TextViewCustom) view.findViewById(R.id.tv_negativo);
        mIvEmoji = (ImageView) view.findViewById(R.id.iv_emoji);
        mEdtMensagem = (EditTextCustom) view.findViewById(R.id.edt_mensagem);
        mClPesquisar = (ConstraintLayout) view.findViewById(R.id.cl_pesquisar);
        mClTentarNovamente = (ConstraintLayout) view.findViewById(R.id.cl_tentar_novamente);
        mIvFechar = (ImageView) view.findViewById(R.id.iv_fechar);

        // PREENCHENDO CAMPOS COM A PESQUISA DA INICIAL
        if (pesquisa != null) {
            // Both identifiers are copied into the answer once, before any post can happen.
            resposta.hashLogin = Globals.hashLogin;
            resposta.pesquisaId = pesquisa.Data.pesquisaId;

            for (PesquisaSatisfacaoEntity.Get.Data.Secoes secoes : pesquisa.Data.secoes) {
                if (secoes.secao.equalsIgnoreCase(SECAO_INICIAL)) {
                    inicial = secoes;
                    // Only the initial section fills the views now; the other sections are kept
                    // for the handlers, and label names not listed here are ignored.
                    for (PesquisaSatisfacaoEntity.Get.Data.Secoes.Labels label : secoes.labels) {
                        if (label.nome.equalsIgnoreCase(KEY_TITULO)) {
                            mTvTitulo.setText(label.valor);
                        } else if (label.nome.equalsIgnoreCase(KEY_DESCRICAO)) {
                            mTvDescricao.setText(label.valor);
                        } else if (label.nome.equalsIgnoreCase(KEY_INFO)) {
                            mTvInfo.setText(label.valor);
                        } else if (label.nome.equalsIgnoreCase(KEY_DESC_POSITIVO)) {
                            btnPositivo.setText(label.valor);
                        } else if (label.nome.equalsIgnoreCase(KEY_DESC_NEGATIVO)) {
                            mTvNegativo.setText(label.valor);
                        }
                    }
                    continue;
                } else if (secoes.secao.equalsIgnoreCase(SECAO_NAO_RESPONDEU)) {
                    naoRespondeu = secoes;
                    continue;
                } else if (secoes.secao.equalsIgnoreCase(SECAO_AVALIACAO_ALTA)) {
                    avaliacaoAlta = secoes;
                    continue;
                } else if (secoes.secao.equalsIgnoreCase(SECAO_AVALIACAO_BAIXA)) {
                    avaliacaoBaixa = secoes;
                    continue;
                } else if (secoes.secao.equalsIgnoreCase(SECAO_COMENTARIO_ENVIADO)) {
                    comentarioEnviado = secoes;
                }
            }
        }

        ratingBar = (ScaleRatingBar) view.findViewById(R.id.rating_bar);

        mIvFechar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before any reply has arrived, closing posts the survey as cancelled and leaves
                // the reply to decide whether to dismiss; after a reply it simply dismisses.
                if (!sync) {
                    resposta.cancelado = true;
                    postPesquisaSatisfacao(resposta);
                } else {
                    dismiss();
                }

            }
        });

        mTvNegativo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no confirmed rating (nota 0) this press shows the not-answered screen
                // without posting, with a confirmed rating of 4 or more it posts a cancellation
                // that the reply dismisses, and with a confirmed rating of 1 to 3 it posts a
                // cancellation and still shows the not-answered screen, which the reply leaves
                // open.
                if (naoRespondeu != null && resposta.nota <= 0) {
                    for (PesquisaSatisfacaoEntity.Get.Data.Secoes.Labels label : naoRespondeu.labels) {
                        if (label.nome.equalsIgnoreCase(KEY_TITULO)) {
                            mTvTitulo.setText(label.valor);
                        } else if (label.nome.equalsIgnoreCase(KEY_DESCRICAO)) {
                            mTvDescricao.setText(label.valor);
                        } else if (label.nome.equalsIgnoreCase(KEY_INFO)) {
                            // On this screen the info label goes to the retry title, because the
                            // info view is hidden just below.
                            mTvTituloTentar.setText(label.valor);
                        }
                    }
                    mTvInfo.setVisibility(View.GONE);
                    // Swaps the survey block for the retry block.
                    mClTentarNovamente.setVisibility(View.VISIBLE);
                    mClPesquisar.setVisibility(View.GONE);

                } else if (resposta.nota >= 4) {
                    resposta.registrouLoja = false;
                    resposta.cancelado = true;
                    postPesquisaSatisfacao(resposta);
                } else if (naoRespondeu != null) {
                    resposta.registrouLoja = false;
                    resposta.cancelado = true;
                    postPesquisaSatisfacao(resposta);

                    for (PesquisaSatisfacaoEntity.Get.Data.Secoes.Labels label : naoRespondeu.labels) {
                        if (label.nome.equalsIgnoreCase(KEY_TITULO)) {
                            mTvTitulo.setText(label.valor);
                        } else if (label.nome.equalsIgnoreCase(KEY_DESCRICAO)) {
                            mTvDescricao.setText(label.valor);
                        } else if (label.nome.equalsIgnoreCase(KEY_INFO)) {
                            mTvTituloTentar.setText(label.valor);
                        }
                    }

                    mTvInfo.setVisibility(View.GONE);
                    mClTentarNovamente.setVisibility(View.VISIBLE);
                    mClPesquisar.setVisibility(View.GONE);
                }
            }
        });

        btnPositivo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two presses per branch: the first records the rating and changes the screen, the
                // second posts. No star, or a rating strictly between 3 and 4, such as 3.5, matches
                // neither branch, so the user picks a rating first.
                if (ratingBar.getRating() >= 4) {
                    if (avaliacaoAlta != null) {
                        //Se a nota já tiver sido preenchida antes, a requisição é enviada
                        if (resposta.nota > 0) {
                            resposta.registrouLoja = true;
                            postPesquisaSatisfacao(resposta);
                        } else {
                            for (PesquisaSatisfacaoEntity.Get.Data.Secoes.Labels label : avaliacaoAlta.labels) {
                                if (label.nome.equalsIgnoreCase(KEY_TITULO)) {
                                    mTvTitulo.setText(label.valor);
                                } else if (label.nome.equalsIgnoreCase(KEY_DESCRICAO)) {
                                    mTvDescricao.setText(label.valor);
                                } else if (label.nome.equalsIgnoreCase(KEY_INFO_ANDROID)) {
                                    mTvInfo.setText(label.valor);
                                } else if (label.nome.equalsIgnoreCase(KEY_DESC_POSITIVO_ANDROID)) {
                                    btnPositivo.setText(label.valor);
                                } else if (label.nome.equalsIgnoreCase(KEY_DESC_NEGATIVO)) {
                                    mTvNegativo.setText(label.valor);
                                }
                            }
                            mIvEmoji.setVisibility(View.VISIBLE);
                            ratingBar.setVisibility(View.INVISIBLE);
                            resposta.cancelado = false;
                            // Truncates the rating, so 4.5 becomes 4. Hiding the bar leaves its
                            // rating unchanged, so the next press takes this branch again and
                            // posts with registrouLoja set.
                            resposta.nota = (int) ratingBar.getRating();
                        }
                    }
                } else if (ratingBar.getRating() > 0 && ratingBar.getRating() <= 3 && avaliacaoBaixa != null) {
                    if (resposta.nota > 0 && comentarioEnviado != null) {
                        // The typed comment is attached only on the second press, after the
                        // comment box has been shown.
                        resposta.comentario = mEdtMensagem.getText();
                        // The reply does not dismiss here (nota is at most 3) unless back was
                        // pressed, so the thank-you screen stays until the user closes it.
                        postPesquisaSatisfacao(resposta);
                        for (PesquisaSatisfacaoEntity.Get.Data.Secoes.Labels label : comentarioEnviado.labels) {
                            if (label.nome.equalsIgnoreCase(KEY_TITULO)) {
                                mTvTitulo.setText(label.valor);
                            } else if (label.nome.equalsIgnoreCase(KEY_DESCRICAO)) {
                                mTvDescricao.setText(label.valor);
                            } else if (label.nome.equalsIgnoreCase(KEY_INFO)) {
                                mTvTituloTentar.setText(label.valor);
                            }
                        }

                        mTvInfo.setVisibility(View.GONE);
                        mClTentarNovamente.setVisibility(View.VISIBLE);
                        mClPesquisar.setVisibility(View.GONE);

                    } else {
                        for (PesquisaSatisfacaoEntity.Get.Data.Secoes.Labels label : avaliacaoBaixa.labels) {
                            if (label.nome.equalsIgnoreCase(KEY_TITULO)) {
                                mTvTitulo.setText(label.valor);
                            } else if (label.nome.equalsIgnoreCase(KEY_DESCRICAO)) {
                                // Expects an '&' in the description label; everything from the
                                // first '&' onward is replaced by the rating.
                                String s1 = label.valor.substring(0, label.valor.indexOf("&"));
                                // For a rating of 2.5 this appends "<font color=#F47920>2</font>",
                                // so the description ends in an orange 2.
                                String s2 = "<font color=#F47920>" + (int) ratingBar.getRating() + "</font>";
                                mTvDescricao.setText(Html.fromHtml(s1 + s2));
                            } else if (label.nome.equalsIgnoreCase(KEY_INFO)) {
                                mTvInfo.setText(label.valor);
                            } else if (label.nome.equalsIgnoreCase(KEY_DESC_POSITIVO)) {
                                btnPositivo.setText(label.valor);
                            } else if (label.nome.equalsIgnoreCase(KEY_DESC_NEGATIVO)) {
                                mTvNegativo.setText(label.valor);
                            }
                        }
                        mEdtMensagem.setVisibility(View.VISIBLE);
                        ratingBar.setVisibility(View.INVISIBLE);
                        resposta.cancelado = false;
                        // Recording a nonzero nota here is what sends the next press into the
                        // comment-posting branch above.
                        resposta.nota = (int) ratingBar.getRating();
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        final Rect displayRectangle = new Rect();

        Window window = getDialog().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);

        // For a visible frame of 1080 by 2000 pixels this gives (int) 939.6 = 939 wide and 1000
        // high; recomputed on every resume, so it follows rotation.
        final int width = (int) (displayRectangle.width() * 0.87f);
        final int height = (int) (displayRectangle.height() * 0.5f);

        WindowManager.LayoutParams layoutParams = window.getAttributes();

        // The window's live attributes are edited, so this 80-pixel offset from the top edge takes
        // effect with the layout and gravity changes that follow.
        layoutParams.y = 80;

        window.setLayout(width, height);
        window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Each call posts the shared answer object; the reply callback reads the field resposta rather
     * than the reply's survey.
     */
    public void postPesquisaSatisfacao(PesquisaSatisfacaoEntity.Post pesquisa) {
        // post para o webservice com a resposta da pesquisa preenchida
        mGlobals.postPesquisaSatisfacao(pesquisa, new IGetPesquisaSatisfacao() {
            @Override
            public void onGetPesquisaSatisfacao(PesquisaSatisfacaoEntity.Get pesquisa) {
                // Set before the isAdded check, so a reply that arrives after teardown still marks
                // the answer as sent.
                sync = true;
                // An answer that arrives after the dialog was torn down has nothing to close.
                if (!isAdded())
                    return;
                // A store request opens the store listing; otherwise only a high rating or a back
                // press closes the dialog, and any other reply leaves it showing its current
                // screen.
                if (resposta.registrouLoja) {
                    avaliarLoja();
                } else if (resposta.nota >= 4 || backPressed) {
                    dismiss();
                }
            }
        });
    }

    /**
     * Opens this app's store listing and then dismisses the dialog.
     */
    public void avaliarLoja() {
        final String appPackageName = getActivity().getPackageName();

        Uri uri = Uri.parse("market://details?id=" + appPackageName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // The store opens as its own task and is left out of the back history.
        int intentFlags = Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK;
        goToMarket.addFlags(intentFlags);

        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            // Falls back to the web listing when no app handles the market scheme.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clears the global marker for the shown survey whenever the dialog goes away, including
        // during a configuration change.
        Globals.exibePesquisa = null;
        // A turn of the device tears the dialog down and brings it back, so the survey is not
        // cancelled then.
        if (getActivity() != null && getActivity().isChangingConfigurations())
            return;
        mIvFechar.callOnClick();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back is routed through the close button instead of the default cancel, and backPressed
        // makes the reply dismiss even when no high rating was given.
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                backPressed = true;
                mIvFechar.callOnClick();
            }
        };
        return dialog;
    }

    private boolean backPressed = false;

    public interface iResponse {
        void resposta(String texto, int procedimentoId);
    }
}
