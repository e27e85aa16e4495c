/*
 * Wraps one SharedPreferences instance with typed getters and setters for user display and
 * playback settings, each tied to a fixed key. Setters use apply(), so the new value can be read
 * at once while the disk write happens in the background.
 */
package app.core.prefs

import android.content.SharedPreferences

class AppPreferences(val sharedPreferences: SharedPreferences) {

    private val logWeightKey = "logRepWeight"
    private val ttsEnabledKey = "ttsEnabledKey"
    private val autoScrollKey = "autoScroll"
    private val unreadCountKey = "userUnreadCount"
    private val showVideoKey = "showVideo"
    private val videoMuteKey = "videoMute"
    private val user_uuid = "user_uuid"

    /**
     * Stays null until other code stores a value under this key, because this class has no setter
     * for it.
     */
    val userUuid: String? get() = sharedPreferences.getString(user_uuid, null)

    fun setUserUnreadCount(value: Long) =
        sharedPreferences.edit().putLong(unreadCountKey, value).apply()

    /**
     * A value of -1 marks a count that was never stored, which keeps it apart from a stored zero.
     */
    val userUnreadCount: Long
        get() = sharedPreferences.getLong(unreadCountKey, -1L)

    fun setAutoScroll(value: Boolean) =
        sharedPreferences.edit().putBoolean(autoScrollKey, value).apply()

    /**
     * Auto-scroll, video display and weight logging default to on when unset, while mute and
     * text-to-speech default to off.
     */
    val isAutoScroll: Boolean
        get() = sharedPreferences.getBoolean(autoScrollKey, true)

    fun setVideoMute(value: Boolean) =
        sharedPreferences.edit().putBoolean(videoMuteKey, value).apply()

    val isVideoMuted: Boolean
        get() = sharedPreferences.getBoolean(videoMuteKey, false)

    fun setShowVideo(value: Boolean) =
        sharedPreferences.edit().putBoolean(showVideoKey, value).apply()

    val isShowVideo: Boolean
        get() = sharedPreferences.getBoolean(showVideoKey, true)

    fun setTtsEnabled(value: Boolean) =
        sharedPreferences.edit().putBoolean(ttsEnabledKey, value).apply()

    val isTtsEnabled: Boolean
        get() = sharedPreferences.getBoolean(ttsEnabledKey, false)

    fun setHomeCheckInData(interactionData: Long) {
        sharedPreferences.edit().putLong("home_check_in_data", interactionData).apply()
    }

    fun setLogRepWeight(value: Boolean) =
        sharedPreferences.edit().putBoolean(logWeightKey, value).apply()

    val isLogRepWeight: Boolean
        get() = sharedPreferences.getBoolean(logWeightKey, true)
}
