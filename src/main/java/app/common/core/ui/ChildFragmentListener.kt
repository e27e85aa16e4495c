package app.common.core.ui

import android.content.Intent

// A host fragment that its child fragments hand actions to, as intents.
interface ChildFragmentListener {
    fun sendIntent(intent: Intent)
}
