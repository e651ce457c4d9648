/*
 * handle turns each exchange into the path after /api/, the query pairs, a JSON body (empty when
 * blank) and the user behind the bearer token. route then matches "METHOD path". Open routes are
 * checked first, then GET faq/<id>. Every other route gets 401 without a session, and an unknown
 * route gets 404 only once signed in. Rule failures come back as HTTP 200 with code 1. Any
 * exception, such as a malformed body, becomes HTTP 400. All state lives in plain collections for
 * the life of the server. A login needs a ticket from captcha/validate, and register/verify and
 * password/reset need a code sent earlier, which is kept under the lowercased e-mail. Tokens last
 * until logout.
 */
package com.lantatec.yzune.xingcheng.stub

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID
import kotlin.random.Random

/**
 * Stand-in for the app's backend (https://api.timetable.example/api/), kept in memory. It serves
 * every MyRetrofitService call under /api/ with the envelope {"code", "message", "data"}; calls
 * that need a session answer HTTP 401 without a valid bearer token. E-mail codes are not mailed:
 * each is printed and appended to the file named by the system property xingcheng.stubLog as
 * `code <email> <6 digits>`, next to one line per request. Seed accounts and the FAQ come from
 * stub-data.json on the classpath (stubs/server-data).
 */
class StubServer(port: Int = 0) {

    private class User(
        val id: Int, val username: String, val email: String, var password: String,
        val nickname: String, val phone: String
    )

    private class Pending(val username: String, val password: String, val code: String)

    private class Reply(val status: Int, val code: Int, val message: String, val data: Any? = null)

    private val gson = Gson()
    private val users = mutableListOf<User>()
    private val tokens = mutableMapOf<String, User>()
    private val tickets = mutableSetOf<String>()
    private val registerCodes = mutableMapOf<String, Pending>()
    private val resetCodes = mutableMapOf<String, String>()
    private val applies = mutableListOf<Pair<User, JsonObject>>()
    private val feedback = mutableListOf<Map<String, Any>>()
    private val schedules = mutableMapOf<Int, JsonObject>()
    private val activity = mutableSetOf<String>()
    private var installs = 0
    private val categories: JsonArray
    private val questions: List<JsonObject>
    private val http: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val port: Int get() = http.address.port

    init {
        val text = StubServer::class.java.getResourceAsStream("/stub-data.json")!!.reader(Charsets.UTF_8).readText()
        val seed = JsonParser.parseString(text).asJsonObject
        seed.getAsJsonArray("users").forEach {
            val u = it.asJsonObject
            users += User(users.size + 1, u["username"].asString, u["email"].asString, u["password"].asString,
                u["nickname"].asString, u["phone"].asString)
        }
        categories = seed.getAsJsonArray("faqCategories")
        questions = seed.getAsJsonArray("faqQuestions").map { q ->
            q.asJsonObject.also { it.addProperty("viewCount", 0) }
        }
        http.createContext("/api/") { handle(it) }
    }

    fun start(): StubServer = apply { http.start() }

    fun stop() = http.stop(0)

