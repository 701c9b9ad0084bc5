// Stand-in for AnyChat's video call event interface (1 request, 2 reply, 3 session start, 4 end).
package com.bairuitech.anychat;

public interface AnyChatVideoCallEvent {
    void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam, String userStr);
}
