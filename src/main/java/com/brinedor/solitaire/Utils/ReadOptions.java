/*
 * Builds Universal Image Loader options for list images: a placeholder while loading, memory and
 * disk caching, and unscaled RGB_565 decoding after a 500 ms delay.
 */
package com.brinedor.solitaire.Utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

public class ReadOptions {	
	public static DisplayImageOptions getListOptions(int resID) {

		
		// Negative IDs are clamped to 0, so only 0 or a positive resource ID reaches the builder.
		if (resID <= 0)
		{
			resID = 0;
		}
		
		return new DisplayImageOptions.Builder()
				
				.showImageOnLoading(resID)
				.showImageForEmptyUri(null)
				.delayBeforeLoading(500)
				.showImageOnFail(null)

				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(false)
				.resetViewBeforeLoading(true)
				.build();

	}
}
