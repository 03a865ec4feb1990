/*
 * Read-only notice values with no setters, the same set of fields as the stored NoticeModel.
 */
package cn.com.bratelin.huxian.model.result;

public class NoticeResult {
    private String objId;
    private String recordTime;
    private String title;
    private String content;
    private String remark;

    public String getObjId() {
        return objId;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getRemark() {
        return remark;
    }
}
