/*
 * Holds one bitmap reference in a lazily created singleton so an image can be copied in one place
 * and pasted elsewhere.
 */
package com.zalveto.photonotes.controller;

import android.graphics.Bitmap;

public class ImageClipboard {

	private Bitmap copiedImage;
	private static ImageClipboard instance;

	// make it singleton
	private ImageClipboard() {}

	public static synchronized ImageClipboard getInstance() {
		if (instance == null) {
			instance = new ImageClipboard();
		}
		return instance;
	}

	public void copyImage(Bitmap image) {
		// Stores the reference itself; later changes to that bitmap show on paste.
		this.copiedImage = image;
	}

	public Bitmap pasteImage() {
		// Returns null when nothing is held.
		return this.copiedImage;
	}

	public void clear() {
		this.copiedImage = null;
	}

	public boolean hasImage() {
		return copiedImage != null;
	}

}
