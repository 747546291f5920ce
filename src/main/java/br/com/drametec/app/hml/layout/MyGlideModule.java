/*
 * Supplies Glide's app-level module with AndroidManifest module scanning turned off.
 */
package br.com.drametec.app.hml.layout;

import com.bumptech.glide.module.AppGlideModule;

public class MyGlideModule extends AppGlideModule {
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
