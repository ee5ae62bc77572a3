package com.welvaNex.util.common;

import android.content.Context;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.welvaNex.R;

/**
 * Universal-Image-Loader set-up of the older picture screens.
 */
public class ImageUtil {
	/**
	 * The extra with the position of the picture to open first.
	 */
	public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";

	/**
	 * The shared loader, set up on first use; current is returned when it is the shared one.
	 */
	public static ImageLoader initImageLoader(Context context, ImageLoader current) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
		return loader;
	}

	/**
	 * Grid cells: cached in memory and on disk, the card placeholder while loading or failed.
	 */
	public static DisplayImageOptions initGridOptions(DisplayImageOptions options) {
		if (options != null) {
			return options;
		}
		return new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.default_card_image)
				.showImageOnFail(R.mipmap.default_card_image).cacheInMemory(true).cacheOnDisk(true).build();
	}

	/**
	 * Full pictures: cached on disk only, as they are large.
	 */
	public static DisplayImageOptions initPagerOptions(DisplayImageOptions options) {
		if (options != null) {
			return options;
		}
		return new DisplayImageOptions.Builder().showImageOnFail(R.mipmap.default_card_image).cacheOnDisk(true).build();
	}

	/**
	 * The position kept in the saved state, else the one of the extras (0 without).
	 */
	public static int getPosition(Bundle extras, Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey(IMAGE_POSITION)) {
			return savedInstanceState.getInt(IMAGE_POSITION);
		}
		return extras == null ? 0 : extras.getInt(IMAGE_POSITION, 0);
	}
}
