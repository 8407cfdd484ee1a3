/*
 * Builds a 1 kHz sine of amplitude 10000 at any rate and estimates a signal's frequency from its
 * sign changes, so resampled audio can be checked for the same tone.
 */
package com.solnetro;

/**
 * A 1 kHz test tone, and its frequency read back from zero crossings.
 */
public class Tone {

    public static short[] sine(int sampleRate, int count){
        short[] samples = new short[count];
        for (int i = 0; i < count; i++) {
            samples[i] = (short) (10000 * Math.sin(2 * Math.PI * 1000 * i / sampleRate));
        }
        return samples;
    }

    public static double frequency(short[] samples, int count, int sampleRate){
        int crossings = 0;
        for (int i = 1; i < count; i++) {
            if ((samples[i - 1] < 0) != (samples[i] < 0)) {
                crossings++;
            }
        }
        // Each period crosses zero twice, so at 8000 Hz, 160 crossings in 640 samples give 160 *
        // 8000 / 1280 = 1000 Hz.
        return crossings * (double) sampleRate / (2.0 * count);
    }
}
