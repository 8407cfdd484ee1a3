/*
 * Wraps one native downsampler held in the "sampling" library, reached only through an integer
 * handle. The constructor takes a handle that is unique among instances of this class and asks
 * native code to create state under it. Every later call passes the same handle back. The object
 * keeps its handle after destroy.
 */
package com.solnetro.audio.libraries.dlls.filters.sampling;

public class WebrtcDownSampling {

    static {
        // Load native library
        System.loadLibrary("sampling");
    }

    // Declare native methods
    private native int createWebrtcDownSampling(int classID, int initialSampleRate, int targetSampleRate, int channel);
    private native int processStreamWebrtcDownSampling(int classID, short[] input, int startIndex, int inputLength, short[] output);
    private native int getWebrtcDownSamplingInitialSampleRate(int classID);
    private native int getWebrtcDownSamplingTargetSampleRate(int classID);
    private native int destroyWebrtcDownSampling(int classID);

    /**
     * Shared by all instances of this class in the process and changed only inside getNewID.
     */
    private static int ID = 0;
    /**
     * Handle given to every native call for this instance; it is fixed once the constructor has
     * run.
     */
    private int classID;

    public WebrtcDownSampling(int initialSampleRate, int targetSampleRate, int channel) {
        this.classID = getNewID();
        createWebrtcDownSampling(classID, initialSampleRate, targetSampleRate, channel);
    }

    public int processStream(short[] input, int startIndex, int inputLength, short[] output){
        return processStreamWebrtcDownSampling(classID, input, startIndex, inputLength, output);
    }
    public int getWebrtcDownSamplingInitialSampleRate() {
        return getWebrtcDownSamplingInitialSampleRate(classID);
    }
    public int getWebrtcDownSamplingTargetSampleRate() {
        return getWebrtcDownSamplingTargetSampleRate(classID);
    }
    public int destroy(){
        return destroyWebrtcDownSampling(classID);
    }

    /**
     * Locks on the class, so constructors running at the same time still get different handles;
     * after Integer.MAX_VALUE instances the counter wraps to negative values.
     */
    private static synchronized int getNewID(){
        return ID++;
    }


}
