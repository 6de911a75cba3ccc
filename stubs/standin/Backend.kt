// Stand-in for the library's backend, which can't be had here: a small HTTP server on this machine's
// loopback, on the port it is given or one it picks, serving the users, catalogs and items of backend.json.
package standin

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class Backend(port: Int = 0) : Closeable {
    private val data = JSONObject(Backend::class.java.getResourceAsStream("/backend.json")!!.reader().readText())
    private val sessions = ConcurrentHashMap<String, JSONObject>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The reviews sent to it. */
    val reviews = CopyOnWriteArrayList<JSONObject>()
    val url get() = "http://${server.address.hostString}:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    override fun close() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }
        val body = exchange.requestBody.reader().readText()
        val path = exchange.requestURI.path.trim('/')
        val (code, json) = if (path == "login") login(JSONObject(body)) else {
            val user = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.let { sessions[it] }
            if (user == null) 401 to JSONObject() else route(user, path, query, body)
        }
        val bytes = json.toString().toByteArray()
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    /** Signs a user in with e-mail and password: the answer is the user with a new token and their catalogs. */
    private fun login(credentials: JSONObject): Pair<Int, JSONObject> {
        val user = objects(data.getJSONArray("users")).firstOrNull {
            it.getString("email") == credentials.optString("email") && it.getString("password") == credentials.optString("password")
        } ?: return 401 to JSONObject()
        val token = UUID.randomUUID().toString()
        sessions[token] = user
        val catalogs = objects(data.getJSONArray("catalogs"))
        fun catalogsOf(key: String) = JSONArray(strings(user.getJSONArray(key)).map { href -> catalogs.first { it.getString("href") == href } })
        return 200 to JSONObject().put("id", user.getInt("id")).put("first_name", user.getString("first_name"))
            .put("last_name", user.getString("last_name")).put("email", user.getString("email")).put("token", token)
            .put("catalogs", catalogsOf("catalogs")).put("internal_catalogs", catalogsOf("internal_catalogs"))
    }

    private fun route(user: JSONObject, path: String, query: Map<String, String>, body: String): Pair<Int, JSONObject> = when (path) {
        "items" -> {
            val page = query["page"]?.toInt() ?: 1
            200 to JSONObject().put("items", JSONArray(items(user, query).drop((page - 1) * PAGE_SIZE).take(PAGE_SIZE)))
        }
        "suggestions" -> 200 to JSONObject().put("suggestions", JSONArray(items(user, query).map { it.getString("title") }))
        "users/${user.getInt("id")}/watermark" -> 200 to JSONObject()
            .put("watermark", data.getJSONObject("organizations").getString(user.getString("organization")))
        "reviews" -> {
            reviews += JSONObject(body)
            201 to JSONObject()
        }
        else -> 404 to JSONObject()
    }

    /** The items of the asked catalogs that the user has, whose title holds q, of the category when one is given, by release date. */
    private fun items(user: JSONObject, query: Map<String, String>): List<JSONObject> {
        val own = strings(user.getJSONArray("catalogs")) + strings(user.getJSONArray("internal_catalogs"))
        val catalogs = query["catalogs"].orEmpty().split(",").filter { it in own }
        val found = objects(data.getJSONArray("items")).filter { item ->
            item.getString("catalog") in catalogs && item.getString("title").contains(query["q"].orEmpty(), true) &&
                query["category"].let { it == null || it.equals(item.getString("category"), true) }
        }.sortedBy { it.getString("release_date") }
        return if (query["sort"] == "item_release_date asc") found else found.reversed()
    }

    private fun objects(array: JSONArray) = List(array.length()) { array.getJSONObject(it) }

    private fun strings(array: JSONArray) = List(array.length()) { array.getString(it) }

    companion object {
        const val PAGE_SIZE = 10
    }
}
