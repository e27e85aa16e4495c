/*
 * Duration units, each carrying the lowercase plural string held in value.
 */
package app.profile.model2

enum class DurationUnit(val value:String){
    WEEK(value = "weeks"),
    MONTH(value = "months"),
    QUARTER(value = "quarters"),
    YEAR(value = "years"),
    DAYS(value = "days")
}
