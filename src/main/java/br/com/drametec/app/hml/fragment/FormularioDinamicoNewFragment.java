/*
 * Builds one section of a dynamic form as a scrolling column of custom field views, one view per
 * supported attribute of the entity passed in the arguments. init picks a widget builder from each
 * attribute's screenComp and fills it with the stored answer. salvarDados validates the views in a
 * fixed order and then writes each child's value back to FormularioDinamicoNewActivity by section
 * id and child position. loadView pushes stored answers back into the views. The attachment fields
 * share mListAnexo and mCurrentIndexFile so that a camera or picker result returned through
 * onActivityResult reaches the field that started it.
 */
package br.com.drametec.app.hml.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.drametec.app.hml.FormularioDinamicoNewActivity;
import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.adapter.AbstractFiltroAdapterNew;
import br.com.drametec.app.hml.adapter.IAbstractFiltroNewCaller;
import br.com.drametec.app.hml.dialog.AbstractDialogNewFragment;
import br.com.drametec.app.hml.dialog.OkDialog;
import br.com.drametec.app.hml.entity.CEPAutocompletarEntity;
import br.com.drametec.app.hml.entity.FormularioDinamicoEntity;
import br.com.drametec.app.hml.entity.GuiaMedicoEntity;
import br.com.drametec.app.hml.helper.DatePickerFragment;
import br.com.drametec.app.hml.helper.FileUtilsHelper;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IDatePickerFragmentCaller;
import br.com.drametec.app.hml.helper.IGetCEPAutocompletarEntity;
import br.com.drametec.app.hml.helper.KeyboardHelper;
import br.com.drametec.app.hml.helper.PickerFile;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.helper.TakePicture;
import br.com.drametec.app.hml.helper.Validacao;
import br.com.drametec.app.hml.layout.AnexoCustomAtualizacaoNew;
import br.com.drametec.app.hml.layout.ButtonCustom;
import br.com.drametec.app.hml.layout.ButtonSelectGroupCustom;
import br.com.drametec.app.hml.layout.ButtonSelectIconGroupCustom;
import br.com.drametec.app.hml.layout.CheckBoxGroupCustom;
import br.com.drametec.app.hml.layout.CustomFragment;
import br.com.drametec.app.hml.layout.EditTextCEPAutocompletarCustom;
import br.com.drametec.app.hml.layout.EditTextCustomAtualizacao;
import br.com.drametec.app.hml.layout.EditTextCustomDropDownNew;
import br.com.drametec.app.hml.layout.ICheckBoxCustomCaller;
import br.com.drametec.app.hml.layout.RadioGroupCustom;
import br.com.drametec.app.hml.layout.RatingGroupCustom;
import br.com.drametec.app.hml.layout.RelativeLayoutCustom;
import br.com.drametec.app.hml.layout.SpinnerCustomAtualizacao;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FormularioDinamicoNewFragment extends CustomFragment
        implements IDatePickerFragmentCaller, ICheckBoxCustomCaller, AbstractDialogNewFragment.IAbstractDialogFiltroNewCaller, IAbstractFiltroNewCaller, AnexoCustomAtualizacaoNew.IAnexoCustomAtualizacaoCaller {
    /**
     * Set up in onCreateView with the pattern dd/MM/yyyy; the date picker uses it to parse field
     * text and to format the chosen date.
     */
    protected SimpleDateFormat mFormat; // dd/MM/yyyy
    private static final String FORMULARIO = "formulario";

    /**
     * Holds the generated field views in attribute order; validation and saving rely on that
     * order.
     */
    private     LinearLayout                        mContainerFields;
    private     ScrollView                          mScrollView;

    /**
     * Section identifier read from the arguments; every updateData and getAttrsEntity call on the
     * activity is keyed by it.
     */
    private     long                                mSectionId;

    /**
     * The filter dialog most recently opened; the selection callbacks dismiss it or forward to it,
     * so those callbacks need it to have been opened first.
     */
    private     AbstractDialogNewFragment           mFiltrosFragment;

    private  FormularioDinamicoNewActivity         mActivity;

    /**
     * Form section to render; when it is absent from the arguments, init creates no fields and
     * mContainerFields stays unassigned.
     */
    private  FormularioDinamicoEntity.Data         mFormularioDinamico;

    private ButtonCustom mNext, mCancelar;
    private ConstraintLayout mFrameLayout;

    private PickerFile                          mPickerFile;
    private TakePicture                         mTakePicture;
    private CameraFragmentNew                   mCameraFragment;

    /**
     * Request codes that onActivityResult switches on; only the first two have a case there.
     */
    private static final int                    REQUEST_TAKE_PHOTO       = 1;
    private static final int                    REQUEST_GALLERY          = 2;
    private static final int                    REQUEST_FILE             = 3;

    /**
     * Path and name of the last captured or picked file, set in onActivityResult just before they
     * are passed to the attachment field.
     */
    private String                              mCurrentFilePath;
    private String                              mCurrentFileName;

    /**
     * Index in mListAnexo of the attachment field that started the current camera or picker flow,
     * kept so the asynchronous result can be routed back to it.
     */
    private int                                 mCurrentIndexFile;

    /**
     * Attachment fields in creation order; each field's position here is the index it was built
     * with and reports back on click.
     */
    private List<AnexoCustomAtualizacaoNew>     mListAnexo;
    /**
     * Inflates the layout, wires the navigation buttons, reads the section and form from the
     * arguments, and builds the fields. The next button must be found before the arguments are
     * read, because setLast changes that button when the "ultimo" flag is set.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_formulario_dinamico_new, container, false);

        // The cast makes this fragment usable only inside FormularioDinamicoNewActivity; the
        // navigation and data-writing calls go through this reference.
        mActivity = (FormularioDinamicoNewActivity) getActivity();

        mFrameLayout = (ConstraintLayout) rootView.findViewById(R.id.cl_navegacao);
        mFrameLayout.setVisibility(View.VISIBLE);
        mNext = (ButtonCustom) rootView.findViewById(R.id.btn_next);
        // The Boolean tag selects what the next button does: true moves to the next page, false
        // runs the final submission. setLast and setVisibility switch it.
        mNext.setTag(true);
        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is unboxed directly, so it must always hold a Boolean; it is set here
                // and only ever reset to true or false.
                if((Boolean) view.getTag()) {
                    mActivity.moveNext();
                }else {
                    mActivity.onClickContinuarInscricao();
                }
            }
        });
        mCancelar = (ButtonCustom) rootView.findViewById(R.id.btn_cancelar);
        mCancelar.setTag(true);
        mCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mActivity.onBackPressed();
            }
        });

        // The shared instance is cast to SimpleDateFormat so the fixed pattern can be applied,
        // which makes parse and format agree with what the date fields display.
        mFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormat.applyPattern("dd/MM/yyyy");

        Bundle args = getArguments();

        // Without arguments the section id keeps its default of zero and the form stays null, so
        // the screen shows only the navigation bar.
        if(args!=null) {
            mSectionId = args.getLong("ex_selection_id");
            mFormularioDinamico = (FormularioDinamicoEntity.Data) args.getSerializable("ex_formulario");

            // A section flagged as last changes the button to "enviar" with tag false, so clicking
            // it submits instead of paging forward.
            if(args.getBoolean("ultimo", false)==true) {
                setLast();
            }
        }

        mScrollView = (ScrollView) rootView.findViewById(R.id.pendencia_list);

        // Fields are built after the arguments are read because init needs mFormularioDinamico.
        init(rootView);

        // Hides the soft keyboard when the page is created so it does not open over the new
        // fields.
        KeyboardHelper.hideKeyboard(getActivity());

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Clears the container and adds one view per attribute whose screenComp has a case below.
     * Codes without a case add no view and do not advance the counter. The views must keep the
     * same order as the attributes, because validaCampoObrigatorio walks the attributes and the
     * container together.
     */
    private View init(View rootView)
    {
        if(mFormularioDinamico!=null) {
            int contDados = 0;
            mContainerFields = rootView.findViewById(R.id.container_fields);
            // Emptied first so that building the fields again does not duplicate them.
            mContainerFields.removeAllViews();

            for (FormularioDinamicoEntity.Data.attrs attrItem : mFormularioDinamico.attrs) {
                switch (attrItem.screenComp) {
                    case 1:
                        // The first view created gets 0 as its cont argument and every later one
                        // gets -3. For example, a label, a text field and a date field receive 0,
                        // -3 and -3.
                        mContainerFields.addView(createLabelCustom(attrItem, contDados++ == 0 ? 0 : -3));
                        break;
                    case 2:
                        // Text attributes whose code contains "FONE" or "CELULAR" get a numeric
                        // keyboard field; other text attributes get a normal one.
                        if(attrItem.attrCode.contains("FONE") || attrItem.attrCode.contains("CELULAR")) {
                            mContainerFields.addView(createEditCustomFone(attrItem, contDados++ == 0 ? 0 : -3));
                        }else{
                            mContainerFields.addView(createEditCustom(attrItem, contDados++ == 0 ? 0 : -3));
                        }
                        break;
                    case 3:
                        mContainerFields.addView(createEditFiltro(attrItem, contDados++ == 0 ? 0 : -3));
                        break;
                    case 4:
                        mContainerFields.addView(createRadioGroupCustom(attrItem, contDados++ == 0 ? 0 : -3));
                        break;
                    case 5:
                        mContainerFields.addView(createEditCustomDate(attrItem, contDados++ == 0 ? 0 : -3));
                        break;
                    case 6:
                        // Codes 6, 7, 8 and 16 all build the same numeric text field.
                        mContainerFields.addView(createEditCustomNumeric(attrItem, contDados++ == 0 ? 0 : -3));
                        break;
                    case 7:
                        mContainerFields.addView(createEditCustomNumeric(attrItem, contDados++ == 0 ? 0 : -3));
                        break;
                    case 8:
                        mContainerFields.addView(createEditCustomNumeric(attrItem, contDados++ == 0 ? 0 : -3));
                        break;
                    case 9:
                        mContainerFields.addView(createEditCustomEmail(attrItem, contDados++ == 0 ? 0 : -3));
                        break;
                    case 11:
                        mContainerFields.addView(createCheckBoxGroupCustom(attrItem, contDados++==0 ? 0 : -3));

                        break;
                    case 12:
                        mContainerFields.addView(createButtonIconGroupCustom(attrItem, false,  contDados++ == 0 ? 0 : -3));
                        break;
                    case 13:
                        mContainerFields.addView(createButtonGroupCustom(attrItem, contDados++==0 ? 0 : -3));
                        break;
                    case 14:
                        mContainerFields.addView(createButtonIconGroupCustom(attrItem, true, contDados++ == 0 ? 0 : -3));
                        break;
                    case 16:
                        mContainerFields.addView(createEditCustomNumeric(attrItem, contDados++ == 0 ? 0 : -3));
                        break;
                    case 17:
                        mContainerFields.addView(createAnexoCustom(attrItem, contDados++ == 0 ? 0 : -3));
                        break;
                    case 23:
                        mContainerFields.addView(createEditCustomCEP(attrItem, contDados++ == 0 ? 0 : -3));
                        break;
                }
            }
        }

        return rootView;
    }

    /**
     * Opens the searchable filter dialog with the given adapter and the attribute name as its
     * title. The dialog is stored in mFiltrosFragment so the selection callbacks can dismiss it or
     * forward to it, and this fragment is set as its caller.
     */
    public void openFiltrosDialogFragment(FormularioDinamicoEntity.Data.attrs attrItem, AbstractFiltroAdapterNew adapter) {
        mFiltrosFragment                   = new AbstractDialogNewFragment();
        mFiltrosFragment.mAdapter          = adapter;
        mFiltrosFragment.mTituloNome       = attrItem.attrName;
        mFiltrosFragment.mTituloNome       = attrItem.attrName;
        mFiltrosFragment.mHint             = getContext().getResources().getString(R.string.informe_texto_filtrar);
        mFiltrosFragment.mCaller           = this;
        // The older getFragmentManager is used here, while the date picker uses the activity's
        // support manager.
        mFiltrosFragment.show(getFragmentManager(), "FiltrosFragment");
    }

    /* -------------------------------------------------------------------------------------------------------------
    // Campos mostrados e utilizados na tela
    -----------------------------------------------------------------------------------------------------------*/
    public EditTextCustomDropDownNew createEditFiltro(FormularioDinamicoEntity.Data.attrs attrItem, int cont) {
        // Builds a drop-down field whose options come from the attribute's option names. Tapping
        // either the text or the arrow opens the filter dialog on the same adapter. A stored
        // answer is read as a zero-based index into the options, and "-1" means nothing was
        // chosen.
        EditTextCustomDropDownNew etcddn = new EditTextCustomDropDownNew(getActivity(), cont, attrItem);

        // Each option becomes an entry with an empty first value and the option name as nome,
        // which is the value shown when it is picked.
        List<GuiaMedicoEntity.Data> list = createListGuiaMedicoEntity(attrItem);

        // This fragment is passed to the adapter as its caller, so item selections come back
        // through the onClick overloads below.
        AbstractFiltroAdapterNew    adapter = new AbstractFiltroAdapterNew(getActivity(), list, 2, getString(R.string.selecione_cidade), etcddn, this);
        // The adapter is also stored as a tag on the arrow view, which lets the arrow's listener
        // read it back from the clicked view.
        etcddn.getDown().setTag(R.id.tag_guia_adapter, adapter);
        etcddn.getEditText().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openFiltrosDialogFragment(attrItem, adapter);


            }
        });
        etcddn.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A missing tag makes the arrow do nothing instead of opening an empty dialog.
                AbstractFiltroAdapterNew auxAdapter = (AbstractFiltroAdapterNew)v.getTag(R.id.tag_guia_adapter);
                if(auxAdapter!=null) {
                    openFiltrosDialogFragment(attrItem, auxAdapter);
                }
            }
        });

        // The attribute is kept as the view's tag so later code can tell which attribute a view
        // represents.
        etcddn.setTag(attrItem);

        if(attrItem.hidden==1)
            etcddn.setVisibility(View.GONE);

        if(attrItem.readOnly==1)
            etcddn.setEnabled(false);

        // The answer must then be a numeric index within the options list. For example, "2" with
        // options A, B, C shows "C".
        if(!TextUtils.isEmpty(attrItem.resposta) && !attrItem.resposta.equals("-1")) {
            if(etcddn.getTag().equals(attrItem))
                etcddn.setText((list.get(Integer.valueOf(attrItem.resposta)).nome));
        }
        return etcddn;
    }

    /**
     * Shows the chosen item's name and stores the item and the search text as tags on the inner
     * EditText. Passing null clears the text and both tags, which returns the field to the
     * unselected state.
     */
    public void setFiltro(EditTextCustomDropDownNew etcddn, GuiaMedicoEntity.Data itemConsultorioListItem, String palavra) {
        if(itemConsultorioListItem!=null) {
            etcddn.setText(itemConsultorioListItem.nome);
            etcddn.getEditText().setTag(R.id.tag_abs_filtro, itemConsultorioListItem);
            etcddn.getEditText().setTag(R.id.tag_search_filtro, palavra);
        }else{
            etcddn.setText("");
            etcddn.getEditText().setTag(R.id.tag_abs_filtro, null);
            etcddn.getEditText().setTag(R.id.tag_search_filtro, null);
        }
    }

    /**
     * Builds a spinner listing the attribute's option names. A stored answer is taken as the
     * position to select. Without one, the position from inicilizaSpinner is used when it falls
     * inside the adapter's range.
     */
    private SpinnerCustomAtualizacao createSpinnerCustom(FormularioDinamicoEntity.Data.attrs attrItem, int cont) {
        SpinnerCustomAtualizacao etcsc = new SpinnerCustomAtualizacao(getActivity(), cont, attrItem);

        List<String> list = createListString(attrItem);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, list);

        //set the view for the Drop down list
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //set the ArrayAdapter to the spinner
        etcsc.setAdapter(dataAdapter);
        // Position 0 is selected first, so the spinner shows the first option even when neither
        // branch below changes the selection.
        etcsc.setSelection(0);


        if(attrItem.hidden==1) {
            etcsc.setVisibility(View.GONE);
        }

        if(attrItem.readOnly==1) {
            etcsc.setEnabled(false);
        }

        // The stored answer must be a numeric position. For example, "1" selects the second
        // option.
        if(!TextUtils.isEmpty(attrItem.resposta)) {
            etcsc.setSelection(Integer.valueOf(attrItem.resposta));
        }else{
            int num = inicilizaSpinner(attrItem);
            // Here inicilizaSpinner returns 0, so an empty answer on a non-empty list selects the
            // first item; on an empty list the range check skips it.
            if((num>=0)&&(num < etcsc.getAdapter().getCount())) {
                etcsc.setSelection(num);
            }
        }

        etcsc.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                // The hook runs only when the event comes from a real Spinner; in this fragment
                // setTextoComplementar does nothing.
                if(adapter instanceof Spinner)
                setTextoComplementar(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        return etcsc;
    }

    /***
     * Recebe a posição selecionada no spinner; por padrão não faz nada.
     * @param position do dado selecionado.
     */
    private void setTextoComplementar(int position) {

    }

    /**
     * Quando retorna verdadeiro, todos os campos visíveis da tela são validados como obrigatórios.
     * Por padrão o método retorna FALSO.
     */
    private boolean verificaTelaObrigatoria() {
        return false;
    }

    /**
     * Default spinner position used when an attribute has no stored answer; it always returns the
     * first position here.
     */
    public int inicilizaSpinner(FormularioDinamicoEntity.Data.attrs attrItem) {
        return 0;
    }

    /**
     * Builds a radio group from the option names. A stored answer is read as a zero-based option
     * index, hidden attributes are hidden, and read-only attributes are disabled.
     */
    private RadioGroupCustom createRadioGroupCustom(FormularioDinamicoEntity.Data.attrs attrItem, int cont) {
        List<String> listValue = createListString(attrItem);

        RadioGroupCustom auxRadioGroupCustom = new RadioGroupCustom(getActivity(), cont, listValue, attrItem);

        if(attrItem.hidden==1)
            auxRadioGroupCustom.setVisibility(View.GONE);

        if(attrItem.readOnly==1)
            auxRadioGroupCustom.setEnabled(false);

        // The answer must be numeric here, unlike the button and checkbox groups, which receive
        // the raw string.
        if(!TextUtils.isEmpty(attrItem.resposta))
            auxRadioGroupCustom.setItemSelected(Integer.valueOf(attrItem.resposta));

        return auxRadioGroupCustom;
    }

    /**
     * Builds a group of selectable buttons from the attribute. It is passed false for the flag
     * that createButtonIconGroupCustom names vertical, and the cont value is not passed to the
     * widget.
     */
    private ButtonSelectGroupCustom createButtonGroupCustom(FormularioDinamicoEntity.Data.attrs attrItem, int cont) {
        ButtonSelectGroupCustom auxButtonSelectGroupCustom = new ButtonSelectGroupCustom(getActivity(), false, attrItem);

        if(attrItem.hidden==1)
            auxButtonSelectGroupCustom.setVisibility(View.GONE);

        if(attrItem.readOnly==1)
            auxButtonSelectGroupCustom.setEnabled(false);

        // The stored answer string is handed to the widget as is; how it maps to a button is up to
        // the widget.
        if(!TextUtils.isEmpty(attrItem.resposta))
            auxButtonSelectGroupCustom.setItemSelected(attrItem.resposta);

        return auxButtonSelectGroupCustom;
    }

    /**
     * Builds an icon button group; screenComp 14 passes true and 12 passes false for the vertical
     * flag. As with the plain button group, the cont value is accepted but not used.
     */
    private ButtonSelectIconGroupCustom createButtonIconGroupCustom(FormularioDinamicoEntity.Data.attrs attrItem, boolean vertical, int cont) {
        ButtonSelectIconGroupCustom auxButtonSelectIconGroupCustom = new ButtonSelectIconGroupCustom(getActivity(), vertical,  attrItem);

        if(attrItem.hidden==1)
            auxButtonSelectIconGroupCustom.setVisibility(View.GONE);

        if(attrItem.readOnly==1)
            auxButtonSelectIconGroupCustom.setEnabled(false);

        if(!TextUtils.isEmpty(attrItem.resposta))
            auxButtonSelectIconGroupCustom.setItemSelected(attrItem.resposta);

        return auxButtonSelectIconGroupCustom;
    }

    /**
     * Builds a rating group from the attribute with the usual hidden, read-only and stored-answer
     * handling; the cont value is not passed to it.
     */
    private RatingGroupCustom createRatingGroupCustom(FormularioDinamicoEntity.Data.attrs attrItem, int cont) {
        RatingGroupCustom auxRatingGroupCustom = new RatingGroupCustom(getActivity(), attrItem);

        if(attrItem.hidden==1)
            auxRatingGroupCustom.setVisibility(View.GONE);

        if(attrItem.readOnly==1)
            auxRatingGroupCustom.setEnabled(false);

        if(!TextUtils.isEmpty(attrItem.resposta))
            auxRatingGroupCustom.setItemSelected(attrItem.resposta);

        return auxRatingGroupCustom;
    }

    /**
     * Builds a checkbox group from the option names and applies hidden, read-only and the stored
     * answer string.
     */
    private CheckBoxGroupCustom createCheckBoxGroupCustom(FormularioDinamicoEntity.Data.attrs attrItem, int cont) {
        List<String> listValue = createListString(attrItem);

        // This fragment is passed in as the checkbox caller, so the group can call back through
        // ICheckBoxCustomCaller.
        CheckBoxGroupCustom auxCheckBoxGroupCustom = new CheckBoxGroupCustom(getActivity(), cont, listValue, attrItem, this);

        if(attrItem.hidden==1)
            auxCheckBoxGroupCustom.setVisibility(View.GONE);

        if(attrItem.readOnly==1)
            auxCheckBoxGroupCustom.setEnabled(false);

        if(!TextUtils.isEmpty(attrItem.resposta))
            auxCheckBoxGroupCustom.setItemSelected(attrItem.resposta);

        return auxCheckBoxGroupCustom;
    }

    /**
     * Builds a normal text field used as a label. It shows the stored or shared answer and is
     * always disabled, whatever readOnly says.
     */
    private EditTextCustomAtualizacao createLabelCustom(FormularioDinamicoEntity.Data.attrs attrItem, int cont) {
        EditTextCustomAtualizacao etc = new EditTextCustomAtualizacao(getActivity(), cont, attrItem);
        etc.setEditTypeNormal();

        setRespostaEdit(attrItem, etc);

        if(attrItem.hidden==1)
            etc.setVisibility(View.GONE);

        // Disabling is unconditional here, unlike the editable builders, which disable only when
        // readOnly is 1.
        etc.setEnable(false);

        return etc;
    }

    /**
     * Builds an editable text field with a normal keyboard, filled with the stored answer or the
     * shared default, and disabled only for read-only attributes.
     */
    private EditTextCustomAtualizacao createEditCustom(FormularioDinamicoEntity.Data.attrs attrItem, int cont) {
        EditTextCustomAtualizacao etc = new EditTextCustomAtualizacao(getActivity(), cont, attrItem);
        etc.setEditTypeNormal();

        setRespostaEdit(attrItem, etc);

        if(attrItem.hidden==1)
            etc.setVisibility(View.GONE);

        if(attrItem.readOnly==1)
            etc.setEnable(false);

        return etc;
    }

    /**
     * Builds a phone field: the same text view with a numeric keyboard. Its format is checked
     * later by isValidFone for codes containing "FONE" or "CELULAR".
     */
    private EditTextCustomAtualizacao createEditCustomFone(FormularioDinamicoEntity.Data.attrs attrItem, int cont) {
        EditTextCustomAtualizacao etc = new EditTextCustomAtualizacao(getActivity(), cont, attrItem);
        etc.setEditTypeNumber();

        if(attrItem.hidden==1)
            etc.setVisibility(View.GONE);

        setRespostaEdit(attrItem, etc);

        if(attrItem.readOnly==1)
            etc.setEnable(false);

        return etc;
    }

    /**
     * Builds the postal-code field with its autocomplete callback. The lookup result is received
     * but does not change this fragment. The "don't know" action opens an external lookup page in
     * a browser through an ACTION_VIEW intent.
     */
    private EditTextCEPAutocompletarCustom createEditCustomCEP(final FormularioDinamicoEntity.Data.attrs attrItem, int cont) {
        EditTextCEPAutocompletarCustom etc = new EditTextCEPAutocompletarCustom(getActivity(), null, cont, attrItem,
                new IGetCEPAutocompletarEntity() {
                    @Override
                    public void onGetCEPEntity(CEPAutocompletarEntity cepEntity) {
                        if(cepEntity!=null){
                            // Only a non-null result reaches this branch, and the branch body is
                            // empty.
                            if(cepEntity.Result==0){

                            }


                        }
                    }

                    // Starts whatever app handles ACTION_VIEW for a web address, so the user
                    // leaves this screen to look up the code.
                    @Override
                    public void onClickNaoSabeCEP() {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.buscacep.correios.com.br/sistemas/buscacep/buscaCepEndereco.cfm"));
                        startActivity(intent);
                    }

                });

        if(attrItem.hidden==1)
            etc.setVisibility(View.GONE);

        // The answer goes into the inner EditText through the EditText overload of
        // setRespostaEdit, since this widget is not an EditTextCustomAtualizacao.
        setRespostaEdit(attrItem, etc.getEditText());

        if(attrItem.readOnly==1)
            etc.setEnable(false);

        return etc;
    }

    /**
     * Builds the numeric field shared by screenComp 6, 7, 8 and 16; only the keyboard type differs
     * from the plain text field.
     */
    private EditTextCustomAtualizacao createEditCustomNumeric(FormularioDinamicoEntity.Data.attrs attrItem, int cont) {
        EditTextCustomAtualizacao etc = new EditTextCustomAtualizacao(getActivity(), cont, attrItem);
        etc.setEditTypeNumber();

        if(attrItem.hidden==1)
            etc.setVisibility(View.GONE);

        setRespostaEdit(attrItem, etc);

        if(attrItem.readOnly==1)
            etc.setEnable(false);

        return etc;
    }

    /**
     * Builds a field with the e-mail keyboard. isValidEmail later checks every such field through
     * screenComp 9, even when the code does not contain "EMAIL".
     */
    private EditTextCustomAtualizacao createEditCustomEmail(FormularioDinamicoEntity.Data.attrs attrItem, int cont) {
        EditTextCustomAtualizacao etc = new EditTextCustomAtualizacao(getActivity(), cont, attrItem);
        etc.setEditTypeEmail();

        if(attrItem.hidden==1)
            etc.setVisibility(View.GONE);

        setRespostaEdit(attrItem, etc);

        if(attrItem.readOnly==1)
            etc.setEnable(false);

        return etc;
    }

    /**
     * Builds a date field marked with the calendar icon; its text is expected in the dd/MM/yyyy
     * format that onClickDate parses and onDatePickerSelect writes.
     */
    private EditTextCustomAtualizacao createEditCustomDate(FormularioDinamicoEntity.Data.attrs attrItem, int cont) {
        EditTextCustomAtualizacao etc = new EditTextCustomAtualizacao(getActivity(), cont, attrItem);
        // Only the icon is set; no keyboard type is chosen here, unlike the other text builders.
        etc.setImage(R.drawable.ic_calendario);

        if(attrItem.hidden==1)
            etc.setVisibility(View.GONE);

        setRespostaEdit(attrItem, etc);

        if(attrItem.readOnly==1)
            etc.setEnable(false);

        return etc;
    }

    /**
     * Writes the stored answer into the field when it is non-empty, and otherwise the shared
     * answer from getRespostaCompartilhada, which is an empty string in this fragment.
     */
    private void setRespostaEdit(FormularioDinamicoEntity.Data.attrs attrItem, EditTextCustomAtualizacao etc) {
        if(!TextUtils.isEmpty(attrItem.resposta))
            etc.setText(attrItem.resposta);
        else
            etc.setText(getRespostaCompartilhada(attrItem));
    }

    /**
     * Same rule as the overload above, for a plain EditText such as the one inside the postal-code
     * widget.
     */
    private void setRespostaEdit(FormularioDinamicoEntity.Data.attrs attrItem, EditText etc) {
        if(!TextUtils.isEmpty(attrItem.resposta))
            etc.setText(attrItem.resposta);
        else
            etc.setText(getRespostaCompartilhada(attrItem));
    }

    /**
     * Opens the date picker starting from the date typed in the clicked field. The view must be an
     * EditText or the cast fails, and it is passed on to the picker so the result comes back to
     * the same field.
     */
    public void onClickDate(View v) {
        EditText editText = (EditText)v;

        //Crio d calendario com a data na editText
        Calendar calendar = Calendar.getInstance();
        try {
            // Text that does not match dd/MM/yyyy, including an empty field, raises
            // ParseException; the calendar then keeps the current date.
            Date date = mFormat.parse(editText.getText().toString());
            calendar.setTime(date);
        } catch (ParseException e) {

        }

        // The final argument 0 comes back as the mascara parameter of onDatePickerSelect, which
        // does not use it.
        DatePickerFragment dialog = new DatePickerFragment(this, calendar, v, 0);
        dialog.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    /**
     * Receives the chosen date and writes it into the field that opened the picker, formatted as
     * dd/MM/yyyy so that onClickDate can parse it back the next time.
     */
    @Override
    public void onDatePickerSelect(Calendar calendar, Object obj, int mascara) {
        EditText editText = (EditText)obj;
        // The cast above already requires an EditText, so this check only rejects a null object,
        // for which instanceof is false.
        if(editText instanceof EditText) {
            editText.setText(mFormat.format(calendar.getTime()));
        }
    }

    /**
     * Marks each visible required field that is empty and returns false if any failed. It walks
     * the attributes and reads the container child at the same position, which assumes every
     * attribute produced exactly one view, in order. Every field is checked, so all errors show at
     * once.
     */
    private boolean validaCampoObrigatorio() {
        boolean valida = true;
        // When this returns true, every visible field is treated as required; here it always
        // returns false, so only fields whose attribute is marked required are checked.
        boolean verificaTelaObrigatoria = verificaTelaObrigatoria();

        int cont = mContainerFields.getChildCount();
        int indiceInicial = 0;

        // Walks the attribute list while indiceInicial tracks the matching child; the continue
        // below skips attributes whose index falls outside the container, without advancing the
        // index.
        for (FormularioDinamicoEntity.Data.attrs attrItem : mFormularioDinamico.attrs) {
            // Guards getChildAt against an index past the last child, which would return null and
            // then fail on the cast.
            if(indiceInicial<0||indiceInicial>=cont) continue;

            switch (attrItem.screenComp) {
                case 2:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 16:
                    // screenComp values 2, 5, 6, 7, 8, 9 and 16 are all built as
                    // EditTextCustomAtualizacao, so the same cast works for each.
                    EditTextCustomAtualizacao edit = (EditTextCustomAtualizacao)mContainerFields.getChildAt(indiceInicial);
                    if((edit.getAttrReq() && edit.getVisibility()==View.VISIBLE) || (verificaTelaObrigatoria && edit.getVisibility()==View.VISIBLE)) {
                        // Mask characters are stripped before the empty check, so a field holding
                        // only formatting characters counts as empty.
                        String val = Validacao.removeCaracteresEspeciais(edit.getDados());
                        if(TextUtils.isEmpty(val)) {
                            edit.setError(true);
                            valida = false;
                        }else{
                            edit.setError(false);
                        }
                    }
                    break;
                case 23:
                    // For the postal-code widget, emptiness only toggles the error mark; the
                    // result turns false only through validaPreechimento(true), which judges
                    // whether the field is fully filled.
                    EditTextCEPAutocompletarCustom etcCep = (EditTextCEPAutocompletarCustom)mContainerFields.getChildAt(indiceInicial);
                    if((etcCep.getAttrReq() && etcCep.getVisibility()==View.VISIBLE) || (verificaTelaObrigatoria && etcCep.getVisibility()==View.VISIBLE)) {
                        if(TextUtils.isEmpty(Validacao.removeCaracteresEspeciais(etcCep.getDados()))) {
                            etcCep.setError(true);
                        }else{
                            etcCep.setError(false);
                        }

                        //Validar preenchimento completo.
                        if(!etcCep.validaPreechimento(true))
                            valida = false;
                    }
                    break;
                // Drop-down fields count as filled when getDados is non-empty; no characters are
                // stripped, unlike the text fields.
                case 3:
                    EditTextCustomDropDownNew etcddn = (EditTextCustomDropDownNew)mContainerFields.getChildAt(indiceInicial);
                    if((etcddn.getAttrReq() && etcddn.getVisibility()==View.VISIBLE) || (verificaTelaObrigatoria && etcddn.getVisibility()==View.VISIBLE)) {
                        if(TextUtils.isEmpty(etcddn.getDados())) {
                            etcddn.setError(true);
                            valida = false;
                        }else{
                            etcddn.setError(false);
                        }
                    }
                    break;
                case 4:
                    RadioGroupCustom etcrg = (RadioGroupCustom)mContainerFields.getChildAt(indiceInicial);
                    if((etcrg.getAttrReq() && etcrg.getVisibility()==View.VISIBLE) || (verificaTelaObrigatoria && etcrg.getVisibility()==View.VISIBLE)) {
                        if(TextUtils.isEmpty(etcrg.getDados())) {
                            etcrg.setError(true);
                            valida = false;
                        }else{
                            etcrg.setError(false);
                        }
                    }
                    break;
                case 11:
                    CheckBoxGroupCustom etcbgc = (CheckBoxGroupCustom)mContainerFields.getChildAt(indiceInicial);
                    if((etcbgc.getAttrReq() && etcbgc.getVisibility()==View.VISIBLE) || (verificaTelaObrigatoria && etcbgc.getVisibility()==View.VISIBLE)) {
                        if(TextUtils.isEmpty(etcbgc.getDados())) {
                            etcbgc.setError(true);
                            valida = false;
                        }else{
                            etcbgc.setError(false);
                        }
                    }
                    break;
                case 12:
                case 14:
                    ButtonSelectIconGroupCustom bsigc = (ButtonSelectIconGroupCustom) mContainerFields.getChildAt(indiceInicial);
                    if((bsigc.getAttrReq() && bsigc.getVisibility()==View.VISIBLE) || (verificaTelaObrigatoria && bsigc.getVisibility()==View.VISIBLE)) {
                        if(TextUtils.isEmpty(bsigc.getDados())) {
                            bsigc.setError(true);
                            valida = false;
                        }else{
                            bsigc.setError(false);
                        }
                    }
                    break;
                case 13:
                    ButtonSelectGroupCustom bsgc = (ButtonSelectGroupCustom) mContainerFields.getChildAt(indiceInicial);
                    if((bsgc.getAttrReq() && bsgc.getVisibility()==View.VISIBLE) || (verificaTelaObrigatoria && bsgc.getVisibility()==View.VISIBLE)) {
                        if(TextUtils.isEmpty(bsgc.getDados())) {
                            bsgc.setError(true);
                            valida = false;
                        }else{
                            bsgc.setError(false);
                        }
                    }
                    break;
                // An attachment counts as filled only when a file path is set, which happens after
                // a file has been accepted in onActivityResult.
                case 17:
                    AnexoCustomAtualizacaoNew acan = (AnexoCustomAtualizacaoNew) mContainerFields.getChildAt(indiceInicial);
                    if((acan.getAttrReq() && acan.getVisibility()==View.VISIBLE) || (verificaTelaObrigatoria && acan.getVisibility()==View.VISIBLE)) {
                        if(TextUtils.isEmpty(acan.getPathFile())) {
                            acan.setError(true);
                            valida = false;
                        }else{
                            acan.setError(false);
                        }
                    }
                    break;
            }

            // Moves to the next child for every attribute that passed the range check, whatever
            // its screenComp, so attributes without a case still consume a position.
            indiceInicial++;
        }

        return valida;
    }

    /**
     * Validates e-mail format on every text field that is either required and visible or
     * non-empty, if its code contains "EMAIL" or its screenComp is 9. Empty optional fields have
     * their error cleared, so leaving an optional e-mail blank passes.
     */
    private boolean isValidEmail() {
        int cont = mContainerFields.getChildCount();

        boolean valida = true;

        for (int a = 0; a < cont; a++) {
            View v = mContainerFields.getChildAt(a);
            if (v instanceof EditTextCustomAtualizacao) {
                EditTextCustomAtualizacao edit = (EditTextCustomAtualizacao) v;
                // The raw value is tested here, so a non-empty optional field is always checked,
                // while the phone, CEP and CPF checks first strip special characters.
                if ((edit.getAttrReq() && edit.getVisibility() == View.VISIBLE) || (!TextUtils.isEmpty(edit.getDados()))) {
                    // Text fields that are not e-mail fields keep whatever error state they
                    // already had.
                    if (edit.getAttrCode().contains("EMAIL")||(edit.getAttrScreenComp() == 9)) {
                        if (!Validacao.isValidaEmail(edit.getDados())) {
                            edit.setErro(true, getString(R.string.email_invalido));
                            valida = false;
                        } else edit.setErro(false, "");
                    }
                }else{
                    edit.setErro(false, "");
                }
            }
        }
        return valida;
    }

    /**
     * Checks phone numbers with area code on required-visible or non-empty text fields whose code
     * contains "FONE" or "CELULAR", sets the invalid-phone message, and returns false if any fail.
     */
    private boolean isValidFone() {
        int cont = mContainerFields.getChildCount();

        boolean valida = true;

        for (int a = 0; a < cont; a++) {
            View v = mContainerFields.getChildAt(a);
            if (v instanceof EditTextCustomAtualizacao) {
                EditTextCustomAtualizacao edit = (EditTextCustomAtualizacao) v;
                // Special characters are removed before the emptiness test, so an optional phone
                // field holding only mask punctuation is treated as blank and its error is
                // cleared.
                if ((edit.getAttrReq() && edit.getVisibility() == View.VISIBLE) || (!TextUtils.isEmpty(Validacao.removeCaracteresEspeciais(edit.getDados())))) {
                    if (edit.getAttrCode().contains("FONE")||edit.getAttrCode().contains("CELULAR")) {
                        // Validation gets the original text, mask included; only the emptiness
                        // test uses the stripped form.
                        if (!Validacao.validaTelefoneDDD(edit.getDados())) {
                            edit.setErro(true, getString(R.string.fone_invalido));
                            valida = false;
                        } else edit.setErro(false, "");
                    }
                }else{
                    edit.setErro(false, "");
                }
            }
        }
        return valida;
    }

    /**
     * Validates postal codes held in plain text fields whose code contains "CEP". Required-visible
     * fields and non-empty ones are checked, and blank optional ones are cleared.
     */
    private boolean isValidCep() {
        int cont = mContainerFields.getChildCount();

        boolean valida = true;

        for (int a = 0; a < cont; a++) {
            View v = mContainerFields.getChildAt(a);
            if (v instanceof EditTextCustomAtualizacao) {
                EditTextCustomAtualizacao edit = (EditTextCustomAtualizacao) v;
                if ((edit.getAttrReq() && edit.getVisibility() == View.VISIBLE) || (!TextUtils.isEmpty(Validacao.removeCaracteresEspeciais(edit.getDados())))) {
                    // The match is a substring test, so any code that contains "CEP" is validated
                    // as a postal code.
                    if (edit.getAttrCode().contains("CEP")) {
                        if (!Validacao.validaCep(edit.getDados())) {
                            edit.setErro(true, getString(R.string.cep_invalido));
                            valida = false;
                        } else edit.setErro(false, "");
                    }
                }else{
                    edit.setErro(false, "");
                }
            }
        }
        return valida;
    }

    /**
     * Validates birth dates in text fields whose code contains "DT_NASC". Like the e-mail check,
     * it tests emptiness on the raw value before deciding whether to validate.
     */
    private boolean validaDataNascimento() {
        int cont = mContainerFields.getChildCount();

        boolean valida = true;

        for (int a = 0; a < cont; a++) {
            View v = mContainerFields.getChildAt(a);
            if (v instanceof EditTextCustomAtualizacao) {
                EditTextCustomAtualizacao edit = (EditTextCustomAtualizacao) v;
                if ((edit.getAttrReq() && edit.getVisibility() == View.VISIBLE) || (!TextUtils.isEmpty(edit.getDados()))) {
                    // The value passed is the field's text, normally dd/MM/yyyy as written by the
                    // date picker.
                    if (edit.getAttrCode().contains("DT_NASC")) {
                        if (!Validacao.validaDataNascimento(edit.getDados())) {
                            edit.setErro(true, getString(R.string.data_nascimento_invalida));
                            valida = false;
                        } else edit.setErro(false, "");
                    }
                }else{
                    edit.setErro(false, "");
                }
            }
        }
        return valida;
    }

    /**
     * Validates CPF numbers in text fields whose code contains "CPF", on required-visible fields
     * and on optional ones that contain more than mask characters.
     */
    private boolean validaCPF() {
        int cont = mContainerFields.getChildCount();

        boolean valida = true;

        for (int a = 0; a < cont; a++) {
            View v = mContainerFields.getChildAt(a);
            if (v instanceof EditTextCustomAtualizacao) {
                EditTextCustomAtualizacao edit = (EditTextCustomAtualizacao) v;
                // Stripping first means a field showing only mask punctuation is treated as empty
                // and skipped when optional.
                if ((edit.getAttrReq() && edit.getVisibility() == View.VISIBLE) || (!TextUtils.isEmpty(Validacao.removeCaracteresEspeciais(edit.getDados())))) {
                    if (edit.getAttrCode().contains("CPF")) {
                        if (!Validacao.isCPF(edit.getDados())) {
                            edit.setErro(true, getString(R.string.cpf_invalido));
                            valida = false;
                        } else edit.setErro(false, "");
                    }
                }else{
                    edit.setErro(false, "");
                }
            }
        }
        return valida;
    }

    /**
     * Saves the section. With valida true, it runs the required-field, birth-date, CPF, e-mail,
     * phone and postal-code checks in that order and returns false at the first failure, so later
     * checks do not run or mark fields. With valida false it skips all checks. It then sends each
     * supported child's value to the activity by section id and child index and returns true.
     */
    @Override
    public boolean salvarDados(boolean valida) {
        if(valida) {
            if (!validaCampoObrigatorio()) {
                // The alert is built with empty title and message, only an OK button, and a
                // callback that does nothing; the fields marked by validaCampoObrigatorio show
                // what is missing.
                OkDialog okDialog = OkDialog.newInstance("", "", getString(R.string.ok), false);

                okDialog.setCaller(new OkDialog.iResponse() {
                    @Override
                    public void resposta(boolean res) {

                    }
                });
                okDialog.show(getFragmentManager(), "AlertDialog");

                return false;
            }

            // The format checks show their errors inline on the fields, so they return without a
            // dialog.
            if (!validaDataNascimento())
                return false;

            if (!validaCPF())
                return false;


            if (!isValidEmail())
                return false;

            if (!isValidFone())
                return false;

            if (!isValidCep())
                return false;
        }

        // Values are written by child position, not by attribute code, so the activity must index
        // the section's answers in the same order the views were created.
        int cont = mContainerFields.getChildCount();

        for(int a=0; a < cont; a++) {
            View v = mContainerFields.getChildAt(a);
            if(v instanceof EditTextCustomAtualizacao) {
                EditTextCustomAtualizacao edit = (EditTextCustomAtualizacao) v;
                // updateData receives the child index a; because the container holds one view per
                // supported attribute, a lines up with the attribute's position.
                mActivity.updateData(mSectionId, a, edit.getDados());
            }else
                if(v instanceof RadioGroupCustom) {
                    RadioGroupCustom edit2 = (RadioGroupCustom)v;
                    mActivity.updateData(mSectionId, a, edit2.getDados());
                }else
                    if(v instanceof CheckBoxGroupCustom) {
                        CheckBoxGroupCustom edit2 = (CheckBoxGroupCustom)v;
                        mActivity.updateData(mSectionId, a, edit2.getDados());
                    }else
                        if(v instanceof SpinnerCustomAtualizacao) {
                            SpinnerCustomAtualizacao edit2 = (SpinnerCustomAtualizacao)v;
                            String dados = edit2.getDados();
                            mActivity.updateData(mSectionId, a, dados);
                        }else
                            if(v instanceof ButtonSelectGroupCustom) {
                                ButtonSelectGroupCustom edit2 = (ButtonSelectGroupCustom)v;
                                mActivity.updateData(mSectionId, a, edit2.getDados());
                            }else
                                if(v instanceof ButtonSelectIconGroupCustom) {
                                    ButtonSelectIconGroupCustom edit2 = (ButtonSelectIconGroupCustom)v;
                                    mActivity.updateData(mSectionId, a, edit2.getDados());
                                }else
                                    if(v instanceof EditTextCustomDropDownNew) {
                                        EditTextCustomDropDownNew edit2 = (EditTextCustomDropDownNew)v;
                                        mActivity.updateData(mSectionId, a, edit2.getDados());
                                    }else
                                        if(v instanceof AnexoCustomAtualizacaoNew) {
                                            AnexoCustomAtualizacaoNew etan = (AnexoCustomAtualizacaoNew)v;
                                            mActivity.updateData(mSectionId, a, etan.getPathFile());
                                        }else if(v instanceof EditTextCEPAutocompletarCustom) {
                                            EditTextCEPAutocompletarCustom etan = (EditTextCEPAutocompletarCustom)v;
                                            mActivity.updateData(mSectionId, a, etan.getDados(), etan.getDadosExtras());
                                        }
        }
        return true;
    }

    /**
     * Restores a text field when the page is shown again. An empty stored answer gets the shared
     * default. A non-empty one is written only if the activity also holds a non-empty value for
     * this attribute code; otherwise the field keeps its current text.
     */
    private void setRespostaEditLoad(FormularioDinamicoEntity.Data.attrs attrItem, EditTextCustomAtualizacao etc) {
        if(attrItem!=null) {
            // getRespostaCompartilhada returns an empty string here, so this branch clears the
            // field.
            if (TextUtils.isEmpty(attrItem.resposta))
                etc.setText(getRespostaCompartilhada(attrItem));
            else if (!TextUtils.isEmpty(mActivity.getAttrsEntity(mSectionId, attrItem.attrCode)))
                etc.setText(attrItem.resposta);
        }
    }

    /**
     * Restores a radio group. A stored answer is applied as a numeric index only when the activity
     * holds a value for the code; without a stored answer, the shared answer is used when
     * non-empty.
     */
    private void setRespostaRadioLoad(FormularioDinamicoEntity.Data.attrs attrItem, RadioGroupCustom etc) {
        if(attrItem!=null) {
            if (!TextUtils.isEmpty(attrItem.resposta)) {
                if (!TextUtils.isEmpty(mActivity.getAttrsEntity(mSectionId, attrItem.attrCode)))
                    etc.setItemSelected(Integer.valueOf(attrItem.resposta));
            } else {
                // The shared answer must be a numeric option index for this path; here it is
                // always empty, so nothing is selected.
                String valor = getRespostaCompartilhada(attrItem);

                if (!TextUtils.isEmpty(valor))
                    etc.setItemSelected(Integer.valueOf(valor));
            }
        }
    }

    /**
     * Selects the stored spinner position, but only when both the attribute's answer and the
     * activity's stored value for that code are non-empty; otherwise the current selection stays.
     */
    private void setRespostaSpinnerLoad(FormularioDinamicoEntity.Data.attrs attrItem, SpinnerCustomAtualizacao etc) {
        if((attrItem!=null)&&(!TextUtils.isEmpty(attrItem.resposta)) && (!TextUtils.isEmpty(mActivity.getAttrsEntity(mSectionId, attrItem.attrCode)))) {
            etc.setSelection(Integer.valueOf(attrItem.resposta));
        }
    }

    /**
     * Re-applies the stored checkbox answer under the same two conditions as the spinner: a
     * non-empty answer and a non-empty activity value for the code.
     */
    private void setRespostaCheckBoxLoad(FormularioDinamicoEntity.Data.attrs attrItem, CheckBoxGroupCustom etc) {
        if((attrItem!=null)&&(!TextUtils.isEmpty(attrItem.resposta)) && (!TextUtils.isEmpty(mActivity.getAttrsEntity(mSectionId, attrItem.attrCode)))) {
            etc.setItemSelected(attrItem.resposta);
        }
    }

    /**
     * Re-applies the stored answer to a button group under the same two non-empty conditions.
     */
    private void setRespostaButtonSelectLoad(FormularioDinamicoEntity.Data.attrs attrItem, ButtonSelectGroupCustom etc) {
        if((attrItem!=null)&&(!TextUtils.isEmpty(attrItem.resposta)) && (!TextUtils.isEmpty(mActivity.getAttrsEntity(mSectionId, attrItem.attrCode)))) {
            etc.setItemSelected(attrItem.resposta);
        }
    }

    /**
     * Re-applies the stored answer to an icon button group under the same two non-empty
     * conditions.
     */
    private void setRespostaButtonSelectIconLoad(FormularioDinamicoEntity.Data.attrs attrItem, ButtonSelectIconGroupCustom etc) {
        if((attrItem!=null)&&(!TextUtils.isEmpty(attrItem.resposta)) && (!TextUtils.isEmpty(mActivity.getAttrsEntity(mSectionId, attrItem.attrCode)))) {
            etc.setItemSelected(attrItem.resposta);
        }
    }

    /**
     * Walks the container and restores answers into text, radio, checkbox, spinner and both button
     * group views through the helpers above. Drop-down, attachment and postal-code widgets are not
     * restored here.
     */
    @Override
    public void loadView() {
        int cont = mContainerFields.getChildCount();

        for(int a=0; a < cont; a++) {
            View v = mContainerFields.getChildAt(a);
            if(v instanceof EditTextCustomAtualizacao) {
                // Each view is also cast to RelativeLayoutCustom to reach getAttrs, which relies
                // on these widget classes extending it; the attribute read back is the one the
                // view was built with.
                RelativeLayoutCustom relativeLayoutCustom = (RelativeLayoutCustom)v;
                EditTextCustomAtualizacao etc = (EditTextCustomAtualizacao)v;
                setRespostaEditLoad(relativeLayoutCustom.getAttrs(), etc);
            }else
                if(v instanceof RadioGroupCustom) {
                    RelativeLayoutCustom relativeLayoutCustom = (RelativeLayoutCustom)v;
                    RadioGroupCustom rcg = (RadioGroupCustom)v;
                    setRespostaRadioLoad(relativeLayoutCustom.getAttrs(), rcg);
                }else
                    if(v instanceof CheckBoxGroupCustom) {
                        RelativeLayoutCustom relativeLayoutCustom = (RelativeLayoutCustom)v;
                        CheckBoxGroupCustom cbgc = (CheckBoxGroupCustom)v;
                        setRespostaCheckBoxLoad(relativeLayoutCustom.getAttrs(), cbgc);
                    }else
                        if(v instanceof SpinnerCustomAtualizacao) {
                            RelativeLayoutCustom relativeLayoutCustom = (RelativeLayoutCustom)v;
                            SpinnerCustomAtualizacao spinner = (SpinnerCustomAtualizacao)v;
                            setRespostaSpinnerLoad(relativeLayoutCustom.getAttrs(), spinner);
                        }else
                            if(v instanceof ButtonSelectGroupCustom) {
                                RelativeLayoutCustom relativeLayoutCustom = (RelativeLayoutCustom)v;
                                ButtonSelectGroupCustom spinner = (ButtonSelectGroupCustom)v;
                                setRespostaButtonSelectLoad(relativeLayoutCustom.getAttrs(), spinner);
                            }else
                                if(v instanceof ButtonSelectIconGroupCustom) {
                                    RelativeLayoutCustom relativeLayoutCustom = (RelativeLayoutCustom)v;
                                    ButtonSelectIconGroupCustom spinner = (ButtonSelectIconGroupCustom)v;
                                    setRespostaButtonSelectIconLoad(relativeLayoutCustom.getAttrs(), spinner);
                                }
        }
    }

    /**
     * Sets the visibility of the first view of the six listed types whose attribute code equals
     * attrCode, then stops. If no view matches, nothing changes. Drop-down, attachment and
     * postal-code widgets are not searched.
     */
    public void setVisibilityAttr(String attrCode, int visibility) {
        int cont = mContainerFields.getChildCount();

        for(int a=0; a < cont; a++) {
            View v = mContainerFields.getChildAt(a);
            if(v instanceof EditTextCustomAtualizacao) {
                EditTextCustomAtualizacao edit = (EditTextCustomAtualizacao) v;
                if(attrCode.equals(edit.getAttrCode())) {
                    edit.setVisibility(visibility);
                    // Returning on the first match means that when two views share a code, only
                    // the earlier one changes.
                    return;
                }
            }else
                if(v instanceof RadioGroupCustom) {
                    RadioGroupCustom edit2 = (RadioGroupCustom)v;
                    if(attrCode.equals(edit2.getAttrCode())) {
                        edit2.setVisibility(visibility);
                        return;
                    }
                }else
                    if(v instanceof CheckBoxGroupCustom) {
                        CheckBoxGroupCustom edit2 = (CheckBoxGroupCustom)v;
                        if(attrCode.equals(edit2.getAttrCode())) {
                            edit2.setVisibility(visibility);
                            return;
                        }
                    }else
                        if(v instanceof SpinnerCustomAtualizacao) {
                            SpinnerCustomAtualizacao edit2 = (SpinnerCustomAtualizacao)v;
                            if(attrCode.equals(edit2.getAttrCode())) {
                                edit2.setVisibility(visibility);
                                return;
                            }
                        }else
                            if(v instanceof ButtonSelectGroupCustom) {
                                ButtonSelectGroupCustom spinner = (ButtonSelectGroupCustom)v;
                                if(attrCode.equals(spinner.getAttrCode())) {
                                    spinner.setVisibility(visibility);
                                    return;
                                }
                            }else
                                if(v instanceof ButtonSelectIconGroupCustom) {
                                    ButtonSelectIconGroupCustom spinner = (ButtonSelectIconGroupCustom)v;
                                    if(attrCode.equals(spinner.getAttrCode())) {
                                        spinner.setVisibility(visibility);
                                        return;
                                    }
                                }
        }
    }

    /**
     * Supplies the default answer for fields that have none; here it is always the empty string,
     * so such fields start blank.
     */
    public String getRespostaCompartilhada(FormularioDinamicoEntity.Data.attrs attrItem) {
        return "";
    }

    /**
     * Returns the selected ids of the first checkbox group whose attribute code matches, using the
     * group's own getIdsSelecionado.
     */
    public String getIdCheckBoxCustom(String attrCode) {
        int cont = mContainerFields.getChildCount();

        for(int a=0; a < cont; a++) {
            View v = mContainerFields.getChildAt(a);
            if(v instanceof CheckBoxGroupCustom) {
                CheckBoxGroupCustom etc = (CheckBoxGroupCustom) v;
                if(etc.getAttrs().attrCode.equals(attrCode))
                    return etc.getIdsSelecionado();
            }
        }
        // An empty string means no checkbox group with that code exists in this section.
        return "";
    }

    /**
     * Returns the selected id of the first spinner whose attribute code matches.
     */
    public long getIdSpinnerCustom(String attrCode) {
        int cont = mContainerFields.getChildCount();

        for(int a=0; a < cont; a++) {
            View v = mContainerFields.getChildAt(a);
            if(v instanceof SpinnerCustomAtualizacao) {
                SpinnerCustomAtualizacao etc = (SpinnerCustomAtualizacao)v;
                if(etc.getAttrs().attrCode.equals(attrCode))
                    return etc.getIdSelecionado();
            }
        }
        // Zero is returned when no spinner has the code; callers cannot tell this apart from a
        // real id of zero.
        return 0;
    }

    /**
     * Lists the option names in order, so a list position equals the option index that radio
     * groups and spinners store as their answer. Null options give an empty list.
     */
    private List<String> createListString(FormularioDinamicoEntity.Data.attrs attrItem) {
        List<String> list = new ArrayList<>();

        if(attrItem.options!=null) {
            for(FormularioDinamicoEntity.Data.attrs.options sop : attrItem.options) {
                list.add(sop.optionName);
            }
        }
        return list;
    }

    /**
     * Wraps each option name in a GuiaMedicoEntity.Data so the filter adapter can show it. List
     * order matches the options, which is what makes a numeric stored answer map to the right
     * entry.
     */
    private List<GuiaMedicoEntity.Data> createListGuiaMedicoEntity(FormularioDinamicoEntity.Data.attrs attrItem) {
        List<GuiaMedicoEntity.Data> list = new ArrayList<>();

        if(attrItem.options!=null) {
            for(FormularioDinamicoEntity.Data.attrs.options sop : attrItem.options) {
                // The first constructor argument is always empty here; the option name fills nome,
                // which setFiltro displays.
                GuiaMedicoEntity.Data data = new GuiaMedicoEntity.Data("", sop.optionName);
                list.add(data);
            }
        }
        return list;
    }

    /*****************
     * Validação de seleção de itens do filtro.
     */

    @Override
    public void onClick(EditTextCustomDropDownNew etcddn, GuiaMedicoEntity.Data data, String txt, int pos) {
        // A null item is ignored and the dialog stays open; otherwise the field is updated and
        // then the dialog, when one has been opened, is dismissed.
        if(data!=null) {
            setFiltro(etcddn, data, txt);

            if(mFiltrosFragment!=null)
                mFiltrosFragment.dismiss();
        }
    }
    /**
     * Selection callback required by the caller interface; it does nothing in this fragment.
     */
    @Override
    public void onClickSelect(int pos, FormularioDinamicoEntity.Data.attrs attrsEntity) {

    }
    /**
     * List callback required by the adapter interface; it does nothing here.
     */
    @Override
    public void onClickList(EditTextCustomDropDownNew etcddn, List<GuiaMedicoEntity.Data> list, String txt, int pos) {

    }

    /**
     * Chamada do dialog utilizada para consultar os dados de filtro
     */
    @Override
    public void onClick(GuiaMedicoEntity.Data data, String txt, int pos) {
        // Passes the dialog's selection to the dialog itself, which requires
        // openFiltrosDialogFragment to have run first so that mFiltrosFragment is set.
        mFiltrosFragment.onClick(data, txt, pos);
    }

    /**
     * List callback from the dialog interface; it does nothing here.
     */
    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> list, String txt, int pos) {

    }


    /*****************
     * Métodos utilizados para a criar o Layout de Anexo.
     */

    private AnexoCustomAtualizacaoNew createAnexoCustom(FormularioDinamicoEntity.Data.attrs attrItem, int cont) {
        // The list is created on the first attachment field, so it stays null when the section has
        // no attachment attributes.
        if(mListAnexo==null)
            mListAnexo = new ArrayList<AnexoCustomAtualizacaoNew>();

        // The field gets the list size before it is added as its index; for example, the first and
        // second attachment fields get 0 and 1, matching their positions in mListAnexo.
        AnexoCustomAtualizacaoNew etan = new AnexoCustomAtualizacaoNew(getActivity(), mListAnexo.size(), cont, attrItem, this);

        if(attrItem.hidden==1)
            etan.setVisibility(View.GONE);

        if(attrItem.readOnly==1)
            etan.setEnable(false);

        if(!TextUtils.isEmpty(attrItem.attrHint))
            etan.setHint(attrItem.attrHint);

        // Adding after construction keeps each field's index equal to its list position, which
        // setImageImageSelected uses for lookup.
        mListAnexo.add(etan);

        return etan;
    }

    /**
     * Hands a chosen file to the attachment field at index cont. An empty path, a missing or empty
     * list, or an index out of range is ignored without any message.
     */
    public void setImageImageSelected(String path, String name, String mimeType, int cont) {
        // An empty path means nothing was chosen, so the current attachment is left unchanged.
        if(TextUtils.isEmpty(path)) return;

        if ((mListAnexo!=null) && (mListAnexo.size() > 0)) {
            // For example, with two attachment fields, cont must be 0 or 1; any other value is
            // dropped.
            if(cont>=0&&cont<mListAnexo.size()) {
                AnexoCustomAtualizacaoNew     anexoCustomAtualizacao = mListAnexo.get(cont);
                if(anexoCustomAtualizacao!=null)
                    anexoCustomAtualizacao.setImageImageSelected(path, name, mimeType);
            }
        }

    }

    /**
     * Counts attachment fields that currently hold a file path; callers must ensure mListAnexo is
     * not null, as onClickSelecionarImagem does.
     */
    private int countAnexosSelecionados() {
        int total = 0;
        for (AnexoCustomAtualizacaoNew anexo : mListAnexo) {
            if (anexo != null && !TextUtils.isEmpty(anexo.getPathFile())) {
                total++;
            }
        }
        return total;
    }

    /**
     * Starts adding a file to attachment field cont. It enforces the four-file limit, checks
     * permissions, and then shows a chooser whose three options lead to the camera, the photo
     * picker or the PDF picker.
     */
    @Override
    public void onClickSelecionarImagem(final int cont) {
        String[] arrPermissoes;
        // The limit is counted across every attachment field in this section, not per field.
        int numArquivos = 4;
        // Opening is refused with a warning when no attachment list exists or 4 files are already
        // chosen in its fields.
        if((mListAnexo==null) || (countAnexosSelecionados() >= numArquivos)) {
            new ShowWarningMessage(mActivity, getString(R.string.limite_arquivos));
            return;
        }
        // From Android 11 (API level R) only the camera permission is requested; earlier versions
        // also request external-storage write access.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            arrPermissoes = new String[] {Manifest.permission.CAMERA,};
        } else {
            arrPermissoes = new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        // When permission is missing, it is requested with code 98 and the method returns, so the
        // user must tap again after granting it.
        if (!Globals.checkPermission(getActivity(), arrPermissoes)) {
            Globals.requestPermissions((ProgressAppCompatActivity) getActivity(), arrPermissoes, 98);
            return;
        }

        // A new chooser is created on each tap; the listener captures cont so the selected action
        // targets the field that was tapped.
        mCameraFragment = new CameraFragmentNew();
        mCameraFragment.setActivity(mActivity);
        mCameraFragment.setCameraClick(new CameraFragmentNew.iCameraClick() {
            @Override
            public void onClick(int position) {
                // Chooser position 0 takes a photo, 1 picks an image and 2 picks a PDF; any other
                // position only closes the chooser.
                if (position== 0) {
                    dispatchTakePictureIntent(cont);
                } else if (position == 1) {
                    onPickPhoto(cont);
                } else if (position == 2) {
                    onPickDoc(cont);
                }
                // The chooser is closed after the action has started.
                mCameraFragment.dismiss();
            }
        });
        mCameraFragment.show(getFragmentManager(), "CameraFragment");
    }

    /**
     * Records the target attachment index and asks TakePicture to launch the camera, with this
     * fragment as the target for the result.
     */
    private void dispatchTakePictureIntent(int cont) {
        // Must be set before the camera launches, because onActivityResult reads it to route the
        // photo.
        mCurrentIndexFile = cont;
        if (mTakePicture == null) {
            mTakePicture = new TakePicture((ProgressAppCompatActivity) getActivity());
        }
        mTakePicture.dispatchTakePictureIntent(this);
    }

    /**
     * Records the target index and opens the file picker limited to images.
     */
    private void onPickPhoto(int cont) {
        mCurrentIndexFile = cont;
        if(mPickerFile==null) mPickerFile = new PickerFile(mActivity);
        // The PickerFile helper is created once and reused, so later result handling can ask it
        // about the picked file.
        mPickerFile.pickerFileIntent(this, "image/*");

    }

    /**
     * Records the target index and opens the file picker limited to PDF files.
     */
    private void onPickDoc(int cont) {
        mCurrentIndexFile = cont;
        if(mPickerFile==null) mPickerFile = new PickerFile(mActivity);
        // The same PickerFile instance serves both images and PDFs, so the gallery branch of
        // onActivityResult handles both.
        mPickerFile.pickerFileIntent(this, "application/pdf");
    }

    /**
     * Handles camera and picker results. Request code 1 processes the photo TakePicture recorded,
     * and code 2 resolves the picked URI through PickerFile. Any other code, including 3, is
     * ignored. An accepted file is passed to the attachment at mCurrentIndexFile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:{
                if (resultCode == Activity.RESULT_OK) {
                    // Only proceeds when the helper exists and recorded both a path and a name,
                    // which a successful capture sets.
                    if(mTakePicture != null && !TextUtils.isEmpty(mTakePicture.getCurrentPhotoPath()) && !TextUtils.isEmpty(mTakePicture.getCurrentPhotoName())) {
                        // The image is resized before its size is measured, so the limit applies
                        // to the resized file.
                        mTakePicture.resizeImage();
                        mCurrentFilePath = mTakePicture.getCurrentPhotoPath();
                        mCurrentFileName = mTakePicture.getCurrentPhotoName();
                        long sizelong = FileUtilsHelper.getSizeFile(mCurrentFilePath);
                        // Files whose reported size is above 10000 are refused with the
                        // maximum-size warning and are not attached.
                        if(sizelong <= 10000) {
                            setImageImageSelected(mCurrentFilePath, mCurrentFileName, mTakePicture.getFileMimeType(), mCurrentIndexFile);
                        }else{
                            new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), getString(R.string.tamanho_maximo_do_anexo));
                        }
                    }
                }
                break;
            }
            case REQUEST_GALLERY: {
                // Cancellation is detected here by a null intent or URI rather than by the result
                // code.
                Uri originalUri = data != null ? data.getData() : null;
                if(mPickerFile != null && originalUri != null) {
                    try {
                        mCurrentFilePath = mPickerFile.getCurrentFilePath(originalUri);
                        mCurrentFileName = mPickerFile.getCurrentFileName(originalUri);
                        String mimeType = mPickerFile.getCurrentFileMimeType(mCurrentFilePath);

                        // A path, name and MIME type are all required; if any is empty the
                        // attach-failure warning is shown instead.
                        if (!TextUtils.isEmpty(mCurrentFilePath) && !TextUtils.isEmpty(mCurrentFileName) && !TextUtils.isEmpty(mimeType)) {
                            long sizelong = FileUtilsHelper.getSizeFile(mCurrentFilePath);
                            if (sizelong <= 10000) {
                                setImageImageSelected(mCurrentFilePath, mCurrentFileName, mimeType, mCurrentIndexFile);
                            }else{
                                new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), getString(R.string.tamanho_maximo_do_anexo));
                            }
                        } else {
                            // The same failure warning is used when resolving the URI throws
                            // IOException.
                            new ShowWarningMessage(mActivity, getString(R.string.falha_ao_anexar));
                        }
                    } catch (IOException e) {
                        new ShowWarningMessage(mActivity, getString(R.string.falha_ao_anexar));
                    }
                }
                break;
            }
        }
    }

    /**
     * Adjusts the next button from the activity's current pager page. On the last page it shows
     * "enviar" with tag false, so clicking submits. On other pages the tag is true, so clicking
     * pages forward.
     */
    public void setVisibility() {
        int screen = mActivity.mViewPager.getCurrentItem();
        int last = mActivity.mPagerAdapter.getCount()-1;

        if(mNext!=null) {
            // last is the adapter count minus one; with three pages, page index 2 is the last.
            if (screen == last) {
                mNext.setVisibility(View.VISIBLE);
                mNext.setText(getString(R.string.enviar));
                mNext.setTag(false);
            } else {
                mNext.setVisibility(View.VISIBLE);
                mNext.setTag(true);
            }
            mNext.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Marks this page as the final one: the next button shows "enviar" and its tag turns false, so
     * clicking runs onClickContinuarInscricao instead of moveNext. It does nothing before the
     * button has been found.
     */
    public void setLast() {
        if (mNext != null) {
            mNext.setVisibility(View.VISIBLE);
            mNext.setText(getString(R.string.enviar));
            mNext.setTag(false);
        }
    }

    /**
     * Tells the activity that this page is never skipped.
     */
    @Override
    public boolean pularTela() {
        return false;
    }
}
