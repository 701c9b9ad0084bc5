/*
 * Checks that LogTree's debug and info helpers hand log() the Log.DEBUG and Log.INFO priorities,
 * in call order, by recording each one in an anonymous subclass.
 */
package app.log;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class AppLogTest {

    @Test
    public void debugAndInfoKeepTheirPriority() {
        final List<Integer> priorities = new ArrayList<>();
        AppLog.LogTree tree = new AppLog.LogTree() {
            @Override
            protected void log(int priority, String tag, String message, Throwable t) {
                priorities.add(priority);
            }
        };
        tree.debug("d");
        tree.info("i");
        // The comparison checks both the values and their order.
        assertEquals(Arrays.asList(Log.DEBUG, Log.INFO), priorities);
    }
}
