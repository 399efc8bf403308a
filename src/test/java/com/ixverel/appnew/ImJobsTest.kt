package com.ixverel.appnew

import android.content.Intent
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.google.gson.JsonParser
import com.ixverel.appnew.common.constant.Constant
import com.ixverel.appnew.home.HomeActivity
import com.ixverel.appnew.home.fragment.im.NewConversationFragment
import com.ixverel.appnew.home.fragment.im.NewConversationListFragment
import com.ixverel.appnew.im.IMMessageActivity
import com.ixverel.appnew.im.MessageNewActivity
import com.ixverel.appnew.rxdialog.ChatLimitDialog
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.Chat
import server.User

@RunWith(RobolectricTestRunner::class)
class ImJobsTest {

    @Before
    fun setUp() {
        Backend.url
        // Runs before every test, since the tests below add users, chats and message counts to
        // Backend.server.store.
        Backend.reset()
    }

    /**
     * first throws NoSuchElementException when no seeded user has this phone.
     */
    private fun user(phone: String) = Backend.server.store.users.first { it.phone == phone }

    /**
     * Depth-first and ignoring visibility; Button and EditText extend TextView, so their text is
     * collected too.
     */
    private fun texts(v: View): List<String> = when (v) {
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        is TextView -> listOf(v.text.toString())
        else -> emptyList()
    }

