// Stand-in for the app's backend, which can't be had: one handler per path of the app's ApiService
// (apa/...), each computing its reply from the Store. Paths under user/ need the session token.
package server

import java.math.BigInteger
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID
import kotlin.random.Random

/**
 * Thrown by a handler to end its request. Api.call catches it and turns its code and message into
 * the reply's status and message.
 */
class Fail(val code: Int, msg: String) : RuntimeException(msg)
/**
 * A handler result that supplies its own reply message. Any other result becomes the data, sent
 * with a fixed success message.
 */
class Ok(val data: Any, val message: String)

/**
 * Returns Nothing, so it can end any expression. For example, user(...) ?: fail(...) yields a
 * non-null User.
 */
fun fail(msg: String, code: Int = 0): Nothing = throw Fail(code, msg)
/**
 * BigInteger(1, digest) reads the 16 bytes as a positive number, and %032x pads it to 32
 * lower-case hex digits, so a digest that starts with zero bytes keeps its leading zeros.
 */
fun md5(b: ByteArray): String = String.format(Locale.ROOT, "%032x", BigInteger(1, MessageDigest.getInstance("MD5").digest(b)))
fun md5(s: String) = md5(s.toByteArray())
/**
 * The 36-character UUID text minus its four dashes leaves 32 hex characters. Callers take prefixes
 * of it for ids and codes.
 */
fun uuid() = UUID.randomUUID().toString().replace("-", "")

/** One request: its form fields and the user its token names (null when none or invalid). */
class Call(val f: Map<String, List<String>>, val caller: User?) {
    /**
     * Gives the first value of a field, trimmed. A missing field gives an empty string, so
     * handlers test isEmpty and never null.
     */
    fun s(k: String) = f[k]?.firstOrNull()?.trim() ?: ""
    /**
     * A missing or non-numeric field reads as 0; for example, page=abc gives 0.
     */
    fun i(k: String) = s(k).toIntOrNull() ?: 0
    /**
     * Gives every value of a repeated field such as pics[], with blank values dropped.
     */
    fun l(k: String) = f[k].orEmpty().filter { it.isNotBlank() }
    /**
     * A page of 0, a negative page or a missing page all read as page 1.
     */
    val pg get() = maxOf(1, i("page"))
    /**
     * Reading me without a valid caller ends the request through fail instead of giving null.
     * Handlers outside user/ can only use it after checking caller.
     */
    val me: User get() = caller ?: fail("请先登录")
}

/**
 * Each handler is a lambda with Call as its receiver, so inside it s, i, l, pg and me all read the
 * request being served.
 */
class Api(private val st: Store, private val host: String) {
    /**
     * Keyed by the path without a prefix. Registering a path a second time replaces the earlier
     * handler.
     */
    private val routes = HashMap<String, Call.() -> Any>()
    private fun on(path: String, h: Call.() -> Any) { routes[path] = h }
    /**
     * The data sent when a handler or a failure has nothing to return.
     */
    private val none = emptyMap<String, Any>()

    /**
     * Finds the handler, resolves the token to a user, requires that user for user/ paths, stamps
     * the user's activity, then runs the handler. It wraps the handler's result, or its Fail, in
     * the status/message/data map.
     */
    fun call(route: String, f: Map<String, List<String>>, token: String?): Map<String, Any> {
        // An unknown path gets status 0 and empty data, without the token being checked.
        val h = routes[route] ?: return reply(0, "接口不存在", none)
        // The token maps to a user id through st.tokens, and the id maps to a user. A user whose
        // state is not 0 counts as no user, so that user's tokens stop working at once even though
        // they stay in the map.
        val u = token?.let { st.tokens[it] }?.let { st.user(it) }?.takeIf { it.state == 0 }
        // Only paths starting with user/ need a session. The other handlers run with caller null
        // when the token is missing or invalid.
        if (route.startsWith("user/") && u == null) return reply(0, "登录已失效，请重新登录", none)
        // Every request by a logged-in user moves active_at forward. The user lists sort by this
        // value.
        u?.active_at = st.now()
        return try {
            // Only Fail is caught here, so any other exception thrown by a handler leaves call
            // uncaught.
            val r = Call(f, u).h()
            // Both branches reply with status 1. Only an Ok chooses its own message and data.
            if (r is Ok) reply(1, r.message, r.data) else reply(1, "请求成功", r)
        } catch (e: Fail) {
            // The Fail's code becomes the status, so fail(msg) with its default code gives status
            // 0.
            reply(e.code, e.message ?: "", none)
        }
    }

    /**
     * Every reply, failed or not, has exactly these three keys.
     */
    private fun reply(status: Int, message: String, data: Any) = mapOf("status" to status, "message" to message, "data" to data)

