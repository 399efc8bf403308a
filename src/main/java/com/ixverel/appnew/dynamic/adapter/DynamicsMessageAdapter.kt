/*
 * Binds a notification row about someone's action on a post. Type 1 shows the sender and content
 * as colored text; type 2 shows sender, the literal 回复, recipient and content. Any other type
 * hides the text and shows the mIvPaise image instead. In every case the sender's name, update
 * time and avatar are set, and the recipient's avatar goes into mRivPic.
 */
package com.ixverel.appnew.dynamic.adapter

import android.text.Html
import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixverel.appnew.R
import com.ixverel.appnew.common.constant.loadUrl
import com.ixverel.appnew.dynamic.rsp.DynamicsMessageBean

class DynamicsMessageAdapter(layoutId: Int, data: MutableList<DynamicsMessageBean>?) :
    BaseQuickAdapter<DynamicsMessageBean, BaseViewHolder>(layoutId, data) {
    override fun convert(helper: BaseViewHolder?, item: DynamicsMessageBean?) {
        if (helper == null || item == null) {
            return
        }
        // setGone shows a view when its flag is true and sets it to GONE otherwise; each branch
        // sets both views, so a recycled row never keeps the previous row's visibility.
        if (item.type == 1) {
            // User text is HTML-encoded so angle brackets or ampersands in names and content
            // display literally instead of becoming markup.
            val userInfoStr = "<html><font color=\"#F7DFAC\">${TextUtils.htmlEncode(item.from_user.nickname)}"
            val contentStr = "<html><font color=\"#ffffff\">${TextUtils.htmlEncode(item.content)}"
            helper.setText(
                R.id.mTvContent,
                Html.fromHtml("$userInfoStr<html><font color=\"#888888\">:$contentStr")
            ).setGone(R.id.mTvContent, true)
            helper.setGone(R.id.mIvPaise, false)
        } else if (item.type == 2) {
            val userInfoStr1 = "<html><font color=\"#F7DFAC\">${TextUtils.htmlEncode(item.from_user.nickname)}"
            val ptUserInfoStr2 = "<html><font color=\"#F7DFAC\">${TextUtils.htmlEncode(item.to_user.nickname)}"
            val contentStr = "<html><font color=\"#ffffff\">${TextUtils.htmlEncode(item.content)}"
            helper.setText(
                R.id.mTvContent,
                Html.fromHtml("$userInfoStr1<html><font color=\"#ffffff\">回复$ptUserInfoStr2<html><font color=\"#888888\">:$contentStr")
            ).setGone(R.id.mTvContent, true)
            helper.setGone(R.id.mIvPaise, false)
        } else {
            helper.setGone(R.id.mTvContent, false)
            helper.setGone(R.id.mIvPaise, true)
        }
        helper.setText(R.id.mTvName, item.from_user.nickname)
            .setText(R.id.mTvTime, item.updated_at)
        val mRivHead = helper.getView<ImageView>(R.id.mRivOtherPersonHeadPic)
        mRivHead.loadUrl(mContext, item.from_user.avatar)
        val mRivPic = helper.getView<ImageView>(R.id.mRivPic)
        mRivPic.loadUrl(mContext, item.to_user.avatar)
    }
}
