// Stand-in for AnyChat's transparent data event interface (buffers and files from other users).
package com.bairuitech.anychat;

public interface AnyChatTransDataEvent {
    void OnAnyChatTransFile(int dwUserId, String FileName, String TempFilePath, int dwFileLength, int wParam, int lParam, int dwTaskId);

    void OnAnyChatTransBuffer(int dwUserId, byte[] byBuffer, int dwLen);

    void OnAnyChatTransBufferEx(int dwUserId, byte[] byBuffer, int dwLen, int wParam, int lParam, int dwTaskId);

    void OnAnyChatSDKFilterData(byte[] byBuffer, int dwLen);
}
