/*
 * Handles the three actions of the profile menu dialog for the user shown in PersonalActivity. It
 * mutes that user's private conversation through RongIMClient, adds or removes the user from the
 * blacklist through the activity's view model, or opens the report screen.
 */
package com.ixverel.appnew.details

import android.view.View
import android.widget.Toast
import com.ixverel.appnew.mine.ui.ReportActivity
import com.ixverel.appnew.rxdialog.MenuDialog
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import org.jetbrains.anko.startActivity

class MenuActionCallback(private val activity: PersonalActivity, private val isInBlackList: Boolean): MenuDialog.YesNoCallback {
	/**
	 * 拒收消息
	 * @param view View
	 */
	override fun onCloseNotify(view: View) {
		// The mute runs asynchronously. Its outcome is reported only by the toasts, and
		// activity.userId is the target id of the private conversation.
		RongIMClient.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, activity.userId, Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, object : RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
			override fun onSuccess(status: Conversation.ConversationNotificationStatus?) {
				val toast = Toast.makeText(activity, "设置成功", Toast.LENGTH_SHORT)
				toast.show()
			}
			
			override fun onError(errorCode: RongIMClient.ErrorCode?) {
				
				val toast = Toast.makeText(activity, "设置失败", Toast.LENGTH_SHORT)
				toast.show()
			}
		})
	}
	
	/**
	 * 加入黑名单
	 * @param view View
	 */
	override fun onAddBlackList(view: View) {
		// isInBlackList is fixed when the callback is built, so every tap on the same instance
		// makes the same call rather than alternating.
		if (isInBlackList) {
			activity.mViewModel.removeBlackList(activity.userId)
		} else {
			activity.mViewModel.addBlackList(activity.userId)
		}
	}
	
	/**
	 * 举报
	 * @param view View
	 */
	override fun onReport(view: View) {
		// Passes the profile user's id to ReportActivity as the "uid" extra.
		activity.startActivity<ReportActivity>("uid" to activity.userId)
	}
}
