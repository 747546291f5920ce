package br.com.drametec.app.hml;

import br.com.drametec.app.hml.helper.Globals;

import com.google.firebase.FirebaseApp;

/**
 * The app's Application under Robolectric. A device runs the manifest's content providers before
 * Application.onCreate, and FirebaseInitProvider sets up the default FirebaseApp there; Robolectric
 * runs no provider, so this does that one step first.
 */
public class HostGlobals extends Globals {
    @Override
    public void onCreate() {
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
