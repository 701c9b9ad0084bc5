// Stand-in for AnyChat's video call session record: who calls whom.
package com.bairuitech.anychat.config;

public class SessionItem {
    public int flags;
    public int localUserId;
    public int targetUserId;

    public SessionItem(int flags, int localUserId, int targetUserId) {
        this.flags = flags;
        this.localUserId = localUserId;
        this.targetUserId = targetUserId;
    }
}
