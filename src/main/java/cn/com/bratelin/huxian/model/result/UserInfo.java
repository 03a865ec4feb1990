/*
 * Read-only user profile values with no setters, so they can only be filled reflectively, for
 * example by Gson.
 */
package cn.com.bratelin.huxian.model.result;

public class UserInfo {
    private String uid;
    private String name;
    private String telephone;
    private String email;
    private String area;
    private String photo;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getEmail() {
        return email;
    }

    public String getArea() {
        return area;
    }

    public String getPhoto() {
        return photo;
    }
}
