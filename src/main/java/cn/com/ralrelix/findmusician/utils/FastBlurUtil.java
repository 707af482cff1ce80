/*
 * Downloads an image and returns a blurred, shrunk copy. The decoded image is first scaled down by
 * scaleRatio, so the per-pixel work runs on far fewer pixels. It is then blurred by averaging 17
 * neighbours along each row, and then along each column of that result.
 */
package cn.com.ralrelix.findmusician.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.URL;

/**
 * 模糊背景图：先缩小图片再做(横向、纵向两遍)均值模糊，速度快
 */
public class FastBlurUtil {

    /**
     * 下载网络图片并缩小 scaleRatio 倍后模糊，须在子线程调用；失败返回 null
     */
    public static Bitmap GetUrlBitmap(String urlString, int scaleRatio) {
        try (InputStream is = new URL(urlString).openStream()) {
            Bitmap origin = BitmapFactory.decodeStream(is);
            // Integer division with a floor of 1: a 100x60 image at ratio 8 becomes 12x7, and a
            // ratio larger than a side still leaves 1 pixel. copy gives a mutable ARGB_8888 bitmap
            // so setPixels can write back into it.
            Bitmap bitmap = Bitmap.createScaledBitmap(origin, Math.max(1, origin.getWidth() / scaleRatio),
                    Math.max(1, origin.getHeight() / scaleRatio), false).copy(Bitmap.Config.ARGB_8888, true);
            int w = bitmap.getWidth(), h = bitmap.getHeight(), radius = 8;
            int[] pix = new int[w * h];
            bitmap.getPixels(pix, 0, w, 0, 0, w, h);
            // Pass 0 averages along x and pass 1 averages along y over pass 0's output. Together
            // they approximate a 17x17 box.
            for (int pass = 0; pass < 2; pass++) {
                int[] out = new int[w * h];
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int r = 0, g = 0, b = 0, n = 0;
                        for (int k = -radius; k <= radius; k++) {
                            int xx = pass == 0 ? x + k : x, yy = pass == 0 ? y : y + k;
                            // Neighbours outside the image are skipped and n counts only those
                            // used. n is never 0 because k = 0 is always inside.
                            if (xx >= 0 && xx < w && yy >= 0 && yy < h) {
                                int p = pix[yy * w + xx];
                                r += (p >> 16) & 0xff;
                                g += (p >> 8) & 0xff;
                                b += p & 0xff;
                                n++;
                            }
                        }
                        // Alpha is copied from the source pixel and only the colour channels are
                        // averaged.
                        out[y * w + x] = (pix[y * w + x] & 0xff000000) | (r / n << 16) | (g / n << 8) | (b / n);
                    }
                }
                pix = out;
            }
            bitmap.setPixels(pix, 0, w, 0, 0, w, h);
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
