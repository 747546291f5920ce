/*
 * Dialog with a grid of profile images; tapping one forwards its id to the caller passed in
 * through the arguments, then closes the dialog. The grid and caller are set up only when
 * arguments exist and mGlobals.validaLogin() passes; otherwise the view stays empty and mCaller
 * stays null.
 */
package br.com.drametec.app.hml.fragment;

import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.DialogFragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.adapter.IImagemPerfilCaller;
import br.com.drametec.app.hml.adapter.ImagePerfilAdapter;
import br.com.drametec.app.hml.helper.Globals;

import java.util.ArrayList;
import java.util.List;

public class ImagePerfilDialogFragment extends DialogFragment implements IImagemPerfilCaller {

  private List<Integer> mImagens;
  private GridView mGridView;
  private ImagePerfilAdapter mAdapter;
  private Globals mGlobals;
  private IImagemPerfilCaller mCaller;

  public static ImagePerfilDialogFragment newInstance(IImagemPerfilCaller caller) {

    ImagePerfilDialogFragment fragment = new ImagePerfilDialogFragment();
    Bundle args = new Bundle();
    // The caller is stored as a Parcelable, so it must be parcelable to be put in the Bundle.
    args.putParcelable("caller", caller);
    fragment.setArguments(args);
    return fragment;

  }

  public ImagePerfilDialogFragment() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_image_perfil, container, false);

    if (getArguments() != null ) {

      mImagens = new ArrayList<>();

      mGlobals = (Globals) getActivity().getApplicationContext();

      if (mGlobals.validaLogin()) {

        mCaller = getArguments().getParcelable("caller");

        mGridView = (GridView) view.findViewById(R.id.grid_view);
        mAdapter = new ImagePerfilAdapter(getActivity(), R.layout.layout_list_image_perfil, mImagens, this);
        mGridView.setAdapter(mAdapter);

      }

    }

    return view;

  }

  @Override
  public void onResume () {
    super.onResume();

  }

  /**
   * Forwards the id before dismissing so the caller receives it while the dialog still exists.
   */
  @Override
  public void onClickImage(int id) {

    mCaller.onClickImage(id);

    dismiss();

  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
  }

}
