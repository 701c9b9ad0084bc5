package stubs.keys;

/**
 * Stand-in for the native key library behind MyServerJNI, which cannot be had. The key is read
 * from the system property "stubs.server.key", the same setting the account server stand-in checks
 * the request signature against.
 */
public class ServerKeyLibrary {
    public static final String PROPERTY = "stubs.server.key";

    public static String getServerKey() {
        String key = System.getProperty(PROPERTY);
        if (key == null || key.isEmpty()) {
            throw new IllegalStateException("the system property " + PROPERTY + " is not set");
        }
        return key;
    }
}
