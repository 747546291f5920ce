/*
 * Shows a bottom-anchored, full-width variant of the option dialog. Three options report codes 0,
 * 1 or 2 to an iCameraClick listener, a cancel button dismisses the dialog, and an info icon pops
 * up a tooltip through EasyDialog. The tooltip needs the activity passed to setActivity, so
 * callers must set both the listener and the activity before the user interacts.
 */
package br.com.drametec.app.hml.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;

import com.michael.easydialog.EasyDialog;

import java.io.Serializable;

public class CameraFragmentNew extends DialogFragment {

  private iCameraClick cameraClick;
  private ProgressAppCompatActivity mActivity;
  private ImageView mImgMaisInformacoes;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_camera_new, container, false);
    mImgMaisInformacoes = view.findViewById(R.id.img_mais_informacoes_passo_2);

    if (getArguments() != null) {
      cameraClick = (iCameraClick) getArguments().getSerializable("camera");
    }

    view.findViewById(R.id.cl_tirar_foto).setOnClickListener(v -> {
      cameraClick.onClick(0);
    });

    view.findViewById(R.id.cl_selecionar_foto).setOnClickListener(v -> {
      cameraClick.onClick(1);
    });

    view.findViewById(R.id.cl_selecionar_arquivo).setOnClickListener(v -> {
      cameraClick.onClick(2);
    });

    DisplayMetrics dm = getResources().getDisplayMetrics();

    view.findViewById(R.id.btn_cancelar).setOnClickListener(v -> {
      this.dismiss();
    });

    // The tooltip view is inflated once per view creation and reused for every tap on the info
    // icon.
    View view2 = getLayoutInflater().inflate(R.layout.layout_tootip, null);

    mImgMaisInformacoes.setOnClickListener(v -> {
      // A view can have only one parent, so it is detached from the previous EasyDialog before
      // being attached to a new one; otherwise Android throws when it is added again.
      if (view2.getParent() != null)
        ((ViewGroup) view2.getParent()).removeView(view2);

      // mActivity is null unless setActivity was called before this tap.
      new EasyDialog(mActivity)
              .setLayout(view2)
              .setBackgroundColor(mActivity.getResources().getColor(R.color.black_overlay))
              .setLocationByAttachedView(v)
              .setGravity(1)
              .setAnimationTranslationShow(0, 1000, -600f, 100f, -50f, 50f, 0f)
              .setAnimationAlphaShow(1000, 0.3f, 1.0f)
              .setAnimationTranslationDismiss(0, 500, -50f, 800f)
              .setAnimationAlphaDismiss(500, 1.0f, 0.0f)
              .setTouchOutsideDismiss(true)
              .setMatchParent(true)
              .setMarginLeftAndRight(24, 24)
              .setOutsideColor(mActivity.getResources().getColor(R.color.zxing_transparent))
              .show();
    });

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    // Full width with bottom gravity makes the dialog sit along the screen's lower edge.
    getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    getDialog().getWindow().setGravity(Gravity.BOTTOM);
  }

  public void setCameraClick(iCameraClick cameraClick) {
    this.cameraClick = cameraClick;
  }

  public void setActivity(ProgressAppCompatActivity mActivity) {
    this.mActivity = mActivity;
  }

  public interface iCameraClick extends Serializable {

    void onClick(int opcao);

  }

}
