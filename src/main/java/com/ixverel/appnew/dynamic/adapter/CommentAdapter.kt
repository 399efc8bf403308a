/*
 * Renders each comment row as one colored rich-text line. HTML-escaped names and content are
 * wrapped in font-color tags, joined, and parsed by Html.fromHtml into the content view. Type 1
 * shows sender, the literal 回复, recipient, then content; other types show sender and content only.
 */
package com.ixverel.appnew.dynamic.adapter

import android.text.Html
import android.text.TextUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixverel.appnew.R
import com.ixverel.appnew.dynamic.rsp.Common

class CommentAdapter(layoutId: Int, listData: MutableList<Common>?) :
    BaseQuickAdapter<Common, BaseViewHolder>(layoutId, listData) {
    override fun convert(helper: BaseViewHolder?, item: Common?) {
        if (helper == null || item == null) {
            return
        }
        var userInfoStr1: String? = null
        var userInfoStr2: String? = null
        var contentStr: String? = null
        var replyStr: String? = null
        // Only type 1 fills the recipient and connector strings; in other types they stay null but
        // are never used, because the template below checks type 1 again.
        when (item.type) {
            1 -> {
                userInfoStr1 = "<html><font color=\"#F7DFAC\">${escapeText(item.from_user.nickname)}"
                userInfoStr2 = "<html><font color=\"#F7DFAC\">${escapeText(item.to_user.nickname)}"
                contentStr = "<html><font color=\"#ffffff\">${escapeText(item.content)}"
                replyStr = "<html><font color=\"#ffffff\">回复"
            }
            else -> {
                userInfoStr1 = "<html><font color=\"#F7DFAC\">${escapeText(item.from_user.nickname)}"
                contentStr = "<html><font color=\"#ffffff\">${escapeText(item.content)}"
            }
        }
        // The icon is visible only on the row at adapter position 1, so rows 0 and 2 hide it.
        helper.setVisible(R.id.mIvCommentIcon, helper.adapterPosition == 1)
            .setText(R.id.mTvCommentContent, Html.fromHtml(if (item.type == 1) "$userInfoStr1$replyStr$userInfoStr2<html><font color=\"#888888\">:$contentStr" else "$userInfoStr1<html><font color=\"#888888\">:$contentStr"))
            .addOnClickListener(R.id.mTvComment)
            .addOnClickListener(R.id.mLlcComment)
    }

    /**
     * Encodes markup characters so a nickname like a<b displays as written instead of being parsed
     * as a tag; a null value becomes the text null through toString.
     */
    private fun escapeText(value: Any?): String = TextUtils.htmlEncode(value.toString())
}
