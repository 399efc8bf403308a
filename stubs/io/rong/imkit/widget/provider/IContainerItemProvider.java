// Replaces io.rong.imkit.widget.provider.IContainerItemProvider of the RongCloud IM kit (not served):
// a template that draws one item of a kit list.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface IContainerItemProvider<T> {
    View newView(Context context, ViewGroup group);

    void bindView(View v, int position, T data);

    /** The part of a conversation-list item beside the portrait; annotated with ConversationProviderTag. */
    interface ConversationProvider<T> extends IContainerItemProvider<T> {
    }
}
