/*
 * Keeps the request URLs the app calls as string constants. There are three base addresses, for a
 * version check, a verification-code service and the business service, and each action endpoint
 * appends a path to one of them. These are compile-time constants and are inlined into the classes
 * that use them, so changing a base address needs those classes recompiled.
 */
package cn.com.bratelin.huxian.http;

public class Svr {
    public static final String SERVER_ADDRESS_CHECK_UPDATE = "http://service.example:8001/release/version";
    public static final String SERVER_ADDRESS_VERIFYCODE = "http://verifycode.service.example:8001/";
    public static final String SERVER_ADDRESS_BIZ = "http://service.example:8001/biz/";

    /**
     * Verification-code endpoints are built on their own base, separate from the business base.
     */
    public static final String ACTION_GET_VERIFYCODE = SERVER_ADDRESS_VERIFYCODE + "getVerifyCode.do";
    public static final String ACTION_CONFIRM_VERIFYCODE = SERVER_ADDRESS_VERIFYCODE + "confirmVerifyCode.do";

    /**
     * Business endpoints share one base; most name .do actions, and the user agreement and reward
     * rule entries name .html documents.
     */
    public static final String ACTION_REGISTER = SERVER_ADDRESS_BIZ + "register.do";
    public static final String ACTION_AUTH = SERVER_ADDRESS_BIZ + "auth.do";
    public static final String ACTION_FEEDBACK = SERVER_ADDRESS_BIZ + "feedback.do";
    public static final String ACTION_USER_AGREEMENT = SERVER_ADDRESS_BIZ + "useragreement.html";
    public static final String ACTION_GET_USERINFO = SERVER_ADDRESS_BIZ + "getUserInfo.do";
    public static final String ACTION_UPDATE_USERINFO = SERVER_ADDRESS_BIZ + "updateUserInfo.do";
    public static final String ACTION_UPDATE_USERPHOTO = SERVER_ADDRESS_BIZ + "updateUserPhoto.do";
    public static final String ACTION_ADD_HIDDENDANGER = SERVER_ADDRESS_BIZ + "addHiddenDanger.do";
    public static final String ACTION_GET_HIDDENDANGER = SERVER_ADDRESS_BIZ + "getHiddenDanger.do";
    public static final String ACTION_GETREWARDQUOTA = SERVER_ADDRESS_BIZ + "getRewardQuota.do";
    public static final String ACTION_GETREWARD_RULE = SERVER_ADDRESS_BIZ + "getrewardrule.html";
    public static final String ACTION_GET_NOTICE = SERVER_ADDRESS_BIZ + "getNotice.do";
    public static final String ACTION_GET_NEARBYHIDDENDANGER = SERVER_ADDRESS_BIZ + "getNearbyHiddenDanger.do";//获取附近隐患
}
