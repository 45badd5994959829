/*
 * Mutable holder for one intro page's title, text and bitmap, all set by the constructor and
 * replaceable through setters.
 */
package cc.seltavik.com.chefchili.dto;

import android.graphics.Bitmap;

/**
 * One page of the know-how intro: its title, text and picture.
 */
public class KnowHowItem {
    private String title;
    private String description;
    /**
     * The Bitmap reference is stored as given, not copied, so recycling or changing it elsewhere
     * also affects this page.
     */
    private Bitmap image;

    public KnowHowItem(String title, String description, Bitmap image) {
        this.title = title;
        this.description = description;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
