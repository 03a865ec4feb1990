/*
 * Stores user fields and a version code in preferences through PreferencesUtil, using one fixed
 * key per value. The single shared instance holds only a context. Every getter reads preferences
 * anew and every setter writes straight through, so nothing is cached here.
 */
package cn.com.bratelin.huxian.user;

import android.content.Context;

import cn.com.bratelin.framework.utils.PreferencesUtil;

public class Profile {

	private static Profile instance = null;

	/**
	 * 获取实例
	 * 
	 * @return 实例对象
	 */
	public static Profile getInstance(Context context) {
		// The instance is created once with the first caller's context, and contexts passed on
		// later calls are ignored.
		if (instance == null) {
			instance = new Profile(context);
		}
		return instance;
	}

	private Context context;

	private Profile(Context context) {
		this.context = context;
	}

	/**
	 * 清除用户信息
	 */
	public void clearUserInfo() {
		// Writes empty strings, the same default the getters return, so cleared fields read as if
		// never set. The version code is left as is.
		this.setUid("");
		this.setTelephone("");
		this.setName("");
		this.setEmail("");
		this.setArea("");
		this.setPhoto("");
	}

	public int getVersionCode() {
		// Returns 0 when no version code has been stored.
		return PreferencesUtil.getInstance(context).getIntValue("versionCode",0);
	}

	public void setVersionCode(int versionCode) {
		PreferencesUtil.getInstance(context).setIntValue("versionCode",versionCode);
	}
	
	public String getUid() {
		return PreferencesUtil.getInstance(context).getStringValue("uid", "");
	}

	public void setUid(String uid) {
		PreferencesUtil.getInstance(context).setStringValue("uid", uid);
	}

	public String getName() {
		return PreferencesUtil.getInstance(context).getStringValue("name", "");
	}

	public void setName(String name) {
		PreferencesUtil.getInstance(context).setStringValue("name", name);
	}

	public String getTelephone() {
		return PreferencesUtil.getInstance(context).getStringValue("telephone",
				"");
	}

	public void setTelephone(String telephone) {
		PreferencesUtil.getInstance(context).setStringValue("telephone",
				telephone);
	}

	public String getEmail() {
		return PreferencesUtil.getInstance(context).getStringValue("email", "");
	}

	public void setEmail(String email) {
		PreferencesUtil.getInstance(context).setStringValue("email", email);
	}

	public String getPhoto() {
		return PreferencesUtil.getInstance(context).getStringValue("photo", "");
	}

	public void setPhoto(String photo) {
		PreferencesUtil.getInstance(context).setStringValue("photo", photo);
	}

	public String getArea() {
		return PreferencesUtil.getInstance(context).getStringValue("area", "");
	}

	public void setArea(String area) {
		PreferencesUtil.getInstance(context).setStringValue("area", area);
	}
}
