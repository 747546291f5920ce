/*
 * Decodes the Base64 text to SVG markup and walks it once with a pull parser, drawing each
 * supported shape straight onto a bitmap canvas. The svg element creates that canvas, and shapes
 * met before it are skipped. A stack holds the fill in effect at each nesting level: one entry is
 * pushed on every start tag and popped on every end tag, so a group's fill reaches its children
 * and is dropped after the group closes. The finished bitmap becomes the view's image, and markup
 * with no svg element throws instead.
 */
package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Xml;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.PathParser;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Image view that can show an SVG given as Base64. It draws the plain shapes a logo is made of
 * (rect, circle, ellipse and path, filled by their fill attribute or style, or by an enclosing
 * group's) into a bitmap; gradients, strokes, text and transforms are not drawn.
 */
public class SvgImageView extends AppCompatImageView {

    /**
     * Length in pixels of the bitmap's longer side. For example, a viewBox of 0 0 200 100 gives a
     * scale of 2.56 and a 512x256 bitmap.
     */
    private static final float LADO_MAXIMO = 512;

    // region Constructor
    public SvgImageView(Context context) {
        super(context);
    }

    public SvgImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    // endregion Constructor

    // region Private/Public Methods

    /**
     * base64 may carry a "data:image/svg+xml;base64," prefix. Malformed Base64 or XML throws and
     * leaves the current image.
     */
    public void loadSvgBase64ToImageView(String base64) throws XmlPullParserException, IOException {
        // With no comma, indexOf returns -1, so the substring starts at 0 and the whole text is
        // decoded.
        String dados = base64.substring(base64.indexOf(',') + 1);
        String svg = new String(Base64.decode(dados, Base64.DEFAULT), StandardCharsets.UTF_8);
        setImageBitmap(desenhaSvg(svg));
    }

    private static Bitmap desenhaSvg(String svg) throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(svg));
        Canvas canvas = null;
        Bitmap bitmap = null;
        // Fill inherited from the enclosing groups; null means "none".
        Deque<Integer> preenchimentos = new ArrayDeque<>();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);

        int evento = parser.getEventType();
        while (evento != XmlPullParser.END_DOCUMENT) {
            if (evento == XmlPullParser.START_TAG) {
                String nome = parser.getName();
                // Elements outside any group inherit black, the default SVG fill.
                Integer herdado = preenchimentos.isEmpty() ? Integer.valueOf(Color.BLACK) : preenchimentos.peek();
                // The fill is resolved for every tag, groups and the svg element included, so that
                // it can be pushed for the children.
                Integer fill = preenchimento(parser, herdado);
                if ("svg".equals(nome)) {
                    float[] caixa = caixa(parser);
                    // The longer side of the box is scaled to LADO_MAXIMO, which keeps the aspect
                    // ratio.
                    float escala = LADO_MAXIMO / Math.max(caixa[2], caixa[3]);
                    // Math.max keeps each side at least 1 px, because createBitmap rejects a zero
                    // size.
                    bitmap = Bitmap.createBitmap(Math.max(1, (int) (caixa[2] * escala)),
                            Math.max(1, (int) (caixa[3] * escala)), Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);
                    canvas.scale(escala, escala);
                    // The translation is applied after the scale, so it is in user units and moves
                    // the viewBox origin to the bitmap's corner. For example, "10 10 50 100" gives
                    // a scale of 5.12, a 256x512 bitmap and translate(-10, -10).
                    canvas.translate(-caixa[0], -caixa[1]);
                } else if (canvas != null && fill != null) {
                    paint.setColor(fill);
                    if ("rect".equals(nome)) {
                        float x = numero(parser, "x"), y = numero(parser, "y");
                        float rx = numero(parser, "rx"), ry = numero(parser, "ry");
                        // When only one corner radius is given, it is used for both; with neither,
                        // the corners are square.
                        canvas.drawRoundRect(new RectF(x, y, x + numero(parser, "width"), y + numero(parser, "height")),
                                rx > 0 ? rx : ry, ry > 0 ? ry : rx, paint);
                    } else if ("circle".equals(nome)) {
                        canvas.drawCircle(numero(parser, "cx"), numero(parser, "cy"), numero(parser, "r"), paint);
                    } else if ("ellipse".equals(nome)) {
                        float cx = numero(parser, "cx"), cy = numero(parser, "cy");
                        float rx = numero(parser, "rx"), ry = numero(parser, "ry");
                        canvas.drawOval(new RectF(cx - rx, cy - ry, cx + rx, cy + ry), paint);
                    } else if ("path".equals(nome) && parser.getAttributeValue(null, "d") != null) {
                        Path path = PathParser.createPathFromPathData(parser.getAttributeValue(null, "d"));
                        if ("evenodd".equals(parser.getAttributeValue(null, "fill-rule"))) {
                            path.setFillType(Path.FillType.EVEN_ODD);
                        }
                        canvas.drawPath(path, paint);
                    }
                }
                // ArrayDeque does not accept nulls, so "none" is pushed as TRANSPARENT, and
                // preenchimento turns an inherited TRANSPARENT back into null.
                preenchimentos.push(fill == null ? Integer.valueOf(Color.TRANSPARENT) : fill);
            } else if (evento == XmlPullParser.END_TAG && !preenchimentos.isEmpty()) {
                preenchimentos.pop();
            }
            evento = parser.next();
        }
        if (bitmap == null) {
            throw new XmlPullParserException("No svg element");
        }
        return bitmap;
    }

    /**
     * viewBox as {x, y, width, height}, else the width and height attributes.
     */
    private static float[] caixa(XmlPullParser parser) {
        String viewBox = parser.getAttributeValue(null, "viewBox");
        if (viewBox != null) {
            // The four numbers may be separated by whitespace, commas or both; any other count
            // falls back to the width and height attributes, which default to 100.
            String[] partes = viewBox.trim().split("[\\s,]+");
            if (partes.length == 4) {
                return new float[]{Float.parseFloat(partes[0]), Float.parseFloat(partes[1]),
                        Float.parseFloat(partes[2]), Float.parseFloat(partes[3])};
            }
        }
        float largura = numero(parser, "width");
        float altura = numero(parser, "height");
        return new float[]{0, 0, largura > 0 ? largura : 100, altura > 0 ? altura : 100};
    }

    /** "12.5px" gives 12.5; a missing attribute gives 0. */
    private static float numero(XmlPullParser parser, String atributo) {
        String valor = parser.getAttributeValue(null, atributo);
        if (valor == null) {
            return 0;
        }
        try {
            // Unit letters are stripped before parsing; text that still does not parse gives 0.
            return Float.parseFloat(valor.replaceAll("[^0-9.eE+-]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The element's fill (style wins over the attribute), else the inherited one; null for
     * "none".
     */
    private static Integer preenchimento(XmlPullParser parser, Integer herdado) {
        String fill = parser.getAttributeValue(null, "fill");
        String style = parser.getAttributeValue(null, "style");
        if (style != null) {
            for (String declaracao : style.split(";")) {
                String[] partes = declaracao.split(":");
                // A later fill declaration in the style overrides an earlier one.
                if (partes.length == 2 && partes[0].trim().equals("fill")) {
                    fill = partes[1].trim();
                }
            }
        }
        if (fill == null) {
            // An inherited TRANSPARENT stands for a group's "none", so the element is not drawn
            // either.
            return herdado != null && herdado == Color.TRANSPARENT ? null : herdado;
        }
        if (fill.equals("none")) {
            return null;
        }
        if (fill.matches("#[0-9a-fA-F]{3}")) {
            // Color.parseColor does not take the three-digit form, so "#f80" is expanded to
            // "#ff8800".
            fill = "#" + fill.charAt(1) + fill.charAt(1) + fill.charAt(2) + fill.charAt(2) + fill.charAt(3) + fill.charAt(3);
        }
        try {
            return Color.parseColor(fill);
        } catch (IllegalArgumentException e) {
            // A value parseColor does not know, such as a url() reference to a gradient, falls
            // back to the inherited fill.
            return herdado;
        }
    }
    // endregion Private/Public Methods
}
