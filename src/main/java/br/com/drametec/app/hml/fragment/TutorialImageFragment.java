/*
 * Shows one tutorial page as an image and turns its taps into calls on the enclosing tutorial
 * dialog. newInstance stores the item and a last-page flag in the arguments; onCreateView reads
 * them, loads the image from its URL or a drawable resource, and wires the taps. The parent
 * fragment must implement ITutorialDialogCaller, because it is cast to that type and receives both
 * skip and advance.
 */
package br.com.drametec.app.hml.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.TutorialEntity;
import br.com.drametec.app.hml.helper.Globals;

import com.bumptech.glide.Glide;

/** Fragmento que mostra a imagem */
public class TutorialImageFragment extends DialogFragment {
    private static final String TAG = "debugTutorial";
    private Globals mGlobals;
    private ITutorialDialogCaller mCaller;
    private ImageView mImgTutorial;
    private TutorialEntity.Data mTutorial;

    public static TutorialImageFragment newInstance(TutorialEntity.Data tutorial, boolean ultimoTutorial) {
        TutorialImageFragment fragment = new TutorialImageFragment();
        Bundle args = new Bundle();
        // The tutorial item is stored as Serializable. The caller, the dialog that receives skip
        // and advance actions, is the parent fragment, so a page rebuilt from its arguments
        // reaches the live dialog.
        args.putSerializable("tutorial", tutorial);
        args.putBoolean("ultimo", ultimoTutorial);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tutorial_imagem, container, false);
        // Without arguments the bare layout is returned with no image and no tap handlers.
        if (getArguments() == null)
            return rootView;

        // The parent is the dialog that owns the pager, so a page rebuilt by the framework still
        // reaches the live dialog.
        mCaller = (ITutorialDialogCaller) getParentFragment();
        mTutorial = (TutorialEntity.Data) getArguments().getSerializable("tutorial");
        // getBoolean gives false when the key is absent, so the skip control stays visible by
        // default.
        boolean ultimoTutorial = getArguments().getBoolean("ultimo");

        mImgTutorial = rootView.findViewById(R.id.img_tutorial);

        if (ultimoTutorial) {
            View cl = rootView.findViewById(R.id.cl_pular);
            // The last page has no skip control, because tapping the image there already closes
            // the tutorial.
            cl.setVisibility(View.GONE);
        }

        // A URL takes priority over the icon; with no URL and an icon of 0 or less, the image
        // keeps the layout's default.
        if (!TextUtils.isEmpty(mTutorial.url)) {
            Glide.with(getActivity()).load(mTutorial.url).into(mImgTutorial);

        } else if (mTutorial.icone > 0) {
            mImgTutorial.setImageResource(mTutorial.icone);
        }

        rootView.findViewById(R.id.cl_pular).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both skip controls close the whole tutorial, not just this page.
                mCaller.pularTutorial();
            }
        });
        rootView.findViewById(R.id.tv_pular).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCaller.pularTutorial();
            }
        });
        mImgTutorial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the image advances one page; on the last page the dialog closes instead.
                mCaller.movePageTutorial();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }



}
