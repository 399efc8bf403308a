// Stand-in for the app's backend, which can't be had: the in-memory store behind BackendServer.
// It loads seed.json ("{host}" there becomes the server's own address), keeps users, relations,
// dynamics, courses, orders, chats, coins and calls, and builds the reply beans the app reads.
package server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class Photo(var id: Int = 0, var content: String = "", var type: Int = 1, var is_real: Int = 0, var is_checked: Int = 1)
class Voice(var description: String = "", var voice: String = "", var voice_second: Int = 0, var coin: Int = 0)
class User(
    var id: Int = 0, var phone: String = "", var password: String = "", var sex: Int = 1, var nickname: String = "",
    var avatar: String = "", var birthday: String = "", var height: String = "", var weight: String = "",
    var career: String = "", var income: String = "", var save_city: String = "", var province: String = "",
    var city: String = "", var lng: Double = 0.0, var lat: Double = 0.0, var introduction: String = "",
    var q_q: String = "", var w_x: String = "", var social_account_is_show: Int = 1, var expect_people: String = "",
    var is_vip: Int = 0, var vip_end: Long = 0, var coin: Int = 0, var authentication: Int = 0,
    var face_authentication: Int = 0, var state: Int = 0, var hidden: Int = 0, var online: Int = 0,
    var active_ago: Int = 0, var active_at: Long = 0, var days_ago: Int = 0, var created_at: Long = 0,
    var photos: MutableList<Photo> = ArrayList(), var voice: Voice? = null, var is_allow_voice: Int = 0,
    var is_allow_push: Int = 1, var myp: String = "", var myp_realname: String = "", var star: Float = 4f,
    var is_promoter: Int = 0, var is_real_user: Int = 1, var check_avatar_url: String = "",
    var check_avatar_status: Int = 0, var allow_edit_time: Int = 3, var phone_model: String = "",
    var device_is_change: Int = 0, var face_image: String = "", var auth_code: Int = 0
)
class Comment(var id: Int = 0, var from: Int = 0, var to: Int = 0, var content: String = "", var type: Int = 0,
              var ago: Int = 0, var time: Long = 0)
class Dynamic(var id: Int = 0, var user_id: Int = 0, var message: String = "", var pics: MutableList<String> = ArrayList(),
              var ago: Int = 0, var time: Long = 0, var is_forbid_comment: Int = 0, var zans: MutableList<Int> = ArrayList(),
              var comments: MutableList<Comment> = ArrayList())
class Item(var id: Int = 0, var bid: String = "", var name: String = "", var img_url: String = "", var is_free: Int = 0,
           var price: String = "0", var second: Int = 0, var type: Int = 1)
class Course(var id: Int = 0, var column_id: Int = 0, var special_id: Int = 0, var name: String = "", var img_url: String = "",
             var price: String = "0", var o_price: String = "0", var intro: String = "", var type_id: Int = 1,
             var flag: String = "", var learn_amount: Int = 0, var free: Int = 0, var items: MutableList<Item> = ArrayList())
class Column(var id: Int = 0, var content: String = "", var img_url: String = "")
class Special(var id: Int = 0, var column_id: Int = 0, var content: String = "")
class Teacher(var id: Int = 0, var name: String = "", var fg_img: String = "", var learn_amount: Int = 0,
              var push_amount: Int = 0, var tags: MutableList<String> = ArrayList())
class Pkg(var id: Int = 0, var kind: String = "vip", var name: String = "", var price: String = "0", var old_price: String = "",
          var days: Int = 0, var coin: Int = 0, var flag: Int = 0, var flag_img_url: String = "")
class Opt(var id: Int = 0, var text: String = "", var item: MutableList<Opt>? = null)
class Seed(
    var main: JsonObject = JsonObject(), var pay: JsonObject = JsonObject(), var update: JsonObject = JsonObject(),
    var rules: JsonObject = JsonObject(), var banners: JsonArray = JsonArray(), var adv: JsonArray = JsonArray(),
    var icons: JsonArray = JsonArray(), var vip_privilege: JsonArray = JsonArray(),
    var users: MutableList<User> = ArrayList(), var follows: MutableList<MutableList<Int>> = ArrayList(),
    var dynamics: MutableList<Dynamic> = ArrayList(), var columns: MutableList<Column> = ArrayList(),
    var specials: MutableList<Special> = ArrayList(), var courses: MutableList<Course> = ArrayList(),
    var teachers: MutableList<Teacher> = ArrayList(), var packages: MutableList<Pkg> = ArrayList(),
    var report_options: MutableList<Opt> = ArrayList(), var careers: MutableList<Opt> = ArrayList(),
    var incomes: MutableList<Opt> = ArrayList(), var expect_people: MutableList<Opt> = ArrayList(),
    var pages: MutableMap<String, String> = LinkedHashMap()
)

class Order(val no: String, val uid: Int, val kind: String, val ref: Int, val item: Int, val amount: String, val payType: String,
            var paid: Boolean = false)
