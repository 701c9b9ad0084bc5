// Stands in for Hyphenate's EMMessageBody (the Hyphenate chat SDK cannot be had).
package com.hyphenate.chat;

public abstract class EMMessageBody {
}