    /**
     * Exact 1080x1920 specs force a measure and layout pass so lists create child rows that
     * getChildAt can return; before it childCount can be zero.
     */
    private fun layout(v: View) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 1920)
    }

    /**
     * awaitTicking retries until the fragment has a view holding an EditText; idle() then runs the
     * main-looper work the click posted, so the send has finished when this returns.
     */
    private fun send(activity: MessageNewActivity, text: String) {
        val chat = activity.supportFragmentManager.findFragmentById(R.id.conversation) as NewConversationFragment
        val input = awaitTicking { chat.view?.let { views(it).filterIsInstance<EditText>().firstOrNull() } }
        input.setText(text)
        views(chat.view!!).filterIsInstance<Button>().first { it.text == "发送" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Pre-order: the view itself, then every descendant, so filterIsInstance finds controls at any
     * depth.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /** An incoming message shows in 消息 under the sender's name from the stand-in; a tap opens the chat. After it, a
     *  first message from someone new is named from the stand-in and opens nothing by itself. */
    @Test
    fun messagesTabNamesTheSenderAndOpensTheChat() {
        Backend.login("13800000102")
        val her = user("13800000201")
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        RongIMClient.getInstance().deliverIncomingMessage(Conversation.ConversationType.PRIVATE, "${her.id}",
            TextMessage.obtain("在吗"))
        // Index 4 is the messages page in the bar's tab order.
        activity.findViewById<BottomNavigationBar>(R.id.mNavigationBar).selectTab(4)
        val list = awaitTicking {
            (activity.supportFragmentManager.fragments.firstOrNull { it is NewConversationListFragment }?.view as ListView?)
        }
        // Layout is repeated on every poll because the row with her nickname can appear only after
        // the list has been refreshed.
        val position = awaitTicking {
            layout(list)
            (0 until list.childCount).firstOrNull { her.nickname in texts(list.getChildAt(it)) }
        }
        // The row view, its position and an item id of 0 go to the list's click listener.
        list.performItemClick(list.getChildAt(position), position, 0)
        val started = awaitTicking { shadowOf(activity).nextStartedActivity }
        assertEquals(MessageNewActivity::class.java.name, started.component!!.className)
        assertEquals("${her.id}", started.getStringExtra("uid"))
        assertEquals("private", started.getStringExtra("type"))

        val someone = User(id = 9002, phone = "13800009002", sex = 2, nickname = "初次见面", avatar = Backend.url + "a/9002.png")
        Backend.server.store.users.add(someone)
        RongIMClient.getInstance().deliverIncomingMessage(Conversation.ConversationType.PRIVATE, "${someone.id}", TextMessage.obtain("你好呀"))
        assertEquals(someone.nickname, awaitTicking { RongIM.getInstance().getUserInfo("${someone.id}") }.name)
        // null means the second incoming message started no activity.
        assertEquals(null, shadowOf(activity).nextStartedActivity)
    }

    /** While the shell runs, a user the IM asks about is fetched from the stand-in and cached under their name. */
    @Test
    fun imAsksTheShellForUsersItDoesNotKnow() {
        Backend.login("13800000102")
        val her = User(id = 9001, phone = "13800009001", sex = 2, nickname = "新来的", avatar = Backend.url + "a/9001.png")
        Backend.server.store.users.add(her) // one no other test has shown, so the IM has not cached it yet
        Robolectric.buildActivity(HomeActivity::class.java).setup()
        // Polls until the IM returns a non-null user info for the new id.
        awaitTicking { RongIM.getInstance().getUserInfo("${her.id}") }.let {
            assertEquals(her.nickname, it.name)
            assertEquals(her.avatar, it.portraitUri.toString())
        }
    }

    /** A sent text has banned words masked, lands in the conversation and is counted at the stand-in. */
    @Test
    fun chatMasksBannedWordsAndCountsSends() {
        // Path is relative to the working directory; the banned-word string is read from
        // main.fangzha.word of the seed.
        Constant.WORD = JsonParser().parse(File("stubs/server/seed.json").readText()).asJsonObject["main"]
            .asJsonObject["fangzha"].asJsonObject["word"].asString
        val me = user("13800000102")
        Backend.login(me.phone)
        val her = user("13800000201")
        val activity = openChat(her.id)
        assertEquals(her.nickname, awaitTicking { activity.findViewById<TextView>(R.id.mTvNickName).text.toString().ifEmpty { null } })

        send(activity, "先转账给我")
        // Worked case: 先转账给我 becomes 先**给我, the two-character word replaced by two asterisks.
        assertEquals("先**给我", (latest("${her.id}")!!.content as TextMessage).content)
        // Counts are keyed by the pair (sender id, receiver id); one send gives 1.
        assertEquals(1, awaitTicking { Backend.server.store.msgCounts[me.id to her.id] })
    }

    /** A man without VIP who has sent 10 messages to a user is stopped with the VIP offer. */
    @Test
    fun nonVipManIsStoppedAfterTenMessages() {
        val me = user("13800000102")
        Backend.login(me.phone)
        val her = user("13800000202")
        // Presetting the count to 10 reaches the limit without sending ten messages first.
        Backend.server.store.msgCounts[me.id to her.id] = 10
        Constant.UPDATE_TAG = -1
        val activity = openChat(her.id)
        awaitTicking { activity.messageCount.takeIf { it == 10 } }
        // May be null when the conversation has no message; comparing it again at the end shows
        // nothing new was stored.
        val before = latest("${her.id}")?.messageId
        send(activity, "你好")
        awaitTicking { activity.supportFragmentManager.findFragmentByTag("chatLimitDialog") as ChatLimitDialog? }
        assertEquals(before, latest("${her.id}")?.messageId)
        assertEquals(10, Backend.server.store.msgCounts[me.id to her.id])
    }

    /** Screen with no entry, started directly: server history shows as bubbles; a sent text joins them. */
    @Test
    fun serverHistoryShowsAndSentTextJoinsIt() {
        val me = user("13800000102")
        Backend.login(me.phone)
        val her = user("13800000204")
        // Seeds one stored chat between her and me with the text 晚上好 and the current time.
        Backend.server.store.chats.add(Chat(900, her.id, me.id, "晚上好", System.currentTimeMillis()))
        val intent = Intent(RuntimeEnvironment.getApplication(), IMMessageActivity::class.java)
            .putExtra("uid", "${her.id}").putExtra("nickname", her.nickname)
        // setup() runs the activity through create, start and resume so it loads the history.
        val activity = Robolectric.buildActivity(IMMessageActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.mRvMessage)
        // Re-laid-out on each poll, because history rows arrive only after the request completes.
        awaitTicking { layout(list); texts(list).takeIf { "晚上好" in it } }
        activity.findViewById<EditText>(R.id.mEtContent).setText("明天见")
        activity.findViewById<View>(R.id.mBtnSend).performClick()
        awaitTicking { layout(list); texts(list).takeIf { "明天见" in it } }
        // Besides showing as a bubble, the text must be the newest message in the IM conversation
        // with her.
        assertEquals("明天见", (latest("${her.id}")!!.content as TextMessage).content)
    }
}
