// Stand-in for VectorChildFinder of the "com.devs.vectorchildfinder" library, which no registry
// serves: written from this app's calls only. It reads a vector drawable's paths, draws them into
// the given ImageView, and lets a caller recolour a path found by its android:name.
package com.devs.vectorchildfinder;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.List;

public class VectorChildFinder {

    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final Context mContext;
    private final ImageView mImageView;
    private final List<VectorPath> mPaths = new ArrayList<>();
    private float mLarguraViewport = 24;
    private float mAlturaViewport = 24;
    private float mLargura = 24;
    private float mAltura = 24;

    /**
     * Reads the vector resource and shows it in imageView. A resource that is not a readable
     * vector throws.
     */
    public VectorChildFinder(Context context, int vectorRes, ImageView imageView) {
        mContext = context;
        mImageView = imageView;
        try (XmlResourceParser parser = context.getResources().getXml(vectorRes)) {
            int evento = parser.getEventType();
            while (evento != XmlPullParser.END_DOCUMENT) {
                // Only vector and path tags are read, so group transforms, strokes and alpha are
                // never drawn here, unlike the library, which renders the whole vector drawable
                // and can also find groups by name.
                if (evento == XmlPullParser.START_TAG) {
                    if ("vector".equals(parser.getName())) {
                        mLarguraViewport = parser.getAttributeFloatValue(ANDROID, "viewportWidth", 24);
                        mAlturaViewport = parser.getAttributeFloatValue(ANDROID, "viewportHeight", 24);
                        mLargura = numero(parser.getAttributeValue(ANDROID, "width"), mLarguraViewport);
                        mAltura = numero(parser.getAttributeValue(ANDROID, "height"), mAlturaViewport);
                    } else if ("path".equals(parser.getName())) {
                        VectorPath path = new VectorPath(parser.getAttributeValue(ANDROID, "name"),
                                PathParser.createPathFromPathData(parser.getAttributeValue(ANDROID, "pathData")),
                                cor(parser, "fillColor"));
                        mPaths.add(path);
                    }
                }
                evento = parser.next();
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Vector resource not readable: " + vectorRes, e);
        }
        desenha();
    }

    /**
     * The path with this android:name, or null.
     */
    public VectorPath findPathByName(String name) {
        for (VectorPath path : mPaths) {
            if (name.equals(path.mNome)) {
                return path;
            }
        }
        return null;
    }

    /** "24.0dip" gives 24. */
    private static float numero(String valor, float padrao) {
        if (valor == null) {
            return padrao;
        }
        try {
            return Float.parseFloat(valor.replaceAll("[^0-9.]", ""));
        } catch (NumberFormatException e) {
            return padrao;
        }
    }

    private int cor(XmlResourceParser parser, String atributo) {
        int recurso = parser.getAttributeResourceValue(ANDROID, atributo, 0);
        if (recurso != 0) {
            return ContextCompat.getColor(mContext, recurso);
        }
        String valor = parser.getAttributeValue(ANDROID, atributo);
        return valor == null ? Color.TRANSPARENT : Color.parseColor(valor);
    }

    private void desenha() {
        float densidade = mContext.getResources().getDisplayMetrics().density;
        int largura = Math.max(1, (int) (mLargura * densidade));
        int altura = Math.max(1, (int) (mAltura * densidade));
        Bitmap bitmap = Bitmap.createBitmap(largura, altura, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(largura / mLarguraViewport, altura / mAlturaViewport);
        for (VectorPath path : mPaths) {
            canvas.drawPath(path.mPath, path.mPaint);
        }
        mImageView.setImageBitmap(bitmap);
    }

    /**
     * One path of the vector; a new fill colour is drawn into the ImageView at once.
     */
    public class VectorPath {
        private final String mNome;
        private final Path mPath;
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        VectorPath(String nome, Path path, int fillColor) {
            mNome = nome;
            mPath = path;
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(fillColor);
        }

        /**
         * In this stub a new colour redraws the ImageView at once; with the library the caller
         * invalidates the ImageView after changing a colour.
         */
        public void setFillColor(int color) {
            mPaint.setColor(color);
            desenha();
        }
    }
}
