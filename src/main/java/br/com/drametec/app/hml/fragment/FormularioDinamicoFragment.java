/*
 * Builds a form screen at runtime from the FormularioDinamicoEntity.Data found in the fragment
 * arguments. Each attribute becomes a custom widget chosen by its screenComp code, and the widgets
 * are appended in attribute order to one LinearLayout. The host FormularioDinamicoActivity drives
 * the screen through the CustomFragment overrides: salvarDados validates the widgets and writes
 * each child's value back by position, and loadView refills widgets from answers stored in the
 * activity. Most other lookups walk the container's children and match them by widget type and
 * attribute code, so the container's child order is the state every method shares. Attachment
 * fields also sit in a parallel list indexed by creation order, and camera, gallery and document
 * picks return through onActivityResult to the field whose index was saved when picking began.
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

import br.com.drametec.app.hml.R;
import br.com.drametec.app.hml.adapter.AbstractFiltroAdapter;
import br.com.drametec.app.hml.adapter.IAbstractFiltroCaller;
import br.com.drametec.app.hml.dialog.AbstractDialogFragment;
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
import br.com.drametec.app.hml.layout.AnexoCustomAtualizacao;
import br.com.drametec.app.hml.layout.ButtonSelectGroupCustom;
import br.com.drametec.app.hml.layout.ButtonSelectIconGroupCustom;
import br.com.drametec.app.hml.layout.CheckBoxGroupCustom;
import br.com.drametec.app.hml.layout.CustomFragment;
import br.com.drametec.app.hml.layout.EditTextCEPAutocompletarCustom;
import br.com.drametec.app.hml.layout.EditTextCustomAtualizacao;
import br.com.drametec.app.hml.layout.EditTextCustomDropDown;
import br.com.drametec.app.hml.layout.ICheckBoxCustomCaller;
import br.com.drametec.app.hml.layout.RadioGroupCustom;
import br.com.drametec.app.hml.layout.RatingGroupCustom;
import br.com.drametec.app.hml.layout.SpinnerCustomAtualizacao;
import br.com.drametec.app.hml.old.FormularioDinamicoActivity;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The fragment is its own callback target for the date picker, the check box groups, the filter
 * dialog and adapter, and the attachment fields, so every one of those widgets reports its events
 * back into methods of this class.
 */
