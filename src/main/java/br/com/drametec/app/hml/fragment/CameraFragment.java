/*
 * Shows a dialog with three options, each reporting a fixed code of 0, 1 or 2 to an iCameraClick
 * listener, and sizes the dialog to 90% of the screen width.
 */
package br.com.drametec.app.hml.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import br.com.drametec.app.hml.R;

import java.io.Serializable;

public class CameraFragment extends DialogFragment {

  private iCameraClick cameraClick;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_camera, container, false);

    if (getArguments() != null) {
      // The listener can come from the "camera" argument or from setCameraClick; one of them must
      // supply it before any option is tapped.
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

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    DisplayMetrics metrics = getResources().getDisplayMetrics();
    // The width is the screen minus 10%. For example, 1080 px gives 108, so the dialog is 972 px
    // wide. The size is set here because the dialog's window exists by onResume.
    int percent = (int)(metrics.widthPixels * 0.10);
    int maxWidth = metrics.widthPixels - percent;
    getDialog().getWindow().setLayout(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
  }

  public void setCameraClick(iCameraClick cameraClick) {
    this.cameraClick = cameraClick;
  }

  public interface iCameraClick extends Serializable {

    void onClick(int opcao);

  }

}
