/* JNI side of com.quaveza.voicechangersdk.VoiceChanger: one global engine. There is no audio
   device, so playing runs a clock over the rendered sound that stops at its end. Times and lengths
   are in the source's ms, as the app compares them with its file's duration: a frequency f other
   than 1 renders a sound 1/f as long, over which the clock runs f times as fast. */
#include <jni.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#include "audio.h"

#define JNI(ret, name, ...) JNIEXPORT ret JNICALL Java_com_quaveza_voicechangersdk_VoiceChanger_##name( \
        JNIEnv *env __attribute__((unused)), jclass cls __attribute__((unused)), ##__VA_ARGS__)

/* Preset per effect type (VoiceChangeSDK.TYPE_*), in Chain's field order. */
static const Chain PRESETS[] = {
    /* freq pitch lowPass highPass thresh makeup ratio chDepth chMix chRate echoMs echoFb tremHz tremSkew reverse */
    {1, 1, 5000, 44100, 0, 0, 2.5f, 3, 50, 0.8f, -1, -1, 0, 0, 0},              /* 0 Normal */
    {1, 1.8f, 5000, 44100, 0, 0, 2.5f, 3, 50, 0.8f, -1, -1, 0, 0, 0},           /* 1 Helium */
    {1, 1, 5000, 44100, 0, 0, 2.5f, 3, 50, 0.8f, 8, 75, 15, 0, 0},              /* 2 Robot */
    {1, 0.7f, 5000, 44100, -24, 8, 4, 3, 50, 0.8f, -1, -1, 0, 0, 0},            /* 3 Giant */
    {1, 1, 5000, 44100, 0, 0, 2.5f, 3, 50, 0.8f, 250, 45, 0, 0, 0},             /* 4 Cave */
    {1, 0.6f, 5000, 44100, -20, 6, 4, 3, 50, 0.8f, -1, -1, 0, 0, 0},            /* 5 Monster */
    {1, 1.05f, 5000, 44100, 0, 0, 2.5f, 3, 50, 0.8f, -1, -1, 9, 0, 0},          /* 6 Nervous */
    {1, 0.85f, 5000, 44100, 0, 0, 2.5f, 20, 50, 1.5f, -1, -1, 0, 0, 0},         /* 7 Drunk */
    {1.5f, 1.3f, 5000, 44100, 0, 0, 2.5f, 3, 50, 0.8f, -1, -1, 0, 0, 0},        /* 8 Squirrel */
    {1, 1.4f, 5000, 200, 0, 0, 2.5f, 3, 50, 0.8f, -1, -1, 0, 0, 0},             /* 9 Child */
    {1, 1, 5000, 44100, 0, 0, 2.5f, 3, 50, 0.8f, -1, -1, 0, 0, 1},              /* 10 Reverse */
    {0.92f, 0.88f, 5000, 44100, 0, 0, 2.5f, 3, 50, 0.8f, -1, -1, 4, 0.3f, 0},   /* 11 Old man */
    {1, 1, 5000, 44100, 0, 0, 2.5f, 12, 60, 1.2f, -1, -1, 0, 0, 0},             /* 12 Chorus */
    {1, 1.12f, 5000, 44100, 0, 0, 2.5f, 6, 40, 3, -1, -1, 0, 0, 0},             /* 13 Foreigner */
    {1, 1, 3400, 300, -18, 6, 4, 3, 50, 0.8f, -1, -1, 0, 0, 0},                 /* 14 Telephone */
    {1, 1, 500, 44100, 0, 0, 2.5f, 25, 60, 0.4f, -1, -1, 0, 0, 0},              /* 15 Underwater */
    {1, 1.6f, 5000, 800, 0, 0, 2.5f, 3, 50, 0.8f, -1, -1, 0, 0, 0},             /* 16 Duck */
    {1, 1, 5000, 44100, 0, 0, 2.5f, 3, 50, 0.8f, -1, -1, 18, 0, 0},             /* 17 Fan */
    {1, 0.95f, 2200, 44100, -30, 12, 8, 3, 50, 0.8f, -1, -1, 0, 0, 0},          /* 18 Hoarse */
    {1, 0.65f, 5000, 44100, 0, 0, 2.5f, 15, 50, 4, 30, 30, 0, 0, 0},            /* 19 Big alien */
    {1, 0.5f, 4000, 44100, 0, 0, 2.5f, 3, 50, 0.8f, -1, -1, 0, 0, 0},           /* 20 Hexafluoride */
};

