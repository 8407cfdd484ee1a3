// JNI side of the four Java WebrtcDownSampling / WebrtcUpSampling classes, over WebRTC's resampler.
// Each Java class counts its own classIDs from 0, so instances are kept per class.
#include <jni.h>

#include <map>
#include <mutex>
#include <vector>

#include "webrtc_resampler.h"

namespace {

enum SamplingClass { DOWN, UP, OLD_DOWN, OLD_UP, CLASS_COUNT };

struct Sampling {
    webrtc::Resampler resampler;
    int initialSampleRate;
    int targetSampleRate;
};

std::map<int, Sampling*> instances[CLASS_COUNT];
std::mutex instancesLock;

Sampling* find(SamplingClass kind, int classID) {
    std::lock_guard<std::mutex> guard(instancesLock);
    auto it = instances[kind].find(classID);
    return it == instances[kind].end() ? nullptr : it->second;
}

jint create(SamplingClass kind, jint classID, jint initialSampleRate, jint targetSampleRate, jint channel) {
    Sampling* sampling = new Sampling();
    // Reset reports rates or channels it refuses.
    if (sampling->resampler.Reset(initialSampleRate, targetSampleRate, channel) != 0) {
        delete sampling;
        return -1;
    }
    sampling->initialSampleRate = initialSampleRate;
    sampling->targetSampleRate = targetSampleRate;
    std::lock_guard<std::mutex> guard(instancesLock);
    instances[kind][classID] = sampling;
    return 0;
}

jint processStream(JNIEnv* env, SamplingClass kind, jint classID, jshortArray input, jint startIndex,
                   jint inputLength, jshortArray output) {
    Sampling* sampling = find(kind, classID);
    if (sampling == nullptr || startIndex < 0 || inputLength < 0
            || startIndex + inputLength > env->GetArrayLength(input)) {
        return -1;
    }
    // Copied out first, since input and output may be the same array.
    std::vector<int16_t> in(inputLength);
    std::vector<int16_t> out(env->GetArrayLength(output));
    env->GetShortArrayRegion(input, startIndex, inputLength, in.data());
    size_t outLength = 0;
    if (sampling->resampler.Push(in.data(), in.size(), out.data(), out.size(), outLength) != 0) {
        return -1;
    }
    env->SetShortArrayRegion(output, 0, outLength, out.data());
    return outLength;
}

jint initialSampleRate(SamplingClass kind, jint classID) {
    Sampling* sampling = find(kind, classID);
    return sampling == nullptr ? -1 : sampling->initialSampleRate;
}

jint targetSampleRate(SamplingClass kind, jint classID) {
    Sampling* sampling = find(kind, classID);
    return sampling == nullptr ? -1 : sampling->targetSampleRate;
}

jint destroy(SamplingClass kind, jint classID) {
    std::lock_guard<std::mutex> guard(instancesLock);
    auto it = instances[kind].find(classID);
    if (it == instances[kind].end()) {
        return -1;
    }
    delete it->second;
    instances[kind].erase(it);
    return 0;
}

}  // namespace

// PKG is the Java package's segment before ".sampling" (JNI-escaped), NAME the class's name.
#define SAMPLING_JNI(PKG, NAME, KIND) \
    extern "C" JNIEXPORT jint JNICALL \
    Java_com_solnetro_audio_libraries_dlls_##PKG##_sampling_##NAME##_create##NAME( \
            JNIEnv*, jobject, jint classID, jint initialSampleRate, jint targetSampleRate, jint channel) { \
        return create(KIND, classID, initialSampleRate, targetSampleRate, channel); \
    } \
    extern "C" JNIEXPORT jint JNICALL \
    Java_com_solnetro_audio_libraries_dlls_##PKG##_sampling_##NAME##_processStream##NAME( \
            JNIEnv* env, jobject, jint classID, jshortArray input, jint startIndex, jint inputLength, \
            jshortArray output) { \
        return processStream(env, KIND, classID, input, startIndex, inputLength, output); \
    } \
    extern "C" JNIEXPORT jint JNICALL \
    Java_com_solnetro_audio_libraries_dlls_##PKG##_sampling_##NAME##_destroy##NAME(JNIEnv*, jobject, jint classID) { \
        return destroy(KIND, classID); \
    }

// The rate getters, which only the classes in filters.sampling declare.
#define SAMPLING_JNI_RATES(NAME, KIND) \
    extern "C" JNIEXPORT jint JNICALL \
    Java_com_solnetro_audio_libraries_dlls_filters_sampling_##NAME##_get##NAME##InitialSampleRate( \
            JNIEnv*, jobject, jint classID) { \
        return initialSampleRate(KIND, classID); \
    } \
    extern "C" JNIEXPORT jint JNICALL \
    Java_com_solnetro_audio_libraries_dlls_filters_sampling_##NAME##_get##NAME##TargetSampleRate( \
            JNIEnv*, jobject, jint classID) { \
        return targetSampleRate(KIND, classID); \
    }

SAMPLING_JNI(filters, WebrtcDownSampling, DOWN)
SAMPLING_JNI(filters, WebrtcUpSampling, UP)
SAMPLING_JNI_RATES(WebrtcDownSampling, DOWN)
SAMPLING_JNI_RATES(WebrtcUpSampling, UP)
SAMPLING_JNI(audio_1filters, WebrtcDownSampling, OLD_DOWN)
SAMPLING_JNI(audio_1filters, WebrtcUpSampling, OLD_UP)
