package app.core.network

/**
 * Where the REST calls go. A base URL, client id or FoodData Central key that the code gives is
 * used as it is, unless the system property "backend.url", "backend.cid" or "backend.food_key" is
 * set: then all the base URLs go to that one server, and the client id or key is the one set.
 */
object BackendSettings {

    fun baseUrl(given: String): String = System.getProperty("backend.url") ?: given

    fun cid(given: String): String = System.getProperty("backend.cid") ?: given

    val foodApiKey: String
        get() = System.getProperty("backend.food_key") ?: "DEMO_KEY"
}
