/*
 * Wraps a NumberPicker in an AlertDialog so the user picks one entry from a list of display names,
 * each index mapping to the entry at the same position in a parallel values array. The picker view
 * is inflated once in the constructor. build creates the dialog and wires the picker, and it must
 * run before show, the getters or the listener setters, since parcelaNumberPicker is only assigned
 * there.
 */
package br.com.drametec.app.hml.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.NumberPicker;

import br.com.drametec.app.hml.R;

public class CustomPickerView {
    
    private AlertDialog.Builder builder;
    private AlertDialog pickerDialog;
    private String mTitle = null;
    
    private Activity activity;
    private View view;
    
    private NumberPicker parcelaNumberPicker;
    
    /**
     * These are parallel arrays read with the same picker index, so displayParcelasNames needs at
     * least as many entries as valuesParcelas.
     */
    private String[] valuesParcelas;
    private String[] displayParcelasNames;
    
    private int currentParcela;
    
    private boolean build = false;

    /**
     *
     * Criador do CustomPickerView
     *
     * @param activity                Informe o Activity atual.
     * @param displayParcelasNames    Informe a lista a ser exibida em tela.
     * @param valuesParcelas          Informe a lista de valores caso esses valores sejam diferentes dos valores de displayParcelasNames.
     */
    public CustomPickerView(Activity activity, String[] displayParcelasNames, String[] valuesParcelas) {
        this.activity = activity;

        this.valuesParcelas = valuesParcelas;
        this.displayParcelasNames = displayParcelasNames;

        view = activity.getLayoutInflater().inflate(R.layout.custom_picker_view, null);

    }

    public CustomPickerView(Activity activity, String[] displayParcelasNames, String[] valuesParcelas, String title) {
        mTitle = title;
        this.activity = activity;

        this.valuesParcelas = valuesParcelas;
        this.displayParcelasNames = displayParcelasNames;

        view = activity.getLayoutInflater().inflate(R.layout.custom_picker_view, null);

    }
    
    public void build(DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {

        // -1 means no preselection, which shows the first entry.
        this.build(-1, positive, negative);

    }

    public void build(int defaultSelected, DialogInterface.OnClickListener positive, DialogInterface.OnClickListener negative) {

        int initValue;
        {
            // currentParcela is reset to 0 on every build, and getCurrentParcela returns that
            // field, not the picker's selection.
            currentParcela = 0;

            // Values above the last index or below -1 reset to 0. The bound
            // follows the array length.
            if (defaultSelected > valuesParcelas.length - 1 || defaultSelected < -1) {
                defaultSelected = 0;
            }

            // With 5 values, 3 stays 3, 7 and -2 become 0, and -1 maps to index 0.
            initValue = defaultSelected == -1 ? 0 : defaultSelected;

            builder = new AlertDialog.Builder(activity);
            builder.setView(view);

            parcelaNumberPicker = (NumberPicker) view.findViewById(R.id.parcelaNumberPicker);
            parcelaNumberPicker.setDisplayedValues(this.displayParcelasNames);
            parcelaNumberPicker.setMinValue(0);
            // The range follows valuesParcelas, so the last index is length - 1, e.g. 4 for 5
            // values.
            parcelaNumberPicker.setMaxValue(valuesParcelas.length - 1);
            parcelaNumberPicker.setValue(initValue);
            // Blocking descendant focus keeps the picker's inner text field from getting focus, so
            // entries are chosen by scrolling.
            parcelaNumberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        }

        // The title is set only when the four-argument constructor received a non-empty one.
        if (!TextUtils.isEmpty(mTitle)) {
            builder.setTitle(mTitle);
        }
        builder.setPositiveButton(activity.getString(R.string.ok), positive);
        builder.setNegativeButton(activity.getString(R.string.cancelar), negative);
        build = true;
        pickerDialog = builder.create();
        
    }
    
    public void show() {
        
        if ( !build ) {
            throw new IllegalStateException("Build picker before use");
        }
        
        pickerDialog.show();
        
    }
    
    public int getSelectedParcela() {
        return parcelaNumberPicker.getValue();
    }
    
    /**
     * Maps the picker index back to valuesParcelas, e.g. index 2 gives valuesParcelas[2].
     */
    public String getSelectedValue() {
        return valuesParcelas[parcelaNumberPicker.getValue()];
    }
    
    public String getSelectedDisplayName() {
        return displayParcelasNames[parcelaNumberPicker.getValue()];
    }
    
    public int getCurrentParcela() {
        return currentParcela;
    }

    public void setParcelaValueChangedListener(NumberPicker.OnValueChangeListener listener) {
        parcelaNumberPicker.setOnValueChangedListener(listener);
    }

     public void setParcelaWrapSelectorWheel(boolean wrapSelectorWheel) {
        parcelaNumberPicker.setWrapSelectorWheel(wrapSelectorWheel);
    }
    
}