    private fun handle(ex: HttpExchange) {
        val reply = try {
            val path = ex.requestURI.path.removePrefix("/api/")
            val query = ex.requestURI.query.orEmpty().split("&").filter { "=" in it }
                .associate { it.substringBefore("=") to it.substringAfter("=") }
            val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).asJsonObject
            val user = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { tokens[it] }
            route("${ex.requestMethod} $path", body, query, user, ex)
        } catch (e: Exception) {
            Reply(400, 400, "请求格式错误")
        }
        log("${ex.requestMethod} ${ex.requestURI.path} ${reply.status}")
        val bytes = gson.toJson(mapOf("code" to reply.code, "message" to reply.message, "data" to reply.data))
            .toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(reply.status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun ok(data: Any? = null, message: String = "success") = Reply(200, 0, message, data)

    private fun fail(message: String) = Reply(200, 1, message)

    private fun route(route: String, body: JsonObject, query: Map<String, String>, user: User?, ex: HttpExchange): Reply {
        fun str(key: String) = body[key]?.takeIf { it.isJsonPrimitive }?.asString?.trim().orEmpty()
        when (route) {
            "POST captcha/validate" -> {
                if (str("captcha_response").isEmpty()) return fail("人机验证失败")
                val ticket = UUID.randomUUID().toString()
                tickets += ticket
                return ok(mapOf("ticket" to ticket))
            }
            // The ticket lasts until a sign-in succeeds with it: the login screen keeps it across
            // wrong passwords and asks for a new check only after a successful sign-in.
            "POST auth/login" -> {
                val ticket = str("geetest_ticket")
                if (ticket !in tickets) return fail("人机验证已失效，请重新验证")
                val account = str("email")
                val found = users.find { it.email.equals(account, true) || it.username == account }
                if (found == null || found.password != str("password")) return fail("账号或密码错误")
                tickets -= ticket
                return ok(session(found), "登录成功")
            }
            "POST auth/register/send-code" -> {
                val email = str("email")
                val username = str("username")
                if (email.isEmpty() || username.isEmpty() || str("password").length < 6) return fail("注册信息不完整")
                if (users.any { it.email.equals(email, true) }) return fail("该邮箱已注册")
                if (users.any { it.username == username }) return fail("用户名已被占用")
                val code = mailCode(email)
                registerCodes[email.lowercase()] = Pending(username, str("password"), code)
                return ok(mapOf("message" to "验证码已发送至 $email"))
            }
            "POST auth/register/verify" -> {
                val email = str("email")
                val pending = registerCodes[email.lowercase()]
                if (pending == null || pending.code != str("code")) return fail("验证码错误")
                if (users.any { it.username == pending.username }) return fail("用户名已被占用")
                registerCodes.remove(email.lowercase())
                val created = User(users.size + 1, pending.username, email, pending.password, pending.username, "")
                users += created
                return ok(session(created), "注册成功")
            }
            "POST auth/password/send-code" -> {
                val email = str("email")
                if (users.none { it.email.equals(email, true) }) return fail("该邮箱未注册")
                resetCodes[email.lowercase()] = mailCode(email)
                return ok(mapOf("message" to "验证码已发送至 $email"))
            }
            "POST auth/password/reset" -> {
                val email = str("email").lowercase()
                if (resetCodes[email] == null || resetCodes[email] != str("code")) return fail("验证码错误")
                if (str("password").length < 6) return fail("密码至少6位")
                resetCodes.remove(email)
                users.first { it.email.equals(email, true) }.password = str("password")
                return ok(message = "密码已重置")
            }
            "GET faq" -> return ok(mapOf("items" to categories.map { cat ->
                cat.asJsonObject.deepCopy().also { c ->
                    c.add("questions", JsonArray().also { list ->
                        questions.filter { it["categoryId"].asInt == c["id"].asInt }.forEach { list.add(it) }
                    })
                }
            }))
            "POST stats/activity" -> {
                if (str("deviceId").isEmpty()) return fail("缺少设备标识")
                activity += "${today()} ${str("deviceId")}"
                return ok()
            }
            "GET stats/count" -> return ok(mapOf("count" to ++installs))
        }
        if (route.startsWith("GET faq/")) {
            val question = questions.find { it["id"].asString == route.removePrefix("GET faq/") }
                ?: return fail("问题不存在")
            question.addProperty("viewCount", question["viewCount"].asInt + 1)
            return ok(question)
        }
        val me = user ?: return Reply(401, 401, "请先登录")
        return when (route) {
            "POST auth/logout" -> {
                tokens.remove(ex.requestHeaders.getFirst("Authorization").removePrefix("Bearer "))
                ok(message = "已退出登录")
            }
            "GET user/profile" -> ok(mapOf("id" to me.id, "username" to me.username, "nickname" to me.nickname,
                "email" to me.email, "phone" to me.phone, "avatar" to ""))
            "GET applies" -> {
                val page = query["page"]?.toIntOrNull() ?: 1
                val size = query["size"]?.toIntOrNull() ?: 10
                val mine = applies.filter { it.first === me }.map { it.second }.reversed()
                ok(mapOf("total" to mine.size, "items" to mine.drop((page - 1) * size).take(size)))
            }
            "POST applies" -> {
                if (str("title").isEmpty() || str("content").isEmpty()) return fail("请填写申请内容")
                val apply = JsonObject().apply {
                    addProperty("id", applies.size + 1)
                    addProperty("applyType", body["applyType"]?.asInt ?: 0)
                    addProperty("title", str("title"))
                    addProperty("content", str("content"))
                    addProperty("contactInfo", str("contactInfo"))
                    addProperty("status", 1)
                    addProperty("replyContent", "")
                    addProperty("createTime", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date()))
                }
                applies += me to apply
                ok(mapOf("id" to apply["id"].asInt), "提交成功")
            }
            "POST feedback" -> {
                if (str("content").isEmpty()) return fail("请填写反馈内容")
                feedback += mapOf("userId" to me.id, "content" to str("content"), "contact" to str("contact"))
                ok(message = "感谢您的反馈")
            }
            "GET schedule/version" -> ok(mapOf("version" to (schedules[me.id]?.get("version")?.asInt ?: 0)))
            // An upload must name the version it was based on, so a stale device cannot overwrite
            // a newer table; each accepted upload raises the version by one.
            "POST schedule/upload" -> {
                val current = schedules[me.id]?.get("version")?.asInt ?: 0
                if ((body["version"]?.asInt ?: 0) != current) return fail("云端课表已更新，请先拉取")
                val courses = body["courses"]?.takeIf { it.isJsonArray }?.asJsonArray ?: return fail("缺少课程数据")
                schedules[me.id] = JsonObject().apply {
                    addProperty("version", current + 1)
                    add("courses", courses)
                    addProperty("deviceInfo", str("deviceInfo"))
                    addProperty("appVersion", str("appVersion"))
                }
                ok(mapOf("version" to current + 1))
            }
            "GET schedule/pull" -> {
                val saved = schedules[me.id]
                ok(mapOf("version" to (saved?.get("version")?.asInt ?: 0), "courses" to (saved?.get("courses") ?: JsonArray())))
            }
            else -> Reply(404, 404, "接口不存在")
        }
    }

    private fun session(user: User): Map<String, Any> {
        val token = UUID.randomUUID().toString()
        tokens[token] = user
        return mapOf("id" to user.id, "accessToken" to token, "refreshToken" to UUID.randomUUID().toString(),
            "username" to user.username, "realName" to user.nickname, "email" to user.email, "avatar" to "")
    }

    private fun mailCode(email: String): String {
        val code = "%06d".format(Random.nextInt(1_000_000))
        log("code $email $code")
        return code
    }

    private fun today() = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())

    @Synchronized
    private fun log(line: String) {
        println(line)
        System.getProperty("xingcheng.stubLog")?.let { File(it).appendText("$line\n") }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StubServer(args.firstOrNull()?.toInt() ?: 8080).start()
            println("stub server on http://127.0.0.1:${server.port}/api/")
        }
    }
}
