package br.com.drametec.app.hml.layout;

/**
 * Told which compound drawable of an edit text was touched.
 */
public interface DrawableClickListener {

    enum DrawablePosition { TOP, BOTTOM, LEFT, RIGHT }

    void onClick(DrawablePosition target);
}
