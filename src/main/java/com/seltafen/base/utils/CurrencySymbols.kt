/*
 * Returns the display symbol for a currency code, formatted with a locale that uses that currency,
 * or with the default locale if none of the available locales does.
 */
package com.seltafen.base.utils

import java.util.Currency
import java.util.Locale
import java.util.SortedMap
import java.util.TreeMap

object CurrencySymbols {

    /**
     * Keyed by currency code, so when several locales share a currency, the last one listed
     * replaces the others.
     */
    private var currencyLocales: SortedMap<Currency?, Locale?>? =
        TreeMap<Currency?, Locale?>(Comparator { c1, c2 -> c1!!.currencyCode.compareTo(c2!!.currencyCode) })

    // Map each currency to a locale that uses it; locales without a currency are skipped.
    init {
        for (locale in Locale.getAvailableLocales()) {
            try {
                val currency = Currency.getInstance(locale)
                (currencyLocales as TreeMap<Currency?, Locale?>)[currency] = locale
            } catch (e: Exception) {
            }
        }
    }

    fun getCurrencySymbol(currencyCode: String): String {
        val currency = Currency.getInstance(currencyCode)
        return currency.getSymbol(currencyLocales?.get(currency) ?: Locale.getDefault())
    }
}
