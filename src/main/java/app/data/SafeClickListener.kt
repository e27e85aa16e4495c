/*
 * Click listener that ignores clicks arriving within intervalMillis of the last accepted click.
 */
package app.data

import android.os.SystemClock
import android.view.View

class SafeClickListener(
    private var intervalMillis: Int = 1000,
    private val onSafeCLick:(View) -> Unit
) : View.OnClickListener {
    private var lastClickTime = 0L
    override fun onClick(v: View) {
        // With the default of 1000, taps at t and t+400 ms run the action once, and a tap at
        // t+1000 runs it again; only accepted clicks reset the timer.
        if(SystemClock.elapsedRealtime() - lastClickTime < intervalMillis)
            return

        lastClickTime = SystemClock.elapsedRealtime()
        onSafeCLick(v)
    }

}
