/*
 * Gives each verification code purpose a fixed integer: register 0, login 1.
 */
package cn.com.bratelin.huxian.utils;

public enum VerifyCodeType {
	REGISTER(0), // 注册验证码
	LOGIN(1); // 登录验证码

	private int value;

	private VerifyCodeType(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