public class FormularioDinamicoFragment extends CustomFragment implements IDatePickerFragmentCaller, ICheckBoxCustomCaller,
        AbstractDialogFragment.IAbstractDialogFiltroCaller, IAbstractFiltroCaller, AnexoCustomAtualizacao.IAnexoCustomAtualizacaoCaller {
    private static final String FORMULARIO = "formulario";
    /**
     * Day/month/year formatter shared by onClickDate, which parses with it, and
     * onDatePickerSelect, which formats with it, so reading and writing a date field use the same
     * pattern.
     */
    protected SimpleDateFormat mFormat;
    /**
     * Host activity, cast in onCreateView. Saving, stored-answer lookups and the visibility
     * refresh all go through it, so the fragment must be hosted by a FormularioDinamicoActivity or
     * that cast throws.
     */
    private FormularioDinamicoActivity mActivity;
    /**
     * Form definition taken from the arguments; while it is null, init adds no fields and the
     * screen stays empty.
     */
    private FormularioDinamicoEntity.Data mFormularioDinamico;
    /**
     * Last filter dialog opened, kept so the selection callback can dismiss it and the view-less
     * onClick can forward to it.
     */
    private AbstractDialogFragment mFiltrosFragment;
    /**
     * Holds one child per rendered attribute, in attribute order; save, validation, visibility
     * changes and the id lookups all scan or index it.
     */
    private LinearLayout mContainerFields;
    private ScrollView mScrollView;

    /**
     * Section identifier from the arguments, passed with every updateData and getAttrsEntity call
     * so the activity files and reads values under this section.
     */
    private long mSectionId;

    /**
     * Attachment widgets in creation order; each widget's position here equals the index it was
     * built with, which it later reports through onClickSelecionarImagem.
     */
    private List<AnexoCustomAtualizacao> mListAnexo;

    /**
     * Attachment index saved when a camera or picker flow starts, read back in onActivityResult to
     * decide which field receives the file.
     */
    private int mCurrentIndexFile;
    /**
     * Path of the last received file, filled in onActivityResult before it is handed to the
     * attachment field.
     */
    private String mCurrentFilePath;
    private String mCurrentFileName;
    /**
     * Request codes that onActivityResult compares with to choose between the camera branch and
     * the gallery branch.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final int REQUEST_FILE = 3;
    /**
     * Created on first use and then reused, so the instance that started a pick is the one asked
     * for the path when the result comes back.
     */
    private PickerFile mPickerFile;
    /**
     * Created on first use and reused, so onActivityResult reads the photo path and name recorded
     * by the same instance that launched the camera.
     */
    private TakePicture mTakePicture;
    /**
     * Chooser for camera, gallery or document; kept in a field so its own click handler can
     * dismiss it.
     */
    private CameraFragment mCameraFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_formulario_dinamico, container, false);
        // The cast happens before init, and setVisibility below plus every later save and load
        // depend on it.
        mActivity = (FormularioDinamicoActivity) getActivity();
        // Takes the default formatter and replaces its pattern, so dates are read and written as
        // two-digit day, two-digit month and four-digit year separated by slashes.
        mFormat = (SimpleDateFormat) SimpleDateFormat.getInstance();
        mFormat.applyPattern("dd/MM/yyyy");

        // Arguments are optional; without them mSectionId stays 0 and mFormularioDinamico stays
        // null, which leaves the form with no fields.
        Bundle b = this.getArguments();
        if (b != null) {
            mSectionId = b.getLong("ex_selection_id");
            mFormularioDinamico = (FormularioDinamicoEntity.Data) b.getSerializable("ex_formulario");
        }

        mScrollView = view.findViewById(R.id.pendencia_list);

        // Fields are built first so that the activity's setVisibility call below sees the finished
        // form.
        init(view);
        mActivity.setVisibility();
        KeyboardHelper.hideKeyboard(getActivity());
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Clears the container and appends one widget per attribute in list order. The first widget
     * added receives id 0 and every later one receives -3. The counter advances only for codes
     * that have a case, so a code with no case, such as 10 or 15, adds no child at all.
     */
    private View init(View view) {
        if (mFormularioDinamico != null) {
            mContainerFields = view.findViewById(R.id.container_fields);
            // Removing existing children first means a second call rebuilds the form instead of
            // appending duplicate fields.
            mContainerFields.removeAllViews();

            int count = 0;
            for (FormularioDinamicoEntity.Data.attrs attr : mFormularioDinamico.attrs) {

                switch (attr.screenComp) {
                    case 1:
                        mContainerFields.addView(createLabelCustom(attr, count++ == 0 ? 0 : -3));
                        break;
                    case 2:
                        // A plain text attribute whose code contains FONE or CELULAR gets a
                        // numeric input type, e.g. a code FONE_RES; every other code 2 field stays
                        // plain text.
                        if (attr.attrCode.contains("FONE") || attr.attrCode.contains("CELULAR")) {
                            mContainerFields.addView(createEditCustomFone(attr, count++ == 0 ? 0 : -3));
                        } else {
                            mContainerFields.addView(createEditCustom(attr, count++ == 0 ? 0 : -3));
                        }
                        break;
                    case 3:
                        mContainerFields.addView(createEditFiltro(attr, count++ == 0 ? 0 : -3));
                        break;
                    case 4:
                        mContainerFields.addView(createRadioGroupCustom(attr, count++ == 0 ? 0 : -3));
                        break;
                    case 5:
                        mContainerFields.addView(createEditCustomDate(attr, count++ == 0 ? 0 : -3));
                        break;
                    case 6:
                    // Codes 6, 7, 8 and 16 all share the same numeric text field.
                    case 7:
                    case 8:
                    case 16:
                        mContainerFields.addView(createEditCustomNumeric(attr, count++ == 0 ? 0 : -3));
                        break;
                    case 9:
                        mContainerFields.addView(createEditCustomEmail(attr, count++ == 0 ? 0 : -3));
                        break;
                    case 11:
                        mContainerFields.addView(createCheckBoxGroupCustom(attr, count++ == 0 ? 0 : -3));
                        break;
                    case 12:
                        // Codes 12 and 14 both build the icon group and differ only in the boolean
                        // handed to its constructor.
                        mContainerFields.addView(createButtonIconGroupCustom(attr, false, count++ == 0 ? 0 : -3));
                        break;
                    case 13:
                        mContainerFields.addView(createButtonGroupCustom(attr, count++ == 0 ? 0 : -3));
                        break;
                    case 14:
                        mContainerFields.addView(createButtonIconGroupCustom(attr, true, count++ == 0 ? 0 : -3));
                        break;
                    case 17:
                        mContainerFields.addView(createAnexoCustom(attr, count++ == 0 ? 0 : -3));
                        break;
                    case 23:
                        // Postal code field whose lookup callback writes the returned street into
                        // the form; see createEditCustomCEP.
                        mContainerFields.addView(createEditCustomCEP(attr, count++ == 0 ? 0 : -3));
                        break;
                }
            }
        }
        return view;
    }

    /**
     * Opens a new filter dialog on every call, titled with the attribute name, using the caller's
     * adapter and wired back to this fragment, which then receives the chosen item through onClick
     * and dismisses the dialog.
     */
    public void openFiltrosDialogFragment(FormularioDinamicoEntity.Data.attrs attr, AbstractFiltroAdapter adapter) {
        mFiltrosFragment = new AbstractDialogFragment();
        mFiltrosFragment.mAdapter = adapter;
        mFiltrosFragment.mTituloNome = attr.attrName;
        mFiltrosFragment.mHint = getContext().getResources().getString(R.string.informe_texto_filtrar);
        mFiltrosFragment.mCaller = this;
        mFiltrosFragment.show(getFragmentManager(), "FiltrosFragment");
    }

    /**
     * Builds a dropdown whose choices are the attribute's option names. Tapping the text or the
     * arrow opens the filter dialog with the same adapter, and a stored answer is shown as the
     * name of the option at that index.
     */
    public EditTextCustomDropDown createEditFiltro(final FormularioDinamicoEntity.Data.attrs attr,
                                                   int id) {

        EditTextCustomDropDown view = new EditTextCustomDropDown(getActivity(), id, attr);
        List<GuiaMedicoEntity.Data> list = createListGuiaMedicoEntity(attr);
        final AbstractFiltroAdapter adapter = new AbstractFiltroAdapter(getActivity(), list,
                2, getString(R.string.selecione_cidade), view, this);
        // The adapter is stored as a tag on the arrow view so the arrow's click handler can fetch
        // it back from the clicked view.
        view.getDown().setTag(R.id.tag_guia_adapter, adapter);

        view.getEditText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFiltrosDialogFragment(attr, adapter);

            }
        });

        view.getDown().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbstractFiltroAdapter tempAdapter = (AbstractFiltroAdapter) v.getTag(R.id.tag_guia_adapter);
                if (tempAdapter != null) {
                    openFiltrosDialogFragment(attr, tempAdapter);
                }
            }
        });

        // Tagging the view with its attribute lets the answer check below and other code recover
        // the attribute from the view.
        view.setTag(attr);

        if (attr.hidden == 1) {
            view.setVisibility(View.GONE);
        }

        if (attr.readOnly == 1) {
            view.setEnabled(false);
        }

        // A stored answer here is an option index, with empty or -1 meaning no choice. For
        // example, answer 2 shows the third option's name. The index is parsed without a range
        // check, so it must fall inside the option list.
        if (!TextUtils.isEmpty(attr.resposta) && !attr.resposta.equals("-1") && view.getTag().equals(attr)) {
            GuiaMedicoEntity.Data item = list.get(Integer.valueOf(attr.resposta));
            view.setText(item.nome);
        }

        return view;
    }

    /**
     * Shows the chosen item's name and keeps both the item and the search text as tags on the
     * inner EditText; a null item clears the text and both tags.
     */
    public void setFiltro(EditTextCustomDropDown pView, GuiaMedicoEntity.Data pFiltrosEntity, String pSearch) {
        if (pFiltrosEntity != null) {
            pView.setText(pFiltrosEntity.nome);
            pView.getEditText().setTag(R.id.tag_abs_filtro, pFiltrosEntity);
            pView.getEditText().setTag(R.id.tag_search_filtro, pSearch);
        } else {
            pView.setText("");
            pView.getEditText().setTag(R.id.tag_abs_filtro, null);
            pView.getEditText().setTag(R.id.tag_search_filtro, null);
        }
    }

    /**
     * Builds a spinner listing the option names, then restores a stored answer or an initial index
     * from inicilizaSpinner.
     */
    private SpinnerCustomAtualizacao createSpinnerCustom(final FormularioDinamicoEntity.Data.attrs attr,
                                                         int id) {
        SpinnerCustomAtualizacao view = new SpinnerCustomAtualizacao(getActivity(), id, attr);
        List<String> list = createListString(attr);

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
                getActivity(), android.R.layout.simple_spinner_item, list);

        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        view.setAdapter(spinnerArrayAdapter);

        // Starts on the first option; a stored answer or the initial index below may then move it.
        view.setSelection(0);

        if (attr.hidden == 1) {
            view.setVisibility(View.GONE);
        }

        if (attr.readOnly == 1) {
            view.setEnabled(false);
        }

        // A stored answer is parsed as the option index. Without one, the index from
        // inicilizaSpinner applies only when it lies in 0..count-1, so with 3 options only 0, 1 or
        // 2 take effect; since that hook returns 0 here, the spinner stays on the first option.
        if (!TextUtils.isEmpty(attr.resposta)) {
            view.setSelection(Integer.valueOf(attr.resposta));
        } else {
            int inicilizaSpinner = inicilizaSpinner(attr);
            if ((inicilizaSpinner >= 0) && (inicilizaSpinner < view.getAdapter().getCount())) {
                view.setSelection(inicilizaSpinner);
            }
        }

        // Only selections coming from a Spinner forward the position to setTextoComplementar,
        // which has no behavior here.
        view.getSpinner().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (parent instanceof Spinner) {
                    setTextoComplementar(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        return view;
    }

    /**
     * Radio group over the option names; a stored answer is parsed as the index of the option to
     * select, e.g. 0 selects the first.
     */
    private RadioGroupCustom createRadioGroupCustom(final FormularioDinamicoEntity.Data.attrs attr, int id) {
        List<String> list = createListString(attr);
        RadioGroupCustom view = new RadioGroupCustom(getActivity(), id, list, attr);

        if (attr.hidden == 1) {
            view.setVisibility(View.GONE);
        }

        if (attr.readOnly == 1) {
            view.setEnabled(false);
        }

        if (!TextUtils.isEmpty(attr.resposta)) {
            view.setItemSelected(Integer.valueOf(attr.resposta));
        }

        return view;
    }

    /**
     * Button group whose stored answer is passed on as a string for the group itself to interpret.
     */
    private ButtonSelectGroupCustom createButtonGroupCustom(final FormularioDinamicoEntity.Data.attrs attr, int id) {
        ButtonSelectGroupCustom view = new ButtonSelectGroupCustom(getActivity(), false, attr);

        if (attr.hidden == 1) {
            view.setVisibility(View.GONE);
        }

        if (attr.readOnly == 1) {
            view.setEnabled(false);
        }

        if (!TextUtils.isEmpty(attr.resposta)) {
            view.setItemSelected(attr.resposta);
        }

        return view;
    }

    /**
     * pBoolean is handed straight to the icon group constructor; init passes false for code 12 and
     * true for code 14.
     */
    private ButtonSelectIconGroupCustom createButtonIconGroupCustom(final FormularioDinamicoEntity.Data.attrs attr, boolean pBoolean, int id) {
        ButtonSelectIconGroupCustom view = new ButtonSelectIconGroupCustom(getActivity(), pBoolean, attr);

        if (attr.hidden == 1) {
            view.setVisibility(View.GONE);
        }

        if (attr.readOnly == 1) {
            view.setEnabled(false);
        }

        if (!TextUtils.isEmpty(attr.resposta)) {
            view.setItemSelected(attr.resposta);
        }

        return view;
    }

    /**
     * Same pattern as the other groups: hide when hidden is 1, disable when readOnly is 1, then
     * restore the stored answer string.
     */
    private RatingGroupCustom createRatingGroupCustom(final FormularioDinamicoEntity.Data.attrs attr, int id) {
        RatingGroupCustom view = new RatingGroupCustom(getActivity(), attr);

        if (attr.hidden == 1) {
            view.setVisibility(View.GONE);
        }

        if (attr.readOnly == 1) {
            view.setEnabled(false);
        }

        if (!TextUtils.isEmpty(attr.resposta)) {
            view.setItemSelected(attr.resposta);
        }

        return view;
    }

    /**
     * Passes this fragment as the check box caller, so clicks inside the group reach
     * onClickSelect.
     */
    private CheckBoxGroupCustom createCheckBoxGroupCustom(final FormularioDinamicoEntity.Data.attrs attr, int id) {
        List<String> list = createListString(attr);

        CheckBoxGroupCustom view = new CheckBoxGroupCustom(getActivity(), id, list, attr, this);

        if (attr.hidden == 1) {
            view.setVisibility(View.GONE);
        }

        if (attr.readOnly == 1) {
            view.setEnabled(false);
        }

        if (!TextUtils.isEmpty(attr.resposta)) {
            view.setItemSelected(attr.resposta);
        }

        return view;
    }

    /**
     * A label is a plain text field that ends up disabled whatever readOnly says, showing the
     * stored answer or, when that is empty, the shared answer.
     */
    private EditTextCustomAtualizacao createLabelCustom(final FormularioDinamicoEntity.Data.attrs attr,
                                                        int id) {
        EditTextCustomAtualizacao view = new EditTextCustomAtualizacao(getActivity(), id, attr);
        view.setEditTypeNormal();
        setRespostaEdit(attr, view);

        if (attr.hidden == 1) {
            view.setVisibility(View.GONE);
        }
        view.setEnable(false);
        return view;
    }

    /**
     * General text field: plain input type, stored answer restored, then hidden and locked
     * according to the attribute flags.
     */
    private EditTextCustomAtualizacao createEditCustom(final FormularioDinamicoEntity.Data.attrs attr,
                                                       int id) {
        EditTextCustomAtualizacao view = new EditTextCustomAtualizacao(getActivity(), id, attr);
        view.setEditTypeNormal();
        setRespostaEdit(attr, view);

        if (attr.hidden == 1) {
            view.setVisibility(View.GONE);
        }

        if (attr.readOnly == 1) {
            view.setEnable(false);
        }
        return view;
    }

    /**
     * Phone field: same as the general text field but with a numeric input type; isValidFone later
     * checks its content.
     */
    private EditTextCustomAtualizacao createEditCustomFone(final FormularioDinamicoEntity.Data.attrs attr,
                                                           int id) {
        EditTextCustomAtualizacao view = new EditTextCustomAtualizacao(getActivity(), id, attr);
        view.setEditTypeNumber();

        if (attr.hidden == 1) {
            view.setVisibility(View.GONE);
        }

        setRespostaEdit(attr, view);

        if (attr.readOnly == 1) {
            view.setEnable(false);
        }
        return view;
    }

    /**
     * Builds the postal code field with a lookup callback. When a lookup returns data, the
     * callback scans the container for plain text fields (screenComp 2) whose hint equals
     * logradouro in any case and writes the returned street into each of them. A null response or
     * a null Data leaves the form untouched.
     */
    private EditTextCEPAutocompletarCustom createEditCustomCEP(final FormularioDinamicoEntity.Data.attrs attr,
                                                               int id) {
        EditTextCEPAutocompletarCustom view = new EditTextCEPAutocompletarCustom(getActivity(), null, id, attr, new IGetCEPAutocompletarEntity() {
            @Override
            public void onGetCEPEntity(CEPAutocompletarEntity response) {
                if (response == null || response.Data == null) {
                    return;
                }
                int numChild = mContainerFields.getChildCount();
                for (int i = 0; i < numChild; i++) {
                    View v = mContainerFields.getChildAt(i);
                    if (v instanceof EditTextCustomAtualizacao) {
                        EditTextCustomAtualizacao view = (EditTextCustomAtualizacao) v;
                        if (view.getAttrs().screenComp == 2 && "logradouro".equalsIgnoreCase(view.getAttrs().attrHint)) {
                            view.setText(response.Data.logradouro);
                        }
                    }
                }
            }

            @Override
            public void onClickNaoSabeCEP() {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.buscacep.correios.com.br/sistemas/buscacep/buscaCepEndereco.cfm"));
                startActivity(intent);
            }
        });

        if (attr.hidden == 1) {
            view.setVisibility(View.GONE);
        }

        // The answer goes into the widget's inner EditText through the EditText overload of
        // setRespostaEdit.
        setRespostaEdit(attr, view.getEditText());

        if (attr.readOnly == 1) {
            view.setEnable(false);
        }
        return view;
    }

    /**
     * Used for codes 6, 7, 8 and 16; only the input type differs from the general text field.
     */
    private EditTextCustomAtualizacao createEditCustomNumeric(final FormularioDinamicoEntity.Data.attrs attr,
                                                              int id) {
        EditTextCustomAtualizacao view = new EditTextCustomAtualizacao(getActivity(), id, attr);
        view.setEditTypeNumber();

        if (attr.hidden == 1) {
            view.setVisibility(View.GONE);
        }

        setRespostaEdit(attr, view);

        if (attr.readOnly == 1) {
            view.setEnable(false);
        }
        return view;
    }

    /**
     * Email field: email input type here, format checked later by isValidEmail.
     */
    private EditTextCustomAtualizacao createEditCustomEmail(final FormularioDinamicoEntity.Data.attrs attr,
                                                            int id) {
        EditTextCustomAtualizacao view = new EditTextCustomAtualizacao(getActivity(), id, attr);
        view.setEditTypeEmail();

        if (attr.hidden == 1) {
            view.setVisibility(View.GONE);
        }

        setRespostaEdit(attr, view);

        if (attr.readOnly == 1) {
            view.setEnable(false);
        }
        return view;
    }

    /**
     * Date field: shows a calendar icon and keeps the default input type; the calendar is opened
     * through onClickDate.
     */
    private EditTextCustomAtualizacao createEditCustomDate(final FormularioDinamicoEntity.Data.attrs attr, int id) {
        EditTextCustomAtualizacao view = new EditTextCustomAtualizacao(getActivity(), id, attr);
        view.setImage(R.drawable.ic_calendario);
        if (attr.hidden == 1) {
            view.setVisibility(View.GONE);
        }

        setRespostaEdit(attr, view);

        if (attr.readOnly == 1) {
            view.setEnable(false);
        }

        return view;
    }

    /**
     * Fills the field with the stored answer or, when that is empty, with
     * getRespostaCompartilhada, which returns an empty string here, so such fields start blank.
     */
    private void setRespostaEdit(FormularioDinamicoEntity.Data.attrs attr, EditTextCustomAtualizacao view) {
        if (!TextUtils.isEmpty(attr.resposta)) {
            view.setText(attr.resposta);
        } else {
            view.setText(getRespostaCompartilhada(attr));
        }
    }

    /**
     * Same rule for a bare EditText, used for the postal code widget.
     */
    private void setRespostaEdit(FormularioDinamicoEntity.Data.attrs attr, EditText view) {
        if (!TextUtils.isEmpty(attr.resposta)) {
            view.setText(attr.resposta);
        } else {
            view.setText(getRespostaCompartilhada(attr));
        }
    }

    /**
     * Opens the date picker on the date already in the field. If the text does not parse as
     * day/month/year, for example when it is empty, the exception is ignored and the picker starts
     * on the current date from Calendar.getInstance. The picker reports back through
     * onDatePickerSelect with v as the target.
     */
    public void onClickDate(View v) {
        EditText mDate = (EditText) v;
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(mFormat.parse(mDate.getText().toString()));
        } catch (ParseException ignored) {
        }
        DatePickerFragment datePicker = new DatePickerFragment(this, cal, v, 0);
        datePicker.show(getActivity().getSupportFragmentManager(), "datePicker");
    }

    /**
     * Writes the picked date back into the target view in the shared day/month/year form, ready to
     * be parsed again by onClickDate.
     */
    @Override
    public void onDatePickerSelect(Calendar pCalendar, Object targetView, int value) {
        EditText view = (EditText) targetView;
        if (view instanceof EditText) {
            view.setText(mFormat.format(pCalendar.getTime()));
        }
    }

    /**
     * Checks required fields by walking the attributes and taking the child at the same index, so
     * it depends on each attribute having produced exactly one child in order. A visible field is
     * checked when its attribute is required or when verificaTelaObrigatoria marks the whole
     * screen as required, which it never does here. Each failing field is marked instead of
     * stopping at the first, so all errors show at once.
     */
    private boolean validaCampoObrigatorio() {
        boolean isValid = true;
        boolean telaObrigatoria = verificaTelaObrigatoria();

        int numChild = mContainerFields.getChildCount();
        int count = 0;
        for (FormularioDinamicoEntity.Data.attrs attrs : mFormularioDinamico.attrs) {
            // The bounds check stops lookups past the last child when there are more attributes
            // than children.
            if (count >= 0 && count < numChild) {
                switch (attrs.screenComp) {
                    case 2:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 16:
                        EditTextCustomAtualizacao view = (EditTextCustomAtualizacao) mContainerFields.getChildAt(count);
                        if ((view.getAttrReq() && (view.getVisibility() == View.VISIBLE)) ||
                                (telaObrigatoria && (view.getVisibility() == View.VISIBLE))) {
                            // Text values are passed through Validacao.removeCaracteresEspeciais
                            // before the empty check, so a value that the cleanup leaves empty
                            // counts as missing.
                            if (!TextUtils.isEmpty(Validacao.removeCaracteresEspeciais(view.getDados()))) {
                                view.setError(false);
                            } else {
                                view.setError(true);
                                isValid = false;
                            }
                        }
                        break;
                    case 3:
                        EditTextCustomDropDown dropdownView = (EditTextCustomDropDown) mContainerFields.getChildAt(count);
                        if ((dropdownView.getAttrReq() && (dropdownView.getVisibility() == View.VISIBLE)) ||
                                (telaObrigatoria && (dropdownView.getVisibility() == View.VISIBLE))) {
                            if (!TextUtils.isEmpty(dropdownView.getDados())) {
                                dropdownView.setError(false);
                            } else {
                                dropdownView.setError(true);
                                isValid = false;
                            }
                        }
                        break;
                    case 4:
                        RadioGroupCustom radio = (RadioGroupCustom) mContainerFields.getChildAt(count);
                        if ((radio.getAttrReq() && (radio.getVisibility() == View.VISIBLE)) ||
                                (telaObrigatoria && (radio.getVisibility() == View.VISIBLE))) {
                            if (!TextUtils.isEmpty(radio.getDados())) {
                                radio.setError(false);
                            } else {
                                radio.setError(true);
                                isValid = false;
                            }
                        }
                        break;
                    case 11:
                        CheckBoxGroupCustom check = (CheckBoxGroupCustom) mContainerFields.getChildAt(count);
                        if ((check.getAttrReq() && (check.getVisibility() == View.VISIBLE)) ||
                                (telaObrigatoria && (check.getVisibility() == View.VISIBLE))) {
                            if (!TextUtils.isEmpty(check.getDados())) {
                                check.setError(false);
                            } else {
                                check.setError(true);
                                isValid = false;
                            }
                        }
                        break;
                    case 12:
                    case 14:
                        ButtonSelectIconGroupCustom button = (ButtonSelectIconGroupCustom) mContainerFields.getChildAt(count);
                        if ((button.getAttrReq() && (button.getVisibility() == View.VISIBLE)) ||
                                (telaObrigatoria && (button.getVisibility() == View.VISIBLE))) {
                            if (!TextUtils.isEmpty(button.getDados())) {
                                button.setError(false);
                            } else {
                                button.setError(true);
                                isValid = false;
                            }
                        }
                        break;
                    case 13:
                        ButtonSelectGroupCustom buttonGroup = (ButtonSelectGroupCustom) mContainerFields.getChildAt(count);
                        if ((buttonGroup.getAttrReq() && (buttonGroup.getVisibility() == View.VISIBLE)) ||
                                (telaObrigatoria && (buttonGroup.getVisibility() == View.VISIBLE))) {
                            if (!TextUtils.isEmpty(buttonGroup.getDados())) {
                                buttonGroup.setError(false);
                            } else {
                                buttonGroup.setError(true);
                                isValid = false;
                            }
                        }
                        break;
                    case 17:
                        AnexoCustomAtualizacao anexoCustom = (AnexoCustomAtualizacao) mContainerFields.getChildAt(count);
                        if ((anexoCustom.getAttrReq() && (anexoCustom.getVisibility() == View.VISIBLE)) ||
                                (telaObrigatoria && (anexoCustom.getVisibility() == View.VISIBLE))) {
                            // An attachment counts as filled once a file path has been set on it.
                            if (!TextUtils.isEmpty(anexoCustom.getPathFile())) {
                                anexoCustom.setError(false);
                            } else {
                                anexoCustom.setError(true);
                                isValid = false;
                            }
                        }
                        break;
                    case 23:
                        EditTextCEPAutocompletarCustom cepView = (EditTextCEPAutocompletarCustom) mContainerFields.getChildAt(count);
                        if ((cepView.getAttrReq() && (cepView.getVisibility() == View.VISIBLE)) ||
                                (telaObrigatoria && (cepView.getVisibility() == View.VISIBLE))) {
                            // The postal code is cleaned the same way as text fields before the
                            // empty check.
                            if (!TextUtils.isEmpty(Validacao.removeCaracteresEspeciais(cepView.getDados()))) {
                                cepView.setError(false);
                            } else {
                                cepView.setError(true);
                                isValid = false;
                            }
                        }
                        break;
                }
            }
            // count advances for every attribute, including codes that have no case above.
            count++;
        }
        return isValid;
    }

    /**
     * Checks email format on text fields whose code contains EMAIL or whose screenComp is 9, but
     * only when the field is required and visible or already holds text. A field that is neither
     * gets its error cleared, which also clears a mark left by an earlier check in salvarDados.
     */
    private boolean isValidEmail() {
        boolean isValid = true;

        int numChild = mContainerFields.getChildCount();
        for (int i = 0; i < numChild; i++) {
            View view = mContainerFields.getChildAt(i);
            if (view instanceof EditTextCustomAtualizacao) {
                EditTextCustomAtualizacao edit = (EditTextCustomAtualizacao) view;
                if ((edit.getAttrReq() && (edit.getVisibility() == View.VISIBLE)) ||
                        (!TextUtils.isEmpty(edit.getDados()))) {
                    if (edit.getAttrCode().contains("EMAIL") || edit.getAttrScreenComp() == 9) {
                        if (!Validacao.isValidaEmail(edit.getDados())) {
                            edit.setError(true);
                            isValid = false;
                        } else {
                            edit.setError(false);
                        }
                    }
                } else {
                    edit.setError(false);
                }
            }
        }
        return isValid;
    }

    /**
     * Same pattern for codes containing FONE or CELULAR, validated with
     * Validacao.validaTelefoneDDD. Emptiness is judged after removing special characters, so an
     * optional field holding only characters the cleanup strips is treated as empty and not
     * validated.
     */
    private boolean isValidFone() {
        boolean isValid = true;

        int numChild = mContainerFields.getChildCount();
        for (int i = 0; i < numChild; i++) {
            View view = mContainerFields.getChildAt(i);
            if (view instanceof EditTextCustomAtualizacao) {
                EditTextCustomAtualizacao edit = (EditTextCustomAtualizacao) view;
                if ((edit.getAttrReq() && (edit.getVisibility() == View.VISIBLE)) ||
                        (!TextUtils.isEmpty(Validacao.removeCaracteresEspeciais(edit.getDados())))) {
                    if (edit.getAttrCode().contains("FONE") || edit.getAttrCode().contains("CELULAR")) {
                        if (!Validacao.validaTelefoneDDD(edit.getDados())) {
                            edit.setError(true);
                            isValid = false;
                        } else {
                            edit.setError(false);
                        }
                    }
                } else {
                    edit.setError(false);
                }
            }
        }
        return isValid;
    }

    /**
     * Same pattern for codes containing CEP, validated with Validacao.validaCep on the raw text;
     * emptiness is judged on the cleaned text.
     */
    private boolean isValidCep() {
        boolean isValid = true;

        int numChild = mContainerFields.getChildCount();
        for (int i = 0; i < numChild; i++) {
            View view = mContainerFields.getChildAt(i);
            if (view instanceof EditTextCustomAtualizacao) {
                EditTextCustomAtualizacao edit = (EditTextCustomAtualizacao) view;
                if ((edit.getAttrReq() && (edit.getVisibility() == View.VISIBLE)) ||
                        (!TextUtils.isEmpty(Validacao.removeCaracteresEspeciais(edit.getDados())))) {
                    if (edit.getAttrCode().contains("CEP")) {
                        if (!Validacao.validaCep(edit.getDados())) {
                            edit.setError(true);
                            isValid = false;
                        } else {
                            edit.setError(false);
                        }
                    }
                } else {
                    edit.setError(false);
                }
            }
        }
        return isValid;
    }

    /**
     * Same pattern for codes containing DT_NASC, validated with Validacao.validaDataNascimento;
     * here emptiness is judged on the raw text.
     */
    private boolean validaDataNascimento() {
        boolean isValid = true;

        int numChild = mContainerFields.getChildCount();
        for (int i = 0; i < numChild; i++) {
            View view = mContainerFields.getChildAt(i);
            if (view instanceof EditTextCustomAtualizacao) {
                EditTextCustomAtualizacao edit = (EditTextCustomAtualizacao) view;
                if ((edit.getAttrReq() && (edit.getVisibility() == View.VISIBLE)) ||
                        (!TextUtils.isEmpty(edit.getDados()))) {
                    if (edit.getAttrCode().contains("DT_NASC")) {
                        if (!Validacao.validaDataNascimento(edit.getDados())) {
                            edit.setError(true);
                            isValid = false;
                        } else {
                            edit.setError(false);
                        }
                    }
                } else {
                    edit.setError(false);
                }
            }
        }
        return isValid;
    }

    /**
     * Same pattern for codes containing CPF, validated with Validacao.isCPF; emptiness is judged
     * on the cleaned text.
     */
    private boolean validaCPF() {
        boolean isValid = true;

        int numChild = mContainerFields.getChildCount();
        for (int i = 0; i < numChild; i++) {
            View view = mContainerFields.getChildAt(i);
            if (view instanceof EditTextCustomAtualizacao) {
                EditTextCustomAtualizacao edit = (EditTextCustomAtualizacao) view;
                if ((edit.getAttrReq() && (edit.getVisibility() == View.VISIBLE)) ||
                        (!TextUtils.isEmpty(Validacao.removeCaracteresEspeciais(edit.getDados())))) {
                    if (edit.getAttrCode().contains("CPF")) {
                        if (!Validacao.isCPF(edit.getDados())) {
                            edit.setError(true);
                            isValid = false;
                        } else {
                            edit.setError(false);
                        }
                    }
                } else {
                    edit.setError(false);
                }
            }
        }
        return isValid;
    }

    /**
     * With pView true, checks run in a fixed order (required fields, birth date, CPF, email,
     * phone, postal code) and the first failing group shows its warning and aborts with false
     * before anything is stored. With pView false, validation is skipped and every value is stored
     * as it is.
     */
    @Override
    public boolean salvarDados(boolean pView) {
        if (pView) {
            if (!validaCampoObrigatorio()) {
                new ShowWarningMessage(getActivity(), getString(R.string.preencha_campos_sinalizados_vermelho));
                return false;
            }

            if (!validaDataNascimento()) {
                new ShowWarningMessage(getActivity(), getString(R.string.data_nascimento_invalida));
                return false;
            }

            if (!validaCPF()) {
                new ShowWarningMessage(getActivity(), getString(R.string.cpf_invalido));
                return false;
            }

            if (!isValidEmail()) {
                new ShowWarningMessage(getActivity(), getString(R.string.email_invalido));
                return false;
            }

            if (!isValidFone()) {
                new ShowWarningMessage(getActivity(), getString(R.string.fone_invalido));
                return false;
            }

            if (!isValidCep()) {
                new ShowWarningMessage(getActivity(), getString(R.string.cep_invalido));
                return false;
            }
        }

        // Each value is saved under the child's position, which must match the attribute position
        // the activity uses. The EditTextCustomAtualizacao check comes first, so labels are saved
        // too. The CEP widget is saved through its own branch.
        int numChild = mContainerFields.getChildCount();
        for (int i = 0; i < numChild; i++) {
            View view = mContainerFields.getChildAt(i);
            if (view instanceof EditTextCustomAtualizacao) {
                mActivity.updateData(mSectionId, i, ((EditTextCustomAtualizacao) view).getDados());
            } else if (view instanceof RadioGroupCustom) {
                mActivity.updateData(mSectionId, i, ((RadioGroupCustom) view).getDados());
            } else if (view instanceof CheckBoxGroupCustom) {
                mActivity.updateData(mSectionId, i, ((CheckBoxGroupCustom) view).getDados());
            } else if (view instanceof SpinnerCustomAtualizacao) {
                String s = ((SpinnerCustomAtualizacao) view).getDados();
                mActivity.updateData(mSectionId, i, s);
            } else if (view instanceof ButtonSelectGroupCustom) {
                mActivity.updateData(mSectionId, i, ((ButtonSelectGroupCustom) view).getDados());
            } else if (view instanceof ButtonSelectIconGroupCustom) {
                mActivity.updateData(mSectionId, i, ((ButtonSelectIconGroupCustom) view).getDados());
            } else if (view instanceof EditTextCustomDropDown) {
                mActivity.updateData(mSectionId, i, ((EditTextCustomDropDown) view).getDados());
            } else if (view instanceof AnexoCustomAtualizacao) {
                mActivity.updateData(mSectionId, i, ((AnexoCustomAtualizacao) view).getPathFile());
            } else if (view instanceof EditTextCEPAutocompletarCustom) {
                mActivity.updateData(mSectionId, i, ((EditTextCEPAutocompletarCustom) view).getDados());
            }
        }
        return true;
    }

    /**
     * Refills a text field. With no own answer it takes the shared answer, empty here. Otherwise
     * it writes attr.resposta, but only if the activity still holds a non-empty value for this
     * section and attribute code.
     */
    private void setRespostaEditLoad(FormularioDinamicoEntity.Data.attrs attr, EditTextCustomAtualizacao view) {
        if (attr != null) {
            if (TextUtils.isEmpty(attr.resposta)) {
                view.setText(getRespostaCompartilhada(attr));
            } else {
                String resposta = mActivity.getAttrsEntity(mSectionId, attr.attrCode);
                if (!TextUtils.isEmpty(resposta)) {
                    view.setText(attr.resposta);
                }
            }
        }
    }

    /**
     * Same rule for radio groups, with the answer parsed as an option index; the shared-answer
     * branch also parses its value and is skipped when that value is empty.
     */
    private void setRespostaRadioLoad(FormularioDinamicoEntity.Data.attrs attr, RadioGroupCustom view) {
        if (attr != null) {
            if (!TextUtils.isEmpty(attr.resposta)) {
                String resposta = mActivity.getAttrsEntity(mSectionId, attr.attrCode);
                if (!TextUtils.isEmpty(resposta)) {
                    view.setItemSelected(Integer.valueOf(attr.resposta));
                }
            } else {
                String resposta = getRespostaCompartilhada(attr);
                if (!TextUtils.isEmpty(resposta)) {
                    view.setItemSelected(Integer.valueOf(resposta));
                }
            }
        }
    }

    /**
     * Restores the spinner index only when both the attribute's answer and the activity's stored
     * value are non-empty; otherwise the current selection is left as is.
     */
    private void setRespostaSpinnerLoad(FormularioDinamicoEntity.Data.attrs attr, SpinnerCustomAtualizacao view) {
        if (attr != null) {
            if (!TextUtils.isEmpty(attr.resposta)) {
                String resposta = mActivity.getAttrsEntity(mSectionId, attr.attrCode);
                if (!TextUtils.isEmpty(resposta)) {
                    view.setSelection(Integer.valueOf(attr.resposta));
                }
            }
        }
    }

    /**
     * Same rule for check box groups, passing the answer string to the group.
     */
    private void setRespostaCheckBoxLoad(FormularioDinamicoEntity.Data.attrs attr, CheckBoxGroupCustom view) {
        if (attr != null) {
            if (!TextUtils.isEmpty(attr.resposta)) {
                String resposta = mActivity.getAttrsEntity(mSectionId, attr.attrCode);
                if (!TextUtils.isEmpty(resposta)) {
                    view.setItemSelected(attr.resposta);
                }
            }
        }
    }

    /**
     * Same rule for button groups.
     */
    private void setRespostaButtonSelectLoad(FormularioDinamicoEntity.Data.attrs attr, ButtonSelectGroupCustom view) {
        if (attr != null) {
            if (!TextUtils.isEmpty(attr.resposta)) {
                String resposta = mActivity.getAttrsEntity(mSectionId, attr.attrCode);
                if (!TextUtils.isEmpty(resposta)) {
                    view.setItemSelected(attr.resposta);
                }
            }
        }
    }

    /**
     * Same rule for icon button groups.
     */
    private void setRespostaButtonSelectIconLoad(FormularioDinamicoEntity.Data.attrs attr, ButtonSelectIconGroupCustom view) {
        if (attr != null) {
            if (!TextUtils.isEmpty(attr.resposta)) {
                String resposta = mActivity.getAttrsEntity(mSectionId, attr.attrCode);
                if (!TextUtils.isEmpty(resposta)) {
                    view.setItemSelected(attr.resposta);
                }
            }
        }
    }

    /**
     * Re-applies answers to each child according to its type; only the six listed widget types are
     * refreshed and any other child is left as it is.
     */
    @Override
    public void loadView() {
        int numChild = mContainerFields.getChildCount();
        for (int i = 0; i < numChild; i++) {
            View viewChild = mContainerFields.getChildAt(i);
            if (viewChild instanceof EditTextCustomAtualizacao) {
                setRespostaEditLoad(((EditTextCustomAtualizacao) viewChild).getAttrs(), (EditTextCustomAtualizacao) viewChild);
            } else if (viewChild instanceof RadioGroupCustom) {
                setRespostaRadioLoad(((RadioGroupCustom) viewChild).getAttrs(), (RadioGroupCustom) viewChild);
            } else if (viewChild instanceof CheckBoxGroupCustom) {
                setRespostaCheckBoxLoad(((CheckBoxGroupCustom) viewChild).getAttrs(), (CheckBoxGroupCustom) viewChild);
            } else if (viewChild instanceof SpinnerCustomAtualizacao) {
                setRespostaSpinnerLoad(((SpinnerCustomAtualizacao) viewChild).getAttrs(), (SpinnerCustomAtualizacao) viewChild);
            } else if (viewChild instanceof ButtonSelectGroupCustom) {
                setRespostaButtonSelectLoad(((ButtonSelectGroupCustom) viewChild).getAttrs(), (ButtonSelectGroupCustom) viewChild);
            } else if (viewChild instanceof ButtonSelectIconGroupCustom) {
                setRespostaButtonSelectIconLoad(((ButtonSelectIconGroupCustom) viewChild).getAttrs(), (ButtonSelectIconGroupCustom) viewChild);
            }
        }
    }

    /**
     * Shows or hides the first child of the six listed types whose attribute code equals
     * pAttrCode, then stops; an unknown code changes nothing. pAttrCode must not be null because
     * equals is called on it.
     */
    public void setVisibilityAttr(String pAttrCode, int visibility) {
        int numChild = mContainerFields.getChildCount();
        for (int i = 0; i < numChild; i++) {
            View viewChild = mContainerFields.getChildAt(i);
            if (viewChild instanceof EditTextCustomAtualizacao) {
                EditTextCustomAtualizacao temp = (EditTextCustomAtualizacao) viewChild;
                if (pAttrCode.equals(temp.getAttrCode())) {
                    temp.setVisibility(visibility);
                    return;
                }
            } else if (viewChild instanceof RadioGroupCustom) {
                RadioGroupCustom temp = (RadioGroupCustom) viewChild;
                if (pAttrCode.equals(temp.getAttrCode())) {
                    temp.setVisibility(visibility);
                    return;
                }
            } else if (viewChild instanceof CheckBoxGroupCustom) {
                CheckBoxGroupCustom temp = (CheckBoxGroupCustom) viewChild;
                if (pAttrCode.equals(temp.getAttrCode())) {
                    temp.setVisibility(visibility);
                    return;
                }
            } else if (viewChild instanceof SpinnerCustomAtualizacao) {
                SpinnerCustomAtualizacao temp = (SpinnerCustomAtualizacao) viewChild;
                if (pAttrCode.equals(temp.getAttrCode())) {
                    temp.setVisibility(visibility);
                    return;
                }
            } else if (viewChild instanceof ButtonSelectGroupCustom) {
                ButtonSelectGroupCustom temp = (ButtonSelectGroupCustom) viewChild;
                if (pAttrCode.equals(temp.getAttrCode())) {
                    temp.setVisibility(visibility);
                    return;
                }
            } else if (viewChild instanceof ButtonSelectIconGroupCustom) {
                ButtonSelectIconGroupCustom temp = (ButtonSelectIconGroupCustom) viewChild;
                if (pAttrCode.equals(temp.getAttrCode())) {
                    temp.setVisibility(visibility);
                    return;
                }
            }
        }
    }

    /**
     * Hook called on every spinner selection; it has no behavior here.
     */
    private void setTextoComplementar(int position) {
    }

    /**
     * Returns false, so in validaCampoObrigatorio only each field's own required flag decides
     * whether it is checked.
     */
    private boolean verificaTelaObrigatoria() {
        return false;
    }

    /**
     * Returns index 0, the first option, for spinners that have no stored answer.
     */
    public int inicilizaSpinner(FormularioDinamicoEntity.Data.attrs attr) {
        return 0;
    }

    /**
     * Returns an empty string, so fields without their own answer start blank and the radio
     * shared-answer branch is skipped.
     */
    public String getRespostaCompartilhada(FormularioDinamicoEntity.Data.attrs attr) {
        return "";
    }

    /**
     * Returns the selected ids of the first check box group with this attribute code, or an empty
     * string when no group matches.
     */
    public String getIdCheckBoxCustom(String attrCode) {
        int numChild = mContainerFields.getChildCount();
        for (int i = 0; i < numChild; i++) {
            View viewChild = mContainerFields.getChildAt(i);
            if (viewChild instanceof CheckBoxGroupCustom) {
                CheckBoxGroupCustom temp = (CheckBoxGroupCustom) viewChild;
                if (temp.getAttrs().attrCode.equals(attrCode)) {
                    return temp.getIdsSelecionado();
                }
            }
        }
        return "";
    }

    /**
     * Returns the selected id of the first spinner with this attribute code, or 0 when no spinner
     * matches.
     */
    public long getIdSpinnerCustom(String attrCode) {
        int numChild = mContainerFields.getChildCount();
        for (int i = 0; i < numChild; i++) {
            View viewChild = mContainerFields.getChildAt(i);
            if (viewChild instanceof SpinnerCustomAtualizacao) {
                SpinnerCustomAtualizacao temp = (SpinnerCustomAtualizacao) viewChild;
                if (temp.getAttrs().attrCode.equals(attrCode)) {
                    return temp.getIdSelecionado();
                }
            }
        }
        return 0;
    }

    /**
     * Option names in option order; null options give an empty list, so the widget shows no
     * choices.
     */
    private List<String> createListString(FormularioDinamicoEntity.Data.attrs pAttributes) {
        List<String> list = new ArrayList<>();

        if (pAttributes.options != null) {
            for (FormularioDinamicoEntity.Data.attrs.options option : pAttributes.options) {
                list.add(option.optionName);
            }
        }
        return list;
    }

    /**
     * Each option becomes a GuiaMedicoEntity.Data built from an empty string and the option name,
     * in option order, so list positions equal the option indices that createEditFiltro reads from
     * stored answers.
     */
    private List<GuiaMedicoEntity.Data> createListGuiaMedicoEntity(FormularioDinamicoEntity.Data.attrs pAttributes) {
        List<GuiaMedicoEntity.Data> list = new ArrayList<>();

        if (pAttributes.options != null) {
            for (FormularioDinamicoEntity.Data.attrs.options option : pAttributes.options) {
                GuiaMedicoEntity.Data item = new GuiaMedicoEntity.Data("", option.optionName);
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Never asks to skip this screen.
     */
    @Override
    public boolean pularTela() {
        return false;
    }

    /**
     * List clicks need no handling here; the chosen item arrives through onClick.
     */
    @Override
    public void onClickList(EditTextCustomDropDown pView, List<GuiaMedicoEntity.Data> pLista, String pSearch, int pPosition) {
    }

    @Override
    public void onClickList(List<GuiaMedicoEntity.Data> pLista, String pSearch, int pPosition) {
    }

    /**
     * Applies a non-null selection to the dropdown and closes the dialog; a null selection is
     * ignored and the dialog stays open.
     */
    @Override
    public void onClick(EditTextCustomDropDown pView, GuiaMedicoEntity.Data pFiltrosEntity, String pSearch, int pPosition) {
        if (pFiltrosEntity != null) {
            setFiltro(pView, pFiltrosEntity, pSearch);
            if (null != mFiltrosFragment) {
                mFiltrosFragment.dismiss();
            }
        }
    }

    /**
     * A selection without a target view is handed to the dialog's own onClick, so a dialog must
     * have been opened first.
     */
    @Override
    public void onClick(GuiaMedicoEntity.Data pFiltrosEntity, String pSearch, int pPosition) {
        mFiltrosFragment.onClick(pFiltrosEntity, pSearch, pPosition);
    }

    /**
     * Check box group clicks need no action here.
     */
    @Override
    public void onClickSelect(int pPosition, FormularioDinamicoEntity.Data.attrs attrs) {
    }

    /**
     * Each attachment widget is built with the current list size as its index and then appended,
     * so indices run 0, 1, 2 in creation order and match list positions; a third attachment field
     * is built with index 2 and found at mListAnexo.get(2). The hint is applied only when
     * non-empty.
     */
    private AnexoCustomAtualizacao createAnexoCustom(final FormularioDinamicoEntity.Data.attrs attr, int id) {
        if (mListAnexo == null) {
            mListAnexo = new ArrayList<>();
        }
        AnexoCustomAtualizacao view = new AnexoCustomAtualizacao(getActivity(), mListAnexo.size(), id, attr, this);

        if (attr.hidden == 1) {
            view.setVisibility(View.GONE);
        }

        if (attr.readOnly == 1) {
            view.setEnable(false);
        }
        if (!TextUtils.isEmpty(attr.attrHint)) {
            view.setHint(attr.attrHint);
        }

        mListAnexo.add(view);
        return view;
    }

    /**
     * Routes a received file to the attachment at pPosition; an empty path, a missing or empty
     * list, or an out-of-range index drops the file without any message.
     */
    public void setImageImageSelected(String pathFile, String fileName, String fileType, int pPosition) {
        if (!TextUtils.isEmpty(pathFile)) {
            if (mListAnexo != null && mListAnexo.size() > 0) {
                if (pPosition >= 0 && pPosition < mListAnexo.size()) {
                    AnexoCustomAtualizacao anexoCustom = mListAnexo.get(pPosition);
                    if (anexoCustom != null) {
                        anexoCustom.setImageImageSelected(pathFile, fileName, fileType);
                    }
                }
            }
        }
    }

    /**
     * Counts attachment fields that already hold a file path; nulls and empty paths are not
     * counted.
     */
    private int countAnexosSelecionados() {
        int total = 0;
        for (AnexoCustomAtualizacao anexo : mListAnexo) {
            if (anexo != null && !TextUtils.isEmpty(anexo.getPathFile())) {
                total++;
            }
        }
        return total;
    }

    @Override
    public void onClickSelecionarImagem(int pIndice) {
        // The limit counts files already chosen in the attachment fields. Once four files are
        // chosen, picking is refused with a warning.
        if (mListAnexo != null && countAnexosSelecionados() < 4) {
            String[] PERMISSIONS_GALERIA_CAMERA;
            // From API 30 only the camera permission is requested; below it the storage write
            // permission is added.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//API 30
                PERMISSIONS_GALERIA_CAMERA = new String[]{
                        Manifest.permission.CAMERA,
                };
            } else {
                PERMISSIONS_GALERIA_CAMERA = new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                };
            }
            // When the permissions are granted the chooser opens; otherwise they are requested
            // with code 98 and no chooser is shown on this tap.
            if (Globals.checkPermission(getActivity(), PERMISSIONS_GALERIA_CAMERA)) {
                mCameraFragment = new CameraFragment();
                // 0 = camera, 1 = gallery image, 2 = PDF document
                mCameraFragment.setCameraClick(option -> {
                    if (option == 0) {
                        dispatchTakePictureIntent(pIndice);
                    } else if (option == 1) {
                        onPickPhoto(pIndice);
                    } else if (option == 2) {
                        onPickDoc(pIndice);
                    }
                    // The chooser closes after any choice, including an option number that matches
                    // no branch.
                    mCameraFragment.dismiss();
                });
                mCameraFragment.show(getFragmentManager(), "CameraFragment");
            } else {
                Globals.requestPermissions((ProgressAppCompatActivity) getActivity(), PERMISSIONS_GALERIA_CAMERA, 98);
            }
        } else {
            new ShowWarningMessage(mActivity, getString(R.string.limite_arquivos));
        }
    }

    /**
     * The target index is stored before launching, because the photo arrives later through
     * onActivityResult.
     */
    private void dispatchTakePictureIntent(int pIndice) {
        mCurrentIndexFile = pIndice;
        if (mTakePicture == null) {
            mTakePicture = new TakePicture((ProgressAppCompatActivity) getActivity());
        }
        // The same TakePicture instance is reused so that onActivityResult reads the path and name
        // it recorded.
        mTakePicture.dispatchTakePictureIntent(this);
    }

    private void onPickPhoto(int pIndice) {
        mCurrentIndexFile = pIndice;
        if (mPickerFile == null) {
            mPickerFile = new PickerFile(mActivity);
        }

        // Gallery picks are limited to images; the index saved above identifies the receiving
        // field.
        mPickerFile.pickerFileIntent(this, "image/*");
    }

    private void onPickDoc(int pIndice) {
        mCurrentIndexFile = pIndice;
        if (mPickerFile == null) {
            mPickerFile = new PickerFile(mActivity);
        }
        // Document picks are limited to PDF files.
        String mimeType = "application/pdf";
        mPickerFile.pickerFileIntent(this, mimeType);
    }

    /**
     * Camera results are used only on RESULT_OK and only when a photo path and name were recorded;
     * the photo is resized before its size is read. A file whose size from
     * FileUtilsHelper.getSizeFile is at most 10000 goes to the saved attachment index, and a
     * larger one shows the maximum size warning.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == REQUEST_TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                if (mTakePicture != null
                        && (!TextUtils.isEmpty(mTakePicture.getCurrentPhotoPath())
                        && !TextUtils.isEmpty(mTakePicture.getCurrentPhotoName()))) {
                    mTakePicture.resizeImage();
                    mCurrentFilePath = mTakePicture.getCurrentPhotoPath();
                    mCurrentFileName = mTakePicture.getCurrentPhotoName();
                    long size = FileUtilsHelper.getSizeFile(mCurrentFilePath);
                    if (size <= 10000) {
                        setImageImageSelected(mCurrentFilePath, mCurrentFileName, mTakePicture.getFileMimeType(), mCurrentIndexFile);
                    } else {
                        new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), getString(R.string.tamanho_maximo_do_anexo));
                    }
                }
            }
        } else if (requestCode == REQUEST_GALLERY) {
            // The gallery branch does not look at resultCode; a cancelled pick arrives without
            // data, so uriSelected is null and nothing happens.
            Uri uriSelected = data != null ? data.getData() : null;

            if (mPickerFile != null && uriSelected != null) {
                try {
                    mCurrentFilePath = mPickerFile.getCurrentFilePath(uriSelected);
                    mCurrentFileName = mPickerFile.getCurrentFileName(uriSelected);

                    String fileMimeType = mPickerFile.getCurrentFileMimeType(mCurrentFilePath);

                    // Path, name and MIME type must all be non-empty; if any is missing the user
                    // sees the attach failure warning instead.
                    if (!TextUtils.isEmpty(mCurrentFilePath) &&
                            !TextUtils.isEmpty(mCurrentFileName) &&
                            !TextUtils.isEmpty(fileMimeType)) {
                        long size = FileUtilsHelper.getSizeFile(mCurrentFilePath);
                        // Uses the same size limit as the camera branch, with the same warning
                        // when it is exceeded.
                        if (size <= 10000) {
                            setImageImageSelected(mCurrentFilePath, mCurrentFileName, fileMimeType, mCurrentIndexFile);
                        } else {
                            new ShowWarningMessage((ProgressAppCompatActivity) getActivity(), getString(R.string.tamanho_maximo_do_anexo));
                        }
                    } else {
                        new ShowWarningMessage(mActivity, getString(R.string.falha_ao_anexar));
                    }
                } catch (IOException ignored) {
                    // A read failure from the picker shows the same attach failure warning.
                    new ShowWarningMessage(mActivity, getString(R.string.falha_ao_anexar));
                }
            }
        }
    }
}
