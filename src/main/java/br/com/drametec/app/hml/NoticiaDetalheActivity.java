/*
 * Shows one news item passed in the launching Intent under "Noticia": a banner image, its date and
 * its HTML body rendered in a WebView, and lets the user share the screen as a single PNG.
 * onCreate only binds views and reads the item, while init fills them on each onResume. Sharing
 * runs a chain: the toolbar, the image/date header and the full web content are each drawn to
 * their own bitmap, stacked into one tall bitmap, saved to MediaStore and sent through a chooser.
 * The share menu item is disabled while this runs and re-enabled on resume or on a failed save.
 */
package br.com.drametec.app.hml;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.bumptech.glide.Glide;

import br.com.drametec.app.hml.entity.NoticiaEntity;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.Validacao;

import java.util.ArrayList;
import java.util.List;

/**
 * The screen reads the item from the Intent once; the share MenuItem is kept so the capture flow
 * can switch it off and on.
 */
public class NoticiaDetalheActivity extends ProgressAppCompatActivity {
    private ImageView mImage;
    private TextView mTxtData;
    private WebView mWebView;

    private NoticiaEntity.Data mNoticia;
    private MenuItem share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any WebView is created; it makes draw() render the whole document rather
        // than only the visible area, which the full-height capture relies on.
        WebView.enableSlowWholeDocumentDraw();

        setContentView(R.layout.activity_viver_bem_detalhes, "");

        mNoticia = (NoticiaEntity.Data) getIntent().getSerializableExtra("Noticia");

