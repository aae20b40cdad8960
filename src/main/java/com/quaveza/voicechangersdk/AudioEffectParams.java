/*
 * Carries the settings for one voice-change run: the input audio path, pitch shift, frequency,
 * low-pass and high-pass values, and chorus, compressor, echo and tremolo models. Each setter
 * returns this so calls can be chained, e.g. new
 * AudioEffectParams(path).setPitchShift(1.5f).setLowPass(8000f), and the getters hand the stored
 * values back to whatever consumes them.
 */
package com.quaveza.voicechangersdk;

import com.quaveza.voicechangersdk.model.Chorus;
import com.quaveza.voicechangersdk.model.Compressor;
import com.quaveza.voicechangersdk.model.Echo;
import com.quaveza.voicechangersdk.model.Tremolo;

public class AudioEffectParams {
    /**
     * Range bounds published for callers; the setters below store values as given without checking
     * them against these limits.
     */
    public static final float MIN_PITCHSHIFT = 0.5f;
    public static final float MAX_PITCHSHIFT = 2.0f;
    public static final float DEFAULT_PITCH_SHIFT = 1.0f;
    public static final float DEFAULT_FREQUENCY = 1.0f;
    public static final float DEFAULT_LOWPASS = 5000.0f;
    /**
     * The high-pass default equals MAX_HIGHPASS, while the low-pass default of 5000 sits inside
     * the 10 to 22000 range.
     */
    public static final float DEFAULT_HIGHPASS = 44100.0f;
    public static final int MIN_LOWPASS = 10;
    public static final int MIN_HIGHPASS = 10;
    public static final int MAX_LOWPASS = 22000;
    public static final int MAX_HIGHPASS = 44100;

    /**
     * Set only in the constructor and has no setter, so another input needs a new instance.
     */
    private String audioSource;

    private float pitchShift = DEFAULT_PITCH_SHIFT;
    private float frequency = DEFAULT_FREQUENCY;
    private float lowPass = DEFAULT_LOWPASS;
    private float highPass = DEFAULT_HIGHPASS;
    private Chorus chorus;
    private Compressor compressor;
    private Echo echo;
    private Tremolo tremolo;

    /**
     * Starts with fresh default effect models, so the effect getters return non-null objects until
     * a setter replaces one, possibly with null.
     */
    public AudioEffectParams(String inputPath) {
        audioSource = inputPath;
        chorus = new Chorus();
        compressor = new Compressor();
        echo = new Echo();
        tremolo = new Tremolo();
    }

    public AudioEffectParams setPitchShift(float pitchShift) {
        this.pitchShift = pitchShift;
        return this;
    }

    public AudioEffectParams setFrequency(float frequency) {
        this.frequency = frequency;
        return this;
    }

    public AudioEffectParams setLowPass(float lowPass) {
        this.lowPass = lowPass;
        return this;
    }

    public AudioEffectParams setHighPass(float highPass) {
        this.highPass = highPass;
        return this;
    }

    /**
     * Stores the caller's reference rather than a copy, so later changes to that object also
     * change these params; the other effect setters behave the same way.
     */
    public AudioEffectParams setChorus(Chorus chorus){
        this.chorus=chorus;
        return this;
    }

    public AudioEffectParams setCompressor(Compressor compressor){
        this.compressor=compressor;
        return this;
    }

    public AudioEffectParams setEcho(Echo echo){
        this.echo=echo;
        return this;
    }

    public AudioEffectParams setTremolo(Tremolo tremolo){
        this.tremolo=tremolo;
        return this;
    }



    // GETTER
    public String getAudioSource() {
        return this.audioSource;
    }

    public float getPitchShift() {
        return this.pitchShift;
    }

    public float getFrequency() {
        return this.frequency;
    }

    public float getLowPass() {
        return this.lowPass;
    }

    public float getHighPass() {
        return this.highPass;
    }

    /**
     * Returns the stored instance itself, so changes made through it affect these params.
     */
    public Chorus getChorus(){
        return chorus;
    }

    public Compressor getCompressor(){
        return compressor;
    }

    public Echo getEcho(){
        return echo;
    }

    public Tremolo getTremolo(){
        return tremolo;
    }
}
