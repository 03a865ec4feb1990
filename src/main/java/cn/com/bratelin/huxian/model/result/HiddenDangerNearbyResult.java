/*
 * Read-only values with no setters, so they can only be filled reflectively, as Gson does.
 * Serializable lets an instance travel in an Intent extra.
 */
package cn.com.bratelin.huxian.model.result;

import java.io.Serializable;

public class HiddenDangerNearbyResult implements Serializable {
    private double distance;
    private String address;
    private String description;
    // 逗号分隔的图片地址
    private String photos;
    private String thumbnails;

    public double getDistance() {
        return distance;
    }

    public String getAddress() {
        return address;
    }

    public String getDescription() {
        return description;
    }

    public String getPhotos() {
        return photos;
    }

    public String getThumbnails() {
        return thumbnails;
    }
}
