/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.media.UMWeb): a web page (url, title,
 * description, thumbnail) to share; the stand-in shares nothing, so it keeps nothing.
 */
package com.umeng.socialize.media;

public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
