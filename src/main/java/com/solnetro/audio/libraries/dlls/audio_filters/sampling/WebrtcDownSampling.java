/*
 * Wraps a native down-sampler keyed by an integer ID. The constructor takes a fresh ID and creates
 * native state under it, processStream passes that ID with each buffer, and destroy releases it,
 * so calls run construct, process, then destroy.
 */
package com.solnetro.audio.libraries.dlls.audio_filters.sampling;

public class WebrtcDownSampling {

	private int classID;
	private static int ID = 0;

	private native int createWebrtcDownSampling(int classID, int initialSampleRate, int targetSampleRate, int channel);
	private native int processStreamWebrtcDownSampling(int classID, short[] inputData, int inputOffset, int inputLength, short[] outputData);
	private native int destroyWebrtcDownSampling(int classID);

	public WebrtcDownSampling(int initialSampleRate, int targetSampleRate, int channel)
	{
		classID = getNewID();
		createWebrtcDownSampling(classID, initialSampleRate, targetSampleRate, channel);
	}

	public int processStream(short[] inputData, int inputOffset, int inputLength, short[] outputData)
	{
		return processStreamWebrtcDownSampling(classID, inputData, inputOffset, inputLength, outputData);
	}

	public int destroy()
	{
		return destroyWebrtcDownSampling(classID);
	}

	/**
	 * Synchronized on the class so that concurrent constructors get distinct IDs. This counter is
	 * separate from the one in WebrtcUpSampling.
	 */
	private static synchronized int getNewID()
	{
		return ID++;
	}
	
}
