package br.com.drametec.app.hml.layout;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Fragment pager adapter that remembers the fragment living at each position, so the host can
 * reach a page through getRegisteredFragment.
 */
public abstract class ViewPagerAdapter extends FragmentStatePagerAdapter {

    // region Fields
    private final SparseArray<Fragment> mRegisteredFragments = new SparseArray<>();
    // endregion Fields

    // region Constructor
    @SuppressWarnings("deprecation")
    public ViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    // endregion Constructor

    // region Private/Public Methods
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        mRegisteredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mRegisteredFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /**
     * The fragment at position, or null while that page is not created.
     */
    public Fragment getRegisteredFragment(int position) {
        return mRegisteredFragments.get(position);
    }
    // endregion Private/Public Methods
}