    /**
     * with(st) lets every handler name the Store's members directly. The handlers run at request
     * time and read the Store as it is then, not as it was during init.
     */
    init { with(st) {
        // ---- start ----
        on("config") { seed.main }
        // Static lists copied from the seed; no caller state is read.
        on("selectConfig") { mapOf("career" to seed.careers, "income" to seed.incomes) }
        on("payConfig") { seed.pay }
        on("updateApp") { seed.update }
        on("autoSendMessageConfig") { mapOf("autoSendMessageInfo" to seed.main["autoSendMessageInfo"]) }
        on("reportOption") { mapOf("list" to seed.report_options) }
        // Each call makes fresh random values: an id of STS. plus 16 hex characters, a
        // 32-character secret and a 64-character token. Expiration is now() + 3600 passed through
        // fmt.
        on("getOssStsToken") {
            val id = "STS.${uuid().take(16)}"; val secret = uuid(); val token = uuid() + uuid()
            // The same id, secret and token appear twice, nested under Credentials and flat, so a
            // client that reads either layout gets matching values.
            mapOf("Credentials" to mapOf("AccessKeyId" to id, "AccessKeySecret" to secret, "SecurityToken" to token,
                "Expiration" to fmt(now() + 3600, "yyyy-MM-dd'T'HH:mm:ss'Z'")),
                "end_point" to host, "access_key_id" to id, "access_key_secret" to secret, "sts_token" to token,
                "bucket" to ruleS("bucket"))
        }

        // ---- accounts ----
        fun checkCode(phone: String, code: String) {
            // A code works only once, because a match removes it. A wrong code leaves the stored
            // code in place. A phone with no stored code always fails, since null never equals a
            // non-empty code.
            if (code.isEmpty() || sms[phone] != code) fail("验证码错误")
            sms.remove(phone)
        }
        // Each login adds a new token and removes none, so earlier sessions of the same user keep
        // working.
        fun login(u: User): Any {
            val t = uuid()
            tokens[t] = u.id
            u.active_at = now()
            // The id is sent as a string here. man_verify_is_pay reads one seed.main key for sex 1
            // and another for any other sex.
            val user = mapOf("authentication" to u.authentication, "coin" to u.coin, "id" to "${u.id}",
                "is_promoter" to u.is_promoter, "is_real_user" to u.is_real_user, "myp" to u.myp, "myp_realname" to u.myp_realname,
                "nickname" to u.nickname, "phone" to u.phone, "sex" to u.sex, "is_vip" to vip(u),
                "man_verify_is_pay" to seed.main[if (u.sex == 1) "man_verify_is_pay" else "menpiao_nv"].asInt,
                "device_is_change" to u.device_is_change,
                "auth_fee_text" to mapOf("title" to ruleS("auth_fee_title"), "content" to ruleS("auth_fee_text")),
                "auth_switch" to rule("auth_switch"), "face_authentication" to u.face_authentication,
                "face_retained_image_url" to u.face_image, "avatar" to u.avatar)
            // Built from the user id and the first 12 characters of the session token. For
            // example, user 7 with a token starting 0f3a9c21b4d8 gives rc70f3a9c21b4d8 joined as
            // rc7.0f3a9c21b4d8.
            return mapOf("rongcloud_token" to "rc${u.id}.${t.take(12)}", "token" to t, "user" to user, "status" to 1)
        }
        // Type 1 needs a phone that is not yet registered, and type 2 needs one that is. Any other
        // type skips both checks.
        on("getSmsCode") {
            val phone = s("phone")
            if (phone.isEmpty()) fail("请输入手机号")
            val known = byPhone(phone) != null
            if (s("type") == "1" && known) fail("该手机号已注册")
            if (s("type") == "2" && !known) fail("该手机号未注册")
            // nextInt(1000000) gives 0 to 999999, and %06d pads it to six digits; for example,
            // 4217 becomes 004217.
            val code = String.format(Locale.ROOT, "%06d", Random.nextInt(1000000))
            // A new request replaces any code still pending for that phone.
            sms[phone] = code
            println("[server] 短信验证码 $phone: $code")
            Ok(none, "验证码已发送")
        }
        // The field checks run before checkCode, so a form error leaves the code unused and the
        // user can try again with it.
        on("register") {
            val phone = s("phone")
            if (phone.isEmpty() || s("password").isEmpty()) fail("请输入手机号和密码")
            if (byPhone(phone) != null) fail("该手机号已注册")
            if (i("sex") != 1 && i("sex") != 2) fail("请选择性别")
            if (s("nickname").isEmpty()) fail("请输入昵称")
            checkCode(phone, s("code"))
            // save_city is split on dashes: A-B gives province A and city B. With no dash, both
            // get the whole string, and an empty value gives empty strings for both.
            val place = s("save_city").split("-")
            val u = User(id = nextId(), phone = phone, password = s("password"), sex = i("sex"), nickname = s("nickname"),
                birthday = s("birthday"), height = s("height"), weight = s("weight"), career = s("career"),
                income = s("income"), save_city = s("save_city"), province = place[0], city = place.getOrElse(1) { place[0] },
                avatar = s("avatar"), phone_model = s("phone_model"), active_at = now(), created_at = now())
            users.add(u)
            // Registration logs the user in at once and returns the same payload as login.
            Ok(login(u), "注册成功")
        }
        on("login") {
            val u = byPhone(s("phone"))
            // An unknown phone and a wrong password give the same failure.
            if (u == null || u.password != s("password")) fail("账号或密码错误")
            // A user with a non-zero state gets status 1 with data status -1 and no token. The
            // message depends on whether the state is 1 or something else.
            if (u.state != 0) Ok(mapOf("status" to -1), if (u.state == 1) "账号已被封禁，请联系客服" else "账号已被冻结，请联系客服")
            else {
                val model = s("phone_model")
                // Sets the flag only for sex 2 with face verification done, a recorded model, and
                // a different model now. The flag stays set until a face check clears it.
                if (u.sex == 2 && u.face_authentication == 1 && u.phone_model.isNotEmpty() && model != u.phone_model) u.device_is_change = 1
                // The new model is saved even when the flag was set, so the next login from this
                // device does not set the flag again.
                u.phone_model = model
                Ok(login(u), "登录成功")
            }
        }
        // Checks run in this order: the phone must exist, the new password must be non-empty, then
        // the code must match.
        on("resetPassword") {
            val u = byPhone(s("phone")) ?: fail("该手机号未注册")
            if (s("password").isEmpty()) fail("请输入新密码")
            checkCode(u.phone, s("code"))
            u.password = s("password")
            Ok(none, "密码已重置")
        }
        // Works without a session, using the phone and password. With a session, both must name
        // the same account.
        on("userCancel") {
            val u = byPhone(s("phone"))
            if (u == null || u.password != s("password")) fail("手机号或密码错误")
            if (caller != null && caller.id != u.id) fail("只能注销当前登录的账号")
            // State -1 makes call ignore the user's tokens. The lines below then remove those
            // tokens and every follow in either direction. Other records stay.
            u.state = -1
            // removeAll on the values view removes the matching entries from the map itself.
            tokens.values.removeAll { it == u.id }
            follows.removeAll { it.first == u.id || it.second == u.id }
            Ok(mapOf("status" to 1, "message" to "账号已注销"), "账号已注销")
        }
        on("user/getInviteCode") {
            // Only sex 1 with vip 1 may ask. Each request makes another six-character upper-case
            // code.
            if (me.sex != 1 || vip(me) != 1) fail("仅男士会员可申请邀请码")
            val code = uuid().take(6).uppercase()
            inviteCodes[code] = me.id
            // The code reaches the user as a chat message sent from the id in rule notice_id.
            chats.add(Chat(nextId(), rule("notice_id"), me.id, "您申请的邀请码：$code", System.currentTimeMillis()))
            println("[server] 邀请码 ${me.id}: $code")
            Ok(none, "已提交申请，请注意官方消息")
        }
        on("user/setVerifyInviteCode") {
            // Upper-casing the input makes the match case-insensitive, since codes are stored in
            // upper case.
            val code = s("inviteCode").uppercase()
            val owner = inviteCodes[code]
            // Refuses an unknown code, the caller's own code, and a code that anyone has already
            // used, so each code authenticates exactly one other user.
            if (owner == null || owner == me.id || code in usedCodes) fail("邀请码无效")
            usedCodes.add(code)
            me.authentication = 1
            Ok(none, "验证成功")
        }
        on("user/authUser") {
            if (s("voice_auth_address").isEmpty()) fail("请先录制语音")
            // The hand-held photo is needed only when rule need_auth_img is 1.
            if (rule("need_auth_img") == 1 && s("auth_img").isEmpty()) fail("请上传手持照片")
            me.q_q = s("q_q"); me.w_x = s("w_x"); me.social_account_is_show = i("status")
            // Status 3 marks a pending review. An account that already has status 1 keeps it.
            if (me.authentication != 1) me.authentication = 3
            Ok(none, "已提交审核")
        }
        on("user/getManVerifyFee") {
            // Takes the first seed package of kind verify.
            val p = seed.packages.first { it.kind == "verify" }
            mapOf("id" to p.id, "name" to p.name, "price" to p.price)
        }
        on("user/femalePrivacyAuth") {
            val t = user(i("user_id")) ?: fail("用户不存在")
            val limit = rule("free_chat_limit")
            val free = freeChats.getOrPut(me.id) { LinkedHashSet() }
            // Status 1 means the caller is not authenticated. Status 3 means the caller is a
            // woman, is a vip, or has unlocked this target. Status 4 means the quota is used up.
            val status = when {
                me.authentication != 1 -> 1
                me.sex == 2 || vip(me) == 1 || (me.id to t.id) in unlocked -> 3
                // Only type 2 uses the free quota. A target already in the set is let through
                // without taking a new slot. For example, with limit 3, set {5, 8} and target 9,
                // the target is added, the status is 3 and left_num becomes 0.
                i("type") == 2 && (t.id in free || free.size < limit) -> { free.add(t.id); 3 }
                else -> 4
            }
            mapOf("showPrivateAuthStatus" to status, "user_new_member_auth_limit" to limit, "is_left" to 0,
                "left_num" to maxOf(0, limit - free.size))
        }

        // ---- users ----
        fun locate(u: User, point: String) {
            // Splits on spaces and commas and keeps only the numbers. Exactly two numbers are
            // needed, longitude first: 113.2,23.1 gives lng 113.2 and lat 23.1, and anything else
            // leaves the location unchanged.
            val p = point.split(" ", ",").mapNotNull { it.toDoubleOrNull() }
            if (p.size == 2) { u.lng = p[0]; u.lat = p[1] }
        }
        // Appends this page's ids to the ids sent in: 3,5 and a page of 8 and 9 gives 3,5,8,9.
        // Empty parts are dropped, so an empty prev gives just 8,9.
        fun ids(prev: String, page: List<User>) = (prev.split(",").filter { it.isNotEmpty() } + page.map { "${it.id}" }).joinToString(",")
        on("user/index") {
            locate(me, s("point"))
            // A sex of 1 or 2 is used as given. Anything else gives the opposite of the caller's
            // sex, 3 - sex, so 1 gives 2.
            val sex = i("sex").takeIf { it == 1 || it == 2 } ?: (3 - me.sex)
            val prov = s("province_name")
            var list = users.filter { it.id != me.id && it.hidden == 0 && it.state == 0 && it.sex == sex && !blocked(me.id, it.id) }
            if (i("is_online") == 1) list = list.filter { online(it) == 1 }
            // pageType 20 sorts by latest activity. pageType 100 keeps users whose non-empty
            // province contains, or is contained in, the requested province, then sorts by
            // distance. Other values sort by distance, then by activity.
            list = when (i("pageType")) {
                20 -> list.sortedByDescending { it.active_at }
                // An empty province_name keeps every user, because the isEmpty test short-circuits
                // the rest.
                100 -> list.filter { prov.isEmpty() || it.province.isNotEmpty() && (prov.contains(it.province) || it.province.contains(prov)) }
                    .sortedBy { km(me, it) }
                else -> list.sortedWith(compareBy<User> { km(me, it) }.thenByDescending { it.active_at })
            }
            val page = paged(list, pg)
            mapOf("list" to page.map { card(it, me) }, "pre_rst_ids" to ids(s("pre_rst_ids"), page))
        }
        on("user/viewUser") {
            val u = user(i("user_id")) ?: fail("用户不存在")
            // State -1 and other non-zero states get different failures. Only a block from the
            // target against the caller stops the view here.
            if (u.state == -1) fail("该用户已注销")
            if (u.state != 0) fail("该用户已被封禁")
            if (blacks.any { it.from == u.id && it.to == me.id }) fail("对方已将你拉黑")
            val num = rule("show_user_auth_num")
            var show = 1
            var left = 0
            if (u.id != me.id) {
                // Removing before adding moves a repeat visit to the end. The visitor list, read
                // in reverse, then shows the latest visitor first. Views of one's own profile are
                // not recorded.
                visits.remove(me.id to u.id); visits.add(me.id to u.id)
                // Applies only to a man without vip viewing a woman he has not unlocked.
                if (me.sex == 1 && u.sex == 2 && vip(me) == 0 && (me.id to u.id) !in unlocked) {
                    val seen = viewed.getOrPut(me.id) { LinkedHashSet() }
                    // The viewed set allows num distinct targets, and repeat views are free.
                    if (u.id !in seen && seen.size < num) seen.add(u.id)
                    show = 2
                    // left is num - size once the target is in the set, and -1 when the quota had
                    // no room. For example, with num 3, a first view gives 2, and a fourth new
                    // target gives -1.
                    left = if (u.id in seen) num - seen.size else -1
                }
            }
            // Contact fields show in full to the user, to women, to vips and to those who
            // unlocked. Others see six asterisks, except that an empty field stays empty.
            val open = me.id == u.id || me.sex == 2 || vip(me) == 1 || (me.id to u.id) in unlocked
            fun hide(v: String) = if (open || v.isEmpty()) v else "******"
            // expect_people holds comma-separated seed ids, mapped to their texts. Ids that match
            // no seed entry are dropped.
            val expect = u.expect_people.split(",").mapNotNull { id -> seed.expect_people.firstOrNull { "${it.id}" == id }?.text }
            mapOf("active_at" to activeText(u), "age" to age(u), "authentication" to u.authentication,
                "face_authentication" to u.face_authentication, "avatar" to u.avatar, "career" to u.career,
                "gaode_location" to u.city, "save_city" to u.save_city, "height" to u.height, "height_is_lock" to 0, "id" to u.id,
                "follow" to (if (follows(me.id, u.id)) 1 else 0), "is_promoter" to u.is_promoter, "is_real_user" to u.is_real_user,
                "is_vip" to vip(u), "is_allow_voice" to u.is_allow_voice, "nickname" to u.nickname,
                "expect_people" to expect.joinToString("、"), "phone" to "", "photos" to u.photos.map { photo(it, me) },
                "community" to dynamics.filter { it.user_id == u.id }.sortedByDescending { it.time }.flatMap { it.pics }.take(4),
                "sex" to u.sex, "show_private_auth_price" to seed.rules["show_private_auth_price"].asFloat,
                "show_user_auth" to show, "show_user_auth_left" to left, "show_user_auth_num" to num,
                "social_account_qq" to hide(u.q_q), "social_account_wx" to hide(u.w_x), "startSign" to sign(u),
                "weight" to u.weight, "income" to u.income, "introduction" to u.introduction,
                "social_account_is_show" to u.social_account_is_show,
                "vocie_obj" to u.voice?.let { mapOf("id" to u.id, "user_id" to u.id, "description" to it.description,
                    "voice" to it.voice, "voice_second" to it.voice_second, "status" to u.is_allow_voice) })
        }
        on("user/myUserInfo") {
            // haveReadFireCount counts the fire records on any of the caller's photos.
            val mine = me.photos.map { it.id }.toSet()
            mapOf("userInfo" to mapOf("authentication" to me.authentication, "check_avatar_status" to me.check_avatar_status,
                "check_avatar_url" to me.check_avatar_url, "avatar" to me.avatar, "coin" to me.coin,
                "haveReadFireCount" to fires.count { it.second in mine }, "id" to me.id, "is_promoter" to me.is_promoter,
                "is_real_user" to me.is_real_user, "is_vip" to vip(me), "myp" to me.myp, "myp_realname" to me.myp_realname,
                "nickname" to me.nickname, "phone" to me.phone, "photos" to me.photos.map { photo(it, null) }, "sex" to me.sex,
                "viewMeCount" to visits.count { it.second == me.id }, "face_authentication" to me.face_authentication,
                "vip_end_time" to (if (vip(me) == 1) fmt(me.vip_end, "yyyy-MM-dd") else ""),
                "notify_amount" to notices.count { it.to == me.id && !it.read }, "auth_switch" to rule("auth_switch"),
                "community" to dynamics.filter { it.user_id == me.id }.sortedByDescending { it.time }.flatMap { it.pics }.take(4)))
        }
        on("user/editUserInfoIndex") {
            // Ids are compared as strings against the caller's comma-separated list.
            val chosen = me.expect_people.split(",")
            mapOf("expect_people" to seed.expect_people.map { mapOf("id" to it.id, "text" to it.text, "isSelect" to ("${it.id}" in chosen)) },
                "list" to mapOf("allow_edit_time" to me.allow_edit_time, "birthday" to me.birthday, "career" to me.career,
                    "height" to me.height, "id" to me.id, "introduction" to me.introduction, "nickname" to me.nickname,
                    "save_city" to me.save_city, "social_account_is_show" to me.social_account_is_show,
                    "social_account_qq" to me.q_q, "social_account_wx" to me.w_x,
                    "expect_people" to seed.expect_people.filter { "${it.id}" in chosen }.joinToString("、") { it.text },
                    "expect_people_ids" to me.expect_people, "weight" to me.weight))
        }
        on("user/updateUserInfo") {
            // If an avatar key is present, even an empty one, only the avatar changes. This path
            // does not use up allow_edit_time.
            if (f.containsKey("avatar")) {
                if (s("avatar").isEmpty()) fail("请上传头像")
                me.avatar = s("avatar"); me.check_avatar_url = s("avatar"); me.check_avatar_status = 0
                Ok(none, "头像已更新")
            } else {
                // Each profile save uses up one edit. Every field is overwritten, so a field left
                // out of the form becomes empty or 0.
                if (me.allow_edit_time <= 0) fail("本月修改次数已用完")
                if (s("nickname").isEmpty()) fail("请输入昵称")
                me.q_q = s("q_q"); me.w_x = s("w_x"); me.height = s("height"); me.weight = s("weight")
                me.nickname = s("nickname"); me.birthday = s("birthday"); me.career = s("career")
                me.social_account_is_show = i("social_account_is_show"); me.introduction = s("introduction")
                me.expect_people = s("expect_people")
                // Province and city are recomputed only when save_city changed, and they are split
                // the same way as at registration.
                if (s("save_city") != me.save_city) {
                    me.save_city = s("save_city")
                    val place = me.save_city.split("-")
                    me.province = place[0]; me.city = place.getOrElse(1) { place[0] }
                }
                me.allow_edit_time--
                Ok(none, "保存成功")
            }
        }
        // Looks only among the caller's own photos, so photo ids of other users fail.
        fun Call.myPhoto(id: Int) = me.photos.firstOrNull { it.id == id } ?: fail("照片不存在")
        on("user/updateUserPhotos") {
            val urls = s("content").split(",").filter { it.isNotBlank() }
            if (urls.isEmpty()) fail("请选择照片")
            // Each URL becomes its own photo with a new id, added at the end. Type 2 is kept, and
            // any other type becomes 1.
            urls.forEach { me.photos.add(Photo(nextId(), it, if (i("type") == 2) 2 else 1, if (me.face_authentication == 1) 1 else 0, 1)) }
            Ok(none, "上传成功")
        }
        on("user/delUserPhotos") { me.photos.remove(myPhoto(i("photo_id"))); Ok(none, "删除成功") }
        on("user/changeTypeUserPhotos") {
            myPhoto(i("photo_id")).type = if (i("type") == 2) 2 else 1
            Ok(none, "修改成功")
        }
        on("user/sortPhotos") {
            val from = i("from_index"); val to = i("to_index")
            // Both indices are checked against the list before the move.
            if (from !in me.photos.indices || to !in me.photos.indices) fail("位置错误")
            // Removes first, then inserts into the shorter list. [A,B,C,D] with from 0 and to 2
            // gives [B,C,A,D]. Adding at the last index still works, because it equals the new
            // size.
            me.photos.add(to, me.photos.removeAt(from))
            Ok(none, "排序成功")
        }
        on("user/fireUserPhoto") {
            // Only type 2 photos can be fired. The record pairs the viewer with the photo id.
            val p = user(i("user_id"))?.photos?.firstOrNull { it.id == i("photo_id") && it.type == 2 } ?: fail("照片不存在")
            fires.add(me.id to p.id)
            Ok(none, "照片已焚毁")
        }
        on("user/clearFireUserPhoto") {
            val mine = me.photos.map { it.id }.toSet()
            // Clears every viewer's fire records on the caller's photos.
            fires.removeAll { it.second in mine }
            Ok(none, "已恢复")
        }
        on("user/follow") {
            val t = user(i("to_user_id")) ?: fail("用户不存在")
            if (t.id == me.id) fail("不能关注自己")
            // Follow is a toggle. Unfollowing works even across a block, but following does not.
            if (follows(me.id, t.id)) { follows.remove(me.id to t.id); Ok(mapOf("follow" to 0), "已取消关注") }
            else {
                if (blocked(me.id, t.id)) fail("你们之间存在拉黑关系")
                follows.add(me.id to t.id); Ok(mapOf("follow" to 1), "关注成功")
            }
        }
        on("user/followIndex") {
            // follows is read in reverse, so the newest follow comes first. Missing users and
            // users whose state is not 0 are dropped.
            val list = follows.filter { it.first == me.id }.reversed().mapNotNull { user(it.second) }.filter { it.state == 0 }
            mapOf("list" to paged(list, pg).map { card(it, me) })
        }
        on("user/viewMeUserIndex") {
            val list = visits.filter { it.second == me.id }.reversed().mapNotNull { user(it.first) }
                .filter { it.state == 0 && !blocked(me.id, it.id) }
            val page = paged(list, pg)
            // The ids cover only this page, because the previous list is not carried over here.
            mapOf("list" to page.map { card(it, me) }, "pre_rst_ids" to ids("", page))
        }
        on("user/ignore/add") {
            val t = user(i("user_id")) ?: fail("用户不存在")
            if (t.id == me.id) fail("不能拉黑自己")
            // Blocks are one-way records from the caller. Blocking the same user twice adds
            // nothing.
            if (blacks.none { it.from == me.id && it.to == t.id }) blacks.add(Black(nextId(), me.id, t.id))
            Ok(none, "拉黑成功")
        }
        on("user/ignore/listMe") {
            val list = blacks.filter { it.from == me.id }.reversed()
            mapOf("list" to paged(list, pg).map { b ->
                mapOf("id" to b.id, "target" to target(user(b.to)!!), "to_user_id" to b.to, "user_from_id" to b.from) })
        }
        on("user/ignore/remove") {
            // removeAll gives false when nothing matched, which leads to the failure.
            if (!blacks.removeAll { it.from == me.id && it.to == i("user_id") }) fail("该用户不在黑名单中")
            Ok(none, "已取消拉黑")
        }
        on("user/report") {
            user(i("user_id")) ?: fail("用户不存在")
            // The reason must match the id of one of the seed report options.
            if (seed.report_options.none { it.id == i("type") }) fail("请选择举报原因")
            // Stored as strings: reporter, target, type and description, followed by any image
            // URLs.
            reports.add(listOf("${me.id}", s("user_id"), s("type"), s("description")) + l("imgs[]"))
            Ok(none, "举报成功，我们会尽快处理")
        }
        on("user/userTrouble") {
            if (s("content").isEmpty()) fail("请输入反馈内容")
            feedback.add(listOf("${me.id}", s("content"), s("contact")))
            Ok(none, "反馈成功")
        }
        on("user/submitPoint") {
            locate(me, s("point"))
            // City and province change only when sent non-empty. The coordinates follow the locate
            // rules.
            if (s("city").isNotEmpty()) me.city = s("city")
            if (s("province").isNotEmpty()) me.province = s("province")
            Ok(none, "位置已更新")
        }
        on("user/setting/index") {
            val v = me.voice
            // A user with no voice gets empty strings for all four voice fields.
            mapOf("agreement" to ruleS("agreement"), "is_allow_push" to me.is_allow_push, "is_allow_voice" to me.is_allow_voice,
                "voice_setting" to mapOf("coin" to "${v?.coin ?: ""}", "description" to (v?.description ?: ""),
                    "voice" to (v?.voice ?: ""), "voice_second" to "${v?.voice_second ?: ""}"),
                "safe" to ruleS("safe"))
        }
        on("user/setting/changeUserSetting") {
            // Only the value 1 opens; any other value closes. Type 1 can be opened only with a
            // voice set, while closing always works.
            val open = if (s("is_open") == "1") 1 else 0
            when (s("type")) {
                "1" -> { if (open == 1 && me.voice == null) fail("请先设置语音介绍"); me.is_allow_voice = open }
                "2" -> me.is_allow_push = open
                else -> fail("设置类型错误")
            }
            Ok(none, "设置成功")
        }
        on("user/getChatUserInfo") {
            val u = user(i("user_id")) ?: fail("用户不存在")
            // No block check is made. The target's state is sent as status.
            mapOf("avatar" to u.avatar, "nickname" to u.nickname, "id" to "${u.id}", "age" to age(u), "status" to u.state)
        }
        // Counts are kept per ordered pair of caller and target, so A to B and B to A are counted
        // apart. A pair with no count reads as 0.
        on("user/getUserMessageCount") { mapOf("count" to (msgCounts[me.id to i("to_user_id")] ?: 0)) }
        on("user/setUserMessageCount") {
            val k = me.id to i("to_user_id")
            // Increments and returns the new count; the first call gives 1.
            msgCounts[k] = (msgCounts[k] ?: 0) + 1
            mapOf("count" to msgCounts[k]!!)
        }
        on("user/autoSendMessage") {
            val from = user(i("from_user_id")) ?: fail("用户不存在")
            if (s("content").isEmpty()) fail("消息内容为空")
            // Stores a chat from from_user_id to the caller, so the caller is the recipient.
            chats.add(Chat(nextId(), from.id, me.id, s("content"), System.currentTimeMillis()))
            Ok(none, "发送成功")
        }
        on("user/message/chatRecordIndex") {
            val other = i("user_id")
            // The cursor is exclusive. A value of 0 or less, or no value, starts from the newest.
            val cursor = i("chatRecordId").takeIf { it > 0 } ?: Int.MAX_VALUE
            // takeLast(20) keeps the last 20 matches in list order. With ids 1 to 50 in order
            // between the two users, cursor 0 gives 31 to 50, and cursor 31 then gives 11 to 30.
            val page = chats.filter { (it.from == me.id && it.to == other || it.from == other && it.to == me.id) && it.id < cursor }.takeLast(20)
            mapOf("list" to page.map { mapOf("id" to it.id, "content" to mapOf("content" to it.content), "from_user_id" to it.from,
                "to_user_id" to it.to, "msg_timestamp" to it.time) },
                "chat_record" to (page.firstOrNull()?.id ?: i("chatRecordId")))
        }

        // ---- community ----
        fun dynamic(id: Int) = dynamics.firstOrNull { it.id == id } ?: fail("动态不存在")
        fun seen(d: Dynamic, me: User) = user(d.user_id)?.state == 0 && !blocked(me.id, d.user_id)
        on("user/community/all") {
            var list = dynamics.filter { seen(it, me) }.sortedByDescending { it.time }
            // Region type 1 keeps only posts whose author's city equals the caller's. This filter
            // is skipped when the caller has no city.
            if (i("region_type") == 1 && me.city.isNotEmpty()) list = list.filter { user(it.user_id)?.city == me.city }
            // Banners are sent only with page 1.
            mapOf("banner" to (if (pg == 1) seed.banners else emptyList<Any>()), "list" to paged(list, pg).map { dyn(it, me) })
        }
        on("user/community/myAll") {
            mapOf("list" to paged(dynamics.filter { it.user_id == me.id }.sortedByDescending { it.time }, pg).map { dyn(it, me) })
        }
        on("user/community/otherAll") {
            val u = user(i("user_id")) ?: fail("用户不存在")
            if (blocked(me.id, u.id)) fail("你们之间存在拉黑关系")
            mapOf("list" to paged(dynamics.filter { it.user_id == u.id }.sortedByDescending { it.time }, pg).map { dyn(it, me) })
        }
        on("user/community/myZanCommentDynamic") {
            // Keeps the visible posts the caller liked or commented on.
            val list = dynamics.filter { d -> seen(d, me) && (me.id in d.zans || d.comments.any { it.from == me.id }) }
                .sortedByDescending { it.time }
            mapOf("banner" to emptyList<Any>(), "list" to paged(list, pg).map { dyn(it, me) })
        }
        on("user/community/detail") {
            val d = dynamic(i("id"))
            if (!seen(d, me)) fail("动态不存在")
            // The post's comments are paged with the same page number. A hidden post fails with
            // the same message as a missing one.
            mapOf("communityInfo" to dyn(d, me, paged(d.comments, pg)))
        }
        on("user/community/publish") {
            val pics = l("pics[]")
            // A post needs text or pictures. Men need vip, and women need face verification.
            if (s("message").isEmpty() && pics.isEmpty()) fail("请输入动态内容")
            if (me.sex == 1 && vip(me) == 0) fail("开通会员后才能发布动态")
            if (me.sex == 2 && me.face_authentication != 1) fail("请先完成真人认证")
            dynamics.add(Dynamic(nextId(), me.id, s("message"), pics.toMutableList(), 0, now(), if (i("is_forbid_comment") == 1) 1 else 0))
            Ok(none, "发布成功")
        }
        on("user/community/zan") {
            val d = dynamic(i("id"))
            // remove returns true when the like was there, so a second call undoes the first. Only
            // a new like records a notice of type 3 for the author.
            if (d.zans.remove(me.id)) Ok(mapOf("status" to 0), "已取消点赞")
            else { d.zans.add(me.id); notice(d.user_id, me.id, 3, d, ""); Ok(mapOf("status" to 1), "点赞成功") }
        }
        on("user/community/comment") {
            val d = dynamic(i("id"))
            if (d.is_forbid_comment == 1) fail("该动态已禁止评论")
            if (s("content").isEmpty()) fail("请输入评论内容")
            if (me.sex == 1 && vip(me) == 0) fail("开通会员后才能评论")
            // A reply needs both comment_id and to_user_id. The notice then goes to to_user_id
            // with type 2. Otherwise the author gets type 1.
            val reply = s("comment_id").isNotEmpty() && s("to_user_id").isNotEmpty()
            val to = if (reply) i("to_user_id") else d.user_id
            d.comments.add(Comment(nextId(), me.id, to, s("content"), if (reply) 1 else 0, 0, now()))
            notice(to, me.id, if (reply) 2 else 1, d, s("content"))
            Ok(none, "评论成功")
        }
        on("user/community/changeCommunity") {
            val d = dynamic(i("id"))
            if (d.user_id != me.id) fail("只能操作自己的动态")
            when (i("type")) {
                // Deleting a post also removes the notices that point to it.
                1 -> { dynamics.remove(d); notices.removeAll { it.cid == d.id }; Ok(none, "删除成功") }
                // 1 - flag swaps 0 and 1.
                2 -> { d.is_forbid_comment = 1 - d.is_forbid_comment; Ok(none, if (d.is_forbid_comment == 1) "已禁止评论" else "已允许评论") }
                else -> fail("操作类型错误")
            }
        }
        on("user/community/myCommunityNoticeMessage") {
            val unread = notices.filter { it.to == me.id && !it.read }
            // The avatar belongs to the sender of the last unread notice in the list. With nothing
            // unread it is empty.
            mapOf("amount" to unread.size, "avatar" to (unread.lastOrNull()?.let { user(it.from)?.avatar } ?: ""))
        }
        on("user/community/myCommunityNoticeMessageList") {
            val page = paged(notices.filter { it.to == me.id }.reversed(), pg)
            // Only the notices on the page returned are marked read; notices on other pages stay
            // unread.
            page.forEach { it.read = true }
            mapOf("list" to page.map { n -> mapOf("c_id" to n.cid, "content" to n.content, "from_user" to brief(n.from),
                "from_user_id" to n.from, "img_url" to n.img, "to_user" to brief(n.to), "to_user_id" to n.to, "type" to n.type,
                "updated_at" to fmt(n.time)) })
        }
        on("user/community/clearUnreadMessage") { notices.filter { it.to == me.id }.forEach { it.read = true }; Ok(none, "已清除") }
        on("user/community/clearMyCommunityNoticeMessage") { notices.removeAll { it.to == me.id }; Ok(none, "已清空") }

        // ---- voice chat and wallet ----
        fun callOf(id: String) = calls[id]
        on("user/voice/index") {
            // Lists only women with voice enabled and a voice set, leaving out hidden, inactive
            // and blocked users.
            var list = users.filter { it.sex == 2 && it.id != me.id && it.hidden == 0 && it.state == 0 && it.is_allow_voice == 1 &&
                it.voice != null && !blocked(me.id, it.id) }
            list = when (i("type")) {
                2 -> list.sortedByDescending { it.star }
                // Type 3 keeps users created within rule new_days times 86400 of now(), newest
                // first. Other types, except 2, list online users first, then by activity.
                3 -> list.filter { now() - it.created_at < rule("new_days") * 86400L }.sortedByDescending { it.created_at }
                else -> list.sortedWith(compareByDescending<User> { online(it) }.thenByDescending { it.active_at })
            }
            val page = paged(list, pg)
            // A non-numeric age is sent as 0. is_real_online is 1 only when the user is online and
            // not busy.
            mapOf("list" to page.map { u -> mapOf("user_id" to u.id, "avatar" to u.avatar, "nickname" to u.nickname, "age" to (age(u).toIntOrNull() ?: 0),
                "sex" to u.sex, "coin" to u.voice!!.coin, "voice_second" to u.voice!!.voice_second, "star" to u.star,
                "status" to (if (busy(u)) 1 else 0), "is_online" to online(u),
                "is_real_online" to (if (online(u) == 1 && !busy(u)) 1 else 0), "voice" to u.voice!!.voice) },
                "pre_rst_ids" to ids(s("pre_rst_ids"), page))
        }
        on("user/voice/sendVoiceRequest") {
            val t = user(i("user_id")) ?: fail("用户不存在")
            val price = t.voice?.coin ?: 0
            if (t.is_allow_voice != 1 || t.voice == null) fail("对方未开启语音聊天")
            if (blocked(me.id, t.id)) fail("你们之间存在拉黑关系")
            // Authentication is checked before coins, so an unauthenticated man with coins still
            // gets -1.
            val allow = when { me.authentication != 1 -> -1; me.coin < price -> -2; else -> 1 }
            mapOf("allowStatus" to allow, "coin" to me.coin, "price" to price)
        }
        // Called by the woman, with master_user_id naming the man. The price is her own voice
        // price.
        on("user/voice/accept") {
            val man = user(i("master_user_id")) ?: fail("用户不存在")
            val price = me.voice?.coin ?: 0
            if (s("call_id").isEmpty()) Ok(mapOf("status" to 0), "通话不存在")
            else if (man.coin < price) Ok(mapOf("status" to 0), "对方余额不足")
            else { calls[s("call_id")] = VoiceCall(s("call_id"), man.id, me.id, price); Ok(mapOf("status" to 1), "接听成功") }
        }
        on("user/voice/submitVoiceRecord") {
            val c = callOf(s("call_id"))
            val man = c?.let { user(it.man) }
            val woman = c?.let { user(it.woman) }
            when {
                // Only the man in the call may be charged.
                c == null || man == null || woman == null || c.man != me.id -> Ok(mapOf("status" to 0), "通话不存在")
                c.done -> Ok(mapOf("status" to 0), "通话已结束")
                man.coin < c.price -> Ok(mapOf("status" to -2), "余额不足，请充值")
                else -> {
                    // Each successful call moves one price of coins from the man to the woman and
                    // adds one to minutes. With price 10 and 25 coins, two calls leave 5 and the
                    // third gives -2.
                    addCoins(man, -c.price, "语音通话"); addCoins(woman, c.price, "语音收入"); c.minutes++
                    Ok(mapOf("status" to 1), "扣费成功")
                }
            }
        }
        on("user/voice/sureVoiceOrderCost") {
            val c = callOf(s("call_id"))
            val man = c?.let { user(it.man) }
            // Makes no changes. It gives -1 when the man could not pay the next charge.
            if (c == null || c.done || man == null || man.coin < c.price) Ok(mapOf("status" to -1), "通话结束")
            else Ok(mapOf("status" to 1), "通话中")
        }
        on("user/voice/finishVoice") {
            val c = callOf(s("call_id"))
            if (c == null || me.id != c.man && me.id != c.woman) Ok(mapOf("status" to 0), "通话不存在")
            else { c.done = true; Ok(mapOf("status" to 1), "通话已结束，共${c.minutes}分钟") }
        }
        on("user/voice/store") {
            // Only authenticated women can set a voice. Storing one also turns voice chat on.
            if (me.sex != 2 || me.authentication != 1) fail("请先完成真人认证")
            if (s("voice").isEmpty() || i("voice_second") <= 0) fail("请录制语音介绍")
            if (i("coin") <= 0) fail("请设置通话价格")
            me.voice = Voice(s("description"), s("voice"), i("voice_second"), i("coin"))
            me.is_allow_voice = 1
            Ok(none, "开麦成功")
        }
        on("user/getAuthCode") {
            // A new six-digit code from 100000 to 999999 replaces the previous one on the user.
            me.auth_code = Random.nextInt(100000, 1000000)
            mapOf("code" to me.auth_code, "needAuthImg" to rule("need_auth_img"))
        }
        on("user/voice/myWallet") {
            val list = paged(coinLogs.filter { it.uid == me.id }.reversed(), pg)
            mapOf("balance" to me.coin, "coin" to me.coin, "myp" to me.myp, "myp_realname" to me.myp_realname,
                "list" to list.map { mapOf("coin" to (if (it.coin > 0) "+${it.coin}" else "${it.coin}"), "time" to fmt(it.time), "text" to it.text) })
        }
        on("user/voice/myWalletDetail") {
            val ratio = rule("cointormb")
            val list = paged(withdrawals.filter { it.uid == me.id }.reversed(), pg)
            // Integer division: 250 coins at a ratio of 100 gives 2.
            mapOf("avatar" to me.avatar, "can_withdrawal" to me.coin / ratio, "coin" to me.coin, "cointormb" to ratio,
                "list" to list.map { mapOf("coin" to it.coin, "status" to it.status, "time" to fmt(it.time)) },
                "myp" to me.myp, "myp_realname" to me.myp_realname, "nickname" to me.nickname)
        }
        on("user/voice/setWithdrawalAccount") {
            if (s("myp").isEmpty() || s("myp_realname").isEmpty()) fail("请填写支付宝账号和真实姓名")
            me.myp = s("myp"); me.myp_realname = s("myp_realname")
            Ok(none, "绑定成功")
        }
        on("user/voice/withdraw") {
            val n = i("tx_coin"); val ratio = rule("cointormb")
            if (me.myp.isEmpty()) fail("请先绑定支付宝账号")
            // With ratio 100 and 250 coins, 200 passes and leaves 50. 150 fails as not a multiple,
            // and 300 fails as over the balance.
            if (n <= 0 || n % ratio != 0) fail("提现数量须为${ratio}的整数倍")
            if (n > me.coin) fail("余额不足")
            addCoins(me, -n, "提现")
            // Coins are taken at once, and the withdrawal is stored with status 0.
            withdrawals.add(Withdrawal(me.id, n, 0, now()))
            Ok(none, "提现申请已提交")
        }

        // ---- courses ----
        fun courseOf(c: Call) = course(c.i("course_id")) ?: fail("课程不存在")
        // An empty id gives null, meaning the whole course. A non-empty id that matches no item,
        // compared as a string, fails.
        fun itemOf(co: Course, id: String) = if (id.isEmpty()) null else co.items.firstOrNull { "${it.id}" == id } ?: fail("课程不存在")
        fun secs(co: Course) = co.items.sumOf { it.second }
        on("user/course/index") {
            val free = seed.courses.filter { it.free == 1 }
            mapOf("adv_list" to mapOf("list" to seed.adv, "name" to "推荐"),
                "course_list" to mapOf("name" to "免费课程", "column_id" to (free.firstOrNull()?.column_id?.toString() ?: ""),
                    "list" to free.map { mapOf("flag" to it.flag, "id" to "${it.id}", "img_url" to it.img_url, "learn_amount" to it.learn_amount,
                        "name" to it.name, "price" to it.price, "type_id" to it.type_id, "type_txt" to typeTxt(it.type_id)) }),
                "icon_list" to mapOf("list" to seed.icons, "name" to "分类"),
                "lecturer_list" to mapOf("name" to "明星讲师", "list" to seed.teachers.map { mapOf("fg_img" to it.fg_img, "id" to "${it.id}",
                    "learn_amount" to it.learn_amount, "name" to it.name, "push_amount" to it.push_amount, "tags" to it.tags) }))
        }
        on("user/course/indexBottomData") {
            // Sorted by learn_amount, highest first.
            mapOf("name" to "热门课程", "list" to paged(seed.courses.sortedByDescending { it.learn_amount }, pg).map {
                mapOf("id" to "${it.id}", "img_url" to it.img_url, "learn_amount" to it.learn_amount, "name" to it.name,
                    "price" to it.price, "type_id" to it.type_id, "type_txt" to typeTxt(it.type_id)) })
        }
        on("user/courseContentConfig/columns") {
            mapOf("columns" to seed.columns.map { mapOf("content" to it.content, "id" to "${it.id}", "img_url" to it.img_url) })
        }
        on("user/courseContentConfig/specials") {
            mapOf("specials" to seed.specials.filter { "${it.column_id}" == s("column_id") }.map { mapOf("content" to it.content, "id" to "${it.id}") })
        }
        on("user/course/categoryList") {
            // An empty column or special filter matches every course.
            val list = seed.courses.filter { (s("column_id").isEmpty() || "${it.column_id}" == s("column_id")) &&
                (s("special_id").isEmpty() || "${it.special_id}" == s("special_id")) }
            mapOf("list" to paged(list, pg).map { mapOf("id" to "${it.id}", "img_url" to it.img_url, "learn_amount" to it.learn_amount,
                "name" to it.name, "price" to it.price, "type_text" to typeTxt(it.type_id)) })
        }
        on("user/course/courseInfo") {
            val co = courseOf(this)
            // Removing then adding moves a repeat view to the end, so the reversed view list shows
            // it first.
            courseViews.remove(me.id to co.id); courseViews.add(me.id to co.id)
            mapOf("current_free_num" to co.items.count { it.is_free == 1 }, "current_num" to co.items.size,
                "free_num" to "${co.items.count { it.is_free == 1 }}", "id" to co.id, "detail" to "$host/h5/course/${co.id}",
                "img_url" to co.img_url, "learn_amount" to co.learn_amount, "name" to co.name, "o_price" to co.o_price,
                "price" to co.price, "second" to secs(co), "second_txt" to secTxt(secs(co)), "total_num" to "${co.items.size}",
                "type_id" to "${co.type_id}",
                "items" to co.items.map { mapOf("bid" to it.bid, "id" to "${it.id}", "img_url" to it.img_url, "is_free" to it.is_free,
                    "learn_amount" to co.learn_amount, "name" to it.name, "price" to it.price,
                    "is_have_auth" to (if (owns(me.id, co.id, it.id)) 1 else 0), "second" to it.second,
                    "second_txt" to secTxt(it.second), "type" to "${it.type}", "type_txt" to typeTxt(it.type)) })
        }
        on("user/course/sureData") {
            val co = courseOf(this); val it = itemOf(co, s("course_item_id"))
            // Fails when the named item is already owned, or when the whole course is asked for
            // and a whole-course order with item 0 is owned.
            if (owns(me.id, co.id, it?.id ?: -1) || it == null && owns.any { o -> o.uid == me.id && o.course == co.id && o.item == 0 }) fail("您已购买")
            mapOf("sureData" to mapOf("id" to "${co.id}", "img_url" to co.img_url, "is_all" to (if (it == null) 1 else 0),
                "item_img_url" to (it?.img_url ?: ""), "item_name" to (it?.name ?: ""), "item_price" to (it?.price ?: ""),
                "name" to co.name, "order_description" to "购买后可永久观看", "price" to (it?.price ?: co.price)))
        }
        fun order(me: User, kind: String, ref: Int, item: Int, amount: String, payType: String): Order {
            // The number is NO plus the formatted now() plus a fresh id. The order is stored
            // unpaid under that number.
            val o = Order("NO${fmt(now(), "yyyyMMddHHmmss")}${nextId()}", me.id, kind, ref, item, amount, payType)
            orders[o.no] = o
            println("[server] 订单 ${o.no} ($kind $ref/$item, ¥$amount) 用户 ${me.id}: 待支付")
            return o
        }
        fun payInfo(o: Order): Any {
            val ts = "${now()}"
            val wx = linkedMapOf("appid" to seed.pay["mhtp_appid"].asString, "noncestr" to uuid().take(16), "package" to "Sign=WXPay",
                "partnerid" to ruleS("partner_id"), "prepayid" to "wx${o.no}", "timestamp" to ts)
            // The sign is the upper-case md5 of the values alone, joined with & in insertion
            // order, computed before the sign is added. Reordering the entries changes it.
            wx["sign"] = md5(wx.values.joinToString("&")).uppercase()
            // The second string is signed with the md5 of itself and carries the sign as its last
            // parameter.
            val ali = "app_id=${ruleS("alipay_app_id")}&out_trade_no=${o.no}&total_amount=${o.amount}&timestamp=$ts"
            return mapOf("mhtpInfo" to wx, "mypInfo" to "$ali&sign=${md5(ali)}")
        }
        on("user/course/order") {
            val co = courseOf(this); val it = itemOf(co, s("course_item_id"))
            if (it != null && owns(me.id, co.id, it.id)) fail("您已购买")
            // Item 0 stands for the whole course. The amount is the item price, or else the course
            // price.
            mapOf("order_no" to order(me, "course", co.id, it?.id ?: 0, it?.price ?: co.price, "").no)
        }
        on("user/course/pay") {
            // Only the caller's own orders of kind course are found here.
            val o = orders[s("order_no")]?.takeIf { it.uid == me.id && it.kind == "course" } ?: fail("订单不存在")
            if (o.paid) fail("订单已支付")
            payInfo(o)
        }
        on("user/course/getVodStsToken") {
            val co = courseOf(this); val it = itemOf(co, s("course_item_id"))
            // A whole course needs a whole-course order with item 0. A single item is tested with
            // canPlay.
            if (if (it == null) !owns.any { o -> o.uid == me.id && o.course == co.id && o.item == 0 } else !canPlay(me.id, co, it)) fail("请先购买课程")
            mapOf("AssumedRoleUser" to mapOf("Arn" to "acs:ram::vod:role/${me.id}", "AssumedRoleId" to "${nextId()}:${me.id}"),
                "Credentials" to mapOf("AccessKeyId" to "STS.${uuid().take(16)}", "AccessKeySecret" to uuid(),
                    "Expiration" to fmt(now() + 3600, "yyyy-MM-dd'T'HH:mm:ss'Z'"), "SecurityToken" to uuid() + uuid()),
                "RequestId" to uuid())
        }
        on("user/courseUser/learn") {
            val co = courseOf(this); val it = itemOf(co, s("course_item_id"))
            val k = me.id to (co.id to (it?.id ?: 0))
            // learn_amount rises only on the user's first learning record for the course. Later
            // items and repeats do not add to it.
            if (learns.none { l -> l.first == me.id && l.second.first == co.id }) co.learn_amount++
            learns.remove(k); learns.add(k)
            Ok(none, "已加入学习")
        }
        on("user/courseUser/ownVod") {
            mapOf("list" to paged(owns.filter { it.uid == me.id }.reversed(), pg).mapNotNull { o ->
                val co = course(o.course) ?: return@mapNotNull null
                // An item id that matches no item, as 0 does, is shown as the whole course with
                // is_all 1.
                val it = co.items.firstOrNull { i -> i.id == o.item }
                mapOf("course_id" to "${co.id}", "course_item_id" to (it?.id?.toString() ?: ""), "id" to "${o.id}",
                    "img_url" to co.img_url, "is_all" to (if (it == null) 1 else 0), "name" to (it?.name ?: co.name),
                    "second_txt" to secTxt(it?.second ?: secs(co)), "total_num" to "${co.items.size}",
                    "type" to "${it?.type ?: co.type_id}", "type_txt" to typeTxt(it?.type ?: co.type_id)) })
        }
        on("user/courseUser/viewList") {
            mapOf("list" to paged(courseViews.filter { it.first == me.id }.reversed(), pg).mapNotNull { v ->
                val co = course(v.second) ?: return@mapNotNull null
                mapOf("course_id" to "${co.id}", "id" to "${co.id}", "img_url" to co.img_url, "name" to co.name, "price" to co.price,
                    "second_txt" to secTxt(secs(co)), "total_num" to "${co.items.size}", "type" to "${co.type_id}",
                    "type_txt" to typeTxt(co.type_id)) })
        }
        on("user/courseUser/learnList") {
            mapOf("list" to paged(learns.filter { it.first == me.id }.reversed(), pg).mapNotNull { l ->
                val co = course(l.second.first) ?: return@mapNotNull null
                // Item 0, or an item that no longer exists, falls back to the course's first item.
                val it = co.items.firstOrNull { i -> i.id == l.second.second } ?: co.items.first()
                mapOf("course_id" to "${co.id}", "course_item_id" to "${it.id}", "id" to "${it.id}", "img_url" to co.img_url,
                    "name" to "${co.name} · ${it.name}", "price" to it.price, "second_txt" to secTxt(it.second), "type" to it.type,
                    "is_free" to it.is_free, "type_txt" to typeTxt(it.type)) })
        }

        // ---- VIP, coins and orders (every order stays unpaid until BackendServer.markPaid) ----
        on("user/getVipPackageNew") {
            mapOf("avatar" to me.avatar, "is_vip" to vip(me), "vip_end_date" to (if (vip(me) == 1) fmt(me.vip_end, "yyyy-MM-dd") else ""),
                "vip_follow_user_limit" to rule("vip_follow_user_limit"), "vip_privilege" to seed.vip_privilege,
                "list" to seed.packages.filter { it.kind == "vip" }.map { p ->
                    val price = p.price.toFloat()
                    // month_average is price × 30 / days and day_average is price / days. Price 68
                    // over 90 days gives 22.7 and 0.76.
                    mapOf("apple_pay_id" to "", "id" to p.id, "month_average" to String.format(Locale.ROOT, "%.1f", price * 30 / p.days),
                        "name" to p.name, "flag" to p.flag, "flag_img_url" to p.flag_img_url, "old_price" to p.old_price,
                        "day_average" to String.format(Locale.ROOT, "%.2f", price / p.days), "price" to price, "price_en" to "¥${p.price}",
                        "price_apple" to p.price) })
        }
        on("user/getCoinPackage") {
            mapOf("list" to seed.packages.filter { it.kind == "coin" }.map {
                mapOf("apple_pay_id" to "", "id" to it.id, "name" to it.name, "price" to it.price, "price_apple" to it.price) })
        }
        fun pkgOrder(c: Call, payType: String): Order {
            // Every package kind is read from vip_package_id. The order refers to the package id
            // with item 0.
            val p = pkg(c.i("vip_package_id")) ?: fail("套餐不存在")
            // A verify package is refused once the user is authenticated.
            if (p.kind == "verify" && c.me.authentication == 1) fail("您已完成认证")
            return order(c.me, p.kind, p.id, 0, p.price, payType)
        }
        on("user/createBuyVipOrder") { payInfo(pkgOrder(this, s("pay_type"))) }
        on("user/mihua/makeOrder") {
            val o = pkgOrder(this, s("type"))
            // qrCode and payUrl are the same link. The sign is the md5 of the order number
            // followed by the amount.
            mapOf("merAccount" to ruleS("mer_account"), "qrCode" to "$host/pay/${o.no}", "orderId" to o.no,
                "sign" to md5(o.no + o.amount), "payUrl" to "$host/pay/${o.no}", "mbOrderId" to "MB${o.no}", "mypInfo" to "")
        }
        on("user/mihua/queryOrder") {
            // Only the caller's own orders are found. pay_status shows the paid flag.
            val o = orders[s("orderId")]?.takeIf { it.uid == me.id } ?: fail("订单不存在")
            mapOf("pay_status" to (if (o.paid) 1 else 0), "mypInfo" to "")
        }
        on("user/createBuyViewSpecialOrder") {
            val t = user(i("user_id")) ?: fail("用户不存在")
            // The order refers to the target's id, with its amount taken from rule
            // show_private_auth_price.
            if ((me.id to t.id) in unlocked) fail("您已解锁该用户")
            payInfo(order(me, "special", t.id, 0, ruleS("show_private_auth_price"), s("pay_type")))
        }

        // ---- face verification (passes only after BackendServer.passFace) ----
        on("user/aliyunFace/checkLive") {
            // On success this sets face verification, clears the device-change flag and stores the
            // image. On failure nothing changes.
            if (me.id in faceOk) {
                me.face_authentication = 1; me.device_is_change = 0; me.face_image = s("img_url")
                Ok(mapOf("live" to 1), "认证成功")
            } else Ok(mapOf("live" to 0), "人脸核验未通过")
        }
        on("user/aliyunFace/getFaceVerifyToken") {
            if (s("face_image_url").isEmpty()) fail("请上传照片")
            // Each bizId is new and tied to the caller and the image. The verifyToken is random
            // and is not kept.
            val biz = "biz${nextId()}"
            bizIds[biz] = me.id to s("face_image_url")
            mapOf("verifyToken" to uuid(), "bizId" to biz)
        }
        on("user/aliyunFace/getVerifyFaceResult") {
            // The bizId must belong to the caller.
            val b = bizIds[s("bizId")]?.takeIf { it.first == me.id } ?: fail("认证信息不存在")
            if (me.id in faceOk) {
                // Passing sets both authentication and face verification. The image comes from the
                // token request, and the social fields are overwritten from this request.
                me.authentication = 1; me.face_authentication = 1; me.face_image = b.second
                me.q_q = s("q_q"); me.w_x = s("w_x"); me.social_account_is_show = i("social_account_is_show")
                Ok(mapOf("verifyStatus" to 1), "认证成功")
            } else Ok(mapOf("verifyStatus" to 2), "认证未通过")
        }
        on("user/aliyunFace/getVerifyLoginFaceResult") {
            bizIds[s("bizId")]?.takeIf { it.first == me.id } ?: fail("认证信息不存在")
            // A login check only clears the device-change flag.
            if (me.id in faceOk) { me.device_is_change = 0; Ok(mapOf("verifyStatus" to 1), "认证成功") }
            else Ok(mapOf("verifyStatus" to 2), "人脸比对未通过")
        }
    } }
}
