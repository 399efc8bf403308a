/*
 * Shows a chat conversation in a RecyclerView, picking a left or right bubble layout for each
 * message by comparing the sender id with the logged-in user's Constant.mUid. The sender id
 * doubles as the view type, so getItemViewType feeds onCreateViewHolder directly. The peer's
 * avatar and nickname come from setHeadPic and setNickName. Call them before the first left bubble
 * binds, because that bind also pushes them once into the RongIM user cache. refreshList replaces
 * or prepends pages, and addItem appends a new message at the bottom.
 */
package com.ixverel.appnew.im.adapter

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ixverel.appnew.R
import com.ixverel.appnew.common.RoundImageView
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.common.constant.loadUrl
import com.ixverel.appnew.common.imutils.TimeRender
import com.ixverel.appnew.details.PersonalActivity
import com.ixverel.appnew.im.rsp.MessageRsp

import io.rong.imkit.RongIM
import io.rong.imlib.model.UserInfo

/**
 * @ClassName      聊天
 */

class IMMessageAdapter(var mContext: Context, var mDatas: ArrayList<MessageRsp.ListBean>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mLayoutInflater: LayoutInflater = LayoutInflater.from(mContext)
    /**
     * Guards the RongIM cache update so it runs only on the first left-side bind in this adapter's
     * lifetime.
     */
    private var isRefresh: Boolean = false
    private var portrait: String = ""//对方头像
    private var nickname: String = ""//对方的名字

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Example: if mUid is "42", a message with from_user_id 42 gives view type 42, matches,
        // and gets item_chat_right; any other sender gets item_chat_left.
        if (viewType.toString() != Constant.mUid) {
            var view: View? = mLayoutInflater.inflate(R.layout.item_chat_left, parent, false)
            return ChatLeftViewHolder(view!!)
        } else {
            var view: View? = mLayoutInflater.inflate(R.layout.item_chat_right, parent, false)
            return ChatRightViewHolder(view!!)
        }
    }

    override fun getItemCount(): Int {
        return mDatas.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mDatas[position]
        val content = item.content
        //对方
        if (holder is ChatLeftViewHolder) {
            holder.mTvLeftTime.text =
                    TimeRender.getDateTimeFromMillisecond(item.msg_timestamp)
            // Every left bubble shows the same portrait, the one set through setHeadPic, not a
            // per-message image.
            holder.mImgHeadLeft.loadUrl(mContext, portrait)

            holder.mImgHeadLeft.setOnClickListener {
                var intent = Intent(mContext, PersonalActivity::class.java)
                intent.putExtra("uid", "" + item.from_user_id)
                mContext.startActivity(intent)
            }

            if (item.from_user_id.equals("1")) {
                holder.mTvMsgLeft.setTextColor(mContext.resources.getColor(R.color.text_333333))
                // content is force-unwrapped here and on the right side, so a message without a
                // content object throws during binding.
                holder.mTvMsgLeft.text = content!!.content
            } else {
                holder.mTvMsgLeft.setTextColor(mContext.resources.getColor(R.color.text_333333))
                holder.mTvMsgLeft.text = content!!.content
            }
            //查询并重新 绑定 name 和 头像
            if (!isRefresh) {
                isRefresh = true
                // Uses nickname and portrait as they are at this moment; later setter calls are
                // not resent, because isRefresh stays true.
                RongIM.getInstance().refreshUserInfoCache(
                        UserInfo(item.from_user_id.toString() + "", nickname, Uri.parse(portrait))
                )  // UserInfo属于Rongcloud包类
            }

        } else if (holder is ChatRightViewHolder) {
            holder.mTvRightTime.text =
                    TimeRender.getDateTimeFromMillisecond(item.msg_timestamp)
            holder.mTvMsgRight.text = content!!.content
            // The right side always shows the logged-in user's own picture from Constant.mHeadPic.
            holder.mImgHeadRight.loadUrl(mContext, Constant.mHeadPic)
            holder.mImgHeadRight.setOnClickListener {
                var intent = Intent(mContext, PersonalActivity::class.java)
                intent.putExtra("uid", Constant.mUid)
                mContext.startActivity(intent)
            }
        }

    }

    class ChatLeftViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var mTvLeftTime: TextView = view.findViewById(R.id.tv_left_time)
        var mTvMsgLeft: TextView = view.findViewById(R.id.tv_msg_left)
        var mImgHeadLeft: RoundImageView = view.findViewById(R.id.img_head_left)
    }

    class ChatRightViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var mTvRightTime: TextView = view.findViewById(R.id.tv_right_time)
        var mTvMsgRight: TextView = view.findViewById(R.id.tv_msg_right)
        var mImgHeadRight: RoundImageView = view.findViewById(R.id.img_head_right)
    }

    fun refreshList(datas: ArrayList<MessageRsp.ListBean>, isFresh: Boolean) {
        if (isFresh) {
            // Swaps in the given list itself rather than a copy, so later addItem or prepend calls
            // also change the caller's list.
            mDatas = datas
        } else {
            // Older pages are inserted at index 0, so they appear above the messages already
            // shown.
            mDatas.addAll(0, datas)
        }
        // A full data-set refresh rebinds every row, and no scroll position is adjusted here.
        notifyDataSetChanged()
    }

    fun addItem(msg: MessageRsp.ListBean) {
        mDatas.add(msg)
        notifyDataSetChanged()
    }

    public override fun getItemViewType(position: Int): Int {
        val item = mDatas[position]
        // Each distinct sender id becomes its own view type for recycling, and onCreateViewHolder
        // reduces them to left or right.
        return item.from_user_id
    }

    fun setHeadPic(avatar: String) {
        portrait = avatar
    }

    fun setNickName(nickname: String) {
        this.nickname = nickname
    }

}
