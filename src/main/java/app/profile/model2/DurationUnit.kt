package app.profile.model2

enum class DurationUnit(val value:String){
    WEEK(value = "weeks"),
    MONTH(value = "months"),
    DAYS(value = "days")
}
