// Stand-in for the app's REST backends (not served here): the bff (/api, /rpc), USDA FoodData Central and the Vimeo player config, on 127.0.0.1 in the app's process.
package app.backend.stub

import app.core.network.BackendSettings
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.time.LocalTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeParseException
import java.util.Base64
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Start: [start] serves on a free port of 127.0.0.1, returns the base URL ("http://127.0.0.1:<port>/")
 * and points the app's setting at it (system properties backend.url and backend.cid, read by
 * app.core.network.BackendSettings). Call it in the app's process (under Robolectric), so that it
 * shares the Firestore and Auth stand-ins' data.
 * Seed files, in the folder named by the system property backend.seed (default stubs/seed):
 * accounts.json (client id, and accounts: email, uid, password or null for e-mail-link sign-in),
 * foods.json (FoodData Central foods), vimeo.json (video id -> progressive files),
 * video_slots.json (slot length in minutes, weekly hours in UTC). The accounts' user_profiles documents are in
 * users.json, a Firestore seed (system property firebase.firestore.seed).
 * Outbox: the mails the server "sends" are kept in memory: [outbox], [lastLink].
 */
object BackendStubServer {

    class Mail(val to: String, val subject: String, val link: String)

    private class Account(val email: String, val uid: String, @Volatile var password: String?)

    private class HttpError(val code: Int, message: String) : Exception(message)

    private val gson = Gson()
    private val random = SecureRandom()
    private val secret = ByteArray(32).also { random.nextBytes(it) }
    private val accounts = ConcurrentHashMap<String, Account>()
    private val mails = CopyOnWriteArrayList<Mail>()
    private val usedCodes = ConcurrentHashMap.newKeySet<String>()
    /** payment id -> uid of the payer; no payment is ever made here */
    private val payments = ConcurrentHashMap<String, String>()
    private lateinit var clientId: String
    private lateinit var foods: List<JsonObject>
    private lateinit var videos: JsonObject
    private lateinit var slots: JsonObject
    private var server: HttpServer? = null
    private var base = ""

    private val db get() = FirebaseFirestore.getInstance()

