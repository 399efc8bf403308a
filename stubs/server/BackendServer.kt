// Stand-in for the app's backend, which can't be had: a JDK HttpServer on 127.0.0.1 answering every
// ApiService path (POST /apa/..., JSON {status, message, data}) from an in-memory store seeded by
// seed.json, and taking the OSS SDK's object uploads (PUT /<bucket>/<key>), served back by GET.
// Payments and face checks never pass by themselves: only markPaid / passFace, called by a test, do.
// Start alone from the project root: mvn -q compile exec:java -Dexec.mainClass=server.BackendServer -Dexec.args=8080
package server

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

class BackendServer @JvmOverloads constructor(private val seedPath: String = "stubs/server/seed.json") {
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private var http: HttpServer? = null
    private var pool: ExecutorService? = null
    private val objects = HashMap<String, ByteArray>()
    private lateinit var api: Api
    lateinit var store: Store
        private set
    var port = 0
        private set
    val url get() = "http://127.0.0.1:$port/"

    /** Binds 127.0.0.1 (0 = a free port), loads the seed afresh and returns the port. */
    @JvmOverloads
    fun start(port: Int = 0): Int {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        this.port = s.address.port
        reset()
        s.createContext("/") { serve(it) }
        pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "backend-stand-in").apply { isDaemon = true } }
        s.executor = pool
        s.start()
        http = s
        return this.port
    }

    /** Loads the seed afresh: the store as at start, no uploads. */
    @Synchronized fun reset() {
        val host = "http://127.0.0.1:$port"
        store = Store(File(seedPath).readText().replace("{host}", host))
        api = Api(store, host)
        objects.clear()
    }

    fun stop() {
        http?.stop(0); http = null
        pool?.shutdownNow(); pool = null
    }

    /** What only a test may do: a billing service reporting an order paid. Returns false for an unknown order. */
    @Synchronized fun markPaid(orderNo: String): Boolean = store.orders[orderNo]?.let { store.pay(it); true } ?: false

    /** What only a test may do: the verification service passing this user's face checks from now on. */
    @Synchronized fun passFace(uid: Int) { store.faceOk.add(uid) }

    /** The SMS code last sent to a phone (also printed to stdout), or null. */
    @Synchronized fun smsCode(phone: String): String? = store.sms[phone]

    /** A user's order numbers, oldest first. */
    @Synchronized fun orderNos(uid: Int): List<String> = store.orders.values.filter { it.uid == uid }.map { it.no }

    @Synchronized fun uidOf(phone: String): Int? = store.byPhone(phone)?.id

    private fun serve(ex: HttpExchange) {
        try {
            val u = ex.requestURI   // "//apa/x" parses as authority "apa": put it back into the path
            val raw = if (u.scheme == null && u.rawAuthority != null) "/${u.rawAuthority}${u.rawPath}" else u.rawPath
            val path = URLDecoder.decode(raw.replace("+", "%2B"), "UTF-8").replace(Regex("/+"), "/")
            val body = ex.requestBody.readBytes()
            val key = path.removePrefix("/")
            when {
                path.contains("/apa/") -> {
                    val form = LinkedHashMap<String, MutableList<String>>()
                    (String(body, Charsets.UTF_8).split('&') + (ex.requestURI.rawQuery ?: "").split('&')).filter { it.isNotEmpty() }.forEach {
                        form.getOrPut(URLDecoder.decode(it.substringBefore('='), "UTF-8")) { ArrayList() }
                            .add(URLDecoder.decode(it.substringAfter('=', ""), "UTF-8"))
                    }
                    val route = path.substringAfter("/apa/").trimEnd('/')
                    val reply = synchronized(this) { gson.toJson(api.call(route, form, ex.requestHeaders.getFirst("token"))) }
                    send(ex, 200, reply.toByteArray(), "application/json;charset=utf-8")
                }
                ex.requestMethod == "PUT" -> {
                    synchronized(this) {
                        objects[key] = body
                        if (key.contains('/')) objects[key.substringAfter('/')] = body
                    }
                    ex.responseHeaders.add("ETag", "\"${md5(body).uppercase()}\"")
                    ex.responseHeaders.add("x-oss-request-id", uuid())
                    send(ex, 200, ByteArray(0), "text/plain")
                }
                else -> {
                    val got = synchronized(this) { objects[key]?.let { it to mime(key) } ?: page(key) }
                    if (got == null) send(ex, 404, "not found".toByteArray(), "text/plain")
                    else send(ex, 200, got.first, got.second)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 500, (e.message ?: "error").toByteArray(), "text/plain")
        } finally {
            ex.close()
        }
    }

    /** Uploaded objects, the seed's pages, generated seed art and order/course pages. */
    private fun page(key: String): Pair<ByteArray, String>? {
        val html = "text/html;charset=utf-8"
        store.seed.pages[key]?.let { return it.toByteArray() to html }
        if (key.startsWith("h5/course/")) {
            val c = store.course(key.substringAfterLast('/').toIntOrNull() ?: 0) ?: return null
            return "<html><body><h3>${c.name}</h3><p>${c.intro}</p></body></html>".toByteArray() to html
        }
        if (key.startsWith("pay/")) {
            val o = store.orders[key.removePrefix("pay/")] ?: return null
            return "<html><body><p>订单 ${o.no}：¥${o.amount}，${if (o.paid) "已支付" else "待支付"}</p></body></html>".toByteArray() to html
        }
        if (key.startsWith("seed/")) {
            if (key.endsWith(".wav")) return wav() to "audio/wav"
            if (key.endsWith(".mp4")) return ByteArray(0) to "video/mp4"
            return png(key.hashCode() and 0xFFFFFF) to "image/png"
        }
        return null
    }

    private fun send(ex: HttpExchange, code: Int, bytes: ByteArray, type: String) {
        ex.responseHeaders.set("Content-Type", type)
        val head = ex.requestMethod == "HEAD"
        ex.sendResponseHeaders(code, if (head || bytes.isEmpty()) -1 else bytes.size.toLong())
        if (!head && bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }

    private fun mime(key: String) = when (key.substringAfterLast('.').lowercase()) {
        "png" -> "image/png"; "jpg", "jpeg" -> "image/jpeg"; "gif" -> "image/gif"; "mp3" -> "audio/mpeg"
        "wav" -> "audio/wav"; "aac" -> "audio/aac"; "mp4" -> "video/mp4"; else -> "application/octet-stream"
    }

    /** A small solid PNG, so seed pictures are real images. */
    private fun png(rgb: Int, w: Int = 64, h: Int = 64): ByteArray {
        val raw = ByteArrayOutputStream()
        repeat(h) { raw.write(0); repeat(w) { raw.write(rgb shr 16 and 255); raw.write(rgb shr 8 and 255); raw.write(rgb and 255) } }
        val zipped = ByteArrayOutputStream().also { o -> DeflaterOutputStream(o).use { it.write(raw.toByteArray()) } }.toByteArray()
        val out = ByteArrayOutputStream()
        val d = DataOutputStream(out)
        d.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
        fun chunk(type: String, data: ByteArray) {
            val td = type.toByteArray() + data
            d.writeInt(data.size); d.write(td); d.writeInt(CRC32().apply { update(td) }.value.toInt())
        }
        chunk("IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(8).put(2).put(0).put(0).put(0).array())
        chunk("IDAT", zipped)
        chunk("IEND", ByteArray(0))
        return out.toByteArray()
    }

    /** One second of 8 kHz 8-bit silence, for seed voice intros. */
    private fun wav(n: Int = 8000): ByteArray {
        val b = ByteBuffer.allocate(44 + n).order(java.nio.ByteOrder.LITTLE_ENDIAN)
        b.put("RIFF".toByteArray()).putInt(36 + n).put("WAVEfmt ".toByteArray()).putInt(16).putShort(1).putShort(1)
            .putInt(8000).putInt(8000).putShort(1).putShort(8).put("data".toByteArray()).putInt(n)
        repeat(n) { b.put(128.toByte()) }
        return b.array()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val s = BackendServer()
            val p = s.start(args.getOrNull(0)?.toIntOrNull() ?: 8080)
            println("backend stand-in: http://127.0.0.1:$p/")
            Thread.currentThread().join()
        }
    }
}
