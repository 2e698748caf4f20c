/*
 * The app's native library "myapplication": the DSP step that the recording, music and
 * text-to-speech uploads run before the MP3 conversion. Each function reads the 16-bit PCM WAV at
 * its input path and writes a complete 16-bit PCM WAV of the same audio, at the same sample rate
 * and channel count, at its output path. It returns the output path, or null (writing nothing)
 * when the input can't be read.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static uint32_t read_u32(const unsigned char *p) {
    return p[0] | (p[1] << 8) | (p[2] << 16) | ((uint32_t) p[3] << 24);
}

static uint16_t read_u16(const unsigned char *p) {
    return p[0] | (p[1] << 8);
}

static void put_u32(unsigned char *p, uint32_t v) {
    p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24;
}

static void put_u16(unsigned char *p, uint16_t v) {
    p[0] = v; p[1] = v >> 8;
}

static unsigned char *read_file(const char *path, long *size) {
    FILE *f = fopen(path, "rb");
    if (!f) return NULL;
    fseek(f, 0, SEEK_END);
    *size = ftell(f);
    fseek(f, 0, SEEK_SET);
    unsigned char *data = *size > 0 ? malloc(*size) : NULL;
    if (data && fread(data, 1, *size, f) != (size_t) *size) {
        free(data);
        data = NULL;
    }
    fclose(f);
    return data;
}

/* 0 on success. */
static int process_wav(const char *in_path, const char *out_path) {
    long size = 0;
    unsigned char *wav = read_file(in_path, &size);
    if (!wav) return -1;
    int result = -1;
    if (size >= 12 && !memcmp(wav, "RIFF", 4) && !memcmp(wav + 8, "WAVE", 4)) {
        uint16_t channels = 0, bits = 0, format = 0;
        uint32_t rate = 0;
        long pos = 12;
        while (pos + 8 <= size) {
            uint32_t chunk = read_u32(wav + pos + 4);
            const unsigned char *body = wav + pos + 8;
            if (!memcmp(wav + pos, "fmt ", 4) && chunk >= 16 && pos + 8 + 16 <= size) {
                format = read_u16(body);
                channels = read_u16(body + 2);
                rate = read_u32(body + 4);
                bits = read_u16(body + 14);
            } else if (!memcmp(wav + pos, "data", 4)) {
                if (format != 1 || bits != 16 || channels == 0 || rate == 0) break;
                uint32_t length = chunk;
                if (pos + 8 + (long) length > size) length = size - pos - 8;
                length -= length % (2u * channels);
                unsigned char header[44];
                memcpy(header, "RIFF", 4);
                put_u32(header + 4, 36 + length);
                memcpy(header + 8, "WAVEfmt ", 8);
                put_u32(header + 16, 16);
                put_u16(header + 20, 1);
                put_u16(header + 22, channels);
                put_u32(header + 24, rate);
                put_u32(header + 28, rate * channels * 2);
                put_u16(header + 32, channels * 2);
                put_u16(header + 34, 16);
                memcpy(header + 36, "data", 4);
                put_u32(header + 40, length);
                FILE *out = fopen(out_path, "wb");
                if (out) {
                    if (fwrite(header, 1, 44, out) == 44 && fwrite(body, 1, length, out) == length) result = 0;
                    if (fclose(out) != 0) result = -1;
                }
                break;
            }
            pos += 8 + chunk + (chunk & 1);
        }
    }
    free(wav);
    return result;
}

static jstring process(JNIEnv *env, jstring input, jstring output) {
    if (!input || !output) return NULL;
    const char *in_path = (*env)->GetStringUTFChars(env, input, NULL);
    const char *out_path = (*env)->GetStringUTFChars(env, output, NULL);
    int result = process_wav(in_path, out_path);
    (*env)->ReleaseStringUTFChars(env, input, in_path);
    (*env)->ReleaseStringUTFChars(env, output, out_path);
    return result == 0 ? output : NULL;
}

JNIEXPORT jstring JNICALL
Java_com_garveria_cziaudio_MainActivity_DSPRecordFile(JNIEnv *env, jobject self, jstring input, jstring output) {
    return process(env, input, output);
}

JNIEXPORT jstring JNICALL
Java_com_garveria_cziaudio_MainActivity_DSPMusicFile(JNIEnv *env, jobject self, jstring input, jstring output) {
    return process(env, input, output);
}

JNIEXPORT jstring JNICALL
Java_com_garveria_cziaudio_fragment_TTSFragment_DSPTTSFile(JNIEnv *env, jobject self, jstring input, jstring output) {
    return process(env, input, output);
}
