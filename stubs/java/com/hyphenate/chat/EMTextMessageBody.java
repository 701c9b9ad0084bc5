// Stands in for Hyphenate's EMTextMessageBody (the Hyphenate chat SDK cannot be had): a text; its string form is txt:"the text", which the app's callers match and cut.
package com.hyphenate.chat;

/**
 * Unlike Hyphenate's class, this one has no getMessage().
 */
public class EMTextMessageBody extends EMMessageBody {
    private final String message;

    public EMTextMessageBody(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "txt:\"" + message + "\"";
    }
}
