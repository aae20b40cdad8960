/*
 * Describes one voice effect offered to the user: a label, a drawable resource, a premium flag, a
 * VoiceChangeSDK type constant and a downloaded flag. getDefaultEffects builds the built-in
 * catalogue by calling obtain once per effect. The rest of the class is plain getters and setters
 * over those fields.
 */
package com.quaveza.voicechangepro.freesoundeffects.object;

import com.quaveza.voicechangepro.R;
import com.quaveza.voicechangersdk.VoiceChangeSDK;

import java.util.ArrayList;
import java.util.List;

public class Effect {

    private String name;
    private int imageId;
    /**
     * The constructor does not set downloaded, so it stays false until setDownloaded is called.
     */
    private boolean isPremium, downloaded;
    /**
     * Holds the VoiceChangeSDK TYPE_ constant paired with this effect in getDefaultEffects.
     */
    private int typeSound;


    public Effect(String name, int imageId, boolean isPremium, int typeSound) {
        this.name = name;
        this.imageId = imageId;
        this.isPremium = isPremium;
        this.typeSound = typeSound;
    }
    /**
     * Builds a new list on each call, so a caller can change the list or its Effect objects
     * without affecting later calls. The list holds 21 effects in the order they are added. The
     * first seven, Normal through Nervous, have isPremium false, and the remaining fourteen, Drunk
     * through Hexafluoride, are premium. Each entry pairs a label with its icon resource and the
     * matching SDK type.
     */
    public static List<Effect> getDefaultEffects() {
        List<Effect> effects = new ArrayList<>();
        effects.add(Effect.obtain("Normal",R.drawable.ic_effect_normal,false, VoiceChangeSDK.TYPE_NORMAL));
        effects.add(Effect.obtain("Helium",R.drawable.ic_effect_helium,false, VoiceChangeSDK.TYPE_HELIUM));
        effects.add(Effect.obtain("Robot",R.drawable.ic_effect_robot,false, VoiceChangeSDK.TYPE_ROBOT));
        effects.add(Effect.obtain("Giant",R.drawable.ic_effect_giant,false, VoiceChangeSDK.TYPE_GIANT));
        effects.add(Effect.obtain("Cave",R.drawable.ic_effect_cave, false, VoiceChangeSDK.TYPE_CAVE));
        effects.add(Effect.obtain("Monster",R.drawable.ic_effect_monster, false, VoiceChangeSDK.TYPE_MONSTER));
        effects.add(Effect.obtain("Nervous", R.drawable.ic_effect_nervous, false, VoiceChangeSDK.TYPE_NERVOUS));
        // From this entry to the end of the list, every effect is created with isPremium true.
        effects.add(Effect.obtain("Drunk",R.drawable.ic_effect_drunk, true, VoiceChangeSDK.TYPE_DRUNK));
        effects.add(Effect.obtain("Squirrel",R.drawable.ic_effect_squirrel, true, VoiceChangeSDK.TYPE_SQUIRREL));
        effects.add(Effect.obtain("Child", R.drawable.ic_effect_child, true, VoiceChangeSDK.TYPE_CHILD));
        effects.add(Effect.obtain("Reverse",R.drawable.ic_effect_reverse, true, VoiceChangeSDK.TYPE_REVERSE));
        effects.add(Effect.obtain("Old man",R.drawable.ic_effect_old_man,true, VoiceChangeSDK.TYPE_OLD_MAN));
        effects.add(Effect.obtain("Chorus",R.drawable.ic_effect_chorus, true, VoiceChangeSDK.TYPE_CHORUS));
        effects.add(Effect.obtain("Foreigner",R.drawable.ic_effect_foreign, true, VoiceChangeSDK.TYPE_FOREIGNER));
        effects.add(Effect.obtain("Telephone",R.drawable.ic_effect_tele, true, VoiceChangeSDK.TYPE_TELEPHONE));
        effects.add(Effect.obtain("Underwater",R.drawable.ic_effect_water, true, VoiceChangeSDK.TYPE_UNDERWATER));
        effects.add(Effect.obtain("Duck",R.drawable.ic_effect_duck, true, VoiceChangeSDK.TYPE_DUCK));
        effects.add(Effect.obtain("Fan",R.drawable.ic_effect_fan, true, VoiceChangeSDK.TYPE_FAN));
        effects.add(Effect.obtain("Hoarse",R.drawable.ic_effect_hoarse, true, VoiceChangeSDK.TYPE_HOARSE));
        effects.add(Effect.obtain("Big alien",R.drawable.ic_effect_alien, true, VoiceChangeSDK.TYPE_BIG_ALIEN));
        effects.add(Effect.obtain("Hexafluoride",R.drawable.ic_effect_hexa, true, VoiceChangeSDK.TYPE_HEXAFLUORIDE));
        return effects;
    }

    /**
     * Static factory that allocates a fresh Effect on every call. It passes its arguments straight
     * to the constructor and reuses no instances.
     */
    public static Effect obtain(String name, int imageId, boolean isPremium, int typeSound) {
        return new Effect(name, imageId, isPremium, typeSound);
    }

    public int getTypeSound() {
        return typeSound;
    }

    public void setTypeSound(int typeSound) {
        this.typeSound = typeSound;
    }

    public boolean isPremium() {
        return isPremium;
    }

    public void setPremium(boolean premium) {
        isPremium = premium;
    }

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
