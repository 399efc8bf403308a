// Replaces io.rong.imkit.manager.IUnReadMessageObserver of the RongCloud IM kit (not served).
package io.rong.imkit.manager;

public interface IUnReadMessageObserver {
    /** The unread total over the conversation types the observer was added for. */
    void onCountChanged(int count);
}
