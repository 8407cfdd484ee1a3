/*
 * Wraps one native upsampler held in the "sampling" library, reached only through an integer
 * handle. Each call forwards that handle to native code. Its handle counter is separate from the
 * downsampler's, so an upsampler and a downsampler can hold the same number.
 */
package com.solnetro.audio.libraries.dlls.filters.sampling;

public class WebrtcUpSampling {

    static {
        // Load native library
        System.loadLibrary("sampling");
    }

    // Declare native methods
    private native int createWebrtcUpSampling(int classID, int initialSampleRate, int targetSampleRate, int channel);
    private native int processStreamWebrtcUpSampling(int classID, short[] input, int startIndex, int inputLength, short[] output);
    private native int getWebrtcUpSamplingInitialSampleRate(int classID);
    private native int getWebrtcUpSamplingTargetSampleRate(int classID);
    private native int destroyWebrtcUpSampling(int classID);

    /**
     * Shared by all instances of this class in the process and changed only inside getNewID.
     */
    private static int ID = 0;
    /**
     * Handle given to every native call for this instance; it is fixed once the constructor has
     * run.
     */
    private int classID;

    public WebrtcUpSampling(int initialSampleRate, int targetSampleRate, int channel) {
        this.classID = getNewID();
        createWebrtcUpSampling(classID, initialSampleRate, targetSampleRate, channel);
    }

    public int getWebrtcUpSamplingInitialSampleRate() {
        return getWebrtcUpSamplingInitialSampleRate(classID);
    }
    public int getWebrtcUpSamplingTargetSampleRate() {
        return getWebrtcUpSamplingTargetSampleRate(classID);
    }
    public int processStream(short[] input, int startIndex, int inputLength, short[] output){
        return processStreamWebrtcUpSampling(classID, input, startIndex, inputLength, output);
    }

    public int destroy(){
        return destroyWebrtcUpSampling(classID);
    }

    /**
     * Locks on the class, so two constructors never receive the same handle; the counter wraps to
     * negative values after Integer.MAX_VALUE instances.
     */
    private static synchronized int getNewID(){
        return ID++;
    }
}
