/*
 * Runs the asset drivers end to end. A 1 kHz tone is written as little-endian PCM into the app's
 * files directory, and the driver is run on that name. The single processed_audio_ file left in
 * the external files directory is then read back and checked for length and frequency. The
 * expected lengths count only whole frames, so each input's shorter tail yields no output.
 */
package com.solnetro.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.solnetro.Tone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SamplingDriversTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void downSamplesWholeFramesOfAnAsset() throws IOException {
        // Three 80 ms frames of 3840 samples and a shorter tail, placed where the driver reuses its copy.
        writeInput("tone48k.raw", Tone.sine(48000, 3 * 3840 + 1000));
        new WebrtcDownSamplingTest(context, "tone48k.raw").applyWebrtcDownSampling();
        // Each 3840-sample frame becomes 640 samples, or 1280 bytes, so three frames give 3840
        // bytes and the 1000-sample tail gives none.
        short[] output = readOutput(3 * 1280);
        assertEquals(1000, Tone.frequency(output, output.length, 8000), 50);
    }

    @Test
    public void upSamplesWholeFramesOfAnAsset() throws IOException {
        writeInput("tone8k.raw", Tone.sine(8000, 3 * 640 + 100));
        new WebrtcUpSamplingTest(context, "tone8k.raw").applyWebrtcUpSampling();
        // Each 640-sample frame becomes 3840 samples, or 7680 bytes, and the 100-sample tail is
        // dropped.
        short[] output = readOutput(3 * 7680);
        assertEquals(1000, Tone.frequency(output, output.length, 48000), 50);
    }

    @Test
    public void missingAssetFailsAndKeepsNoCopy() {
        assertThrows(RuntimeException.class, () -> new WebrtcDownSamplingTest(context, "missing.raw").applyWebrtcDownSampling());
        // After the failure, neither a files-directory copy of the missing name nor any output
        // file may remain.
        assertFalse(new File(context.getFilesDir(), "missing.raw").exists());
        assertEquals(0, context.getExternalFilesDir(null).listFiles().length);
    }

    private void writeInput(String name, short[] samples) throws IOException {
        // Little-endian, two bytes per sample, the same layout ShortArrayUtil uses.
        ByteBuffer bytes = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asShortBuffer().put(samples);
        Files.write(new File(context.getFilesDir(), name).toPath(), bytes.array());
    }

    private short[] readOutput(int expectedBytes) throws IOException {
        // The name filter skips any other file in the directory, but exactly one output file must
        // be present.
        File[] written = context.getExternalFilesDir(null).listFiles((dir, name) -> name.startsWith("processed_audio_"));
        assertEquals(1, written.length);
        byte[] bytes = Files.readAllBytes(written[0].toPath());
        assertEquals(expectedBytes, bytes.length);
        short[] samples = new short[bytes.length / 2];
        ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }
}
