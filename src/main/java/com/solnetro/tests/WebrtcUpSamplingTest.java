/*
 * Runs 16-bit mono raw PCM from an app asset through an 8 kHz to 48 kHz upsampler and writes the
 * result to a new .raw file in external app storage. The asset is copied into internal storage and
 * then read in 80 ms blocks. Each block is converted to shorts, resampled into a separate larger
 * array, converted back to bytes and written out. Once the loop ends, the resampler is destroyed,
 * the streams are closed and the elapsed time is printed.
 */
package com.solnetro.tests;

import android.content.Context;

import com.solnetro.audio.libraries.dlls.filters.sampling.WebrtcUpSampling;
import com.solnetro.utils.ShortArrayUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class WebrtcUpSamplingTest {

    private final Context context;
    private final String inputFileName;

    public WebrtcUpSamplingTest(Context context, String inputFileName) {
        this.context = context;
        this.inputFileName = inputFileName;
    }

    /**
     * Copies the asset only when no file of that name exists, so an earlier copy is reused; the
     * path is returned even if copying failed, and a failed copy is deleted.
     */
    private String copyFile(Context context, String fileName) {
        File outFile = new File(context.getFilesDir(), fileName); // target file in app's files directory
        if (!outFile.exists()) {
            try (FileOutputStream out = new FileOutputStream(outFile);
                 InputStream in = context.getAssets().open(fileName)) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
                outFile.delete();
            }
        }
        return outFile.getAbsolutePath();
    }

    public void applyWebrtcUpSampling() {
        // 48000 / 8000 = 6 output samples for each input sample; integer division would truncate
        // uneven ratios.
        int initial_sample_rate = 8000, target_sample_rate = 48000, upSampling_ratio = target_sample_rate / initial_sample_rate, milliSeconds = 80, channels = 1;
        // 8000 * 80 * 1 / 1000 = 640 input samples per block.
        int duration_in_short = initial_sample_rate * milliSeconds * channels / 1000;

        String audioPath = copyFile(context, inputFileName);

        System.out.println("Audio path is: " + audioPath);

        WebrtcUpSampling webrtcUpSampling = new WebrtcUpSampling(initial_sample_rate, target_sample_rate, channels);

        System.out.println("Initial sample rate is " +webrtcUpSampling.getWebrtcUpSamplingInitialSampleRate());
        System.out.println("Target sample rate is " +webrtcUpSampling.getWebrtcUpSamplingTargetSampleRate());

        File inputFile = new File(audioPath);
        FileInputStream inputFis = null;
        try {
            // A failed copy leaves no file at the returned path, so this throws and is rethrown
            // unchecked.
            inputFis = new FileInputStream(inputFile);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }

        // The timestamp in the name keeps separate runs from overwriting each other.
        File savedFile = new File(this.context.getExternalFilesDir(null), "processed_audio_" + System.currentTimeMillis() + ".raw");
        System.out.println("Saved File Path: " + savedFile.getAbsolutePath());
        FileOutputStream fileOutputStream = null; // Stream for saving processed audio file
        try {
            fileOutputStream = new FileOutputStream(savedFile);
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
        // 640 samples at two bytes each gives 1280 bytes per read.
        byte[] byteBuffer = new byte[duration_in_short * 2];
        short[] shortBuffer = new short[duration_in_short];
        // A separate array is needed because the result is larger than the input: 640 * 6 = 3840
        // samples, or 7680 bytes once converted.
        short[] output = new short[duration_in_short * upSampling_ratio];
        byte[] outputByteBuffer = new byte[output.length * 2];
        int read = 0, shortCount, byteCount;
        int byteBufferLength = duration_in_short * 2;
        long t1, t2;
        t1 = System.currentTimeMillis();
        System.out.println("entering loop : " + t1);
        // The counter is only printed; the loop exits on a short read or an exception.
        for (int i = 1; ; i++) {
            try {
                read = inputFis.read(byteBuffer, 0, byteBufferLength);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            // Any block under 1280 bytes, including -1 at end of stream, stops the loop and is
            // dropped without processing.
            if (read < byteBufferLength) {
                System.out.println("breaking");
                break;
            }
            shortCount = ShortArrayUtil.convertByteToShort(byteBuffer, 0, read, shortBuffer, 0);

            // The value returned by the native call is ignored.
            webrtcUpSampling.processStream(shortBuffer, 0, shortCount, output);

            // The whole 3840-sample output array is converted every time, whatever count
            // processStream reported.
            byteCount = ShortArrayUtil.convertShortToByte(output, 0, output.length, outputByteBuffer, 0);

            try {
                fileOutputStream.write(outputByteBuffer, 0, byteCount);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            System.out.println("Value of i is: " + i);
        }
        // Native state is released before the streams close; the result is printed and not
        // checked.
        System.out.println("Value of destroy is: " +webrtcUpSampling.destroy());
        try {
            inputFis.close();
            fileOutputStream.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        t2 = System.currentTimeMillis();
        System.out.println("time taken : " + (t2 - t1) + " ms");
    }
}
