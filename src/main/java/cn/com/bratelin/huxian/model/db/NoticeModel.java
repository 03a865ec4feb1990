/*
 * Maps notice rows in the notice table to fields. The notice adapter reads each row's title,
 * record time and content.
 */
package cn.com.bratelin.huxian.model.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "notice")
public class NoticeModel {
    /**
     * The key is not generated, so each notice needs objId set before it is saved.
     */
    @Column(name = "obj_id", isId = true, autoGen = false)
    private String objId;
    @Column(name = "record_time")
    private String recordTime;
    @Column(name = "title")
    private String title;
    @Column(name = "content")
    private String content;
    @Column(name = "remark")
    private String remark;

    public String getObjId() {
        return objId;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
