/*
 * Returns the Firebase user id of the signed-in user; the !! throws when nobody is signed in.
 */
package app.zalretec.viewmodel

import com.google.firebase.auth.FirebaseAuth

/**
 * @return Current user id
 */
internal object CurrentUserIdProvider : () -> String {

    override fun invoke(): String = FirebaseAuth.getInstance().currentUser!!.uid
}
