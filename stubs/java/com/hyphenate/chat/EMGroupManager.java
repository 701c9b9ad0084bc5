// Stands in for Hyphenate's group manager (the Hyphenate chat SDK cannot be had).
package com.hyphenate.chat;

public class EMGroupManager {
    EMGroupManager() {
    }

    /** Nothing is stored on the device, so there is nothing to load. */
    public void loadAllGroups() {
    }
}
