/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.media.UMImage): an image (by url) attached
 * to a share.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String imageUrl) {
    }
}
