package app.zalretec.onboarding

import com.pdora.app.R

/**
 * Colour of the status and navigation bars behind the onboarding questionnaire pages.
 */
object ColorConstants {
    val barColor: Int = R.color.white
}
