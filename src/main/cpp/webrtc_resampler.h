// Declares webrtc::Resampler as libwebrtc_audio_processing exports it: Debian's package ships no header for it.
#ifndef WEBRTC_RESAMPLER_H
#define WEBRTC_RESAMPLER_H

#include <cstddef>
#include <cstdint>

namespace webrtc {

class Resampler {
public:
    Resampler();
    ~Resampler();

    // Both return 0, or -1 for rates, channels or lengths it refuses.
    int Reset(int inFreq, int outFreq, int numChannels);
    int Push(const int16_t* samplesIn, size_t lengthIn, int16_t* samplesOut, size_t maxLen, size_t& outLen);

private:
    // The library's own fields, 0x68 bytes on 64-bit machines: five pointers, four size_t,
    // four ints, two pointers.
    void* states_[5];
    size_t sizes_[4];
    int modes_[4];
    void* slaves_[2];
};

}  // namespace webrtc

#endif
