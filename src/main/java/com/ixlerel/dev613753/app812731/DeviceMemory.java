/*
 * Reads the native heap size from Debug and turns the bytes into whole megabytes, dropping any
 * remainder.
 */
package com.ixlerel.dev613753.app812731;

import android.os.Debug;

public final class DeviceMemory {

	private DeviceMemory() {
	}

	/**
	 * The native heap's size in MB.
	 */
	public static int getNativeHeapMegs() {
		return (int) (Debug.getNativeHeapSize() / (1024 * 1024));
	}
}
