#include "audio.h"

#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

#define TREMOLO_DEPTH 0.7

static const Chain OFF = CHAIN_DEFAULTS;

static unsigned u16(const unsigned char *p) { return p[0] | p[1] << 8; }

static unsigned long u32(const unsigned char *p) { return u16(p) | (unsigned long) u16(p + 2) << 16; }

static void put16(unsigned char *p, unsigned v) { p[0] = v; p[1] = v >> 8; }

static void put32(unsigned char *p, unsigned long v) { put16(p, v); put16(p + 2, v >> 16); }

long sound_ms(const Sound *s)
{
    return s->data ? (long) (s->frames * 1000LL / s->rate) : 0;
}

void sound_free(Sound *s)
{
    free(s->data);
    memset(s, 0, sizeof *s);
}

int wav_read(const char *path, Sound *s)
{
    unsigned char h[12], fmt[40] = {0}, *raw = NULL;
    unsigned long dataSize = 0;
    long dataPos = -1, end;
    int haveFmt = 0, ok = 0;
    FILE *f = fopen(path, "rb");
    memset(s, 0, sizeof *s);
    if (!f) return 0;
    if (fread(h, 1, 12, f) != 12 || memcmp(h, "RIFF", 4) || memcmp(h + 8, "WAVE", 4)) goto done;
    fseek(f, 0, SEEK_END);
    end = ftell(f);
    fseek(f, 12, SEEK_SET);
    /* Walk the chunks until both 'fmt ' and 'data' are found. */
    while ((!haveFmt || dataPos < 0) && fread(h, 1, 8, f) == 8) {
        unsigned long size = u32(h + 4), left;
        long pos = ftell(f);
        left = end - pos;
        if (!memcmp(h, "fmt ", 4) && size >= 16) {
            haveFmt = fread(fmt, 1, size < sizeof fmt ? size : sizeof fmt, f) >= 16;
        } else if (!memcmp(h, "data", 4)) {
            dataPos = pos;
            dataSize = size < left ? size : left;
        }
        if (size > left || fseek(f, pos + size + (size & 1), SEEK_SET)) break;
    }
    if (!haveFmt || dataPos < 0) goto done;
    unsigned tag = u16(fmt), ch = u16(fmt + 2), bits = u16(fmt + 14);
    unsigned long rate = u32(fmt + 4);
    if (tag == 0xFFFE) tag = u16(fmt + 24); /* WAVE_FORMAT_EXTENSIBLE: subformat GUID */
    if ((ch != 1 && ch != 2) || rate == 0
            || !((tag == 1 && (bits == 8 || bits == 16)) || (tag == 3 && bits == 32))) goto done;
    size_t bytes = bits / 8, frames = dataSize / (ch * bytes), n = frames * ch;
    raw = malloc(n * bytes);
    s->data = malloc(n * sizeof *s->data);
    if (!frames || !raw || !s->data || fseek(f, dataPos, SEEK_SET) || fread(raw, bytes, n, f) != n) goto done;
    for (size_t i = 0; i < n; i++) {
        const unsigned char *p = raw + i * bytes;
        if (bits == 8) s->data[i] = (p[0] - 128) / 128.0f;
        else if (bits == 16) s->data[i] = (short) u16(p) / 32768.0f;
        else memcpy(s->data + i, p, 4); /* little-endian host, as Android's ABIs are */
    }
    s->frames = frames;
    s->channels = ch;
    s->rate = rate;
    ok = 1;
done:
    fclose(f);
    free(raw);
    if (!ok) sound_free(s);
    return ok;
}

int wav_write(const char *path, const Sound *s)
{
    size_t n = s->frames * s->channels, bytes = n * 2;
    char *tmp = malloc(strlen(path) + 5);
    unsigned char *buf = malloc(44 + bytes);
    FILE *f = NULL;
    int ok = tmp && buf;
    if (ok) {
        sprintf(tmp, "%s.tmp", path);
        memcpy(buf, "RIFF", 4);
        put32(buf + 4, 36 + bytes);
        memcpy(buf + 8, "WAVEfmt ", 8);
        put32(buf + 16, 16);
        put16(buf + 20, 1);
        put16(buf + 22, s->channels);
        put32(buf + 24, s->rate);
        put32(buf + 28, s->rate * s->channels * 2UL);
        put16(buf + 32, s->channels * 2);
        put16(buf + 34, 16);
        memcpy(buf + 36, "data", 4);
        put32(buf + 40, bytes);
        for (size_t i = 0; i < n; i++) {
            float v = s->data[i] * 32768.0f;
            put16(buf + 44 + i * 2, (unsigned) lrintf(v > 32767 ? 32767 : v < -32768 ? -32768 : v));
        }
        f = fopen(tmp, "wb");
        ok = f && fwrite(buf, 1, 44 + bytes, f) == 44 + bytes;
        if (f) ok = !fclose(f) && ok;
        ok = ok && !rename(tmp, path);
        if (!ok) unlink(tmp);
    }
    free(tmp);
    free(buf);
    return ok;
}