class Chat(val id: Int, val from: Int, val to: Int, val content: String, val time: Long)
class Notice(val id: Int, val to: Int, val from: Int, val type: Int, val cid: Int, val content: String, val img: String,
             val time: Long, var read: Boolean = false)
class CoinLog(val uid: Int, val coin: Int, val text: String, val time: Long)
class Withdrawal(val uid: Int, val coin: Int, val status: Int, val time: Long)
class VoiceCall(val id: String, val man: Int, val woman: Int, val price: Int, var minutes: Int = 0, var done: Boolean = false)
class Black(val id: Int, val from: Int, val to: Int)
class Own(val id: Int, val uid: Int, val course: Int, val item: Int)

class Store(seedText: String) {
    val seed: Seed = Gson().fromJson(seedText, Seed::class.java)
    private var lastId = 10000
    fun nextId() = ++lastId
    fun now() = System.currentTimeMillis() / 1000

    val users = seed.users
    val follows = seed.follows.map { it[0] to it[1] }.toMutableList()   // (from, to), newest last
    val blacks = ArrayList<Black>()
    val visits = ArrayList<Pair<Int, Int>>()                                // (viewer, viewed), newest last
    val viewed = HashMap<Int, MutableSet<Int>>()                            // profiles a user has opened under the quota
    val freeChats = HashMap<Int, MutableSet<Int>>()
    val unlocked = HashSet<Pair<Int, Int>>()                                // paid profile unlocks (buyer, target)
    val fires = HashSet<Pair<Int, Int>>()                                   // (viewer, photo id) burned after reading
    val msgCounts = HashMap<Pair<Int, Int>, Int>()
    val chats = ArrayList<Chat>()
    val dynamics = seed.dynamics
    val notices = ArrayList<Notice>()
    val orders = LinkedHashMap<String, Order>()
    val coinLogs = ArrayList<CoinLog>()
    val withdrawals = ArrayList<Withdrawal>()
    val calls = HashMap<String, VoiceCall>()
    val owns = ArrayList<Own>()
    val courseViews = ArrayList<Pair<Int, Int>>()                           // (user, course), newest last
    val learns = ArrayList<Pair<Int, Pair<Int, Int>>>()                     // (user, (course, item)), newest last
    val sms = HashMap<String, String>()
    val tokens = HashMap<String, Int>()
    val faceOk = HashSet<Int>()
    val bizIds = HashMap<String, Pair<Int, String>>()                       // bizId -> (user, face image)
    val inviteCodes = HashMap<String, Int>()
    val usedCodes = HashSet<String>()
    val feedback = ArrayList<List<String>>()
    val reports = ArrayList<List<String>>()

    init {
        val t = now()
        users.forEach { u ->
            if (u.active_at == 0L) u.active_at = t - u.active_ago * 60L
            if (u.created_at == 0L) u.created_at = t - u.days_ago * 86400L
            if (u.is_vip == 1 && u.vip_end == 0L) u.vip_end = t + 30 * 86400L
            u.photos.forEach { if (it.id == 0) it.id = nextId() }
        }
        dynamics.forEach { d ->
            d.time = t - d.ago * 60L
            d.comments.forEach { c -> if (c.id == 0) c.id = nextId(); c.time = t - c.ago * 60L }
        }
    }

    fun rule(k: String) = seed.rules[k].asInt
    fun ruleS(k: String) = seed.rules[k].asString
    fun user(id: Int) = users.firstOrNull { it.id == id }
    fun byPhone(p: String) = users.firstOrNull { it.phone == p && it.state != -1 }
    fun pkg(id: Int) = seed.packages.firstOrNull { it.id == id }
    fun course(id: Int) = seed.courses.firstOrNull { it.id == id }

