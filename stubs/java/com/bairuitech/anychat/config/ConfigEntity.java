// Stand-in for AnyChat's connection settings: the server the SDK connects to.
package com.bairuitech.anychat.config;

public class ConfigEntity {
    public String ip;
    public int port;
}
