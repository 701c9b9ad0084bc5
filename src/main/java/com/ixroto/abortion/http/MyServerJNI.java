/*
 * Passes through to ServerKeyLibrary on every call, so the key is never held in this class.
 */
package com.ixroto.abortion.http;

import stubs.keys.ServerKeyLibrary;

/**
 * The key that signs the account server's requests. It lives in a native library; this build
 * takes it from that library's stand-in.
 */
public class MyServerJNI {

    public static String getServerKey() {
        return ServerKeyLibrary.getServerKey();
    }
}
