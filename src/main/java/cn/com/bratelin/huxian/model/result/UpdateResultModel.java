/*
 * Read-only version record whose int versionCode is in the same form as the one
 * AppUtils.getVersionCode returns.
 */
package cn.com.bratelin.huxian.model.result;

public class UpdateResultModel {
    private int versionCode;
    private String versionName;
    private String fileName;
    private String downloadUrl;
    private String description;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getFileName() {
        return fileName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDescription() {
        return description;
    }
}
