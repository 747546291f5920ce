/*
 * Lets the user take a photo through TakePicture and shows it in the ImageView with Glide. The
 * button creates the TakePicture helper on first use and starts the capture with this fragment as
 * the result target. The photo path is written to the saved state and read back in onCreate. If
 * the fragment is recreated while the camera app is in front, mTakePicture is null again, and
 * onActivityResult then finds the file through mCurrentPhotoPath.
 */
package br.com.drametec.app.hml.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.TakePicture;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * "Foto" tab of SelecionarImagemActivity: takes a picture with the camera app and shows it.
 */
public class FotoFragment extends Fragment {

    /**
     * Created on the first tap and reused afterwards. It is null after the fragment is recreated.
     */
    private TakePicture mTakePicture;
    private ImageView mIvFoto;
    /**
     * Path restored from the saved state. It is consulted only while mTakePicture is null.
     */
    private String mCurrentPhotoPath;

    private static final String STATE_PHOTO_PATH = "state_photo_path";

    public static FotoFragment newInstance() {
        return new FotoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString(STATE_PHOTO_PATH);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Prefers the helper's path because it holds the latest capture. Falls back to the
        // restored path so that a second recreation still keeps it.
        outState.putString(STATE_PHOTO_PATH, mTakePicture != null ? mTakePicture.getCurrentPhotoPath() : mCurrentPhotoPath);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_foto, container, false);

        mIvFoto = view.findViewById(R.id.iv_foto);
        view.findViewById(R.id.btn_tirar_foto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTakePicture == null) {
                    // The cast throws ClassCastException if the host activity is not a
                    // ProgressAppCompatActivity.
                    mTakePicture = new TakePicture((ProgressAppCompatActivity) getActivity());
                }
                mTakePicture.dispatchTakePictureIntent(FotoFragment.this);
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture or another request code leaves the current image as it is.
        if (requestCode == TakePicture.REQUEST_IMAGE_CAPTURE && resultCode == Activity.RESULT_OK) {
            String path = mTakePicture != null ? mTakePicture.getCurrentPhotoPath() : mCurrentPhotoPath;
            // An empty path loads nothing. This happens when no capture was started and nothing
            // was restored.
            if (!TextUtils.isEmpty(path)) {
                Glide.with(this).load(new File(path)).into(mIvFoto);
            }
        }
    }
}
