/*
 * Stand-in for the kevin loopview library (com.kevin.loopview.internal.LoopData): the items shown by
 * an AdLoopView (only the image is shown here).
 */
package com.kevin.loopview.internal;

import java.util.List;

public class LoopData {

    public List<ItemData> items;

    public class ItemData {
        public String imageUrl;

        public ItemData(String id, String imageUrl, String link, String descText, String type) {
            this.imageUrl = imageUrl;
        }
    }
}