static const Chain DEFAULTS = CHAIN_DEFAULTS;

static struct {
    pthread_mutex_t lock;
    Sound source, rendered;
    Chain chain;
    char *outPath;
    int playing;
    double base, start, rate; /* position in ms at the last play/seek, the clock then, its speed */
} g = {.lock = PTHREAD_MUTEX_INITIALIZER, .chain = CHAIN_DEFAULTS};

static double now_ms(void)
{
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return ts.tv_sec * 1000.0 + ts.tv_nsec / 1e6;
}

/* Length of the rendered sound in the source's ms; 0 when nothing is rendered. Lock held. */
static long length(void)
{
    return g.rendered.data ? sound_ms(&g.source) : 0;
}

/* Speed of the clock: the rendered frequency, as chain_render applies it. */
static double rate_of(const Chain *c)
{
    return c->frequency > 0 && c->frequency != DEFAULTS.frequency ? c->frequency : 1;
}

/* Play position in ms; playing ends when it reaches the end. Lock held. */
static double position(void)
{
    double len = length(), pos = g.playing ? g.base + (now_ms() - g.start) * g.rate : g.base;
    if (g.playing && pos >= len) {
        g.playing = 0;
        g.base = pos = len;
    }
    return pos;
}

static void play_from(double ms)
{
    g.base = ms;
    g.start = now_ms();
    g.playing = 1;
}

/* Lock held. */
static void release(void)
{
    sound_free(&g.source);
    sound_free(&g.rendered);
    free(g.outPath);
    g.outPath = NULL;
    g.chain = DEFAULTS;
    g.playing = 0;
    g.base = 0;
}

