/*
 * Attaches the given Sentry user to the current Sentry scope through a scope callback.
 */
package app.units

import io.sentry.ScopeCallback

object SentryUserConfigurer {

    // used to configure user data in sentry configuration
    fun configureSentryUser(userData: io.sentry.protocol.User) {
        io.sentry.Sentry.configureScope(SentryScopeCallback(userData))
    }

    internal class SentryScopeCallback(private val userData: io.sentry.protocol.User) :
        ScopeCallback {

        override fun run(scope: io.sentry.Scope) {
            // Only the id, username, email and others map are copied into a fresh User, and any
            // other fields are not carried over.
            val userInfo: io.sentry.protocol.User = io.sentry.protocol.User()
            userInfo.id = userData.id
            userInfo.username = userData.username
            userInfo.email = userData.email
            userInfo.others = userData.others
            scope.user = userInfo
        }
    }


}
