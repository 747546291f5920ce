/*
 * Runs a paged flow that registers, updates or deletes a beneficiary's biometric photos and sends
 * the result to the sync service. The page list is chosen from the "tipoFuncao" extra, and the
 * page fragments call back into this activity to store each capture, build the images, validate
 * and post. One request object, mCadastro, is shared by all of these steps. It is created and
 * refreshed from location fixes delivered by a ViewModel's LiveData, filled in by the pages, and
 * kept across recreation without its image data. When a config flag is on and the beneficiary is a
 * minor, a chain of consent dialogs opens first.
 */
package br.com.drametec.app.hml;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import br.com.drametec.app.hml.dialog.TermoDadosResposavelDialog;
import br.com.drametec.app.hml.dialog.TermoDialog;
import br.com.drametec.app.hml.dialog.TermoWebViewDialog;
import br.com.drametec.app.hml.entity.AceiteEntity;
import br.com.drametec.app.hml.entity.BiodocAtualizarEntity;
import br.com.drametec.app.hml.entity.BiodocCadastrarEntity;
import br.com.drametec.app.hml.entity.BiodocExcluirEntity;
import br.com.drametec.app.hml.entity.LoginEntity;
import br.com.drametec.app.hml.fragment.AppFragment;
import br.com.drametec.app.hml.fragment.BiometriaAtualizarFragment;
import br.com.drametec.app.hml.fragment.BiometriaDocFrenteFragment;
import br.com.drametec.app.hml.fragment.BiometriaDocVersoFragment;
import br.com.drametec.app.hml.fragment.BiometriaExcluirFragment;
import br.com.drametec.app.hml.fragment.BiometriaRostoFragment;
import br.com.drametec.app.hml.helper.FileHelper;
import br.com.drametec.app.hml.helper.Globals;
import br.com.drametec.app.hml.helper.IShowQuestionYesNoCaller;
import br.com.drametec.app.hml.helper.IShowWarningMessageCaller;
import br.com.drametec.app.hml.helper.LocalizacaoCoordenadaViewModel;
import br.com.drametec.app.hml.helper.ProgressAppCompatActivity;
import br.com.drametec.app.hml.helper.ShowQuestionYesNo;
import br.com.drametec.app.hml.helper.ShowWarningMessage;
import br.com.drametec.app.hml.helper.Validacao;
import br.com.drametec.app.hml.layout.NonSwipeableViewPager;
import br.com.drametec.app.hml.layout.ViewPagerAdapter;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class BiometriaActivity extends ProgressAppCompatActivity implements ViewPager.OnPageChangeListener {
    /**
     * Page kinds, not pager positions: mListView maps each position to one of these. Only in
     * register mode does a kind happen to equal its position (0, 1, 2).
     */
    private static final int VIEW_PAGER_ROSTO = 0;
    private static final int VIEW_PAGER_FRENTE = 1;
    private static final int VIEW_PAGER_VERSO = 2;
    private static final int VIEW_PAGER_ATUALIZAR = 3;
    private static final int VIEW_PAGER_EXCLUIR = 4;
    /**
     * Compared against localized strings (cadastrar, atualizar, excluir), so the mode depends on
     * the resource text matching what the caller put in the extra.
     */
    private String mTipoFuncao;
    private BiometriaPagerAdapter mPagerAdapter;
    private NonSwipeableViewPager mViewPager;
    /**
     * Position-to-kind table that the adapter reads; its size is the page count.
     */
    private List<Integer> mListView;
    private LoginEntity.Dependentes mBeneficiario;
    /**
     * Stays null until the first location fix reaches inicializaCadastro or a saved copy is
     * restored. Until then, salvarCadastro drops captures and the post methods report failure at
     * once.
     */
    private BiodocCadastrarEntity.Request mCadastro;
    private TermoDialog mTermoDialog;
    private TermoWebViewDialog mTermoWebViewDialog;
    private TermoDadosResposavelDialog mTermoDadosResponsavel;
    /**
     * Request code for the location settings screen; onActivityResult matches on it.
     */
    private static final int REQUEST_CODE_GPS = 123;
    private ImageView mImgLocalizacao;
    private LocalizacaoCoordenadaViewModel mViewModel;
    /**
     * Most recent location fix from the ViewModel; null until the LiveData delivers a non-null
     * value.
     */
    public LatLng mLatLng;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biometria, getString(R.string.analytics_cadastro_biometrico));
        // Both extras must be read before init, which builds the pages from mTipoFuncao and
        // mBeneficiario.
        mBeneficiario = (LoginEntity.Dependentes) getIntent().getSerializableExtra("Dependente");
        mTipoFuncao = getIntent().getStringExtra("tipoFuncao");
        // A missing or empty mode falls back to register, which gives the three-page face, front
        // and back flow.
        if (TextUtils.isEmpty(mTipoFuncao)) {
            mTipoFuncao = getString(R.string.cadastrar);
        }
        mImgLocalizacao = findViewById(R.id.img_localizacao);
        init();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.i("DebugBio", "onRestoreInstanceState 1");
        BiodocCadastrarEntity.Request cadastro = (BiodocCadastrarEntity.Request) savedInstanceState.getSerializable("cadastro");
        // LiveData delivers to an observer once the activity is started, which is before this
        // callback. If a location already reached inicializaCadastro, the saved copy still
        // replaces that record and is then refreshed with the current fix.
        if (cadastro != null) {
            // The beneficiary and mode are taken from the bundle only when a request was saved, so
            // their values from the intent stay in place otherwise.
            mBeneficiario = (LoginEntity.Dependentes) savedInstanceState.getSerializable("beneficiario");
            mCadastro = cadastro;
            mTipoFuncao = savedInstanceState.getString("tipoFuncao");
            if (mLatLng != null) {
                inicializaCadastro();
            }
        }
        Log.i("DebugBio", "onRestoreInstanceState 2");
        // After an expired login is refreshed, notifyDataSetChanged makes every page be rebuilt,
        // because getItemPosition returns POSITION_NONE.
        if (!mGlobals.validaLogin()) {
            atualizaLogin(false, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                @Override
                public void success() {
                    mPagerAdapter.notifyDataSetChanged();
                }
            });
        }
        Log.i("DebugBio", "onRestoreInstanceState 3");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i("DebugBio", "onSaveInstanceState 1");
        // The base64 images are cleared on the live request itself, not on a copy, so they are
        // also gone from memory after a save. geraBase64 must rebuild them from the stored file
        // paths before posting.
        if (mCadastro != null) {
            mCadastro.imagemFace = null;
            mCadastro.imagemDocFrente = null;
            mCadastro.imagemDocVerso = null;
        }
        outState.putSerializable("beneficiario", mBeneficiario);
        outState.putSerializable("cadastro", mCadastro);
        outState.putString("tipoFuncao", mTipoFuncao);
        Log.i("DebugBio", "onSaveInstanceState 2");
        super.onSaveInstanceState(outState);
    }

    private void init() {
        mListView = new ArrayList<>();
        // A mode that matches none of the three strings leaves the list empty, so getCount returns
        // 0 and no page is shown.
        if (mTipoFuncao.equals(getString(R.string.cadastrar))) {
            mListView.add(VIEW_PAGER_ROSTO);
            mListView.add(VIEW_PAGER_FRENTE);
            mListView.add(VIEW_PAGER_VERSO);
        } else if (mTipoFuncao.equals(getString(R.string.atualizar))) {
            mListView.add(VIEW_PAGER_ATUALIZAR);
        } else if (mTipoFuncao.equals(getString(R.string.excluir))) {
            mListView.add(VIEW_PAGER_EXCLUIR);
        }
        mViewPager = (NonSwipeableViewPager) findViewById(R.id.view_pager);
        mPagerAdapter = new BiometriaPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mPagerAdapter);
        // Keeps one page on each side of the current one alive, so in register mode moving from
        // face to front does not destroy the face page.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.addOnPageChangeListener(this);
        // The consent dialog opens only when the service config flag is set and the beneficiary
        // has a birth date that Validacao rates as a minor for this term.
        if (Globals.getConfigServico(2511, "exibe_termo_biometria")) {
            if (mBeneficiario != null && !TextUtils.isEmpty(mBeneficiario.dtNascimento) && Validacao.isMenorIdadeTermoBiometria(mBeneficiario.dtNascimento)) {
                this.openTermoConsentimento();
            }
        }
        // Runs last, after the pager exists, because each fix feeds inicializaCadastro, which
        // needs mBeneficiario.
        this.initLocalizacao();
    }

    /**
     * Creates the request on the first call and reuses it after that. Every later fix overwrites
     * only the id, origin and record-level coordinates, and the per-photo images and coordinates
     * are left alone.
     */
    private void inicializaCadastro() {
        if (mCadastro == null) {
            mCadastro = new BiodocCadastrarEntity.Request();
        }
        mCadastro.id = Validacao.removeCaracteresEspeciais(mBeneficiario.cpf);
        mCadastro.origem = "B";
        // In both call paths mLatLng is already non-null here, so these return the fix as strings
        // and do not start a new lookup.
        mCadastro.latitude = getLatitude();
        mCadastro.longitude = getLongitude();
    }

    public class BiometriaPagerAdapter extends ViewPagerAdapter {
        public BiometriaPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position is turned into a page kind first; for example, in update mode position
            // 0 maps to VIEW_PAGER_ATUALIZAR.
            Integer viewPager = mListView.get(position);
            if (viewPager == VIEW_PAGER_ROSTO) {
                return BiometriaRostoFragment.newInstance(mBeneficiario.cpf, getTitulo());
            } else if (viewPager == VIEW_PAGER_FRENTE) {
                return BiometriaDocFrenteFragment.newInstance(mBeneficiario.cpf, "");
            } else if (viewPager == VIEW_PAGER_VERSO) {
                return BiometriaDocVersoFragment.newInstance(mBeneficiario.cpf, "");
            } else if (viewPager == VIEW_PAGER_ATUALIZAR) {
                return BiometriaAtualizarFragment.newInstance(mBeneficiario.cpf, getTitulo());
            } else if (viewPager == VIEW_PAGER_EXCLUIR) {
                return BiometriaExcluirFragment.newInstance(mBeneficiario.cpf, getTitulo());
            }
            // Reached only if the list holds a value outside the five kinds; it gives a face page
            // with an empty title.
            return BiometriaRostoFragment.newInstance(mBeneficiario.cpf, "");
        }

        @Override
        public int getCount() {
            return mListView != null ? mListView.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(R.string.registrar);
        }

        @Override
        public int getItemPosition(Object object) {
            // Makes the pager drop and rebuild every page whenever notifyDataSetChanged is called,
            // as happens after a login refresh.
            return POSITION_NONE;
        }
    }

    /**
     * Called by the capture pages with a page kind. It stores the image, the capture coordinates
     * and the file path in the matching slot. A kind other than face, front or back, or a null
     * request, stores nothing.
     */
    public void salvarCadastro(int viewPager, String pathFoto, String imagem, String latitude, String longitude) {
        if (mCadastro != null) {
            if (viewPager == VIEW_PAGER_ROSTO) {
                mCadastro.imagemFace = imagem;
                mCadastro.latitudeFace = latitude;
                mCadastro.longitudeFace = longitude;
                mCadastro.setPathFace(pathFoto);
            } else if (viewPager == VIEW_PAGER_FRENTE) {
                mCadastro.imagemDocFrente = imagem;
                mCadastro.latitudeDocFrente = latitude;
                mCadastro.longitudeDocFrente = longitude;
                mCadastro.setPathFrente(pathFoto);
            } else if (viewPager == VIEW_PAGER_VERSO) {
                mCadastro.imagemDocVerso = imagem;
                mCadastro.latitudeDocVerso = latitude;
                mCadastro.longitudeDocVerso = longitude;
                mCadastro.setPathVerso(pathFoto);
            }
        }
    }

    public void deleteFoto(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                // The boolean result of delete is ignored, so a file that cannot be removed stays
                // on disk with no message.
                file.delete();
            }
        }
    }

    private String getTitulo() {

        // Any mode other than update or delete gets the register title, including the default
        // register mode.
        if (mTipoFuncao.equals(getString(R.string.atualizar))) {
            return getString(R.string.atualizar_foto);
        } else if (mTipoFuncao.equals(getString(R.string.excluir))) {
            return getString(R.string.excluir_foto);
        } else {
            return getString(R.string.cadastrar_foto);
        }

    }

    //************************************************************************************************************* Viewpager *****************************************************************************************************************
    public void moveNextViewPager() {
        if (mViewPager != null) {
            int current = mViewPager.getCurrentItem();
            // The position is compared with the kind constant VIEW_PAGER_VERSO (2). For example,
            // in register mode, 0 moves to 1 and 1 moves to 2, and at 2 nothing happens because
            // the back page is the last one.
            if (current != VIEW_PAGER_VERSO) {
                current++;
                if (current >= 0 && current < 3)
                    mViewPager.setCurrentItem(current);
            }
        }
    }

    /**
     * The pager listener is registered in init, but all three callbacks are empty.
     */
    @Override
    public void onPageScrollStateChanged(int p1) {
    }

    @Override
    public void onPageScrolled(int p1, float p2, int p3) {
    }

    @Override
    public void onPageSelected(int p1) {
    }


    //************************************************************************************************************* Cadastro *****************************************************************************************************************
    public BiodocCadastrarEntity.Request getCadastro() {
        return mCadastro;
    }

    /**
     * Reads the three photo files in order (face, front, back) and stores each as base64. The
     * first read error or empty result shows a warning and stops, so later images keep their
     * earlier values. No value is returned, and callers see the outcome only through the image
     * fields, which validaCampos then checks.
     */
    public void geraBase64() {
        if (mCadastro != null) {
            try {
                mCadastro.imagemFace = FileHelper.encodeFileToBase64Binary(mCadastro.getPathFace());
            } catch (IOException e) {
                new ShowWarningMessage(BiometriaActivity.this, getString(R.string.falha_gerar_imagem));
                return;
            }

            if (TextUtils.isEmpty(mCadastro.imagemFace)) {
                new ShowWarningMessage(BiometriaActivity.this, getString(R.string.foto_invalida));
                return;
            }

            try {
                mCadastro.imagemDocFrente = FileHelper.encodeFileToBase64Binary(mCadastro.getPathFrente());
            } catch (IOException e) {
                new ShowWarningMessage(BiometriaActivity.this, getString(R.string.falha_gerar_imagem));
                return;
            }

            if (TextUtils.isEmpty(mCadastro.imagemDocFrente)) {
                new ShowWarningMessage(BiometriaActivity.this, getString(R.string.foto_invalida));
                return;
            }

            try {
                mCadastro.imagemDocVerso = FileHelper.encodeFileToBase64Binary(mCadastro.getPathVerso());
            } catch (IOException e) {
                new ShowWarningMessage(BiometriaActivity.this, getString(R.string.falha_gerar_imagem));
                return;
            }

            if (TextUtils.isEmpty(mCadastro.imagemDocVerso)) {
                new ShowWarningMessage(BiometriaActivity.this, getString(R.string.foto_invalida));
                return;
            }
        }
    }

    /**
     * Sends the full register request. The caller's sucesso or falha runs according to the
     * outcome, and a null request goes straight to falha.
     */
    public void postCadastrar(final BiometriaDocVersoFragment.ICadastro caller) {
        if (mCadastro != null) {
            mGlobals.mSyncService.postBiodocCadastrar(Globals.hashLogin, mCadastro, new Callback<BiodocCadastrarEntity.Response>() {
                @Override
                public void success(BiodocCadastrarEntity.Response response, Response response2) {

                    // On success the local photo files are deleted and the global flag that asks
                    // for biometric validation is cleared.
                    if (response.Result == 1) {
                        deleteFoto(mCadastro.getPathFace());
                        deleteFoto(mCadastro.getPathFrente());
                        deleteFoto(mCadastro.getPathVerso());
                        if (caller != null) {
                            caller.sucesso(response.Message);
                        }
                        Globals.exibirDialogValidarBiometria = false;
                    } else if (response.Result == 99) {
                        // A result of 99 refreshes the login and then sends the same request again
                        // through a new postCadastrar call with the same caller.
                        atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                postCadastrar(caller);
                            }
                        });
                    } else {

                        if (caller != null) {
                            caller.falha(null);
                        }

                        // Any other result calls falha and shows the server message, or the
                        // generic HTTP error text when the server message is empty.
                        String message = !TextUtils.isEmpty(response.Message) ? response.Message : getString(R.string.http_error);
                        new ShowWarningMessage(BiometriaActivity.this, message);
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    if (caller != null) {
                        caller.falha(null);
                    }
                    // Transport errors go to falha first, then to the shared service error
                    // display.
                    mGlobals.showMessageService(BiometriaActivity.this, retrofitError);
                }
            });
        } else {
            if (caller != null) {
                caller.falha(null);
            }
        }
    }

    /**
     * Fills in any missing id, origin and coordinates, then rejects the request if any of the
     * three images is missing. It returns true when there is no request at all.
     */
    public boolean validaCampos() {

        if (mCadastro != null) {
            if (TextUtils.isEmpty(mCadastro.id)) {
                mCadastro.id = mBeneficiario.cpf;
            }
            if (TextUtils.isEmpty(mCadastro.origem)) {
                mCadastro.origem = "B";
            }
            if (TextUtils.isEmpty(mCadastro.latitude)) {
                // With no fix yet this returns null and starts a lookup. The field stays empty, so
                // the location check below fails and the user sees the location warning. A later
                // call can pass once the fix arrives.
                mCadastro.latitude = getLatitude();
            }
            if (TextUtils.isEmpty(mCadastro.longitude)) {
                mCadastro.longitude = getLongitude();
            }
            // The image checks run in capture order, so only the first missing photo is reported.
            if (TextUtils.isEmpty(mCadastro.imagemFace)) {
                new ShowWarningMessage(BiometriaActivity.this, getString(R.string.problema_foto_rosto));
                return false;
            }
            if (TextUtils.isEmpty(mCadastro.latitudeFace)) {
                mCadastro.latitudeFace = getLatitude();
            }
            if (TextUtils.isEmpty(mCadastro.longitudeFace)) {
                mCadastro.longitudeFace = getLongitude();
            }
            if (TextUtils.isEmpty(mCadastro.imagemDocFrente)) {
                new ShowWarningMessage(BiometriaActivity.this, getString(R.string.problema_foto_doc_frente));
                return false;
            }
            if (TextUtils.isEmpty(mCadastro.latitudeDocFrente)) {
                mCadastro.latitudeDocFrente = getLatitude();
            }
            if (TextUtils.isEmpty(mCadastro.longitudeDocFrente)) {
                mCadastro.longitudeDocFrente = getLongitude();
            }
            if (TextUtils.isEmpty(mCadastro.imagemDocVerso)) {
                new ShowWarningMessage(BiometriaActivity.this, getString(R.string.problema_foto_doc_verso));
                return false;
            }
            if (TextUtils.isEmpty(mCadastro.latitudeDocVerso)) {
                mCadastro.latitudeDocVerso = getLatitude();
            }
            if (TextUtils.isEmpty(mCadastro.longitudeDocVerso)) {
                mCadastro.longitudeDocVerso = getLongitude();
            }
            // Runs after every field has had its chance to be filled, so it fails only when no fix
            // was available for that field.
            if (TextUtils.isEmpty(mCadastro.latitude) || TextUtils.isEmpty(mCadastro.longitude) ||
                    TextUtils.isEmpty(mCadastro.latitudeDocFrente) || TextUtils.isEmpty(mCadastro.longitudeDocFrente) ||
                    TextUtils.isEmpty(mCadastro.latitudeDocVerso) || TextUtils.isEmpty(mCadastro.longitudeDocVerso)) {
                new ShowWarningMessage(BiometriaActivity.this, getString(R.string.nao_foi_possivel_obter_localizacao));
                return false;
            }
        }

        return true;
    }

    public void postAtualizar(final BiometriaDocVersoFragment.ICadastro caller) {
        if (mCadastro != null) {

            // Only the id and the face image are sent for an update; the description is always
            // empty.
            BiodocAtualizarEntity.Request data = new BiodocAtualizarEntity.Request();
            data.id = Validacao.removeCaracteresEspeciais(mCadastro.id);
            data.desc = "";
            data.image = mCadastro.imagemFace;

            mGlobals.mSyncService.postBiodocAtualizar(Globals.hashLogin, data, new Callback<BiodocAtualizarEntity.Response>() {
                @Override
                public void success(BiodocAtualizarEntity.Response response, Response response2) {
                    if (response.Result == 1) {
                        // Only the face file is deleted here, since update mode captures only the
                        // face.
                        deleteFoto(mCadastro.getPathFace());

                        if (caller != null) {
                            caller.sucesso(response.Message);
                        }
                    } else if (response.Result == 99) {
                        atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                postAtualizar(caller);
                            }
                        });
                    } else {

                        if (caller != null) {
                            caller.falha(null);
                        }

                        String message = !TextUtils.isEmpty(response.Message) ? response.Message : getString(R.string.http_error);
                        new ShowWarningMessage(BiometriaActivity.this, message);
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    if (caller != null) {
                        caller.falha(null);
                    }
                    mGlobals.showMessageService(BiometriaActivity.this, retrofitError);
                }
            });
        } else {
            if (caller != null) {
                caller.falha(null);
            }
        }
    }

    public void postExcluir(final BiometriaDocVersoFragment.ICadastro caller) {
        if (mCadastro != null) {
            // Only this request shows the progress indicator. Every success branch hides it at the
            // end, and the retry after a login refresh shows it again.
            showProgress();
            BiodocExcluirEntity.Request data = new BiodocExcluirEntity.Request();
            data.id = Validacao.removeCaracteresEspeciais(mCadastro.id);
            mGlobals.mSyncService.postBiodocExcluir(Globals.hashLogin, data, new Callback<BiodocExcluirEntity.Response>() {
                @Override
                public void success(BiodocExcluirEntity.Response response, Response response2) {
                    if (response.Result == 1) {
                        if (caller != null) {
                            caller.sucesso(response.Message);
                        }
                    } else if (response.Result == 99) {
                        // As in postCadastrar, a result of 99 refreshes the login and then resends
                        // the delete with the same caller.
                        atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                postExcluir(caller);
                            }
                        });
                    } else {
                        if (caller != null) {
                            caller.falha(null);
                        }
                        String message = !TextUtils.isEmpty(response.Message) ? response.Message : getString(R.string.http_error);
                        new ShowWarningMessage(BiometriaActivity.this, message);
                    }
                    hideProgress();
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    hideProgress();
                    if (caller != null) {
                        caller.falha(null);
                    }
                    mGlobals.showMessageService(BiometriaActivity.this, retrofitError);
                }
            });
        } else {
            if (caller != null) {
                caller.falha(null);
            }
        }
    }

    //************************************************************************************************************* Localização *****************************************************************************************************************
    private void showGPSDisabledAlertToUser() {
        // The Yes button opens the system location settings, and the return from there is handled
        // in onActivityResult. The No button leaves the screen.
        new ShowQuestionYesNo(BiometriaActivity.this, getString(R.string.msg_gps), getString(R.string.ativar), getString(R.string.cancelar), 0, null, new IShowQuestionYesNoCaller() {
            @Override
            public void onShowQuestionYes(int i, Object o) {
                Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(callGPSSettingIntent, BiometriaActivity.REQUEST_CODE_GPS);
            }

            @Override
            public void onShowQuestionNo(int i, Object o) {
                onBackPressed();
            }

            @Override
            public Context getContext() {
                return BiometriaActivity.this;
            }
        });
    }

    /**
     * Returns the latitude of the current fix as a string. Without a fix it asks the ViewModel for
     * coordinates and returns null, and the coordinates arrive later through the LiveData observer
     * in initLocalizacao.
     */
    public String getLatitude() {
        if (mLatLng != null) {
            return String.valueOf(mLatLng.latitude);
        }

        if (mViewModel != null) {
            mViewModel.obterCoordenadas(this);
        }

        return null;
    }

    /**
     * Works the same way as getLatitude, but for longitude, and it also starts a lookup when there
     * is no fix.
     */
    public String getLongitude() {
        if (mLatLng != null) {
            return String.valueOf(mLatLng.longitude);
        }

        if (mViewModel != null) {
            mViewModel.obterCoordenadas(this);
        }

        return null;
    }

    @Override
    public void onBackPressed() {
        // The current page's fragment is told about the back press first, then every captured
        // photo file is deleted before the activity's own back handling runs.
        int current = mViewPager.getCurrentItem();
        if (current >= 0 && current < mPagerAdapter.getCount()) {
            // getRegisteredFragment can return null if the page is not alive, so the null check
            // guards the cast.
            Fragment fragment = mPagerAdapter.getRegisteredFragment(current);

            if (fragment != null && fragment instanceof AppFragment) {
                ((AppFragment) fragment).onBackPressed();
            }
        }
        if (mCadastro != null) {
            deleteFoto(mCadastro.getPathFace());
            deleteFoto(mCadastro.getPathFrente());
            deleteFoto(mCadastro.getPathVerso());
        }
        onBackPressed(true);

    }

    private void openTermoConsentimento() {
        // Each callback dismisses the dialog and clears the field before moving on. Continue opens
        // the responsible-party form, the policy button opens the web term, and close leaves the
        // screen.
        mTermoDialog = TermoDialog.newInstance(2);
        mTermoDialog.setCaller(new TermoDialog.iResponse() {
            @Override
            public void vamosLa() {
                mTermoDialog.dismiss();
                mTermoDialog = null;
                openTermoDadosResponsavel();
            }

            @Override
            public void verPolitica() {

                mTermoDialog.dismiss();
                mTermoDialog = null;

                // The web term opens directly on API level R and above, or when write storage
                // permission is already granted; otherwise the permission is requested with code
                // 97.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R || Globals.checkPermission(BiometriaActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    openTermoLGPD();
                } else {
                    Globals.requestPermissions(BiometriaActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 97);
                }
            }

            @Override
            public void close() {
                mTermoDialog.dismiss();
                mTermoDialog = null;
                onBackPressed();
            }
        });
        mTermoDialog.show(getSupportFragmentManager(), "AlertDialog");
    }

    /**
     * Sends the responsible party's acceptance for the beneficiary's wallet. It does nothing when
     * there is no beneficiary.
     */
    private void postTermoAceite(final String nome, final String cpf, final String dtNascimento) {
        if (mBeneficiario != null) {
            this.showProgressWheel();
            AceiteEntity.AceiteRequest requestTermo = new AceiteEntity().new AceiteRequest();
            requestTermo.carteira = mBeneficiario.carteira;
            requestTermo.nomeResp = nome;
            requestTermo.cpfResp = Validacao.removeCaracteresEspeciais(cpf);
            requestTermo.dataNascimentoResp = dtNascimento;
            this.mGlobals.mSyncService.postAceitarTermoBiometria(Globals.hashLogin, requestTermo, new Callback<AceiteEntity>() {
                @Override
                public void success(AceiteEntity response, Response response2) {
                    hideProgressWheel();
                    // A result of 99 refreshes the login and resends the same details. A result of
                    // 0 shows an error that leaves the screen, and a result of 1 shows a
                    // confirmation toast. Any other result does nothing.
                    if (response.Result == 99) {
                        atualizaLogin(true, new ProgressAppCompatActivity.IAtualizaLoginCaller() {
                            @Override
                            public void success() {
                                BiometriaActivity.this.postTermoAceite(nome, cpf, dtNascimento);
                            }
                        });
                    } else if (response.Result == 0) {
                        showMensagemErro(response.Message);
                    } else if (response.Result == 1) {
                        Globals.toastError(BiometriaActivity.this, BiometriaActivity.this.getString(R.string.aceite_registrado_sucesso));
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // A transport failure uses the generic HTTP error, and dismissing that error
                    // also leaves the screen.
                    hideProgressWheel();
                    showMensagemErro(getString(R.string.http_error));
                }
            });
        }
    }

    private void showMensagemErro(String message) {
        // Dismissing this warning triggers the back press, so every error shown here ends the flow
        // and deletes the captured photos.
        new ShowWarningMessage(BiometriaActivity.this, message, 0, new IShowWarningMessageCaller() {
            @Override
            public void onShowWarningMessage(int i, Object o) {
                onBackPressed();
            }

            @Override
            public void onShowWarningCopy(int i, Object o) {

            }

            @Override
            public void onShowWarningShare(int i, Object o) {

            }
        });
    }

    private void openTermoLGPD() {
        // Shows the term web view; continue goes to the responsible-party form and close leaves
        // the screen.
        mTermoWebViewDialog = TermoWebViewDialog.newInstance("", null, 2);
        mTermoWebViewDialog.setCaller(new TermoWebViewDialog.iResponse() {
            @Override
            public void vamosLa() {
                mTermoWebViewDialog.dismiss();
                mTermoWebViewDialog = null;
                openTermoDadosResponsavel();
            }

            @Override
            public void close() {
                mTermoWebViewDialog.dismiss();
                mTermoWebViewDialog = null;
                onBackPressed();
            }
        });
        mTermoWebViewDialog.show(getSupportFragmentManager(), "AlertDialog");

    }

    private void openTermoDadosResponsavel() {
        // Collects the responsible party's name, CPF and birth date and sends them through
        // postTermoAceite.
        mTermoDadosResponsavel = TermoDadosResposavelDialog.newInstance(2);
        mTermoDadosResponsavel.setCaller(new TermoDadosResposavelDialog.iResponse() {
            @Override
            public void enviar(String nome, String cpf, String data) {
                mTermoDadosResponsavel.dismiss();
                mTermoDadosResponsavel = null;
                postTermoAceite(nome, cpf, data);
            }

            @Override
            public void close() {
                mTermoDadosResponsavel.dismiss();
                mTermoDadosResponsavel = null;
                onBackPressed();
            }
        });
        mTermoDadosResponsavel.show(getSupportFragmentManager(), "TermoDadosDialog");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When the user returns from location settings, coordinates are fetched only if both fine
        // and coarse location are granted; otherwise fine location is requested with code 98.
        if (requestCode == REQUEST_CODE_GPS) {
            if (ActivityCompat.checkSelfPermission(this, ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (mViewModel != null) {
                    mViewModel.obterCoordenadas(this);
                }
            } else {
                Globals.requestPermissions(this, new String[]{ACCESS_FINE_LOCATION}, 98);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the location request (98) is acted on here, and a grant starts a coordinate lookup.
        switch (requestCode) {
            case 98:
                if (Globals.checkPermission(this, ACCESS_FINE_LOCATION)) {
                    if (mViewModel != null) {
                        mViewModel.obterCoordenadas(this);
                    }
                }
                break;
        }

    }

    private void initLocalizacao() {
        // The ViewModel is scoped to this activity, so it is kept across configuration changes.
        // The observer is tied to the activity's lifecycle.
        mViewModel = new ViewModelProvider(this).get(LocalizacaoCoordenadaViewModel.class);

        // Each non-null fix replaces mLatLng and reruns inicializaCadastro, which creates the
        // request the first time and refreshes its record-level location after that.
        mViewModel.getLatlngLiveData().observe(this, latLng -> {
            if (latLng != null) {
                mLatLng = latLng;
                inicializaCadastro();
            }
        });

        // Without fine location the permission is requested, and onRequestPermissionsResult starts
        // the lookup once it is granted. With permission, coordinates are requested at once.
        if (!Globals.checkPermission(this, ACCESS_FINE_LOCATION)) {
            Globals.requestPermissions(this, new String[]{ACCESS_FINE_LOCATION}, 98);
        } else {
            mViewModel.obterCoordenadas(this);
        }
    }
}