static float sample(const Sound *s, int c, long i)
{
    return i >= 0 && i < s->frames ? s->data[i * s->channels + c] : 0;
}

/* Linear interpolation between frames; silence outside the sound. */
static float at(const Sound *s, int c, double pos)
{
    long i = (long) floor(pos);
    float a = sample(s, c, i);
    return a + (sample(s, c, i + 1) - a) * (float) (pos - i);
}

static void replace(Sound *s, float *data, long frames)
{
    free(s->data);
    s->data = data;
    s->frames = frames;
}

/* Playback rate f: speed and pitch both change, the length becomes frames / f. */
static int resample(Sound *s, double f)
{
    long n = (long) (s->frames / f) > 0 ? (long) (s->frames / f) : 1;
    float *d = malloc(n * s->channels * sizeof *d);
    if (!d) return 0;
    for (long i = 0; i < n; i++)
        for (int c = 0; c < s->channels; c++) d[i * s->channels + c] = at(s, c, i * f);
    replace(s, d, n);
    return 1;
}

/* Pitch by p, length kept: Hann grains of 40 ms read at rate p are overlap-added every half grain,
   each nudged (WSOLA) within +-5 ms to the source offset that best matches the output so far. */
static int pitch_shift(Sound *s, double p)
{
    int ch = s->channels;
    long n = s->frames, N = (long) (s->rate * 0.04) & ~1L, H = N / 2, tol = s->rate / 200;
    float *out = calloc(n * ch, sizeof *out), *w = malloc(N * sizeof *w);
    if (!out || !w) {
        free(out);
        free(w);
        return 0;
    }
    for (long j = 0; j < N; j++) w[j] = 0.5f - 0.5f * (float) cos(2 * M_PI * j / N);
    for (long t = -H; t < n; t += H) {
        double best = -HUGE_VAL, shift = 0;
        for (long d = -tol; t >= 0 && d <= tol; d += 2) {
            double corr = 0;
            for (long j = 0; j < H && t + j < n; j += 4)
                for (int c = 0; c < ch; c++) corr += out[(t + j) * ch + c] * at(s, c, t + H + d + (j - H) * p);
            if (corr > best) {
                best = corr;
                shift = d;
            }
        }
        for (long j = 0; j < N; j++) {
            if (t + j < 0 || t + j >= n) continue;
            for (int c = 0; c < ch; c++) out[(t + j) * ch + c] += w[j] * at(s, c, t + H + shift + (j - H) * p);
        }
    }
    free(w);
    replace(s, out, n);
    return 1;
}

/* RBJ biquad, Q 0.707, per channel; the cutoff is kept between 10 Hz and just below Nyquist. */
static void biquad(Sound *s, double hz, int highPass)
{
    double w = 2 * M_PI * fmin(fmax(hz, 10), 0.45 * s->rate) / s->rate, cw = cos(w), a = sin(w) * M_SQRT1_2;
    double b1 = highPass ? -(1 + cw) : 1 - cw, b0 = fabs(b1) / 2, a0 = 1 + a, a1 = -2 * cw, a2 = 1 - a;
    for (int c = 0; c < s->channels; c++) {
        double x1 = 0, x2 = 0, y1 = 0, y2 = 0;
        for (long i = 0; i < s->frames; i++) {
            float *x = s->data + i * s->channels + c;
            double y = (b0 * *x + b1 * x1 + b0 * x2 - a1 * y1 - a2 * y2) / a0;
            x2 = x1;
            x1 = *x;
            y2 = y1;
            y1 = y;
            *x = (float) y;
        }
    }
}

