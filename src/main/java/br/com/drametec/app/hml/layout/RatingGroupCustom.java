package br.com.drametec.app.hml.layout;

import android.content.Context;

import com.willy.ratingbar.ScaleRatingBar;

import br.com.drametec.app.hml.entity.FormularioDinamicoEntity;

/**
 * Star rating of a server-defined form. Its value is the number of stars given.
 */
public class RatingGroupCustom extends RelativeLayoutCustom {

    // region Fields
    private ScaleRatingBar mRatingBar;
    // endregion Fields

    // region Constructor
    public RatingGroupCustom(Context context, FormularioDinamicoEntity.Data.attrs attrs) {
        super(context, 0, attrs);
        mRatingBar = new ScaleRatingBar(context);
        addConteudo(mRatingBar);
    }
    // endregion Constructor

    // region Private/Public Methods

    /**
     * nota is the number of stars as text; anything else clears the rating.
     */
    public void setItemSelected(String nota) {
        try {
            mRatingBar.setRating(Float.parseFloat(nota.trim()));
        } catch (NumberFormatException e) {
            mRatingBar.setRating(0);
        }
    }

    /**
     * The stars given, or "" before any.
     */
    public String getDados() {
        int nota = (int) mRatingBar.getRating();
        return nota > 0 ? String.valueOf(nota) : "";
    }
    // endregion Private/Public Methods
}
