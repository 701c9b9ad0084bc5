/*
 * Logging facade whose static calls go to one broadcast tree, which forwards each message to every
 * registered tree. Registration keeps a locked list and republishes it as a fresh array in a
 * volatile field, so logging reads the current array without taking the lock. A tag set through
 * tag() is stored per thread in each tree and is used and cleared by that tree's next message on
 * the same thread. Each tree drops empty messages, formats the rest and passes the result to its
 * own log method.
 */
package app.log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import android.util.Log;

import org.jetbrains.annotations.NonNls;

/**
 * Logging facade that forwards every call to all registered trees.
 */
public final class AppLog {
    /**
     * Shared empty array, so loops over trees do nothing before the first plant.
     */
    private static final LogTree[] EMPTY_TREES = new LogTree[0];

    /**
     * Guarded by its own monitor and touched only inside plant.
     */
    private static final List<LogTree> treeList = new ArrayList<>();

    /**
     * Replaced as a whole on each plant; a loop already running keeps iterating the array it
     * started with.
     */
    static volatile LogTree[] trees = EMPTY_TREES;

    /**
     * Registers a tree; a tree already registered is not added twice.
     */
    public static void plant(LogTree tree) {
        synchronized (treeList) {
            // Duplicates are found with equals, so planting the same tree twice leaves one entry.
            if (!treeList.contains(tree)) treeList.add(tree);
            // Copying after each change means readers never see the list while it is being
            // changed.
            trees = treeList.toArray(new LogTree[0]);
        }
    }

    public static void debug(@NonNls String message, Object... args) {
        broadcastTree.debug(message, args);
    }

    public static void info(@NonNls String message, Object... args) {
        broadcastTree.info(message, args);
    }

    /**
     * Sets the tag only on trees planted at this moment, and only for the calling thread; the
     * returned broadcast tree's next message on this thread uses it.
     */
    public static LogTree tag(String tag) {
        for (LogTree tree : trees) {
            tree.tag.set(tag);
        }
        return broadcastTree;
    }

    /**
     * Overrides debug and info to fan out, so its own log is never reached through them; reaching
     * it throws.
     */
    private static final LogTree broadcastTree = new LogTree() {

        @Override
        public void debug(String message, Object... args) {
            for (LogTree tree : trees) {
                tree.debug(message, args);
            }
        }


        @Override
        public void info(String message, Object... args) {
            for (LogTree tree : trees) {
                tree.info(message, args);
            }
        }

        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            throw new AssertionError("Missing override for log method.");
        }
    };

    /**
     * Writes to android.util.Log under the message's tag, or "AppLog" when it has none.
     */
    public static class AndroidTree extends LogTree {
        @Override
        protected void log(int priority, String tag, String message, Throwable t) {
            // The priority is Log.DEBUG or Log.INFO, as passed by logMessage.
            Log.println(priority, tag == null ? "AppLog" : tag, message);
        }
    }

    public static abstract class LogTree {
        /**
         * Per-thread storage, so tags set on different threads do not mix.
         */
        final ThreadLocal<String> tag = new ThreadLocal<>();

        /**
         * Removing the value after reading makes a tag apply to one message only.
         */
        String consumeTag() {
            String tag = this.tag.get();
            if (tag != null) this.tag.remove();
            return tag;
        }

        public void debug(String message, Object... args) {
            logMessage(Log.DEBUG, null, message, args);
        }

        public void info(String message, Object... args) {
            logMessage(Log.INFO, null, message, args);
        }

        protected abstract void log(int priority, String tag, String message, Throwable t);

        /**
         * Return whether a message at
         * {@code priority} should be logged.
         */
        protected boolean isLoggable(int priority) {
            // Default logs every priority; subclasses override this to filter.
            return true;
        }

        private void logMessage(int priority, Throwable t, String message, Object... args) {
            if (isLoggable(priority)) {
                // An empty message counts as null; debug and info always pass no throwable, so it
                // is dropped.
                if (message != null && message.length() == 0) message = null;
                if (message == null) {
                    if (t == null) {
                        return; // Swallow message if it's null and there's no throwable.
                    }
                    message = getStackTraceText(t);
                } else {
                    // Formatting runs only when args are given: debug("50%") logs "50%" as is,
                    // while debug("%d items", 3) logs "3 items".
                    if (args.length > 0) {
                        message = String.format(message, args);
                    }
                    if (t != null ) {
                        // The stack trace follows the message on a new line.
                        message += "\n" + getStackTraceText(t);
                    }
                }
                // The tag is consumed only after the loggable check passes.
                log(priority, consumeTag(), message, t);
            }
        }

        private String getStackTraceText(Throwable t) {
            StringWriter sw = new StringWriter(256);
            // Autoflush is off, so the explicit flush is needed before reading the buffer.
            PrintWriter pw = new PrintWriter(sw, false);
            t.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        }
    }

}
