// Stand-in for the push service's registration callback (the push SDK is not served here).
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onRegistered(String deviceToken);
}