    @JvmStatic
    @Synchronized
    fun start(): String {
        if (server != null) return base
        val seed = File(System.getProperty("backend.seed") ?: "stubs/seed")
        val accountSeed = read(File(seed, "accounts.json")).asJsonObject
        clientId = accountSeed["cid"].asString
        accountSeed["accounts"].asJsonArray.map { it.asJsonObject }.forEach {
            val email = it["email"].asString.trim().lowercase()
            accounts[email] = Account(email, it["uid"].asString, it["password"]?.takeIf { p -> !p.isJsonNull }?.asString)
        }
        foods = read(File(seed, "foods.json")).asJsonArray.map { it.asJsonObject }
        videos = read(File(seed, "vimeo.json")).asJsonObject
        slots = read(File(seed, "video_slots.json")).asJsonObject

        val http = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0)
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "backend-stub").apply { isDaemon = true } }
        http.createContext("/") { handle(it) }
        http.start()
        server = http
        base = "http://127.0.0.1:${http.address.port}/"
        System.setProperty("backend.url", base)
        System.setProperty("backend.cid", clientId)
        return base
    }

    @JvmStatic
    fun outbox(): List<Mail> = ArrayList(mails)

    /** the link of the newest mail sent to [email], or null */
    @JvmStatic
    fun lastLink(email: String): String? = mails.lastOrNull { it.to.equals(email.trim(), true) }?.link

    private fun read(file: File): JsonElement = file.reader(Charsets.UTF_8).use { JsonParser.parseReader(it) }

    // ---- HTTP ----

    private fun handle(ex: HttpExchange) {
        val (code, answer) = try {
            200 to route(ex)
        } catch (e: HttpError) {
            e.code to mapOf("success" to false, "message" to e.message)
        } catch (e: Exception) {
            500 to mapOf("success" to false, "message" to e.toString())
        }
        val bytes = gson.toJson(answer).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun route(ex: HttpExchange): Any {
        val path = ex.requestURI.path
        val get = ex.requestMethod == "GET"
        val post = ex.requestMethod == "POST"
        return when {
            post && path == "/api/login" -> login(body(ex))
            post && path == "/api/mailLoginLink" -> mailLoginLink(body(ex))
            post && path == "/api/mailResetLink" -> mailResetLink(body(ex))
            post && path == "/api/setPassword" -> setPassword(body(ex))
            post && path == "/rpc/changePassword" -> changePassword(caller(ex), body(ex))
            get && path.startsWith("/rpc/check-profile/") ->
                checkProfile(caller(ex), path.removePrefix("/rpc/check-profile/"))
            post && path == "/rpc/createPayment" -> createPayment(caller(ex), data(body(ex)))
            post && path == "/rpc/capturePayment" -> capturePayment(caller(ex), data(body(ex)))
            post && path == "/rpc/getAvailability" -> availability(caller(ex), body(ex))
            post && path == "/rpc/bookCall" -> bookCall(caller(ex), body(ex))
            post && path == "/rpc/rescheduleCallUser" -> reschedule(caller(ex), body(ex))
            post && path == "/rpc/cancelBookingUser" -> cancel(caller(ex), body(ex))
            post && path == "/rpc/getRoomToken" -> roomToken(caller(ex), body(ex))
            get && path == "/fdc/v1/foods/search" -> searchFoods(query(ex))
            get && path.startsWith("/fdc/v1/food/") -> foodDetails(path.removePrefix("/fdc/v1/food/"), query(ex))
            get && path.matches(Regex("/video/[^/]+/config")) -> vimeoConfig(path.split('/')[2])
            else -> throw HttpError(404, "No such endpoint: ${ex.requestMethod} $path")
        }
    }

    private fun body(ex: HttpExchange): JsonObject = try {
        JsonParser.parseString(ex.requestBody.reader(Charsets.UTF_8).readText()).asJsonObject
    } catch (e: RuntimeException) {
        throw HttpError(400, "The request body is not a JSON object")
    }

    private fun query(ex: HttpExchange): Map<String, String> =
        (ex.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }

    private fun data(j: JsonObject): JsonObject =
        j["data"]?.takeIf { it.isJsonObject }?.asJsonObject ?: throw HttpError(400, "data is required")

    private fun str(j: JsonObject, key: String): String =
        j[key]?.takeIf { it.isJsonPrimitive }?.asString ?: throw HttpError(400, "$key is required")

    private fun cid(j: JsonObject): String =
        str(j, "cid").takeIf { it == clientId } ?: throw HttpError(404, "Unknown client ${j["cid"]}")

    private fun instant(j: JsonObject, key: String): Instant = try {
        OffsetDateTime.parse(str(j, key).replace(Regex("([+-]\\d\\d)(\\d\\d)$"), "$1:$2")).toInstant()
    } catch (e: DateTimeParseException) {
        throw HttpError(400, "$key is not a date: ${j[key]}")
    }

    private fun ok(message: String, vararg more: Pair<String, Any?>): Map<String, Any?> =
        mapOf("success" to true, "status_code" to 200, "message" to message, *more)

    // ---- accounts ----

    private fun account(j: JsonObject): Account? = accounts[str(j, "email").trim().lowercase()]?.takeIf { cid(j) == clientId }

    private fun login(j: JsonObject): Any {
        val account = account(j)
        val password = account?.password
        if (password == null || !MessageDigest.isEqual(password.toByteArray(), str(j, "password").toByteArray())) {
            throw HttpError(401, "The e-mail or password is not correct")
        }
        return ok("Signed in", "token" to FirebaseAuth.customTokenFor(account.uid, account.email))
    }

    /** 2002: the account signs in with its password; 2001: a sign-in link was mailed */
    private fun mailLoginLink(j: JsonObject): Any {
        val account = account(j) ?: throw HttpError(404, "There is no account for this e-mail")
        if (account.password != null) return ok("Enter your password").plus("status_code" to 2002)
        mails += Mail(account.email, "Sign in", FirebaseAuth.signInLinkFor(account.uid, account.email))
        return ok("We sent a sign-in link to ${account.email}").plus("status_code" to 2001)
    }

    private fun mailResetLink(j: JsonObject): Any {
        val account = account(j) ?: throw HttpError(404, "There is no account for this e-mail")
        val code = resetCode(account)
        mails += Mail(account.email, "Set your password", "https://pdora.firebaseapp.com/set-password?ftbdcode=${URLEncoder.encode(code, "UTF-8")}")
        return ok("We sent a link to set your password to ${account.email}")
    }

    private fun setPassword(j: JsonObject): Any {
        val password = str(j, "password")
        if (password.isEmpty()) throw HttpError(400, "Enter a password")
        val claims = verifyResetCode(str(j, "token"))
        val account = claims?.let { accounts[it["email"].asString] }
        if (account == null || !usedCodes.add(claims["jti"].asString)) {
            throw HttpError(400, "This link is not valid or has expired. Ask for a new one.")
        }
        account.password = password
        val login = j["login"]?.asBoolean ?: true
        return ok("Your password is set", "token" to if (login) FirebaseAuth.customTokenFor(account.uid, account.email) else null)
    }

    /** the signed-in caller's account changes its password after giving the current one */
    private fun changePassword(uid: String, j: JsonObject): Any {
        val account = accounts.values.firstOrNull { it.uid == uid }?.takeIf { cid(j) == clientId }
            ?: throw HttpError(404, "There is no account for this user")
        val password = account.password
        if (password == null || !MessageDigest.isEqual(password.toByteArray(), str(j, "oldPwd").toByteArray())) {
            throw HttpError(400, "The current password is not correct")
        }
        val newPassword = str(j, "newPwd")
        if (newPassword.isEmpty()) throw HttpError(400, "Enter a password")
        account.password = newPassword
        return ok("Your password is changed")
    }

    /** a JWT (HS256) whose payload holds email, isNew, jti and exp */
    private fun resetCode(account: Account): String {
        val claims = JsonObject().apply {
            addProperty("email", account.email)
            addProperty("isNew", account.password == null)
            addProperty("jti", hex(16))
            addProperty("exp", Instant.now().plusSeconds(3600).epochSecond)
        }
        val head = Base64.getUrlEncoder().withoutPadding().encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val body = Base64.getUrlEncoder().withoutPadding().encodeToString(claims.toString().toByteArray())
        return "$head.$body.${sign("$head.$body")}"
    }

    private fun verifyResetCode(code: String): JsonObject? {
        val parts = code.split('.')
        if (parts.size != 3 || !MessageDigest.isEqual(sign("${parts[0]}.${parts[1]}").toByteArray(), parts[2].toByteArray())) return null
        val claims = JsonParser.parseString(String(Base64.getUrlDecoder().decode(parts[1]))).asJsonObject
        return claims.takeIf { it["exp"].asLong > Instant.now().epochSecond }
    }

    private fun sign(data: String): String {
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }
        return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(data.toByteArray()))
    }

    private fun hex(bytes: Int): String = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    // ---- the caller (fb-token) and the profile ----

    private fun caller(ex: HttpExchange): String =
        ex.requestHeaders.getFirst("fb-token")?.let { FirebaseAuth.verifyIdToken(it) }
            ?: throw HttpError(401, "Your sign-in has expired. Please sign in again.")

    private fun <T> await(task: Task<T>): T = Tasks.await(task, 10, TimeUnit.SECONDS)

    private fun profile(uid: String, cid: String): DocumentSnapshot =
        await(db.collection("user_profiles").whereEqualTo("cid", cid).whereEqualTo("uid", uid).get()).documents.firstOrNull()
            ?: throw HttpError(404, "No profile was found for this account")

    private fun checkProfile(uid: String, cid: String): Any {
        if (cid != clientId) throw HttpError(404, "Unknown client $cid")
        profile(uid, cid)
        return mapOf("success" to true, "is_owner" to true)
    }

    // ---- payments: a billing stand-in, nothing is ever paid ----

    private fun createPayment(uid: String, j: JsonObject): Any {
        val cid = cid(j)
        profile(uid, cid)
        val pack = await(db.collection("companies/$cid/packs").document(str(j, "pack_id")).get())
        val option = (pack.get("price_opts") as? List<*>)?.map { it as Map<*, *> }
            ?.firstOrNull { it["id"] == str(j, "pricing_id") && it["active"] == true }
        if (pack.get("active") != true || option == null) throw HttpError(404, "This plan can not be bought")
        val id = "pay_" + hex(12)
        payments[id] = uid
        return ok("The payment is waiting to be paid",
            "gateway" to "stand-in",
            "mode" to (option["mode"] ?: ""),
            "acct" to (await(db.collection("companies").document(cid).get()).get("stripeAccount.stripeAccountId") ?: ""),
            "data" to mapOf("client_secret" to "${id}_secret_${hex(12)}"))
    }

    private fun capturePayment(uid: String, j: JsonObject): Any {
        cid(j)
        if (payments[str(j, "payment_id")] != uid) throw HttpError(404, "No such payment")
        throw HttpError(402, "The payment has not been made")
    }

    // ---- video calls: bookings in Firestore companies/{cid}/bookings ----

    private val slotMinutes get() = slots["slot_duration"].asLong

    private fun bookings(cid: String): CollectionReference = db.collection("companies/$cid/bookings")

    private fun timeOf(doc: DocumentSnapshot): Instant? = (doc.get("time") as? Timestamp)?.toDate()?.toInstant()

    /** the slots of the weekly hours that start in [from, to) */
    private fun slotsBetween(from: Instant, to: Instant): List<Instant> {
        val result = ArrayList<Instant>()
        var day = from.atZone(ZoneOffset.UTC).toLocalDate()
        while (day.atStartOfDay(ZoneOffset.UTC).toInstant() < to) {
            slots["days"].asJsonObject[day.dayOfWeek.name]?.asJsonArray?.forEach { range ->
                val (start, end) = range.asString.split('-').map { day.atTime(LocalTime.parse(it)).toInstant(ZoneOffset.UTC) }
                var t = start
                while (!t.plusSeconds(slotMinutes * 60).isAfter(end)) {
                    if (!t.isBefore(from) && t.isBefore(to)) result += t
                    t = t.plusSeconds(slotMinutes * 60)
                }
            }
            day = day.plusDays(1)
        }
        return result
    }

    private fun bookedTimes(cid: String): Set<Instant> =
        await(bookings(cid).whereEqualTo("status", "booked").get()).documents.mapNotNull { timeOf(it) }.toSet()

    private fun bookable(cid: String, time: Instant): Boolean =
        time.isAfter(Instant.now()) && time in slotsBetween(time, time.plusSeconds(1)) && time !in bookedTimes(cid)

    /** bookings carry the part of the profile id after "cid:", as the app filters them */
    private fun bookingUid(profile: DocumentSnapshot): String = profile.id.split(':').getOrNull(1) ?: profile.id

    private fun userBooking(cid: String, profile: DocumentSnapshot, time: Instant): DocumentSnapshot =
        await(bookings(cid).whereEqualTo("uid", bookingUid(profile)).get()).documents
            .firstOrNull { it.get("status") == "booked" && timeOf(it) == time }
            ?: throw HttpError(404, "You have no session booked at this time")

    private fun includesCalls(profile: DocumentSnapshot) {
        if (profile.get("currPurchase.pack.vid_call.includes_calls") != true &&
            profile.get("plan_assign.pack.vid_call.includes_calls") != true) {
            throw HttpError(403, "Your plan does not include video calls")
        }
    }

    private fun iso(t: Instant) = t.toString().let { if (it.length == 20) it.replace("Z", ".000Z") else it }

    private fun availability(uid: String, j: JsonObject): Any {
        val cid = cid(j)
        profile(uid, cid)
        val from = instant(j, "start_date")
        val to = instant(j, "end_date")
        if (to.isBefore(from) || to.isAfter(from.plusSeconds(62L * 24 * 3600))) throw HttpError(400, "The date range is not valid")
        val booked = bookedTimes(cid)
        val now = Instant.now()
        return mapOf("success" to true, "data" to slotsBetween(from, to).map {
            mapOf("time" to iso(it), "end_time" to iso(it.plusSeconds(slotMinutes * 60)), "slot_duration" to slotMinutes,
                "status" to if (it.isAfter(now) && it !in booked) "available" else "not_bookable")
        })
    }

    private fun bookCall(uid: String, j: JsonObject): Any {
        val cid = cid(j)
        val profile = profile(uid, cid)
        includesCalls(profile)
        val time = instant(j, "time")
        synchronized(this) {
            if (!bookable(cid, time)) throw HttpError(409, "This slot is not available any more")
            await(bookings(cid).add(mapOf("uid" to bookingUid(profile), "time" to Timestamp(Date.from(time)),
                "duration" to slotMinutes, "status" to "booked", "isTrainerBooking" to false)))
        }
        return ok("Your session is booked")
    }

    private fun reschedule(uid: String, j: JsonObject): Any {
        val cid = cid(j)
        val profile = profile(uid, cid)
        val time = instant(j, "newSlot")
        synchronized(this) {
            val booking = userBooking(cid, profile, instant(j, "oldSlot"))
            if (!bookable(cid, time)) throw HttpError(409, "This slot is not available any more")
            await(booking.reference.update("time", Timestamp(Date.from(time))))
        }
        return ok("Your session is moved")
    }

    private fun cancel(uid: String, j: JsonObject): Any {
        val cid = cid(j)
        val booking = userBooking(cid, profile(uid, cid), instant(j, "time"))
        await(booking.reference.update("status", "cancelled"))
        return ok("Your session is cancelled")
    }

    /** from 5 minutes before the session to its end; the token is kept on the booking */
    private fun roomToken(uid: String, j: JsonObject): Any {
        val cid = cid(j)
        val time = instant(j, "time")
        val booking = userBooking(cid, profile(uid, cid), time)
        val minutes = (booking.get("duration") as? Number)?.toLong() ?: slotMinutes
        val now = Instant.now()
        if (now.isBefore(time.minusSeconds(300)) || now.isAfter(time.plusSeconds(minutes * 60))) {
            throw HttpError(409, "The session is not open now")
        }
        // The token is a plain "room:" string, not a signed JWT as a Twilio access token is.
        val token = "room:${booking.id}:$uid" // the Twilio stand-in's access-token format
        await(booking.reference.update("room_token", token, "clientTs", Timestamp.now()))
        return mapOf("success" to true, "data" to mapOf("token" to token))
    }

    // ---- FoodData Central: the food table of foods.json ----

    private fun checkKey(query: Map<String, String>) {
        if (query["api_key"] != BackendSettings.foodApiKey) {
            throw HttpError(403, "An invalid api_key was supplied")
        }
    }

    private fun searchFoods(query: Map<String, String>): Any {
        checkKey(query)
        val text = query["query"] ?: ""
        val words = text.lowercase().split(Regex("\\W+")).filter { it.isNotEmpty() }
        val types = query["dataType"]?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }.orEmpty()
        val hits = foods.filter { food ->
            val name = "${food["description"]?.asString} ${food["brandOwner"]?.asString ?: ""}".lowercase()
            // A food matches only when every query word is a substring of its description and
            // brand owner, and its dataType is among those asked for. Hits are not ranked, and
            // each hit's score is just the query's word count. FoodData Central itself ranks hits
            // by relevance and needs every word only when requireAllWords is set, though this stub
            // always reports requireAllWords as true.
            words.all { name.contains(it) } && (types.isEmpty() || food["dataType"].asString in types)
        }
        val size = (query["pageSize"]?.toIntOrNull() ?: 50).coerceIn(1, 200)
        val page = (query["pageNumber"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
        return mapOf(
            "totalHits" to hits.size,
            "currentPage" to page,
            "totalPages" to (hits.size + size - 1) / size,
            "foodSearchCriteria" to mapOf("query" to text, "generalSearchInput" to text, "pageNumber" to page, "requireAllWords" to true),
            "foods" to hits.drop((page - 1) * size).take(size).map { food ->
                mapOf(
                    "fdcId" to food["fdcId"], "description" to food["description"], "dataType" to food["dataType"],
                    "gtinUpc" to food["gtinUpc"], "brandOwner" to food["brandOwner"], "publishedDate" to food["publicationDate"],
                    "score" to words.size.toDouble(),
                    "foodNutrients" to food["foodNutrients"].asJsonArray.map {
                        val nutrient = it.asJsonObject["nutrient"].asJsonObject
                        mapOf("nutrientId" to nutrient["id"], "nutrientName" to nutrient["name"], "nutrientNumber" to nutrient["number"],
                            "unitName" to nutrient["unitName"], "value" to it.asJsonObject["amount"])
                    })
            })
    }

    private fun foodDetails(id: String, query: Map<String, String>): Any {
        checkKey(query)
        // The food comes back whole, as stored in foods.json, whatever other query parameters come
        // with the key. FoodData Central's details endpoint shapes its answer by parameters such
        // as format and nutrients.
        return foods.firstOrNull { it["fdcId"].asString == id } ?: throw HttpError(404, "No food with fdcId $id")
    }

    // ---- Vimeo player config: the videos of vimeo.json ----

    private fun vimeoConfig(id: String): Any {
        val files = videos[id] ?: throw HttpError(404, "Video $id was not found")
        // Any id found in vimeo.json gets a config holding only request.files.progressive, copied
        // from the seed. The player config Vimeo serves also carries the video's details and other
        // file formats.
        return mapOf("request" to mapOf("files" to mapOf("progressive" to files)))
    }
}
