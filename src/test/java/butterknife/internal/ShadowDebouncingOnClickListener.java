/*
 * Robolectric shadow that replaces DebouncingOnClickListener.onClick, so every click goes straight
 * to doClick.
 */
package butterknife.internal;

import android.view.View;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Under the tests a bound click is not debounced: the debounce flag is one static that a test
 * ending before the main looper runs would leave off for every test after it.
 */
@Implements(DebouncingOnClickListener.class)
public class ShadowDebouncingOnClickListener {
    /**
     * Robolectric injects the listener being shadowed here, so doClick runs on the real instance.
     */
    @RealObject
    private DebouncingOnClickListener realListener;

    @Implementation
    protected void onClick(View v) {
        realListener.doClick(v);
    }
}
