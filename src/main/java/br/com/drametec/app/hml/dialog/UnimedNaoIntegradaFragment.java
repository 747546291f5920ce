/*
 * Shows a fixed informational dialog whose only control is a close icon that dismisses it and then
 * notifies the caller. The caller reaches the fragment through newInstance as a Parcelable in the
 * arguments, which is why IUnimedNaoIntegradaCaller extends Parcelable.
 */
package br.com.drametec.app.hml.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.KeyboardHelper;

public class UnimedNaoIntegradaFragment extends DialogFragment
{
    private Globals mGlobals;
    private IUnimedNaoIntegradaCaller mCaller;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The transparent window background lets the layout's own background shape the dialog, and
        // the title feature is removed before any content is set.
        if(getDialog() != null && getDialog().getWindow() != null)
        {            
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getDialog().getWindow().requestFeature(DialogFragment.STYLE_NO_TITLE);
        }

        View view = inflater.inflate(R.layout.fragment_unimed_nao_integrada, container, false);

        if (getArguments() != null)
            mCaller = getArguments().getParcelable("caller");
        
        mGlobals = (Globals) getActivity().getApplicationContext();

        final ImageView imgClose = view.findViewById(R.id.img_close);
        imgClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The dialog is dismissed first and the caller is told afterwards.
                dismiss();
                mCaller.onClickClose();
            }
        });

        KeyboardHelper.hideKeyboard(getActivity());

        return view;
    }

    public static UnimedNaoIntegradaFragment newInstance(IUnimedNaoIntegradaCaller a_Caller)
    {
        UnimedNaoIntegradaFragment fragment = new UnimedNaoIntegradaFragment();
        Bundle args = new Bundle();
        args.putParcelable("caller", a_Caller);
        fragment.setArguments(args);
        return fragment;
    }

    public interface IUnimedNaoIntegradaCaller extends Parcelable
    {
        void onClickClose();
    }
}
