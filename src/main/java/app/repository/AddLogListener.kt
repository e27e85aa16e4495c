/*
 * Provides a shared success callback that ignores the result.
 */
package app.repository

import com.google.android.gms.tasks.OnSuccessListener

object AddLogListener : OnSuccessListener<Void?> {

    override fun onSuccess(v: Void?) {}
}
