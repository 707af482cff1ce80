/*
 * Stand-in for org.xutils.image.ImageOptions (xUtils3): how x.image().bind shows an image
 * (circular, the drawable on failure or empty url, the scale type), built with ImageOptions.Builder.
 */
package org.xutils.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * This stub keeps only the circular flag, the failure drawable and the scale type, while the
 * xUtils3 class also holds options such as size, corner radius and a loading drawable.
 */
public class ImageOptions {

    private boolean circular = false;
    private Drawable failureDrawable = null;
    private int failureDrawableId = 0;
    private ImageView.ScaleType imageScaleType = null;

    protected ImageOptions() {
    }

    public boolean isCircular() {
        return circular;
    }

    public Drawable getFailureDrawable() {
        return failureDrawable;
    }

    public int getFailureDrawableId() {
        return failureDrawableId;
    }

    public ImageView.ScaleType getImageScaleType() {
        return imageScaleType;
    }

    public static class Builder {

        private final ImageOptions options = new ImageOptions();

        public Builder setCircular(boolean circular) {
            options.circular = circular;
            return this;
        }

        public Builder setFailureDrawable(Drawable failureDrawable) {
            options.failureDrawable = failureDrawable;
            return this;
        }

        public Builder setFailureDrawableId(int failureDrawableId) {
            options.failureDrawableId = failureDrawableId;
            return this;
        }

        public Builder setImageScaleType(ImageView.ScaleType imageScaleType) {
            options.imageScaleType = imageScaleType;
            return this;
        }

        public ImageOptions build() {
            return options;
        }
    }
}
