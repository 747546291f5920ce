/*
 * Shows the dashboard logo, a placeholder image over it and a smaller badge image below it, all
 * inflated from layout_logo_dashboard. The constructor inflates the views, sizes them from XML
 * attributes, then picks the logo. It uses the bundled vector when Globals.mLogin or its Data is
 * null, and otherwise the base64 SVG in Data.logoUnimed. Once an SVG logo is set, a background
 * thread waits about one second and then hides the placeholder on the UI thread, so the context
 * must be a ProgressAppCompatActivity. The application object must be a Globals instance, because
 * the constructor casts it.
 */
package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;

public class LogoDashboardCustom extends LinearLayout {

    // region Fields
    private SvgImageView mImgLogo;
    private ImageView mImgLogoFake;
    private SvgImageView mImgSomosCoop;
    private Context context;
    private Globals mGlobals;

    // endregion Fields

    // region Constructor
    public LogoDashboardCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.mGlobals = (Globals) context.getApplicationContext();
        // Order matters: applyXmlAttributes reads the layout params of the views that init finds,
        // and setNomeUnimed draws into mImgLogo.
        init();
        applyXmlAttributes(attrs);
        setNomeUnimed();
    }

    // endregion Constructor

    // region Private/Public Methods
    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_logo_dashboard, this, true);
        this.mImgLogo = view.findViewById(R.id.img_logo);
        this.mImgLogoFake = view.findViewById(R.id.img_logo_fake);
        this.mImgSomosCoop = view.findViewById(R.id.img_logo_somos_coop);
    }

    private void applyXmlAttributes(AttributeSet attributeSet) {
        // Indices 0, 1 and 3 are positions within R.styleable.AttrLogoCustom, read here as a
        // color, the logo width and the badge visibility.
        TypedArray typedArray = getContext().obtainStyledAttributes(attributeSet, R.styleable.AttrLogoCustom);

        //ImgLogo
        float largura = typedArray.getDimension(1, getResources().getDimension(R.dimen.height_100));
        int color = typedArray.getColor(0, getResources().getColor(R.color.text_color_white));

        //Img Logo
        ViewGroup.LayoutParams params = this.mImgLogo.getLayoutParams();
        params.width = (int) largura;

        this.mImgLogo.setLayoutParams(params);
        // Both logo views receive the same LayoutParams object, so a later change to one view's
        // params also applies to the other.
        this.mImgLogoFake.setLayoutParams(params);

        //ImgCoop
        int widthLogo = this.mImgLogo.getLayoutParams().width;
        ViewGroup.LayoutParams paramsCoop = this.mImgSomosCoop.getLayoutParams();
        // The badge is 55% of the logo width; for example, a 200px logo gives a 110px badge.
        paramsCoop.width = (int) (widthLogo * 0.55);

        this.mImgSomosCoop.setLayoutParams(paramsCoop);

        // The value is read before recycle; the badge is shown unless the attribute is false.
        boolean isVisible = typedArray.getBoolean(3, true);
        typedArray.recycle();
        this.mImgSomosCoop.setVisibility(isVisible ? VISIBLE : GONE);
        this.mImgSomosCoop.invalidate();
    }

    public void setColorCoop(int color) {
    }

    public void setNomeUnimed() {
        this.mImgLogo.setVisibility(VISIBLE);
        if (Globals.mLogin == null || Globals.mLogin.Data == null) {
            this.mImgLogo.setImageResource(R.drawable.ic_vd_logo_unimed);
            return;
        }
        // With login data but an empty logoUnimed, mImgLogo keeps the image the layout gave it and
        // the placeholder stays visible.
        if (!TextUtils.isEmpty(Globals.mLogin.Data.logoUnimed)) {
            setImageLogo(Globals.mLogin.Data.logoUnimed);
            setFakeVisibility(View.GONE);
        }
    }

    /**
     * Takes the base64 SVG directly and falls back to the bundled vector when it is null or empty;
     * unlike the no-argument form, it leaves the placeholder as it is.
     */
    public void setNomeUnimed(String logoUnimed) {
        this.mImgLogo.setVisibility(VISIBLE);
        if (!TextUtils.isEmpty(logoUnimed)) {
            setImageLogo(logoUnimed);
        } else {
            this.mImgLogo.setImageResource(R.drawable.ic_vd_logo_unimed);
        }
    }

    private void setFakeVisibility(final int visibility) {
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                } finally {
                    // Visibility is applied on the UI thread even if the wait is interrupted
                    ((ProgressAppCompatActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mImgLogoFake.setVisibility(visibility);
                        }
                    });
                }
            }
        };
        thread.start();
    }

    public void setImageLogo(String logoUnimed){
        try {
            // A decoding failure is printed and swallowed, so mImgLogo keeps its previous image.
            if (!TextUtils.isEmpty(logoUnimed))
                mImgLogo.loadSvgBase64ToImageView(logoUnimed);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    // endregion Private/Public Methods
}
