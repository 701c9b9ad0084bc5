/*
 * Lays list items out vertically like LinearLayoutManager but refuses vertical scrolling.
 */
package com.ixroto.abortion.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical list that does not scroll itself: it sits in a scrolling page, which scrolls it
 * along with the rest.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        // With false here the list does not consume vertical drags, so they reach the scrolling
        // parent.
        return false;
    }
}
