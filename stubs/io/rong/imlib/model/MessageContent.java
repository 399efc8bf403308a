// Replaces io.rong.imlib.model.MessageContent of the RongCloud IM SDK (not served): the body of a message.
package io.rong.imlib.model;

public abstract class MessageContent {
    /** The content as UTF-8 JSON. */
    public abstract byte[] encode();
}
