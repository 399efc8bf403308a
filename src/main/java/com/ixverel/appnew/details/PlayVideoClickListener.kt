/*
 * Toggles playback of the activity's videoUrl through the shared MediaPlayerUtils instance. It
 * picks restart, pause or resume from PLAY_CODE and sets the mIvPlayStatus icon to match. A click
 * does nothing when videoUrl is null or empty, or when PLAY_CODE is not 0 to 3.
 */
package com.ixverel.appnew.details

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.ixverel.appnew.R
import com.ixverel.appnew.common.utils.MediaPlayerUtils
import com.ixverel.appnew.interfaces.MediaPlayerListener

internal class PlayVideoClickListener(private val activity: PersonalActivity) : View.OnClickListener {
	override fun onClick(v: View?) {
		if (!TextUtils.isEmpty(activity.videoUrl)) {
			when (MediaPlayerUtils.getInstance().PLAY_CODE) {
				// 重新开始播放
				0, 3 -> {
					// Stops any current playback before starting the URL from the beginning. The
					// listener sets the play icon back when playback completes or fails, so the
					// icon does not stay on the playing state.
					MediaPlayerUtils.getInstance().stop()
					activity.findViewById<ImageView>(R.id.mIvPlayStatus).setImageResource(R.mipmap.icon_item_voice)

					MediaPlayerUtils.getInstance().start(activity.videoUrl, object : MediaPlayerListener {
						override fun onCompletion() {
							activity.findViewById<ImageView>(R.id.mIvPlayStatus).setImageResource(R.mipmap.icon_item_play)
						}

						override fun onError() {
							activity.findViewById<ImageView>(R.id.mIvPlayStatus).setImageResource(R.mipmap.icon_item_play)
						}
					})
				}
				// 暂停播放
				1 -> {
					MediaPlayerUtils.getInstance().pause()
					activity.findViewById<ImageView>(R.id.mIvPlayStatus).setImageResource(R.mipmap.icon_item_play)
				}
				// 继续播放
				2 -> {
					// The no-argument start handles the resume case that follows the pause in case
					// 1.
					MediaPlayerUtils.getInstance().start()
					activity.findViewById<ImageView>(R.id.mIvPlayStatus).setImageResource(R.mipmap.icon_item_voice)
				}
			}
		}
	}
}
