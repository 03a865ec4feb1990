/*
 * xUtils maps this class to the hidden_info table, with one annotated field per column. Field and
 * column names can differ: desc is stored in description.
 */
package cn.com.bratelin.huxian.model.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "hidden_info")
public class HiddenInfoModel {
    /**
     * With autoGen false the database does not assign obj_id, so setObj_id must be called before a
     * row is saved.
     */
    @Column(name = "obj_id", isId = true, autoGen = false)
    private String obj_id;
    @Column(name = "description")
    private String desc;
    @Column(name = "address")
    private String address;
    @Column(name = "record_time")
    private String record_time;
    @Column(name = "photo")
    private String photo;
    @Column(name = "photos_thumbnail")
    private String photosThumbnail;

    public void setObj_id(String obj_id) {
        this.obj_id = obj_id;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRecord_time() {
        return record_time;
    }

    public void setRecord_time(String record_time) {
        this.record_time = record_time;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPhotosThumbnail(String photosThumbnail) {
        this.photosThumbnail = photosThumbnail;
    }
}
