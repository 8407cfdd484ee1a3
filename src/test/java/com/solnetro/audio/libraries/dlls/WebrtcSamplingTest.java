/*
 * Checks the filters.sampling down- and up-samplers on a 1 kHz tone, and checks that the
 * same-named audio_filters.sampling classes keep their own instances when their classID equals a
 * newer instance's. Each object is made with input rate, target rate and channel count.
 * processStream takes an input array, an offset, a sample count and an output array, and returns
 * the samples written. It returns -1 for a refused rate, a count or output array below what the
 * test shows working, or use after destroy. destroy returns 0 the first time.
 */
package com.solnetro.audio.libraries.dlls;

import static org.junit.Assert.assertEquals;

import com.solnetro.Tone;
import com.solnetro.audio.libraries.dlls.filters.sampling.WebrtcDownSampling;
import com.solnetro.audio.libraries.dlls.filters.sampling.WebrtcUpSampling;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs under Robolectric like the drivers' tests, so that libsampling binds to one class loader.
 */
@RunWith(RobolectricTestRunner.class)
public class WebrtcSamplingTest {

    @Test
    public void downSamplesInPlaceFrom48To8kHz(){
        WebrtcDownSampling down = new WebrtcDownSampling(48000, 8000, 1);
        assertEquals(48000, down.getWebrtcDownSamplingInitialSampleRate());
        assertEquals(8000, down.getWebrtcDownSamplingTargetSampleRate());
        short[] samples = Tone.sine(48000, 3840);
        // 3840 samples at 48 kHz become 640 at 8 kHz, written over the start of the same array.
        assertEquals(640, down.processStream(samples, 0, 3840, samples));
        // Only the first 640 entries are measured, because the rest of the array still holds the
        // 48 kHz input.
        assertEquals(1000, Tone.frequency(samples, 640, 8000), 50);
        assertEquals(0, down.destroy());
    }

    @Test
    public void upSamplesFrom8To48kHz(){
        WebrtcUpSampling up = new WebrtcUpSampling(8000, 48000, 1);
        assertEquals(8000, up.getWebrtcUpSamplingInitialSampleRate());
        assertEquals(48000, up.getWebrtcUpSamplingTargetSampleRate());
        short[] output = new short[3840];
        // 640 samples at 8 kHz, times 6, fill the 3840-sample output exactly.
        assertEquals(3840, up.processStream(Tone.sine(8000, 640), 0, 640, output));
        assertEquals(1000, Tone.frequency(output, 3840, 48000), 50);
        assertEquals(0, up.destroy());
    }

    @Test
    public void olderClassesKeepTheirOwnInstances() throws Exception {
        WebrtcDownSampling newer = new WebrtcDownSampling(48000, 8000, 1);
        int newerID = classID(newer);
        // The older class counts from 0 too: create until one instance has the newer one's classID.
        com.solnetro.audio.libraries.dlls.audio_filters.sampling.WebrtcDownSampling olderDown;
        while (true) {
            olderDown = new com.solnetro.audio.libraries.dlls.audio_filters.sampling.WebrtcDownSampling(48000, 16000, 1);
            // Using >= instead of == ends the loop even if the older counter is already past
            // newerID; the assertion below then fails instead of the test hanging.
            if (classID(olderDown) >= newerID) {
                break;
            }
            olderDown.destroy();
        }
        assertEquals(newerID, classID(olderDown));
        com.solnetro.audio.libraries.dlls.audio_filters.sampling.WebrtcUpSampling olderUp =
                new com.solnetro.audio.libraries.dlls.audio_filters.sampling.WebrtcUpSampling(16000, 48000, 1);

        short[] input = Tone.sine(48000, 3840);
        short[] output = new short[3840];
        // Both down-samplers write into output. The newer one's 640 samples are overwritten by the
        // older one's 1280, so only the older result is measured.
        assertEquals(640, newer.processStream(input, 0, 3840, output));
        assertEquals(1280, olderDown.processStream(input, 0, 3840, output));
        assertEquals(1000, Tone.frequency(output, 1280, 16000), 50);
        // Up-samples in place: 1280 samples at 16 kHz become 3840 at 48 kHz in the same array.
        assertEquals(3840, olderUp.processStream(output, 0, 1280, output));
        assertEquals(1000, Tone.frequency(output, 3840, 48000), 50);
        assertEquals(0, olderDown.destroy());
        assertEquals(0, olderUp.destroy());
        assertEquals(0, newer.destroy());
    }

    @Test
    public void refusesWhatTheResamplerCannotDo(){
        short[] samples = new short[3840];
        WebrtcDownSampling refused = new WebrtcDownSampling(48000, 7000, 1);
        // A 7000 Hz target is refused at processing time, not in the constructor.
        assertEquals(-1, refused.processStream(samples, 0, 3840, samples));

        WebrtcUpSampling up = new WebrtcUpSampling(8000, 48000, 1);
        // 100 input samples are below the 640 that succeed below, and an output of 100 cannot hold
        // the 3840 that 640 inputs produce.
        assertEquals(-1, up.processStream(samples, 0, 100, new short[3840]));
        assertEquals(-1, up.processStream(samples, 0, 640, new short[100]));
        assertEquals(0, up.destroy());
        // A second destroy returns -1, and so does processing after it.
        assertEquals(-1, up.destroy());
        assertEquals(-1, up.processStream(samples, 0, 640, new short[3840]));
    }

    private static int classID(Object sampling) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so each sampling class must
        // declare classID. setAccessible allows reading it when it is private.
        java.lang.reflect.Field field = sampling.getClass().getDeclaredField("classID");
        field.setAccessible(true);
        return field.getInt(sampling);
    }
}