/* Feed-forward compressor on the channels' peak, attack 5 ms, release 100 ms, then make-up gain. */
static void compress(Sound *s, double threshold, double makeup, double ratio)
{
    double att = exp(-1 / (0.005 * s->rate)), rel = exp(-1 / (0.1 * s->rate)), slope = 1 - 1 / fmax(ratio, 1), env = 0;
    for (long i = 0; i < s->frames; i++) {
        float *x = s->data + i * s->channels;
        double level = 0, k, over;
        for (int c = 0; c < s->channels; c++) level = fmax(level, fabs(x[c]));
        k = level > env ? att : rel;
        env = k * env + (1 - k) * level;
        over = 20 * log10(env + 1e-9) - threshold;
        float g = (float) pow(10, ((over > 0 ? -over * slope : 0) + makeup) / 20);
        for (int c = 0; c < s->channels; c++) x[c] *= g;
    }
}

/* Delay of 10 ms plus depth ms swept at rate Hz (a quarter cycle apart per channel), mixed in at mix %. */
static int chorus(Sound *s, double depth, double mix, double rate)
{
    Sound dry = *s;
    double m = fmin(fmax(mix / 100, 0), 1), ms = s->rate / 1000.0;
    dry.data = malloc(s->frames * s->channels * sizeof *dry.data);
    if (!dry.data) return 0;
    memcpy(dry.data, s->data, s->frames * s->channels * sizeof *dry.data);
    for (long i = 0; i < s->frames; i++)
        for (int c = 0; c < s->channels; c++) {
            double d = (10 + depth * (0.5 + 0.5 * sin(2 * M_PI * rate * i / s->rate + c * M_PI_2))) * ms;
            s->data[i * s->channels + c] = (float) ((1 - m) * sample(&dry, c, i) + m * at(&dry, c, i - d));
        }
    free(dry.data);
    return 1;
}

/* Feedback delay line: y[i] = x[i] + feedback% * y[i - delay]. */
static void echo(Sound *s, double delayMs, double feedback)
{
    long n = s->frames * s->channels, d = lround(delayMs * s->rate / 1000);
    float fb = (float) fmin(feedback / 100, 0.95);
    d = (d > 0 ? d : 1) * s->channels;
    for (long i = d; i < n; i++) s->data[i] += fb * s->data[i - d];
}

/* Amplitude modulation at hz; skew (-1..1) moves the dip earlier or later within each cycle. */
static void tremolo(Sound *s, double hz, double skew)
{
    double dip = fmin(fmax(0.5 * (1 + skew), 0.05), 0.95);
    for (long i = 0; i < s->frames; i++) {
        double ph = fmod(hz * i / s->rate, 1), u = ph < dip ? 0.5 * ph / dip : 0.5 + 0.5 * (ph - dip) / (1 - dip);
        float g = (float) (1 - TREMOLO_DEPTH * (0.5 - 0.5 * cos(2 * M_PI * u)));
        for (int c = 0; c < s->channels; c++) s->data[i * s->channels + c] *= g;
    }
}

static void reverse(Sound *s)
{
    for (long i = 0, j = s->frames - 1; i < j; i++, j--)
        for (int c = 0; c < s->channels; c++) {
            float t = s->data[i * s->channels + c];
            s->data[i * s->channels + c] = s->data[j * s->channels + c];
            s->data[j * s->channels + c] = t;
        }
}

int chain_render(const Chain *c, const Sound *in, Sound *out)
{
    size_t size = in->frames * in->channels * sizeof *in->data;
    int ok;
    *out = *in;
    out->data = malloc(size);
    if ((ok = out->data != NULL)) memcpy(out->data, in->data, size);
    if (ok && c->frequency > 0 && c->frequency != OFF.frequency) ok = resample(out, c->frequency);
    if (ok && c->pitch > 0 && c->pitch != OFF.pitch) ok = pitch_shift(out, c->pitch);
    if (ok && c->highPass != OFF.highPass) biquad(out, c->highPass, 1);
    if (ok && c->lowPass != OFF.lowPass) biquad(out, c->lowPass, 0);
    if (ok && (c->threshold != OFF.threshold || c->makeup != OFF.makeup || c->ratio != OFF.ratio))
        compress(out, c->threshold, c->makeup, c->ratio);
    if (ok && c->chorusMix > 0 && (c->chorusDepth != OFF.chorusDepth || c->chorusMix != OFF.chorusMix
            || c->chorusRate != OFF.chorusRate)) ok = chorus(out, c->chorusDepth, c->chorusMix, c->chorusRate);
    if (ok && c->echoDelay > 0 && c->echoFeedback > 0) echo(out, c->echoDelay, c->echoFeedback);
    if (ok && c->tremoloFreq > 0) tremolo(out, c->tremoloFreq, c->tremoloSkew);
    if (ok && c->reverse) reverse(out);
    if (!ok) sound_free(out);
    return ok;
}
