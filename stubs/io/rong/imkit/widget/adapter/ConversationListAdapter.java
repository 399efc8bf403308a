// Replaces io.rong.imkit.widget.adapter.ConversationListAdapter of the RongCloud IM kit (not served):
// the conversation list's adapter. Each item is the target's portrait with the unread count, beside
// the part drawn by the template registered for the conversation type
// (RongIM.registerConversationTemplate), or by a plain title-and-text template.
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Conversation;

public class ConversationListAdapter extends BaseAdapter {

    public static class ViewHolder {
        public ImageView leftImageView;
        public TextView unReadMsgCount;
        public FrameLayout contentView;
        public View providerView;
        public IContainerItemProvider.ConversationProvider<UIConversation> provider;
    }

    protected final Context mContext;
    private final List<UIConversation> items = new ArrayList<>();

    public ConversationListAdapter(Context context) {
        mContext = context;
    }

    public void setItems(List<UIConversation> conversations) {
        items.clear();
        items.addAll(conversations);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return Conversation.ConversationType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getConversationType().ordinal();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView : newView(parent.getContext(), position, parent);
        bindView(v, position, getItem(position));
        return v;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        float dp = context.getResources().getDisplayMetrics().density;
        ViewHolder holder = new ViewHolder();
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.HORIZONTAL);
        item.setGravity(Gravity.CENTER_VERTICAL);
        item.setPadding((int) (12 * dp), (int) (10 * dp), (int) (12 * dp), (int) (10 * dp));

        FrameLayout portrait = new FrameLayout(context);
        holder.leftImageView = new ImageView(context);
        holder.leftImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.leftImageView.setBackgroundColor(Color.parseColor("#DDDDDD"));
        portrait.addView(holder.leftImageView, new FrameLayout.LayoutParams((int) (48 * dp), (int) (48 * dp), Gravity.CENTER));
        holder.unReadMsgCount = new TextView(context);
        holder.unReadMsgCount.setTextColor(Color.WHITE);
        holder.unReadMsgCount.setTextSize(10);
        holder.unReadMsgCount.setGravity(Gravity.CENTER);
        holder.unReadMsgCount.setMinWidth((int) (16 * dp));
        holder.unReadMsgCount.setBackgroundColor(Color.parseColor("#FF3B30"));
        portrait.addView(holder.unReadMsgCount, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        item.addView(portrait, new LinearLayout.LayoutParams((int) (56 * dp), (int) (56 * dp)));

        holder.contentView = new FrameLayout(context);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        contentParams.leftMargin = (int) (10 * dp);
        item.addView(holder.contentView, contentParams);

        holder.provider = RongIM.getInstance().getConversationTemplate(getItem(position).getConversationType());
        if (holder.provider == null) holder.provider = new DefaultConversationProvider();
        holder.providerView = holder.provider.newView(context, holder.contentView);
        holder.contentView.addView(holder.providerView);
        item.setTag(holder);
        return item;
    }

    protected void bindView(View v, int position, final UIConversation data) {
        ViewHolder holder = (ViewHolder) v.getTag();
        Glide.with(holder.leftImageView).load(data.getIconUrl()).into(holder.leftImageView);
        int unread = data.getUnReadMessageCount();
        holder.unReadMsgCount.setText(unread > 99 ? "99+" : String.valueOf(unread));
        holder.unReadMsgCount.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        holder.leftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                if (listener != null) {
                    listener.onConversationPortraitClick(view.getContext(), data.getConversationType(), data.getConversationTargetId());
                }
            }
        });
        holder.leftImageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                RongIM.ConversationListBehaviorListener listener = RongIM.getConversationListBehaviorListener();
                return listener != null && listener.onConversationPortraitLongClick(
                        view.getContext(), data.getConversationType(), data.getConversationTargetId());
            }
        });
        holder.provider.bindView(holder.providerView, position, data);
    }

    /** Title and latest message, for types that have no registered template. */
    private static class DefaultConversationProvider implements IContainerItemProvider.ConversationProvider<UIConversation> {
        @Override
        public View newView(Context context, ViewGroup group) {
            LinearLayout view = new LinearLayout(context);
            view.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(context);
            title.setTextColor(Color.parseColor("#333333"));
            title.setTextSize(15);
            view.addView(title);
            TextView content = new TextView(context);
            content.setTextColor(Color.parseColor("#888888"));
            content.setTextSize(13);
            content.setSingleLine(true);
            view.addView(content);
            return view;
        }

        @Override
        public void bindView(View v, int position, UIConversation data) {
            LinearLayout view = (LinearLayout) v;
            ((TextView) view.getChildAt(0)).setText(data.getUIConversationTitle());
            ((TextView) view.getChildAt(1)).setText(RongIM.getContentSummary(data.getMessageContent()));
        }
    }
}
