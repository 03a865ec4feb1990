/*
 * Read-only record with no setters or value constructor, so its fields can only be filled
 * reflectively, as Gson does when parsing JSON.
 */
package cn.com.bratelin.huxian.model.result;

public class HiddenDangerResult {
    private String objId;
    private String description;
    private String address;
    private String recordTime;
    private String photos;
    private String thumbnails;

    public String getObjId() {
        return objId;
    }

    public String getDescription() {
        return description;
    }

    public String getAddress() {
        return address;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public String getPhotos() {
        return photos;
    }

    public String getThumbnails() {
        return thumbnails;
    }
}
