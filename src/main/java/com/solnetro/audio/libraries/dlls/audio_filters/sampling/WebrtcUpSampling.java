/*
 * Mirrors the down-sampling wrapper for a native up-sampler: an ID per instance, native creation
 * in the constructor, per-buffer processing under that ID, and destroy to free the state.
 */
package com.solnetro.audio.libraries.dlls.audio_filters.sampling;

public class WebrtcUpSampling {

	private int classID;
	private static int ID = 0;

	private native int createWebrtcUpSampling(int classID, int initialSampleRate, int targetSampleRate, int channel);
	private native int processStreamWebrtcUpSampling(int classID, short[] inputData, int inputOffset, int inputLength, short[] outputData);
	private native int destroyWebrtcUpSampling(int classID);

	public WebrtcUpSampling(int initialSampleRate, int targetSampleRate, int channel)
	{
		classID = getNewID();
		createWebrtcUpSampling(classID, initialSampleRate, targetSampleRate, channel);
	}

	public int processStream(short[] inputData, int inputOffset, int inputLength, short[] outputData)
	{
		return processStreamWebrtcUpSampling(classID, inputData, inputOffset, inputLength, outputData);
	}

	public int destroy()
	{
		return destroyWebrtcUpSampling(classID);
	}

	/**
	 * Returns the counter and then increments it, so IDs run 0, 1, 2 within this class. Past
	 * Integer.MAX_VALUE the int wraps to negative values.
	 */
	private static synchronized int getNewID()
	{
		return ID++;
	}
	
}
