package com.mellerio.common;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Fades an image in the first time its uri is shown; later loads of the same uri show at once.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

	private static final Set<String> displayedImages = Collections.synchronizedSet(new HashSet<String>());

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (loadedImage != null && view instanceof ImageView && displayedImages.add(imageUri)) {
			FadeInBitmapDisplayer.animate((ImageView) view, 500);
		}
	}
}
