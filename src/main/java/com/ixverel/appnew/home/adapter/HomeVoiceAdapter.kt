/*
 * Binds each VoiceListBean to a row showing the name, per-minute price, clip length, star rating
 * and avatar, and sets an online-state indicator from status, is_online and is_real_online.
 * Tapping the voice area plays the item's clip through the shared MediaPlayerUtils instance, and
 * the listener callbacks swap the play icon back when playback ends or fails. The call button is
 * registered as a child click target, so its taps go to the adapter's item-child click listener.
 */
package com.ixverel.appnew.home.adapter

import android.support.v7.widget.LinearLayoutCompat
import android.view.View
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixverel.appnew.R
import com.ixverel.appnew.common.RoundImageView
import com.ixverel.appnew.common.constant.loadVoiceUrl
import com.ixverel.appnew.common.utils.MediaPlayerUtils
import com.ixverel.appnew.home.rsp.VoiceListBean
import com.ixverel.appnew.interfaces.MediaPlayerListener

class HomeVoiceAdapter(layoutId: Int, listData: MutableList<VoiceListBean>?)
    : BaseQuickAdapter<VoiceListBean, BaseViewHolder>(layoutId, listData) {

    override fun convert(helper: BaseViewHolder?, item: VoiceListBean?) {
        if (helper != null && item != null) {
            helper.setText(R.id.mTvName, item.nickname)
                    .setText(R.id.mTvMoney, "${item.coin}M币/分钟")
                    .setText(R.id.mTvSecond, "${item.voice_second}\"")
            helper.getView<RatingBar>(R.id.mRatingBar).rating = item.star
            loadVoiceUrl(helper.getView(R.id.mRIvHeadPic), mContext, item.avatar)
            helper.addOnClickListener(R.id.mIvCall)
            // A status of 1 takes priority over the online flags: it shows ll_collecting and
            // colours the status dot, but leaves mTvOline as it was last bound.
            if (item.status == 1) {
                helper.getView<LinearLayout>(R.id.ll_collecting).visibility = View.VISIBLE
                helper.getView<RoundImageView>(R.id.mRivStatus).setImageResource(R.color.text_EEC67F)
            } else {
                // When is_online is 1, an is_real_online of 1 shows "空闲" and any other value shows
                // "在线", both selected. When offline, the row shows "离线" unselected, and
                // ll_collecting is hidden in both cases.
                if (item.is_online == 1) {
                    helper.getView<RoundImageView>(R.id.mRivStatus).setImageResource(R.color.color_6dfb62)
                    if(item.is_real_online==1){
                        helper.getView<TextView>(R.id.mTvOline).run {
                            text = "空闲"
                            isSelected = true
                        }
                    }else {
                        helper.getView<TextView>(R.id.mTvOline).run {
                            text = "在线"
                            isSelected = true
                        }
                    }

                    helper.getView<LinearLayout>(R.id.ll_collecting).visibility = View.GONE
                } else {
                    helper.getView<TextView>(R.id.mTvOline).run {
                        text = "离线"
                        isSelected = false
                    }
                    helper.getView<LinearLayout>(R.id.ll_collecting).visibility = View.GONE
                }
            }
            // The listener is replaced on each bind and captures this helper, so its callbacks
            // update whichever item the holder shows when they fire. If voice is empty, the tap
            // does nothing.
            helper.getView<LinearLayoutCompat>(R.id.mLlVoice).setOnClickListener {
                if (item.voice.isNotEmpty()) {
                    // The shared player is stopped before start is called. mIvVoice shows
                    // icon_item_voice until onCompletion or onError sets it back to
                    // icon_item_play.
                    MediaPlayerUtils.getInstance().stop()
                    helper.setImageResource(R.id.mIvVoice, R.mipmap.icon_item_voice)
                    MediaPlayerUtils.getInstance().start(item.voice, object : MediaPlayerListener {
                        override fun onCompletion() {
                            helper.setImageResource(R.id.mIvVoice, R.mipmap.icon_item_play)
                        }

                        override fun onError() {
                            helper.setImageResource(R.id.mIvVoice, R.mipmap.icon_item_play)
                        }
                    })
                }
            }
        }
    }
}
