/*
 * Stand-in for the image slider library's slide model (not served here): one image URL and its
 * title. The callers' other names for it (slider.SlideItem, m.a_2, m.a) point here.
 */
package com.ahmadveb.itdev88.utils.imageslider;

public class SlideItem {
    public final String imageUrl;
    public final String title;

    public SlideItem(String imageUrl, String title) {
        this.imageUrl = imageUrl;
        this.title = title;
    }
}
