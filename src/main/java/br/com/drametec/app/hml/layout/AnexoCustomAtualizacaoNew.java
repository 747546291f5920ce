package br.com.drametec.app.hml.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.entity.FormularioDinamicoEntity;

/**
 * Attachment field of a server-defined form. A tap asks the caller to pick a file for this field's
 * index; the picked file is previewed and its path is the field's value.
 */
public class AnexoCustomAtualizacaoNew extends RelativeLayoutCustom {

    public interface IAnexoCustomAtualizacaoCaller {
        void onClickSelecionarImagem(int cont);
    }

    // region Fields
    private final int mIndice;
    private ImageView mImgAnexo;
    private TextView mTvNomeArquivo;
    private String mPathFile = "";
    // endregion Fields

    // region Constructor

    /**
     * indice identifies the field to the caller; cont is the top margin in dp.
     */
    public AnexoCustomAtualizacaoNew(Context context, int indice, int cont, FormularioDinamicoEntity.Data.attrs attrs,
                                     final IAnexoCustomAtualizacaoCaller caller) {
        super(context, cont, attrs);
        mIndice = indice;
        View view = setConteudo(R.layout.layout_campo_anexo);
        mImgAnexo = view.findViewById(R.id.img_anexo);
        mTvNomeArquivo = view.findViewById(R.id.tv_nome_arquivo);
        OnClickListener clique = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (caller != null) {
                    caller.onClickSelecionarImagem(mIndice);
                }
            }
        };
        view.findViewById(R.id.btn_anexar).setOnClickListener(clique);
        mTvNomeArquivo.setOnClickListener(clique);
    }
    // endregion Constructor

    // region Private/Public Methods
    public void setHint(String hint) {
        mTvNomeArquivo.setHint(hint);
    }

    public void setEnable(boolean enable) {
        setEnabled(enable);
    }

    /**
     * Shows the picked file: a preview for images, the document icon otherwise.
     */
    public void setImageImageSelected(String path, String name, String mimeType) {
        mPathFile = path;
        mTvNomeArquivo.setText(name);
        Bitmap miniatura = null;
        if (mimeType != null && mimeType.startsWith("image/")) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 256);
            options.inJustDecodeBounds = false;
            miniatura = BitmapFactory.decodeFile(path, options);
        }
        if (miniatura != null) {
            mImgAnexo.setImageBitmap(miniatura);
        } else {
            mImgAnexo.setImageResource(R.drawable.ic_widgets_pdf);
        }
        setError(false);
    }

    /**
     * The picked file's path, or "" before one is picked.
     */
    public String getPathFile() {
        return mPathFile;
    }
    // endregion Private/Public Methods
}
