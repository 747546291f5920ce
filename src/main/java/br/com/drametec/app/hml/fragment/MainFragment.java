/*
 * Container fragment for the main screen: it colors the status bar, then places a new
 * MainPortalFragment into R.id.container each time its view is created. The portal fragment is
 * kept in a public field so other code can reach it.
 */
package br.com.drametec.app.hml.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.drametec.app.hml.MainActivity;
import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.helper.ActionbarHelper;
import br.com.drametec.app.hml.helper.Globals;

public class MainFragment extends Fragment {

  private MainActivity mActivity;
  private Globals mGlobals;
  public MainPortalFragment mMainPortalFragment;

  public static MainFragment newInstance() {

    MainFragment fragment = new MainFragment();
    return fragment;

  }

  public MainFragment(){
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

    View v = inflater.inflate(R.layout.fragment_main, container, false);
    mActivity = (MainActivity) getActivity();
    ActionbarHelper.setColorStatusBar(mActivity, R.color.background_color_green_light, "");
    mGlobals = (Globals) mActivity.getApplicationContext();

    openFragment();

    return v;

  }

  /**
   * Uses getFragmentManager, the manager this fragment belongs to, not its child manager. Each
   * call builds a fresh MainPortalFragment that replaces whatever is in the container, and commit
   * applies the change asynchronously.
   */
  public void openFragment() {

    mMainPortalFragment = MainPortalFragment.newInstance();
    FragmentManager fragmentManager = getFragmentManager();
    FragmentTransaction ft = fragmentManager.beginTransaction();
    ft.replace(R.id.container, mMainPortalFragment).commit();

  }

}
