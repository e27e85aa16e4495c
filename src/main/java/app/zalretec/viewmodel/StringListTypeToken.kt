/*
 * Gives Gson the full ArrayList<String> type, which erasure would otherwise hide.
 */
package app.zalretec.viewmodel

import com.google.gson.reflect.TypeToken

class StringListTypeToken internal constructor() : TypeToken<ArrayList<String>>()
