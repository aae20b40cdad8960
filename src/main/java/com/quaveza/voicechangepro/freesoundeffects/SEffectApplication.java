/*
 * Application entry point that stores itself as a static singleton, initialises the app's Utils
 * helper and the voice-change SDK, then sets up Firebase Remote Config. Defaults come from an XML
 * resource, so values exist before any fetch completes. A successful fetch triggers a
 * fetch-and-activate, which makes the fetched values live.
 */
package com.quaveza.voicechangepro.freesoundeffects;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangepro.freesoundeffects.bill.FbConfigs;
import com.quaveza.voicechangepro.freesoundeffects.utils.Utils;
import com.quaveza.voicechangersdk.VoiceChangeSDK;

public class SEffectApplication extends Application {
    private static SEffectApplication instance;
    public static SEffectApplication getInstance() {
        return instance;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.initial(this);
        VoiceChangeSDK.initialized(this);
        // remote config
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FbConfigs.getInstance().setConfig(mFirebaseRemoteConfig);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.default_config);
        // The argument is the cache expiry in seconds, so a fetch less than an hour old is served
        // from cache.
        mFirebaseRemoteConfig.fetch(3600)
                .addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        FbConfigs.getInstance().getConfig().fetchAndActivate();
                    }
                });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before any class from a secondary dex file loads; this
        // matters on older Android versions without native multidex.
        MultiDex.install(this);
    }
}
