// Stand-in for the app's backend, which can't be had here: an HTTP server on 127.0.0.1 that speaks
// the app's protocol (POST <path> with {"data":"{header:{token},body:{fields}}"}, answers
// {"header":{code,msg,token},"body":…}) and does the work on a BackendData.
package backend

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID

class BackendServer(val data: BackendData, port: Int) {
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    private val tokens = HashMap<String, BackendData.User>()

    val baseUrl: String
        get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange ->
            try {
                handle(exchange)
            } finally {
                exchange.close()
            }
        }
    }

    fun start(): BackendServer {
        server.start()
        return this
    }

    fun stop() {
        server.stop(0)
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/")
        if (path.startsWith("apk/")) {
            send(exchange, 200, data.version.apk.toByteArray())
            return
        }
        val answer = try {
            val envelope = Gson().fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java)
            val request = Gson().fromJson(envelope["data"].asString, JsonObject::class.java)
            val token = request["header"].asJsonObject["token"]?.asString ?: ""
            answer(path, token, request["body"].asJsonObject)
        } catch (e: Exception) {
            send(exchange, 400, "Bad Request".toByteArray())
            return
        }
        if (answer == null) {
            send(exchange, 404, "Not Found".toByteArray())
        } else {
            send(exchange, 200, Gson().toJson(answer).toByteArray())
        }
    }

    private fun answer(path: String, token: String, form: JsonObject): JsonObject? {
        fun field(name: String) = form[name]?.asString ?: ""
        when (path) {
            "cloudapp/container/login" -> {
                val user = data.users.find { it.username == field("username") && it.password == field("password") }
                    ?: return reply("000001", "Wrong user name or password", "", null)
                val newToken = UUID.randomUUID().toString()
                tokens[newToken] = user
                val body = JsonObject()
                body.addProperty("customerCount", user.customerCount)
                body.addProperty("companyName", user.companyName)
                body.addProperty("picUrl", user.picUrl)
                body.addProperty("c_id", user.c_id)
                return reply("000000", "success", newToken, body)
            }
            "cloudapp/versionCheck" -> {
                val body = JsonObject()
                body.addProperty("downUrl", baseUrl + "apk/" + data.version.version + ".apk")
                body.addProperty("forceState", data.version.forceState)
                body.addProperty("version", data.version.version)
                body.addProperty("upDataContent", data.version.upDataContent)
                return reply("000000", "success", token, body)
            }
        }
        val user = tokens[token] ?: return reply("000006", "Please log in again", "", null)
        return when (path) {
            "cloudapp/container/devicelist" -> {
                val list = JsonArray()
                for (device in user.devices.filter { it["deviceName"].asString.contains(field("deviceName")) }) {
                    val item = JsonObject()
                    for (key in listOf("deviceName", "status", "statusDescribe", "destination", "productId", "dataTime")) {
                        item.add(key, device[key])
                    }
                    list.add(item)
                }
                reply("000000", "success", token, list)
            }
            "cloudapp/container/devicedetail" -> {
                val device = user.devices.find { it["productId"].asString == field("productId") }
                    ?: return reply("000002", "No such device", token, null)
                reply("000000", "success", token, device)
            }
            "cloudapp/container/messagelist" -> {
                val size = field("pageSize").toInt()
                val page = user.messages.filter { it.style == field("style") }
                    .drop((field("pageNumber").toInt() - 1) * size).take(size)
                    .map { mapOf("title" to it.title, "time" to it.time, "detail" to it.detail) }
                reply("000000", "success", token, Gson().toJsonTree(page))
            }
            "cloudapp/container/logout" -> {
                tokens.remove(token)
                reply("000000", "success", "", null)
            }
            "cloudapp/container/resetsecret" -> {
                user.password = field("password")
                reply("000000", "success", token, null)
            }
            "cloudapp/container/getpushswitch" -> {
                val body = JsonObject()
                body.addProperty("pushSwitch", user.pushSwitch)
                reply("000000", "success", token, body)
            }
            "cloudapp/container/setpushswitch" -> {
                user.pushSwitch = field("pushSwitch").toBoolean()
                reply("000000", "success", token, null)
            }
            "cloudapp/container/about" -> reply("000000", "success", token, data.about)
            else -> null
        }
    }

    private fun reply(code: String, msg: String, token: String, body: JsonElement?): JsonObject {
        val header = JsonObject()
        header.addProperty("code", code)
        header.addProperty("msg", msg)
        header.addProperty("token", token)
        val answer = JsonObject()
        answer.add("header", header)
        if (body != null) {
            answer.add("body", body)
        }
        return answer
    }

    private fun send(exchange: HttpExchange, code: Int, bytes: ByteArray) {
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}

/**
 * Starts the server alone: args are the port (default 8080) and the data file (default
 * stubs/backend/data.json).
 */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 8080
    val server = BackendServer(BackendData.load(args.getOrNull(1) ?: "stubs/backend/data.json"), port).start()
    println("backend stand-in on ${server.baseUrl}")
}