static char *dup_string(JNIEnv *env, jstring s)
{
    const char *chars = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
    char *copy = chars ? strdup(chars) : NULL;
    if (chars) (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

/* Reads path into source and, for a known effect type, renders its preset into rendered. */
static int render_preset(JNIEnv *env, jstring path, int type, Sound *source, Sound *rendered)
{
    char *p = dup_string(env, path);
    int ok = p && type >= 0 && type < (int) (sizeof PRESETS / sizeof *PRESETS) && wav_read(p, source);
    free(p);
    if (ok && !(ok = chain_render(&PRESETS[type], source, rendered))) sound_free(source);
    return ok;
}

static jint init(JNIEnv *env, jstring source, jstring out)
{
    char *path = dup_string(env, source);
    Sound s;
    int ok = path && wav_read(path, &s);
    jint ms;
    free(path);
    pthread_mutex_lock(&g.lock);
    release();
    if (ok) {
        g.source = s;
        g.outPath = dup_string(env, out);
    }
    ms = ok ? sound_ms(&g.source) : -1;
    pthread_mutex_unlock(&g.lock);
    return ms;
}

JNI(jint, initForPlayingSound, jstring source) { return init(env, source, NULL); }

JNI(jint, initForSavingSound, jstring source, jstring out) { return init(env, source, out); }

#define SETTER(name, assignments, ...) JNI(void, name, __VA_ARGS__) \
    { pthread_mutex_lock(&g.lock); assignments; pthread_mutex_unlock(&g.lock); }

SETTER(setFrequency, g.chain.frequency = value, jfloat value)
SETTER(setPitchShift, g.chain.pitch = value, jfloat value)
SETTER(setLowPass, g.chain.lowPass = value, jfloat value)
SETTER(setHighPass, g.chain.highPass = value, jfloat value)
SETTER(setCompressor, g.chain.threshold = threshold; g.chain.makeup = makeup; g.chain.ratio = ratio,
        jfloat threshold, jfloat makeup, jfloat ratio)
SETTER(setChorus, g.chain.chorusDepth = depth; g.chain.chorusMix = mix; g.chain.chorusRate = rate,
        jfloat depth, jfloat mix, jfloat rate)
SETTER(setEcho, g.chain.echoDelay = delay; g.chain.echoFeedback = feedback, jfloat delay, jfloat feedback)
SETTER(setTremolo, g.chain.tremoloFreq = freq; g.chain.tremoloSkew = skew, jfloat freq, jfloat skew)

/* Renders the loaded source through the chain; answers 0 when nothing is loaded. Lock held. */
static int render(void)
{
    Sound r;
    if (!g.source.data || !chain_render(&g.chain, &g.source, &r)) return 0;
    sound_free(&g.rendered);
    g.rendered = r;
    g.rate = rate_of(&g.chain);
    g.playing = 0;
    g.base = 0;
    return 1;
}

JNI(void, updateSound)
{
    pthread_mutex_lock(&g.lock);
    if (render()) play_from(0);
    pthread_mutex_unlock(&g.lock);
}

JNI(void, updateSoundLoop)
{
    pthread_mutex_lock(&g.lock);
    if (render() && g.outPath) wav_write(g.outPath, &g.rendered);
    pthread_mutex_unlock(&g.lock);
}

JNI(void, changeSound, jstring path, jint effect)
{
    Sound source, rendered;
    int ok = render_preset(env, path, effect, &source, &rendered);
    pthread_mutex_lock(&g.lock);
    release();
    if (ok) {
        g.source = source;
        g.rendered = rendered;
        g.chain = PRESETS[effect];
        g.rate = rate_of(&g.chain);
        play_from(0);
    }
    pthread_mutex_unlock(&g.lock);
}

/* Works on its own copies, leaving the playing state alone. */
JNI(jint, saveSound, jstring path, jstring outPath, jint effect)
{
    Sound source, rendered;
    char *out = dup_string(env, outPath);
    jint ms = 0;
    if (out && render_preset(env, path, effect, &source, &rendered)) {
        if (wav_write(out, &rendered)) ms = sound_ms(&rendered);
        sound_free(&source);
        sound_free(&rendered);
    }
    free(out);
    return ms;
}

/* Resumes; from the start when the sound has played to its end. */
JNI(jboolean, playSound)
{
    jboolean ok;
    pthread_mutex_lock(&g.lock);
    ok = g.rendered.data != NULL;
    if (ok) {
        double pos = position();
        play_from(pos >= length() ? 0 : pos);
    }
    pthread_mutex_unlock(&g.lock);
    return ok;
}

JNI(jboolean, pauseSound)
{
    pthread_mutex_lock(&g.lock);
    g.base = position();
    g.playing = 0;
    pthread_mutex_unlock(&g.lock);
    return JNI_TRUE;
}

JNI(jboolean, isPlaying)
{
    jboolean playing;
    pthread_mutex_lock(&g.lock);
    position();
    playing = g.playing;
    pthread_mutex_unlock(&g.lock);
    return playing;
}

JNI(jboolean, seekTime, jint ms)
{
    jboolean ok;
    pthread_mutex_lock(&g.lock);
    ok = g.rendered.data != NULL;
    if (ok) {
        long len = length();
        g.base = ms < 0 ? 0 : ms > len ? len : ms;
        g.start = now_ms();
    }
    pthread_mutex_unlock(&g.lock);
    return ok;
}

JNI(jint, getCurrentTimeSound)
{
    jint ms;
    pthread_mutex_lock(&g.lock);
    ms = (jint) position();
    pthread_mutex_unlock(&g.lock);
    return ms;
}

JNI(jint, getLengthTimeSound)
{
    jint ms;
    pthread_mutex_lock(&g.lock);
    ms = length();
    pthread_mutex_unlock(&g.lock);
    return ms;
}

JNI(void, shutdownSound)
{
    pthread_mutex_lock(&g.lock);
    release();
    pthread_mutex_unlock(&g.lock);
}
