/*
 * Builds send intents wrapped in a chooser, and renders a screen with its whole list into one
 * Bitmap. share sends plain text; sharePDF sends a file through its FileProvider URI and grants
 * read access to it. getWholeListViewItemsToBitmap builds every adapter row off-screen and stacks
 * them below the band of the screen above the list, drawing both onto a white canvas.
 */
package br.com.drametec.app.hml.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.File;

/**
 * Shares texts, PDFs and screens through the apps the user picks.
 */
public class ShareHelper {

    /**
     * The title serves as both the subject extra and the chooser's title.
     */
    public static void share(Context context, String texto, String titulo) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, titulo);
        intent.putExtra(Intent.EXTRA_TEXT, texto);
        context.startActivity(Intent.createChooser(intent, titulo));
    }

    public static void sharePDF(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/pdf");
        intent.putExtra(Intent.EXTRA_STREAM, FileUtilsHelper.getFileProviderUri(activity, new File(path)));
        // The receiving app can open the content URI only with this read grant.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, new File(path).getName()));
    }

    /**
     * One image of the screen's part above the list followed by every row of the list, also the
     * rows scrolled out of sight.
     */
    public static Bitmap getWholeListViewItemsToBitmap(Activity activity, ListView listView, Window window, View tela) {
        // When the screen view has not been laid out yet (width 0), the width falls back to the
        // window's decor view.
        int largura = tela.getWidth() > 0 ? tela.getWidth() : window.getDecorView().getWidth();
        int topo = Math.max(0, listView.getTop());
        ListAdapter adapter = listView.getAdapter();
        int quantidade = adapter == null ? 0 : adapter.getCount();

        View[] linhas = new View[quantidade];
        int altura = topo;
        for (int i = 0; i < quantidade; i++) {
            // Each row is built from the adapter without a recycled view, so rows scrolled out of
            // sight are built too. Rows are measured exactly at the list's width with unbounded
            // height, so each one takes its full height.
            View linha = adapter.getView(i, null, listView);
            linha.measure(View.MeasureSpec.makeMeasureSpec(listView.getWidth() > 0 ? listView.getWidth() : largura, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            linha.layout(0, 0, linha.getMeasuredWidth(), linha.getMeasuredHeight());
            linhas[i] = linha;
            altura += linha.getMeasuredHeight();
        }

        // Both sides are at least 1 pixel. For example, an empty adapter with the list at the top
        // gives altura 0, which becomes 1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, largura), Math.max(1, altura), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        canvas.save();
        // The clip copies only the band above the list, so the on-screen list, which shows just
        // its visible rows, stays out of the image.
        canvas.clipRect(0, 0, largura, topo);
        tela.draw(canvas);
        canvas.restore();

        int y = topo;
        for (View linha : linhas) {
            canvas.save();
            // Rows are drawn at the list's left edge, one under another, starting at topo.
            canvas.translate(listView.getLeft(), y);
            linha.draw(canvas);
            canvas.restore();
            y += linha.getMeasuredHeight();
        }
        return bitmap;
    }
}