    // --- derived values ---
    fun vip(u: User) = if (u.is_vip == 1 && u.vip_end > now()) 1 else 0
    fun follows(a: Int, b: Int) = follows.contains(a to b)
    fun blocked(a: Int, b: Int) = blacks.any { it.from == a && it.to == b || it.from == b && it.to == a }
    fun busy(u: User) = calls.values.any { !it.done && (it.man == u.id || it.woman == u.id) }
    fun online(u: User) = if (u.online == 1 || now() - u.active_at < 600) 1 else 0
    fun fmt(t: Long, p: String = "yyyy-MM-dd HH:mm"): String = SimpleDateFormat(p, Locale.ROOT).format(Date(t * 1000))
    fun birth(u: User): Calendar? = try {
        Calendar.getInstance().apply { time = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).parse(u.birthday) }
    } catch (e: Exception) { null }

    fun age(u: User): String {
        val b = birth(u) ?: return ""
        val n = Calendar.getInstance()
        var a = n.get(Calendar.YEAR) - b.get(Calendar.YEAR)
        if (n.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) a--
        return "$a"
    }

    fun sign(u: User): String {
        val b = birth(u) ?: return ""
        val md = (b.get(Calendar.MONTH) + 1) * 100 + b.get(Calendar.DAY_OF_MONTH)
        val edges = intArrayOf(120, 219, 321, 420, 521, 622, 723, 823, 923, 1024, 1123, 1222)
        val names = arrayOf("摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座")
        return names[edges.count { md >= it }]
    }

    fun activeText(u: User): String {
        if (online(u) == 1) return "在线"
        val m = (now() - u.active_at) / 60
        return when { m < 60 -> "${m}分钟前活跃"; m < 1440 -> "${m / 60}小时前活跃"; else -> "${m / 1440}天前活跃" }
    }

    fun distance(a: User?, b: User): String {
        if (a == null || a.lng == 0.0 && a.lat == 0.0 || b.lng == 0.0 && b.lat == 0.0) return "未知"
        val r = Math.PI / 180
        val h = sin((b.lat - a.lat) * r / 2).pow(2) + cos(a.lat * r) * cos(b.lat * r) * sin((b.lng - a.lng) * r / 2).pow(2)
        return String.format(Locale.ROOT, "%.1fkm", 12742 * asin(sqrt(h)))
    }

    fun km(a: User?, b: User) = distance(a, b).removeSuffix("km").toDoubleOrNull() ?: 1e9

    // --- reply beans (field names as the app's rsp beans read them) ---
    fun brief(id: Int): Map<String, Any> {
        val u = user(id)
        return mapOf("avatar" to (u?.avatar ?: ""), "id" to id, "nickname" to (u?.nickname ?: "已注销"), "sex" to (u?.sex ?: 1))
    }

    fun card(u: User, me: User?) = mapOf(
        "active_at" to activeText(u), "age" to age(u), "authentication" to u.authentication,
        "face_authentication" to u.face_authentication, "avatar" to u.avatar, "career" to u.career,
        "gaode_location" to u.city, "height" to u.height, "id" to u.id, "follow" to (if (me != null && follows(me.id, u.id)) 1 else 0),
        "is_online" to online(u), "is_vip" to vip(u), "nickname" to u.nickname, "sex" to u.sex, "startSign" to sign(u),
        "distance" to distance(me, u), "vip_end_time" to (if (vip(u) == 1) u.vip_end else 0L)
    )

    fun target(u: User) = mapOf("avatar" to u.avatar, "id" to u.id, "sex" to u.sex, "is_vip" to vip(u), "nickname" to u.nickname,
        "face_authentication" to u.face_authentication, "authentication" to u.authentication)

    fun photo(p: Photo, viewer: User?) = mapOf("content" to p.content, "id" to p.id, "is_checked" to p.is_checked,
        "is_real" to p.is_real, "type" to (if (p.type == 2 && viewer != null && fires.contains(viewer.id to p.id)) 3 else p.type))

    fun comment(c: Comment, d: Dynamic) = mapOf("c_id" to d.id, "content" to c.content, "created_at" to fmt(c.time),
        "from_user" to brief(c.from), "from_user_id" to c.from, "id" to c.id, "to_user" to brief(c.to), "to_user_id" to c.to,
        "type" to c.type)

    fun dyn(d: Dynamic, me: User, comments: List<Comment> = d.comments) = mapOf(
        "created_at" to fmt(d.time), "id" to d.id, "is_zand" to (if (d.zans.contains(me.id)) 1 else 0), "message" to d.message,
        "pics" to d.pics, "user_id" to d.user_id, "users" to brief(d.user_id), "zan_count" to d.zans.size,
        "is_forbid_comment" to d.is_forbid_comment, "commonList" to comments.map { comment(it, d) },
        "zan_users" to d.zans.map { brief(it) }
    )

    fun typeTxt(type: Int) = if (type == 1) "视频" else "音频"
    fun secTxt(s: Int) = String.format(Locale.ROOT, "%02d:%02d", s / 60, s % 60)
    fun owns(uid: Int, c: Int, item: Int) = owns.any { it.uid == uid && it.course == c && (it.item == 0 || it.item == item) }
    fun canPlay(uid: Int, c: Course, it: Item) = it.is_free == 1 || owns(uid, c.id, it.id)

    fun addCoins(u: User, n: Int, text: String) {
        u.coin += n
        coinLogs.add(CoinLog(u.id, n, text, now()))
    }

    fun notice(to: Int, from: Int, type: Int, d: Dynamic, content: String) {
        if (to != from) notices.add(Notice(nextId(), to, from, type, d.id, content, d.pics.firstOrNull() ?: "", now()))
    }

    /** Marks an order paid and gives what it buys. */
    fun pay(o: Order) {
        if (o.paid) return
        o.paid = true
        val u = user(o.uid) ?: return
        when (o.kind) {
            "vip" -> { u.is_vip = 1; u.vip_end = maxOf(u.vip_end, now()) + pkg(o.ref)!!.days * 86400L }
            "coin" -> addCoins(u, pkg(o.ref)!!.coin, "充值")
            "verify" -> u.authentication = 1
            "special" -> unlocked.add(u.id to o.ref)
            "course" -> owns.add(Own(nextId(), u.id, o.ref, o.item))
        }
    }

    fun <T> paged(list: List<T>, page: Int, size: Int = 10): List<T> =
        list.drop((maxOf(page, 1) - 1) * size).take(size)
}
