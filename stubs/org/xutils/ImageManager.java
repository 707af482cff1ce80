/*
 * Stand-in for org.xutils.ImageManager (xUtils3, x.image()): bind hands the url on to
 * Universal-Image-Loader (ImageLoader.getInstance(), initialised by the application), turning the
 * ImageOptions into DisplayImageOptions.
 */
package org.xutils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import org.xutils.image.ImageOptions;

public final class ImageManager {

    private static final ImageManager INSTANCE = new ImageManager();

    private ImageManager() {
    }

    static ImageManager getInstance() {
        return INSTANCE;
    }

    public void bind(ImageView view, String url) {
        bind(view, url, null);
    }

    public void bind(ImageView view, String url, ImageOptions options) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        if (options == null) {
            // the application's default DisplayImageOptions
            imageLoader.displayImage(url, view);
            return;
        }
        if (options.getImageScaleType() != null) {
            view.setScaleType(options.getImageScaleType());
        }
        // Only scale type, failure drawable and circular are taken from the ImageOptions; xUtils
        // also applies options such as a loading drawable, size or radius, which are not used
        // here.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(true);
        if (options.getFailureDrawable() != null) {
            builder.showImageOnFail(options.getFailureDrawable())
                    .showImageForEmptyUri(options.getFailureDrawable());
        } else if (options.getFailureDrawableId() != 0) {
            builder.showImageOnFail(options.getFailureDrawableId())
                    .showImageForEmptyUri(options.getFailureDrawableId());
        }
        if (options.isCircular()) {
            builder.displayer(new CircleBitmapDisplayer());
        }
        imageLoader.displayImage(url, view, builder.build());
    }
}
