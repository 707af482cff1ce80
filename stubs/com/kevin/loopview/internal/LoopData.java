/*
 * Stand-in for the kevin loopview library (com.kevin.loopview.internal.LoopData): the items shown by
 * an AdLoopView (image url, link, description ...).
 */
package com.kevin.loopview.internal;

import java.util.List;

public class LoopData {

    public List<ItemData> items;

    public class ItemData {
        public String id;
        public String imageUrl;
        public String link;
        public String descText;
        public String type;

        public ItemData(String id, String imageUrl, String link, String descText, String type) {
            this.id = id;
            this.imageUrl = imageUrl;
            this.link = link;
            this.descText = descText;
            this.type = type;
        }
    }
}
