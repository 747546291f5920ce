/*
 * Runs a live support chat for one attendance. It checks the login, then reads the attendance id,
 * the start-chat result and the channel from the intent. When the queue position is zero it loads
 * the messages and starts a message poller; otherwise it shows the queue card, disables input and
 * polls iniciarChat until the position reaches zero, then switches to the message poller. Each
 * poller has a volatile in-flight flag, so a tick is skipped while a request is still pending.
 * Sending a message pauses the message poller until the post returns. Leaving goes through a
 * yes/no dialog whose answers re-enter onBackPressed with mSair set.
 */
package br.com.drametec.app.hml;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import br.com.drametec.app.hml.adapter.ChatAdapter;
import br.com.drametec.app.hml.adapter.IChatAdapterCaller;
import br.com.drametec.app.hml.entity.CanaisAtendimentoEntity;
import br.com.drametec.app.hml.entity.ChatEntity;
import br.com.drametec.app.hml.entity.IniciarChatEntity;
import br.com.drametec.app.hml.entity.PostChatEntity;
import br.com.drametec.app.hml.fragment.NavigationDrawerFragment;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowQuestionYesNoCaller;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowQuestionYesNo;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.TextViewCustom;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChatActivity extends ProgressAppCompatActivity
        implements IChatAdapterCaller,
        View.OnClickListener,
        IShowQuestionYesNoCaller,
        IShowWarningMessageCaller {
    /**
     * Author name put on locally built posts, copied from the login data in onCreate.
     */
    private String mNome;

    /**
     * Attendance id from the "idAtendimento" extra, 0 when the extra is absent; sent with every
     * chat request and returned in the result intent on exit.
     */
    public long mAtendimentoId;
    public String mDestinationName;

    public static final int NEW_POST_ID = -1;


    private ImageView mSend;
    private EditText mText;

    /**
     * Take count that the message poller passes to getPrivateConversations.
     */
    public static final int TAKE_COUNT_NEW_POST = 5;

    private ChatAdapter mAdapter = null;
    private ListView mList;

    /**
     * Modes for getPrivateConversations. TAG_LOAD and TAG_LOAD_INICIAL replace the posts, and only
     * TAG_LOAD_INICIAL logs the start analytics event. TAG_RELOAD merges the posts through
     * setReloadPosts. On an unrecognised result code, only TAG_LOAD clears the list.
     */
    public static final int TAG_LOAD = 0;
    public static final int TAG_RELOAD = 1;
    public static final int TAG_LOAD_INICIAL = 2;

    /**
     * True while a chat request is in flight. It is volatile because timer threads read it, and it
     * is cleared in both callbacks so a failed request does not block later polls.
     */
    private volatile boolean mGetChat = false;
    /**
     * Once true, onBackPressed stops the timers and leaves instead of asking the exit question.
     */
    private boolean mSair = false;

    /**
     * Result code for a conversation the attendant has closed; it is also used as the warning
     * dialog tag so that onShowWarningMessage can recognise it.
     */
    private static final int TAG_CONVERSA_ENCERRADA_ATENDENTE = 98;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat, getString(R.string.analytics_chat));
        // Returns before the intent is read, so none of the setup below runs for a logged-out
        // user.
        if (!mGlobals.validaLogin()) {
            NavigationDrawerFragment.onClickSair(mGlobals, this, true);
            return;
        }
        mNome = Globals.mLogin.Data.nome;

        mAtendimentoId = getIntent().getLongExtra("idAtendimento", 0);
        // This extra must be present, because its Data is dereferenced further down to choose
        // between chat and queue mode.
        mIniciarChat = (IniciarChatEntity)getIntent().getSerializableExtra("iniciarChat");
        // Only getIniciarChat uses this, to send the channel id while waiting in the queue.
        mCanalAtendimento = (CanaisAtendimentoEntity.Data)getIntent().getSerializableExtra("CanalAtendimento");

        ImageView imageView = (ImageView) findViewById(R.id.img_fila_chat);
        imageView.setColorFilter(ContextCompat.getColor(this, R.color.background_color_green), PorterDuff.Mode.SRC_IN);

        mCardPosicaoAtendimento = (CardView)findViewById(R.id.card_posicao_atendimento);
        mPosicaoAtendimento = (TextViewCustom)findViewById(R.id.text_posicao_atendimento);

        mSend = (ImageView) findViewById(R.id.message_send_button);
        mSend.setOnClickListener(this);
        mText = (EditText) findViewById(R.id.message_send_text);
        mAdapter = new ChatAdapter(this, new ArrayList<ChatEntity.Data>(), this);

        mList = (ListView) findViewById(R.id.message_list);
        mList.setAdapter(mAdapter);
        // Any change of scroll state hides the keyboard, so dragging through the history dismisses
        // it.
        mList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                KeyboardHelper.hideKeyboard(ChatActivity.this);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        KeyboardHelper.hideKeyboard(this);

        // Position 0 means the chat can start now. Any other value keeps the user in the queue
        // with sending disabled until the queue poller sees 0.
        if (mIniciarChat.Data.posicaoFila == 0){
            mCardPosicaoAtendimento.setVisibility(View.GONE);
            getPrivateConversations(TAG_LOAD_INICIAL, 20);
            startTimer();
        }else{
            mCardPosicaoAtendimento.setVisibility(View.VISIBLE);
            // The server's message text is shown as-is as the queue position text.
            mPosicaoAtendimento.setText(mIniciarChat.Message);
            mSend.setEnabled(false);
            mText.setEnabled(false);
            startTimerPosicaoAtendimento();
        }

        Globals.logEventAnalytics(getResources().getString(R.string.access_page),
                getResources().getString(R.string.page), getResources().getString(R.string.analytics_chat), false, this);
    }

    /**
     * Loads the conversation and applies it according to the tag and the Result code. Timer ticks
     * and UI calls both reach this method, so the flag check and set are synchronized to let only
     * one caller start a request.
     */
    public void getPrivateConversations(final int tag, int takeCount) {
        synchronized (this) {
            if (mGetChat)
                return;

            mGetChat = true;
        }

        mGlobals.mSyncService.chat(Globals.hashLogin, mAtendimentoId, 0, new Callback<ChatEntity>() {
            @Override
            public void success(ChatEntity chatEntity, Response response) {
                mGetChat = false;
                // Result 1 re-enables input and shows the list, which matters when the chat has
                // just left queue mode.
                if (chatEntity.Result == 1) {
                    if (tag == TAG_LOAD_INICIAL)
                        Globals.logEventAnalyticsSucess(getString(R.string.analytics_chat_iniciou_atendimento), false, ChatActivity.this);

                    mSend.setEnabled(true);
                    mText.setEnabled(true);
                    mList.setVisibility(View.VISIBLE);

                    if (tag == TAG_LOAD || tag == TAG_LOAD_INICIAL) {
                        if (chatEntity.Data != null && chatEntity.Data.size() > 0) {
                            // The count is taken before the replacement so the list only jumps to
                            // the end when the size changed. For example, 10 posts before and 11
                            // after selects index 10; the same count leaves the user's scroll
                            // position alone.
                            int count = mAdapter.getCount();
                            mAdapter.setPosts(chatEntity.Data);
                            if (tag == TAG_LOAD_INICIAL || tag == TAG_LOAD) {
                                if (count != mAdapter.getCount())
                                    mList.setSelection(mAdapter.getCount() - 1);
                            }
                        } else {
                            // When an empty answer arrives and nothing is shown yet, the adapter
                            // is still given an empty list.
                            if (mAdapter.getCount() == 0) {
                                ArrayList<ChatEntity.Data> dataList = new ArrayList<ChatEntity.Data>();
                                mAdapter.setPosts(dataList);
                                mList.setSelection(mAdapter.getCount() - 1);
                            }
                        }
                    } else if (tag == TAG_RELOAD) {
                        // Scrolls to the last post only when setReloadPosts returns true.
                        if (mAdapter.setReloadPosts(chatEntity.Data))
                            mList.setSelection(mAdapter.getCount() - 1);
                    }
                } else {
                    // The attendant closed the chat: polling stops and a warning is shown with
                    // this tag, and dismissing it leaves with result 5.
                    if (chatEntity.Result == TAG_CONVERSA_ENCERRADA_ATENDENTE){
                        cancelTimer();
                        ShowWarningMessage showWarningMessage = new ShowWarningMessage(ChatActivity.this, chatEntity.Message, TAG_CONVERSA_ENCERRADA_ATENDENTE, ChatActivity.this);
                    }else if(chatEntity.Result == 2){
                        if (chatEntity.Data != null && chatEntity.Data.size() > 0) {
                            mAdapter.setPosts(chatEntity.Data);
                            mList.setSelection(mAdapter.getCount() - 1);
                            mSend.setEnabled(false);
                            mText.setEnabled(false);
                        }
                    }else if (tag == TAG_LOAD)
                        mAdapter.clear();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // Clearing the flag lets the next timer tick retry. Each failed request reports
                // its error through showMessageService.
                mGetChat = false;
                mGlobals.showMessageService(ChatActivity.this, error);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Both timers are cancelled here so that their tasks stop calling into the destroyed
        // activity.
        cancelTimer();
        cancelTimerPosicaoAtendimento();
        super.onDestroy();
    }

    @Override
    public Context getContext() {
        return mGlobals;
    }

    @Override
    public void onBackPressed() {
        if (mSair) {
            if(mTimerMenssage != null)
                mTimerMenssage.cancel();
            if(mTimerPosicaoAtendimento != null)
                mTimerPosicaoAtendimento.cancel();
            super.onBackPressed(true);
        }else {
            ShowQuestionYesNo showQuestionYesNo = new ShowQuestionYesNo(this, getString(R.string.deseja_encerrar_chat), 0, null, this);
        }
    }

    public String getDataAtual() {

        // getInstance returns a DateFormat, which is cast here; applyPattern then replaces its
        // pattern. Formatting uses the device's default time zone.
        SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
        dateFormat.applyPattern("dd/MM/yyyy");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        String dataTela = dateFormat.format(calendar.getTime());

        return dataTela;
    }

    public String getHoraAtual() {

        SimpleDateFormat dateFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
        // 24-hour clock, so a quarter past two in the afternoon gives "14:15".
        dateFormat.applyPattern("HH:mm");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());

        String horaTela = dateFormat.format(calendar.getTime());

        return horaTela;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.message_send_button:
                final String texto = mText.getText().toString();
                // Empty text is ignored, but TextUtils.isEmpty does not trim, so text made only of
                // spaces is still sent.
                if (!TextUtils.isEmpty(texto)) {
                    // Polling is paused while the send is in flight, so a poll cannot replace the
                    // local post before the server answers. It restarts when the send ends,
                    // whatever the outcome.
                    cancelTimer();
                    // This local post is added at once so the message appears before the server
                    // confirms it.
                    ChatEntity.Data data = new ChatEntity.Data(0, getDataAtual(), getHoraAtual(), texto, false, mNome);
                    mAdapter.addPost(data);
                    mList.setSelection(mAdapter.getCount() - 1);
                    // Send stays disabled until a callback runs, which blocks a second send of the
                    // same text.
                    mSend.setEnabled(false);
                    mText.setText("");
                    PostChatEntity postChatEntity = new PostChatEntity(Globals.hashLogin, String.valueOf(mAtendimentoId), texto, "0");
                    mGlobals.mSyncService.postMessageChat(postChatEntity, new Callback<ChatEntity>() {
                        @Override
                        public void success(ChatEntity chatEntity, Response response) {
                            if (chatEntity.Result == 1) {
                                // On success the server's list replaces the local one, including
                                // the optimistic post.
                                mAdapter.setPosts(chatEntity.Data);
                                mList.setSelection(mAdapter.getCount() - 1);
                                mSend.setEnabled(true);

                                startTimer();
                            } else{
                                // On a rejected post the local post stays visible until a later
                                // poll replaces the list.
                                mSend.setEnabled(true);
                                mGlobals.toastError(chatEntity.Message);
                                startTimer();
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            mSend.setEnabled(true);
                            mGlobals.showMessageService(ChatActivity.this, error);
                            startTimer();
                        }
                    });
                }
                break;
        }
    }

    private void cancelTimerPosicaoAtendimento(){
        // A cancelled Timer cannot be scheduled again, so the start method always creates a new
        // one.
        if(mTimerPosicaoAtendimento != null)
            mTimerPosicaoAtendimento.cancel();
    }

    /**
     * The first tick comes after 5 seconds, then one every second at a fixed rate on the Timer's
     * own thread. The in-flight flag makes ticks no-ops while a request is pending.
     */
    private void startTimerPosicaoAtendimento() {
        cancelTimerPosicaoAtendimento();
        mTimerPosicaoAtendimento = new java.util.Timer();
        mTimerPosicaoAtendimento.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                getIniciarChat();
            }
        }, 5000, 1000);
    }

    /**
     * Plays the same in-flight role for getIniciarChat that mGetChat plays for the message poller.
     */
    private volatile boolean mGetIniciarChat = false;
    private Timer mTimerPosicaoAtendimento = null;
    private TextViewCustom mPosicaoAtendimento;
    private CardView mCardPosicaoAtendimento;
    private IniciarChatEntity mIniciarChat;
    private CanaisAtendimentoEntity.Data mCanalAtendimento;

    /**
     * Polls the queue for the channel. A positive position updates the text and keeps input
     * disabled. Zero or less stops this poller, enables input, hides the card, loads the chat and
     * starts the message poller. A Result other than 1 is ignored, so the next tick simply asks
     * again.
     */
    public void getIniciarChat() {
        synchronized (this) {
            if (mGetIniciarChat)
                return;

            mGetIniciarChat = true;
        }

        mGlobals.mSyncService.iniciarChat(Globals.hashLogin, mCanalAtendimento.canalId, new retrofit.Callback<IniciarChatEntity>() {
            @Override
            public void success(IniciarChatEntity iniciarChatEntity, Response response) {
                mGetIniciarChat= false;
                if (iniciarChatEntity.Result == 1) {
                    if (iniciarChatEntity.Data.posicaoFila > 0){
                        mPosicaoAtendimento.setText(iniciarChatEntity.Message);
                        mSend.setEnabled(false);
                        mText.setEnabled(false);
                    }else {
                        cancelTimerPosicaoAtendimento();
                        mSend.setEnabled(true);
                        mText.setEnabled(true);
                        mCardPosicaoAtendimento.setVisibility(View.GONE);
                        getPrivateConversations(TAG_LOAD_INICIAL, 20);
                        startTimer();
                    }
                }

            }

            @Override
            public void failure(RetrofitError error) {
                mGetIniciarChat = false;
                mGlobals.showMessageService(ChatActivity.this, error);
            }
        });
    }

    /**
     * Timer driving the message poller; kept separate from the queue timer so each can be
     * cancelled on its own.
     */
    private Timer mTimerMenssage = null;

    private void cancelTimer(){
        if(mTimerMenssage != null)
            mTimerMenssage.cancel();
    }

    private void startTimer() {
        // Cancelling first keeps a single message poller alive, even though the send callbacks and
        // the queue poller all call startTimer.
        cancelTimer();
        mTimerMenssage = new java.util.Timer();
        mTimerMenssage.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                getPrivateConversations(TAG_LOAD, TAKE_COUNT_NEW_POST);
            }
        }, 5000, 1000);
    }

    protected boolean isKeyboardOpen() {
        Rect r = new Rect();

        View contentView = getWindow().getDecorView();
        contentView.getWindowVisibleDisplayFrame(r);

        int heightDiff = getWindow().getDecorView().getRootView().getHeight() - (r.bottom - r.top);

        return heightDiff > 100;
    }

    @Override
    public void onPrivateConversation(long destinationId) {
    }

    @Override
    public void onShowQuestionYes(int tag, Object value) {
        // "Yes" returns result code 5 with the attendance id before leaving.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("idAtendimento", mAtendimentoId);
        setResult(5, returnIntent);
        mSair = true;
        onBackPressed();
    }

    @Override
    public void onShowQuestionNo(int tag, Object value) {
        // "No" also leaves the screen, but sets no result.
        mSair = true;
        onBackPressed();
    }

    @Override
    public void onShowWarningMessage(int tag, Object value) {
        // A closed-by-attendant warning returns result 5 with the id, like the "yes" answer; other
        // warning tags leave without setting a result.
        if (TAG_CONVERSA_ENCERRADA_ATENDENTE == tag){
            Intent returnIntent = new Intent();
            returnIntent.putExtra("idAtendimento", mAtendimentoId);
            setResult(5, returnIntent);
            mSair = true;
            onBackPressed();
        }else {
            mSair = true;
            onBackPressed();
        }
    }

    @Override
    public void onShowWarningCopy(int tag, Object value) {
    }

    @Override
    public void onShowWarningShare(int tag, Object value) {
    }
}
