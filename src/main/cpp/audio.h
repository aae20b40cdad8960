/* WAV input/output and the effect chain of the voicechanger engine. */
#ifndef VOICECHANGER_AUDIO_H
#define VOICECHANGER_AUDIO_H

/* Interleaved samples in [-1, 1]. */
typedef struct {
    float *data;
    long frames;
    int channels;
    int rate;
} Sound;

/* Stage settings, as the SDK setters pass them. A stage whose values equal CHAIN_DEFAULTS is off. */
typedef struct {
    float frequency, pitch, lowPass, highPass;
    float threshold, makeup, ratio;
    float chorusDepth, chorusMix, chorusRate;
    float echoDelay, echoFeedback;
    float tremoloFreq, tremoloSkew;
    int reverse;
} Chain;

/* Defaults of AudioEffectParams and the model classes, in Chain's field order. */
#define CHAIN_DEFAULTS {1, 1, 5000, 44100, 0, 0, 2.5f, 3, 50, 0.8f, -1, -1, 0, 0, 0}

/* PCM 8/16-bit or float 32-bit, mono or stereo; answers 0 for anything else or an empty file. */
int wav_read(const char *path, Sound *s);
/* Writes 16-bit PCM through a temporary file; answers 0 and leaves no file on failure. */
int wav_write(const char *path, const Sound *s);
/* Renders in through every stage that is on into a new out; answers 0 on failure. */
int chain_render(const Chain *c, const Sound *in, Sound *out);
long sound_ms(const Sound *s);
void sound_free(Sound *s);

#endif
