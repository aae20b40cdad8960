/*
 * A lazily created holder, shared by the whole process, for one FirebaseRemoteConfig that one
 * caller sets and others read.
 */
package com.quaveza.voicechangepro.freesoundeffects.bill;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * Holds the Remote Config instance that SEffectApplication sets up, for the billing and ad code.
 */
public class FbConfigs {
    private static FbConfigs instance;

    private FirebaseRemoteConfig config;

    /**
     * Synchronized so that concurrent first calls share one instance.
     */
    public static synchronized FbConfigs getInstance() {
        if (instance == null) {
            instance = new FbConfigs();
        }
        return instance;
    }

    public FirebaseRemoteConfig getConfig() {
        // Null until setConfig runs.
        return config;
    }

    public void setConfig(FirebaseRemoteConfig config) {
        this.config = config;
    }
}
