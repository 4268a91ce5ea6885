/*
 * Callback for opening the photo at a given index.
 */
package com.ixlerel.dev613753.app812731;

public interface PhotoClickListener {
	void openPhoto(int index);
}
