// Stand-in for the push service (not served here, and it needs the vendor's servers): it registers
// at once with a made-up device token and keeps the aliases in memory.
package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {
    private static final PushAgent instance = new PushAgent();

    /** Alias type to alias, as the app set them. */
    public final Map<String, String> aliases = new HashMap<>();

    public static PushAgent getInstance(Context context) {
        return instance;
    }

    public void enable(IUmengRegisterCallback callback) {
        callback.onRegistered(UUID.randomUUID().toString());
    }

    public boolean setAlias(String alias, String type) {
        aliases.put(type, alias);
        return true;
    }

    public boolean deleteAlias(String alias, String type) {
        return aliases.remove(type, alias);
    }
}
