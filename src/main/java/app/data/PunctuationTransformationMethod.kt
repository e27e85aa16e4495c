/*
 * Display-only text transformation that swaps hyphen, space and slash for U+2011 non-breaking
 * hyphen, U+00A0 no-break space and U+2215 division slash.
 */
package app.data

import android.text.method.ReplacementTransformationMethod

object PunctuationTransformationMethod : ReplacementTransformationMethod() {

    private val dashChars = charArrayOf('-', '\u2011')
    private val spaceChars = charArrayOf(' ', '\u00A0')
    private val slashChars = charArrayOf('/', '\u2215')

    /**
     * The two arrays pair by index, so original[i] shows as replacement[i]; both must keep the
     * same order and length.
     */
    private val originalChars = charArrayOf(dashChars[0], spaceChars[0], slashChars[0])
    private val replacementChars = charArrayOf(dashChars[1], spaceChars[1], slashChars[1])

    override fun getOriginal(): CharArray {
        return originalChars
    }

    override fun getReplacement(): CharArray {
        return replacementChars
    }
}
