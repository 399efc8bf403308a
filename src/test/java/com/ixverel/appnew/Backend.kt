package com.ixverel.appnew

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import com.ashokvarma.bottomnavigation.BottomNavigationBar
import com.ixverel.appnew.home.HomeActivity
import com.google.gson.JsonObject
import com.ixverel.appnew.common.utils.LiveDataBus
import com.ixverel.appnew.im.MessageNewActivity
import io.rong.imkit.RongIM
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import server.BackendServer

/**
 * The backend stand-in, started once per test JVM on a free port, with the app's settings (Retrofit base URL,
 * OSS endpoint) pointed at it before the app makes its first call.
 */
object Backend {
    val server = BackendServer()
    val url = "http://127.0.0.1:${server.start(0)}/"

    init {
        System.setProperty("appnew.api.url", url)
        System.setProperty("appnew.oss.endpoint", url)
    }

    /** Runs the main looper until [read] gives a value: replies arrive on the io pool and are posted to the main thread. */
    fun <T> await(read: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            check(System.currentTimeMillis() < end) { "no reply from the backend stand-in" }
            Thread.sleep(20)
        }
    }

    /**
     * The stand-in's store as seeded, no chat screen's send listener, and a fresh event bus: screens of earlier tests are
     * never destroyed, so they would still take this test's events.
     */
    fun reset() {
        server.reset()
        RongIM.getInstance().setSendMessageListener(null) // as in a new process: no chat screen has set one yet
        LiveDataBus::class.java.getDeclaredField("bus").apply { isAccessible = true }.let { (it.get(LiveDataBus.get()) as MutableMap<*, *>).clear() }
    }

    /** Logs a seed user in at the stand-in and keeps the session where the app's login screen keeps it. */
    fun login(phone: String, password: String = "123456"): JsonObject {
        val body = FormBody.Builder().add("phone", phone).add("password", password).add("phone_model", "test").build()
        val reply = OkHttpClient().newCall(Request.Builder().url(url + "apa/login").post(body).build()).execute()
        val data = JsonParser().parse(reply.body()!!.string()).asJsonObject["data"].asJsonObject
        val user = data["user"].asJsonObject
        RuntimeEnvironment.getApplication().getSharedPreferences("appnew", Context.MODE_PRIVATE).edit()
            .putString("api_token", data["token"].asString)
            .putString("rongcloudtoken", data["rongcloud_token"].asString)
            .putString("uid", user["id"].asString)
            .putString("username", user["nickname"].asString)
            .putString("avatar", user["avatar"].asString)
            .putInt("sex", user["sex"].asInt)
            .putInt("is_vip", user["is_vip"].asInt)
            .putInt("authentication", user["authentication"].asInt)
            .putInt("faceauthentication", user["face_authentication"].asInt)
            .putInt("device_is_change", user["device_is_change"].asInt)
            .putString("faceRetainedImageUrl", user["face_retained_image_url"].asString)
            .commit()
        return data
    }
}

/** Like Backend.await, moving the main looper's clock on too, for the screens' delayed steps. */
fun <T> awaitTicking(read: () -> T?): T =
    Backend.await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); read() }

/** The IM's latest message with a user, as the chat screen would list it. */
fun latest(targetId: String): Message? {
    var latest: Message? = null
    RongIMClient.getInstance().getLatestMessages(Conversation.ConversationType.PRIVATE, targetId, 1,
        object : RongIMClient.ResultCallback<List<Message>>() {
            override fun onSuccess(t: List<Message>) { latest = t.firstOrNull() }
            override fun onError(errorCode: RongIMClient.ErrorCode) {}
        })
    return latest
}

/** The chat screen with a user, opened as the messages list opens it. */
fun openChat(withUid: Int): MessageNewActivity {
    val intent = Intent(RuntimeEnvironment.getApplication(), MessageNewActivity::class.java)
        .putExtra("uid", "$withUid").putExtra("type", "private")
    return Robolectric.buildActivity(MessageNewActivity::class.java, intent).setup().get()
}

/** The shell after a login, on the bottom bar's tab [tab] as a user taps it: 0 首页, 1 活跃, 2 动态, 3 语音, 4 消息, 5 我的. */
fun homeOnTab(phone: String, tab: Int): HomeActivity {
    Backend.login(phone)
    val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    activity.findViewById<BottomNavigationBar>(R.id.mNavigationBar).selectTab(tab)
    return activity
}

/** A page of the screen, or a page of one of its pages, once it shows its view. */
inline fun <reified T : Fragment> FragmentActivity.child(): T = awaitTicking {
    supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
        .filterIsInstance<T>().firstOrNull()?.takeIf { it.view != null }
}
