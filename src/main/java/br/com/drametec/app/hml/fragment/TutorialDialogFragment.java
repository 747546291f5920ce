/*
 * Shows a full-screen, non-cancelable tutorial as swipeable image pages, one per item the service
 * returns. onCreateView sizes the pager from the screen size, links the circle indicator and
 * starts init, which fills mListTutorial and refreshes the adapter, or closes the dialog when
 * there is nothing to show. Each page is a TutorialImageFragment whose parent is this dialog, so
 * its taps come back as movePageTutorial or pularTutorial. Every way out goes through
 * fechaTutorial, which posts a TutorialEventBus on the default EventBus and then dismisses.
 */
package br.com.drametec.app.hml.fragment;

import android.os.Bundle;
import android.os.Parcel;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.domain.TutorialEventBus;
import br.com.drametec.app.hml.entity.TutorialEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.layout.ViewPagerAdapter;

import com.viewpagerindicator.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class TutorialDialogFragment extends DialogFragment implements
    ViewPager.OnPageChangeListener, ITutorialDialogCaller, IShowWarningMessageCaller {

    private Globals mGlobals;
    private TutorialPagerAdapter mPagerAdapter;
    private List<TutorialEntity.Data> mListTutorial;
    private ViewPager mViewPager;
    private CirclePageIndicator mIndicator;

    /** Construtor obrigatorio */
    public TutorialDialogFragment() { }

    /** Criando um new instance */
    public static TutorialDialogFragment newInstance() {
        return new TutorialDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_tutorial, container, false);

        // Window features must be requested before the dialog's content is set, which is why this
        // runs here and not later.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);     // hide dialog title
        // Back and outside taps do not close it; only skip, moving past the last page, or the
        // results of init do.
        getDialog().setCancelable(false);

        mGlobals = (Globals) getActivity().getApplicationContext();
        // The list starts empty, so the adapter reports 0 pages until init replaces it.
        mListTutorial = new ArrayList<>();

        // Preparando a viewpager adapter
        mViewPager = rootView.findViewById(R.id.view_pager);
        mPagerAdapter = new TutorialPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps two pages on each side of the current one alive, so nearby images are not reloaded
        // while swiping.
        mViewPager.setOffscreenPageLimit(2);

        /** Atualizando o tamanho do viewpager para otimizar a tela de exibição do Tutorial */
        int hTelefone = getHeight();
        int wTelefone = getWidth();
        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
        // The pager keeps the 2240:2792 and 1200:1440 ratios of the screen; on a 1080 x 1920
        // screen this gives 1540 high and 900 wide.
        layoutParams.height = calcula(2792, 2240, hTelefone);
        layoutParams.width = calcula(1440, 1200, wTelefone);
        // Needed because the layout params were changed in place after the view was laid out.
        mViewPager.requestLayout();

        // Preparando os indicadores
        mIndicator = rootView.findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);
        // Page changes are reported to this dialog through the indicator, which wraps the pager's
        // own listener.
        mIndicator.setOnPageChangeListener(this);

        init(rootView);

        return rootView;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListTutorial != null)
            mListTutorial.size();
    }

    @Override
    public void onPageSelected(int position) {
        if (mListTutorial != null)
            mListTutorial.size();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListTutorial != null)
            mListTutorial.size();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /** Inicializando os dados do tutorial */
    private void init(View rootView) {
        // The request is keyed by the login hash stored in Globals.
        mGlobals.mSyncService.tutorial(Globals.hashLogin, new Callback<TutorialEntity>() {
            @Override
            public void success(TutorialEntity data, Response response) {
                // Verificando se o campo result contém 1 ou 99=Sessao Expirada
                if (data != null && data.Result == 1) {
                    if (data.Data != null && data.Data.size() > 0) {
                        mListTutorial = data.Data;
                        // The adapter reads mListTutorial directly, so replacing the list and
                        // notifying is enough for the pager to build the new pages.
                        mPagerAdapter.notifyDataSetChanged();

                    } else {
                        // A valid answer with no items closes the tutorial at once.
                        fechaTutorial();
                    }
                } else if (data == null) {
                    fechaTutorial();
                } else if (data.Result == 99) {
                    // Result 99 means the session expired, so the user is logged out instead of
                    // shown a message.
                    mGlobals.logout(false);
                } else {
                    // The warning uses id 0, so closing it reaches onShowWarningMessage and closes
                    // the tutorial.
                    new ShowWarningMessage(getActivity(), data.Message, 0, TutorialDialogFragment.this);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                mGlobals.showMessageService(getActivity(), error);
                // A failed request also closes the tutorial after the error is shown, so the user
                // is never left on an empty pager.
                fechaTutorial();
            }
        });

    }

    /** Acionado via caller o movimento do tutorial */
    @Override
    public void movePageTutorial() {
        // For example, with 3 pages on page 2 the next position is 3, which equals the count, so
        // the tutorial closes instead of moving.
        int nextPosition = mViewPager.getCurrentItem() + 1;
        int countPager = mPagerAdapter.getCount();

        // Verificando se tutorial foi encerrado
        if (nextPosition >= 0 && nextPosition < countPager) {
            mViewPager.setCurrentItem(nextPosition);
        } else if (nextPosition >= countPager) {
            fechaTutorial();
        }
    }

    @Override
    public void pularTutorial() {
        fechaTutorial();
    }

    @Override
    public void onShowWarningMessage(int id, Object object) {
        // Only id 0, the warning raised by init, closes the dialog.
        if (id == 0)
            fechaTutorial();
    }

    @Override
    public void onShowWarningShare(int tela, Object object) { }

    @Override
    public void onShowWarningCopy(int tela, Object object) { }

    /** Adaptador do view pager */
    public class TutorialPagerAdapter extends ViewPagerAdapter {

        public TutorialPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The last page is flagged so it can hide its skip control.
            return TutorialImageFragment.newInstance(mListTutorial.get(position), position == mListTutorial.size() - 1);
        }

        @Override
        public int getCount() {
            // Reads the list as it is now; before init succeeds this is 0.
            return mListTutorial.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and rebuild existing pages on every
            // notifyDataSetChanged, so pages follow the replaced list.
            return POSITION_NONE;
        }
    }

    /**
     * Utilizando o EventBus para atualizar o estado fora da DialogFragment
     **/
    private void fechaTutorial() {
        Log.d("Retrofit", "**********  fechaTutorial()");

        // Whoever listens for TutorialEventBus learns that the tutorial is over before the dialog
        // goes away.
        EventBus.getDefault().post(new TutorialEventBus(true));
        dismiss();
    }

    /**
     * Parcelable comes with ITutorialDialogCaller. Nothing is written to the parcel: the pages
     * reach this dialog as their parent fragment, not through their arguments.
     */
    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel parcel, int i) {}

    private int getHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Values come from the default display in pixels.
        int height = displayMetrics.heightPixels;

        return height;
    }

    private int getWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;

        return width;
    }

    private int calcula(int imgHeight, int viewHeight, int phoneHeight) {
        /**
         * imgHeight : phoneHeight = viewHeight : x
         */
        float x = (float) (phoneHeight * viewHeight / imgHeight);
        return (int)x;
    }


}