        mImage = (ImageView) findViewById(R.id.img_banner);
        mTxtData = (TextView) findViewById(R.id.txt_data);
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);

        // The analytics event is logged only when the Intent actually carried a news item.
        if (mNoticia != null)
            Globals.logEventAnalyticsSucess(getString(R.string.analytics_noticias_visualizou_detalhes), false, this);
    }

    /**
     * Runs on every onResume, so the views are rebuilt each time the screen returns; with no item
     * it leaves everything empty.
     */
    private void init() {
        if (mNoticia != null) {
            // Only the first attachment is considered, and only when its content type passes the
            // image check; otherwise the default banner drawable is shown.
            if (mNoticia.arquivos != null && mNoticia.arquivos.size() > 0) {
                NoticiaEntity.Data.Arquivos arquivos = mNoticia.arquivos.get(0);
                if (Validacao.validaImagem(arquivos.contentType)) {
                    Glide.with(this).load(arquivos.url).placeholder(R.drawable.ic_banner).into(mImage);
                } else
                    mImage.setImageResource(R.drawable.ic_banner);
            } else
                mImage.setImageResource(R.drawable.ic_banner);

            mTxtData.setText(mNoticia.dtNoticia);

            // Rewrites the font-family name in the body's own styles to MyFont plus its bundled
            // asset source, matching the @font-face in getHtmlData. The field itself is changed,
            // so later resumes find nothing left to replace.
            if (mNoticia.descricao.contains("Unimed Sans")) {
                mNoticia.descricao = mNoticia.descricao.replace("Unimed Sans", "MyFont;src: url(\"file:///android_asset/fonts/UnimedSans-Regular.otf\")");
            }

            mWebView.loadDataWithBaseURL("", getHtmlData(mNoticia.descricao), "text/html", "utf-8", "about:blank");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        init();
        if (share != null)
            share.setEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.compartilhar, menu);
        // Assumes the share action is the first item of the inflated menu; onOptionsItemSelected
        // and compartilhaImage use this reference.
        share = menu.getItem(0);
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_share) {
            // Disabled before capturing so a second tap cannot start another capture; it comes
            // back on in onResume or when the save fails.
            share.setEnabled(false);
            compartilhaImage();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void compartilhaImage() {
        Bitmap bitmap = getWholeListViewItemsToBitmap();

        // A null path means the bitmap could not be inserted into the media store, so the share
        // button is re-enabled and nothing is sent.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "title", null);
        if (path == null) {
            share.setEnabled(true);
            return;
        }
        Uri screenshotUri = Uri.parse(path);

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("image/png");

        sendIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        startActivity(Intent.createChooser(sendIntent, "Share"));
    }

    /**
     * Measures with UNSPECIFIED in both directions so the view takes its full content height
     * instead of the on-screen height, then lays it out at that size so getHeight() reports it.
     * Returns the same view, not a bitmap.
     */
    public View getScreenBitmap(View v) {
        v.setDrawingCacheEnabled(true);
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache(true);
        return v;
    }

    /**
     * Draws the view at its current height onto a white or background-filled canvas of the given
     * width; returns null only for a null view.
     */
    public static Bitmap getBitmapFromView(View v, int defaultWidth) {
        Bitmap bitmap = null;

        if (v == null)
            return null;

        int height = v.getHeight();

        bitmap = Bitmap.createBitmap(defaultWidth, height, Bitmap.Config.ARGB_8888);

        Canvas bigcanvas = new Canvas(bitmap);

        Drawable background = v.getBackground();
        if (background != null) {
            background.draw(bigcanvas);
        } else {
            bigcanvas.drawColor(Color.WHITE);
        }

        v.draw(bigcanvas);

        return bitmap;
    }

    public Bitmap getBitmapWebView(View webView, int defaultWidth) {
        Bitmap bitmap;

        int height = webView.getHeight();
        bitmap = Bitmap.createBitmap(defaultWidth, height, Bitmap.Config.ARGB_8888);
        Canvas bigcanvas = new Canvas(bitmap);

        Drawable background = webView.getBackground();
        if (background != null) {
            background.draw(bigcanvas);
        } else {
            bigcanvas.drawColor(Color.WHITE);
        }

        webView.draw(bigcanvas);

        // Turns off the drawing cache that getScreenBitmap enabled on this view.
        webView.setDrawingCacheEnabled(false);

        return bitmap;
    }

    // Stacks the toolbar, the image/date header and the web content into a single bitmap
    public Bitmap getWholeListViewItemsToBitmap() {
        // The looked-up card view is not used in the capture.
        CardView cardView = (CardView) findViewById(R.id.card_view_tipo3);
        int height = 0;
        Bitmap bigBitmap = null;
        List<Bitmap> viewsBitmap = new ArrayList<>();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            // The total height is summed before drawing so the final bitmap fits every piece
            // exactly; all pieces take the toolbar's width.
            height += toolbar.getHeight();
            Bitmap bitmap = getBitmapFromView(toolbar, toolbar.getMeasuredWidth());
            if (bitmap != null)
                viewsBitmap.add(bitmap);
        }

        View viewImgData = findViewById(R.id.ll_img_data);
        if (viewImgData != null) {
            height += viewImgData.getHeight();
            Bitmap bitmap = getBitmapFromView(viewImgData, toolbar.getMeasuredWidth());
            if (bitmap != null)
                viewsBitmap.add(bitmap);
        }

        View view = findViewById(R.id.ll_web_view);
        View webView = getScreenBitmap(view);
        if (webView != null) {
            height += webView.getHeight();
            Bitmap bitmap = getBitmapWebView(webView, toolbar.getMeasuredWidth());
            if (bitmap != null)
                viewsBitmap.add(bitmap);
        }

        bigBitmap = Bitmap.createBitmap(toolbar.getMeasuredWidth(), height, Bitmap.Config.ARGB_8888);
        Canvas bigcanvas = new Canvas(bigBitmap);

        Paint paint = new Paint();
        int iHeight = 0;

        // Pieces are drawn top to bottom in the order added, each at the running offset. For
        // example, heights 150, 400 and 2000 give a 2550-pixel bitmap with pieces at y = 0, 150
        // and 550. Each piece is recycled right after it is copied.
        for (int i = 0; i < viewsBitmap.size(); i++) {
            Bitmap bmp = viewsBitmap.get(i);
            bigcanvas.drawBitmap(bmp, 0, iHeight, paint);
            iHeight += bmp.getHeight();
            bmp.recycle();
        }

        return bigBitmap;
    }

    /**
     * Wraps the body so images, iframes and videos shrink to the page width, text is justified and
     * the bundled font is declared as MyFont.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<html><head><style>img,iframe,video{max-width: 100%; width:auto; height: auto;}</style>" +
                "<style type=\"text/css\">@font-face {font-family: MyFont;src: url(\"file:///android_asset/fonts/UnimedSans-Regular.otf\")}body {font-family: MyFont;text-align: justify;}</style></head><body>";
        String tail = "</body></html>";
        return head + bodyHTML + tail;
    }
}
