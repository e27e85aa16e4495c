/*
 * Picks the check-in card to show for a fitness plan, and builds the labels, photo rows, upload
 * payload and compressed image files that go with check-ins. resolveCheckInState is the core path:
 * it builds the plan's scheduled yyyyMMdd tags with buildScheduledTags, finds the latest tag on or
 * before today, matches existing check-ins against that tag and the next one, and then chooses
 * between an overdue, due-now or upcoming card. resolveNextEntry and buildEntry handle the
 * upcoming cases. Due and overdue windows come from the plan's override config first, then from
 * the plan itself. Photos are compressed with compressPhotos before buildPhotoPayload reads and
 * encodes them.
 */
package app.checkin

import android.app.Application
import android.net.Uri
import android.os.Environment
import android.text.Spannable
import android.text.SpannableStringBuilder
import androidx.core.content.res.ResourcesCompat
import app.checkin.model.MeasurementModel
import app.checkin.MeasurementRepository as CheckInConfigStore
import app.checkin.model.PhotoModel
import com.pdora.app.R.font as FontRes
import com.pdora.app.R.plurals as PluralRes
import com.pdora.app.R.string as StringRes
import app.data.PhotoSide
import app.core.image.ImageEncoder
import app.sync.model.TrackedMeasurement
import app.sync.model.PhotoSlot
import com.seltafen.base.helper.DateHelper
import com.seltafen.base.utils.FileUtils
import com.seltafen.fitbud.data.CheckIn
import com.seltafen.fitbud.data.CheckInConfig
import com.seltafen.fitbud.data.Photo
import com.seltafen.fitbud.data.Plan
import com.seltafen.ui.StyledTypefaceSpan
import org.koin.core.KoinComponent
import org.koin.core.inject
import java.io.File
import java.util.Calendar
import java.util.Date
import java.util.EnumMap
import java.util.LinkedHashSet
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToInt

/**
 * A singleton that gets the Application through Koin, so Koin must be started before any member
 * that needs resources or storage runs.
 */
object CheckInManager : KoinComponent {

    /**
     * Resolved lazily on first use, not when the object is created.
     */
    private val applicationLazy = inject<Application>()

    fun getApplication(): Application {
        return applicationLazy.value
    }

    // Plan overrides win over the plan's own values
    private fun getCheckInDueCount(plan: Plan): Int? {
        return plan.overrides?.checkin_config?.checkInDueCount ?: plan.checkInDueCount
    }

    /**
     * Days between scheduled tags; buildScheduledTags falls back to 7 when neither the override
     * nor the plan sets it.
     */
    private fun getCheckInFrequency(plan: Plan): Int? {
        return plan.overrides?.checkin_config?.checkInFrequency ?: plan.checkInFrequency
    }

    /**
     * Largest number of days after a tag that still yields the overdue card; resolveCheckInState
     * treats null as 0.
     */
    private fun getCheckInOverDueCount(plan: Plan): Int? {
        return plan.overrides?.checkin_config?.checkInOverDueCount ?: plan.checkInOverDueCount
    }

    /**
     * Returns a week label from the days between the two yyyyMMdd dates, or a one-day label for
     * the special tag or for bad input.
     */
    fun getWeekOrDayLabel(startDate: String?, selectedCheckInDate: String?): String? {
        // The special tag is the one put on the card when there is neither a plan nor any
        // check-ins.
        if (selectedCheckInDate == "00000000") {
            return getApplication().getString(StringRes.text_day_count, 1)
        }
        if (startDate == null || selectedCheckInDate == null) return null
        return try {
            val format = "yyyyMMdd"
            val start = DateHelper.parseDate(startDate, format)
            val selected = DateHelper.parseDate(selectedCheckInDate, format)

            // A selected date on or before the start always counts as the first day.
            if (start.time == selected.time || start.time > selected.time) return "Day 1"
            val daysDiff = abs(DateHelper.getDaysDifference(selectedCheckInDate, startDate, "yyyyMMdd"))
            // Partial weeks round up, so 7 days gives "Week 1", 8 gives "Week 2" and 10 gives
            // "Week 2".
            val weekCount = ceil(daysDiff.toDouble() / 7).toInt()
            // A difference of zero days gives week 0, which falls back to the day label.
            if (weekCount > 0) "Week $weekCount" else "Day 1"
        } catch (e: Exception) {
            "Day 1"
        }
    }

    /**
     * Unlike getWeekOrDayLabel, this counts days inclusively through daysBetween, so the start day
     * itself is day 1.
     */
    fun getWeekCountLabel(
        startDate: String?,
        selectedCheckInDate: String?,
        checkInDate: String?
    ): String {
        return if (checkInDate == "00000000") {
            getApplication().getString(StringRes.text_day_count, 1)
        } else {
            val daysCompleted = daysBetween(selectedCheckInDate, startDate, "yyyyMMdd")
            getApplication().getString(StringRes.text_day_count, daysCompleted)
        }
    }

    /**
     * Counts calendar days from start to end inclusive; returns 0 when either date is null.
     */
    fun daysBetween(endDate: String?, startDate: String?, dateFormat: String): Int {
        if (startDate == null || endDate == null) return 0
        val start = DateHelper.parseDate(startDate, dateFormat)
        val end = DateHelper.parseDate(endDate, dateFormat)
        val diff = end.time - start.time
        // Rounding absorbs differences that are not whole multiples of 24 hours, such as a 23-hour
        // day. Same-day input gives 0 + 1 = 1, and the next day gives 2.
        return ((diff.toDouble() / (1000 * 60 * 60 * 24)).roundToInt()) + 1
    }

    /**
     * Returns null when nothing should be shown: check-ins without a plan, a plan that has ended,
     * or a tag too far from today that is not due. The final boolean on each card is true for
     * every card except the not-yet-due one from buildEntry.
     */
    fun resolveCheckInState(
        app: Application, plan: Plan?, checkIns: List<CheckIn>?,
        isPendingCheckIn: Boolean = false,
        checkinConfig: CheckInConfig?
    ): CheckInCard? {

        // All tags are yyyyMMdd strings, so comparing them as strings matches the order of the
        // dates.
        val today = DateHelper.getCurrentDate("yyyyMMdd")

        // With no plan and no history, the user may check in at once, using the special tag.
        if (plan == null && checkIns.isNullOrEmpty()) {
            val entryTitle = app.getString(StringRes.title_check_in_now)
            val emptyDesc = SpannableStringBuilder(app.getString(StringRes.empty_text))
            return CheckInCard(CheckInStatus.CHECK_IN_NOW, "00000000", entryTitle, emptyDesc, true)
        }

        if (plan == null && !checkIns.isNullOrEmpty()) return null

        // Reached with a null plan only when checkIns is null or empty, where computeEndDate's !!
        // on the start date throws.
        val planEndDate = computeEndDate(plan?.startDate, plan?.planDuration)
        // The comparison is by string; the plan's last day still counts as active.
        if (today > planEndDate) return null

        if (plan != null && checkIns != null) {
            // The last check-in decides whether the start tag and the first interval tag are still
            // offered.
            val scheduledTags = buildScheduledTags(
                plan = plan,
                lastCheckIn = checkIns.lastOrNull(),
                checkinConfig = checkinConfig
            )

            // Falls back to the first tag when every tag lies after today.
            val currentIndex =
                scheduledTags.indexOfLast { it <= today }.takeIf { it >= 0 } ?: 0

            // Scanning stops at the first entry that matches the next tag
            var hasCurrentEntry = false
            var hasNextEntry = false
            // The match is a substring test, so any check-in tag that contains the scheduled tag
            // counts.
            for (checkIn in checkIns) {
                if (checkIn.tag?.contains(scheduledTags[currentIndex]) == true) {
                    hasCurrentEntry = true
                }
                if (currentIndex + 1 < scheduledTags.size && checkIn.tag?.contains(scheduledTags[currentIndex + 1]) == true) {
                    hasNextEntry = true
                    break
                }
            }

            return when {
                // The current tag is already checked in, so the decision moves on to the next tag.
                hasCurrentEntry -> {
                    resolveNextEntry(
                        currentIndex,
                        scheduledTags,
                        today,
                        plan,
                        hasNextEntry,
                        isPendingCheckIn
                    )
                }

                // Today is exactly the scheduled day, so the check-in is due now.
                DateHelper.getDaysDifference(today, scheduledTags[currentIndex], "yyyyMMdd") == 0 -> {
                    val title = app.getString(StringRes.title_check_in_now)
                    val desc = SpannableStringBuilder(app.getString(StringRes.empty_text))
                    CheckInCard(
                        CheckInStatus.CHECK_IN_NOW,
                        scheduledTags[currentIndex],
                        title,
                        desc,
                        true
                    )
                }

                // Reached when the difference from today to the current tag is negative. The
                // reversed difference is then checked against the due window.
                DateHelper.getDaysDifference(today, scheduledTags[currentIndex], "yyyyMMdd") <= 0 -> {
                    val daysDiff = DateHelper.getDaysDifference(scheduledTags[currentIndex], today, "yyyyMMdd")
                    if (daysDiff <= (getCheckInDueCount(plan)
                            ?: 0)
                    ) {
                        val title = app.getString(StringRes.title_check_in_now)
                        val subtitle =
                            app.resources.getQuantityString(PluralRes.days_due, daysDiff, daysDiff)
                        CheckInCard(
                            CheckInStatus.NEXT_ENTRY_DUE,
                            scheduledTags[currentIndex],
                            title,
                            buildDayStyledLabel(subtitle, app),
                            true
                        )
                    } else {
                        // Beyond the due window, only a plan whose state is "activated" still gets
                        // an upcoming card.
                        if (plan.planState != null && plan.planState == "activated") {
                            return buildEntry(app, today, scheduledTags[currentIndex], isPendingCheckIn, plan)
                        }
                        null
                    }
                }

                else -> {
                    // Inside the overdue window the card is styled with buildDateStyledLabel;
                    // outside it, the logic moves on to the next tag.
                    val daysDiff = DateHelper.getDaysDifference(today, scheduledTags[currentIndex], "yyyyMMdd")
                    if (daysDiff <= (getCheckInOverDueCount(plan)
                            ?: 0)
                    ) {
                        val title = app.getString(StringRes.title_check_in_now)
                        val subtitle =
                            app.resources.getQuantityString(PluralRes.days_overdue, daysDiff, daysDiff)
                        CheckInCard(
                            CheckInStatus.CURRENT_OVERDUE,
                            scheduledTags[currentIndex],
                            title,
                            buildDateStyledLabel(subtitle, app),
                            true
                        )
                    } else {
                        resolveNextEntry(
                            currentIndex,
                            scheduledTags,
                            today,
                            plan,
                            hasNextEntry,
                            isPendingCheckIn
                        )
                    }
                }
            }
        }
        // Reached when the plan exists but checkIns is null.
        return null
    }

    /**
     * Always yields exactly three items, in the order front, side, back, or an empty list when
     * there is no photo.
     */
    fun buildPhotoItems(tag: String?, photo: Photo?): List<PhotoModel> {
        if (photo == null) return mutableListOf()

        return mutableListOf<PhotoModel>().apply {
            add(
                PhotoModel(
                    imageType = PhotoSlot.FRONT,
                    date = tag,
                    photoData = photo.front,
                    aspectRatio = photo.aspect?.toFloat() ?: 2f,
                    identifier = photo.identifier,
                    isLoading = !(photo.front?.completed ?: true)
                )
            )

            add(
                PhotoModel(
                    imageType = PhotoSlot.SIDE,
                    date = tag,
                    photoData = photo.side,
                    aspectRatio = photo.aspect?.toFloat() ?: 2f,
                    identifier = photo.identifier,
                    isLoading = !(photo.side?.completed ?: true)
                )
            )

            add(
                PhotoModel(
                    imageType = PhotoSlot.BACK,
                    date = tag,
                    photoData = photo.back,
                    aspectRatio = photo.aspect?.toFloat() ?: 2f,
                    identifier = photo.identifier,
                    isLoading = !(photo.back?.completed ?: true)
                )
            )
        }
    }

    /**
     * Trims each day name and converts it with DateHelper.getDayOfWeek, so the results can be
     * compared with Calendar.DAY_OF_WEEK.
     */
    private fun toIntList(days: List<String>) = days.map { it.trim().let(DateHelper::getDayOfWeek) }

    /**
     * Example: plan start S, duration 28, frequency 7, no check-ins. The end is S+27, and the tags
     * are S, S+6, S+13, S+20 and S+27. The LinkedHashSet keeps insertion order and drops repeats.
     */
    private fun buildScheduledTags(
        plan: Plan,
        lastCheckIn: CheckIn?,
        checkinConfig: CheckInConfig?
    ): List<String> {
        val startDate = plan.startDate
        val endDate = computeEndDate(startDate, plan.planDuration)
        val scheduledTags = LinkedHashSet<String>()

        val formatter = "yyyyMMdd"
        val startCal = DateHelper.parseDate(startDate!!, formatter)
        val endCal = DateHelper.parseDate(endDate, formatter)
        val lastCheckInDate = lastCheckIn?.tag?.let { DateHelper.parseDate(it, formatter) }

        val calendar = Calendar.getInstance().apply { time = startCal }

        // The start tag is offered only before the first check-in.
        if (lastCheckIn?.tag == null) {
            scheduledTags.add(DateHelper.formatDate(formatter, calendar.time))
        }

        // The first interval tag falls frequency - 1 days after the start, so with 7 it is S+6,
        // not S+7.
        calendar.add(Calendar.DAY_OF_MONTH, (getCheckInFrequency(plan) ?: 7) - 1)

        // Plan override config wins over the config passed in.
        val resolvedConfig = plan.overrides?.checkin_config ?: checkinConfig
        if (resolvedConfig?.enableSpecificDayCheckIn == true) {
            resolvedConfig.specificDayCheckins
                ?.let { rewindToCheckInDay(calendar, it) }
        }

        // The first interval tag is kept only if it is before the plan end and after the last
        // check-in's date.
        if (endCal.time > calendar.time.time && (lastCheckInDate == null || calendar.time > lastCheckInDate)) {
            scheduledTags.add(DateHelper.formatDate(formatter, calendar.time))
        }
        // The remaining tags step from the first interval tag by the full frequency, whatever the
        // last check-in was.
        scheduledTags += generateDateTags(
            calendar,
            endCal,
            getCheckInFrequency(plan) ?: 7
        )
        // The end date is always a tag, and the set ignores it if it is already present.
        if (scheduledTags.isEmpty() || scheduledTags.first() != endDate) scheduledTags.add(endDate)

        return scheduledTags.toList()
    }

    /**
     * Throws on a null start. The end is start + duration - 1, so 28 gives S+27, and a null
     * duration gives the start day itself.
     */
    private fun computeEndDate(startDate: String?, planDuration: Int?): String {
        val cal = Calendar.getInstance()
        DateHelper.parseDate(startDate!!, "yyyyMMdd").let { startDate1 -> cal.time = startDate1 }
        cal.add(Calendar.DAY_OF_YEAR, (planDuration ?: 1) - 1)
        return DateHelper.formatDate("yyyyMMdd", Date(cal.timeInMillis))
    }

    /**
     * Decides what follows a finished or expired current tag. If the next tag is within the due
     * window and still open, it becomes due. If the next tag is already done, the tag after it is
     * handed to buildEntry, or null is returned when there is none. Otherwise the next tag goes to
     * buildEntry.
     */
    private fun resolveNextEntry(
        currentIndex: Int,
        scheduledTags: List<String>,
        today: String,
        plan: Plan,
        hasNextEntry: Boolean,
        isPendingCheckIn: Boolean
    ): CheckInCard? {
        val nextIndex = currentIndex + 1
        if (nextIndex < scheduledTags.size && DateHelper.getDaysDifference(
                scheduledTags[nextIndex],
                today,
                "yyyyMMdd"
            ) <= (getCheckInDueCount(plan) ?: 0)
        ) {
            // The next tag is already checked in, so the card moves two tags ahead.
            return if (currentIndex + 2 < scheduledTags.size && hasNextEntry) {
                buildEntry(getApplication(), today, scheduledTags[currentIndex + 2], isPendingCheckIn, plan)
            } else if (!hasNextEntry) {
                val title = getApplication().getString(StringRes.title_check_in_now)
                val subtitle = getApplication().resources.getQuantityString(
                    PluralRes.days_due,
                    DateHelper.getDaysDifference(scheduledTags[nextIndex], today, "yyyyMMdd"),
                    DateHelper.getDaysDifference(scheduledTags[nextIndex], today, "yyyyMMdd")
                )
                val desc = buildDayStyledLabel(subtitle, getApplication())
                CheckInCard(
                    CheckInStatus.NEXT_ENTRY_DUE,
                    scheduledTags[nextIndex],
                    title,
                    desc,
                    true
                )
            } else null
        }

        // The next tag is not yet in the due window, so buildEntry decides whether to show it.
        return if (nextIndex < scheduledTags.size) {
            buildEntry(getApplication(), today, scheduledTags[nextIndex], isPendingCheckIn, plan)
        } else null
    }

    /**
     * Both branches use NEXT_ENTRY_DUE. Only the title and the final flag differ, so callers tell
     * due from upcoming by that flag.
     */
    private fun buildEntry(
        application: Application,
        today: String,
        nextTag: String,
        isPendingCheckIn: Boolean,
        plan: Plan
    ): CheckInCard? {
        // Due when the day difference from the tag to today is no more than the plan's due count,
        // which is 0 when unset.
        val isDue = DateHelper.getDaysDifference(nextTag, today, "yyyyMMdd") <= (getCheckInDueCount(plan) ?: 0)
        val card = if (isDue) {
            val title = application.getString(StringRes.title_check_in_now)
            val desc = application.resources.getQuantityString(
                PluralRes.days_due,
                DateHelper.getDaysDifference(nextTag, today, "yyyyMMdd"),
                DateHelper.getDaysDifference(nextTag, today, "yyyyMMdd")
            )
            CheckInCard(
                CheckInStatus.NEXT_ENTRY_DUE,
                nextTag,
                title,
                buildDayStyledLabel(desc, application),
                true
            )
        } else {
            // A card that is not due gets the empty_text title, while the subtitle still counts
            // the days.
            val title = application.getString(StringRes.empty_text)
            val desc = application.resources.getQuantityString(
                PluralRes.days_due, DateHelper.getDaysDifference(nextTag, today, "yyyyMMdd"),
                DateHelper.getDaysDifference(nextTag, today, "yyyyMMdd")
            )
            CheckInCard(
                CheckInStatus.NEXT_ENTRY_DUE,
                nextTag,
                title,
                buildDayStyledLabel(desc, application),
                false
            )
        }

        // While a check-in is pending, a tag that is not yet due is hidden rather than shown as
        // upcoming.
        if (isPendingCheckIn && DateHelper.getDaysDifference(nextTag, today, "yyyyMMdd") > (getCheckInDueCount(plan)
                ?: 0)
        ) return null

        return card
    }

    /**
     * Moves the shared calendar forward in place, so the calendar ends at or past endDate after
     * this call.
     */
    private fun generateDateTags(
        calendar: Calendar,
        endDate: Date,
        frequency: Int
    ): MutableList<String> {
        val tags = mutableListOf<String>()
        while (calendar.time < endDate) {
            calendar.add(Calendar.DAY_OF_MONTH, frequency)
            // The last step can overshoot the end; overshooting tags are dropped.
            if (calendar.time <= endDate) tags.add(DateHelper.formatDate("yyyyMMdd", calendar.time))
        }
        return tags
    }

    /**
     * Moves the calendar back until its weekday is allowed. If no allowed day matches, the
     * calendar ends eight days earlier.
     */
    private fun rewindToCheckInDay(calendar: Calendar, allowedDays: List<String>) {
        val allowed = toIntList(allowedDays)
        repeat(8) {
            if (allowed.contains(calendar[Calendar.DAY_OF_WEEK])) return
            calendar.add(Calendar.DAY_OF_MONTH, -1)
        }
    }

    /**
     * Used for the overdue subtitle. The fonts are applied at fixed character offsets and at where
     * the localized text_day word starts. If either font fails to load, the text stays unstyled.
     */
    private fun buildDateStyledLabel(formattedDate: String, application: Application): SpannableStringBuilder {
        val appTypeFaceBold = ResourcesCompat.getFont(application, FontRes.bold)
        val appTypeFaceRegular = ResourcesCompat.getFont(application, FontRes.regular)
        val styledAppDate = SpannableStringBuilder(formattedDate)
        if (appTypeFaceBold != null && appTypeFaceRegular != null) {
            val dayText = application.getString(StringRes.text_day)
            // This start index splits the regular run from the final bold run.
            val dayStartIndex = formattedDate.indexOf(dayText)
            styledAppDate.apply {
                setSpan(
                    StyledTypefaceSpan("", appTypeFaceBold),
                    0,
                    10,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                setSpan(
                    StyledTypefaceSpan("", appTypeFaceRegular),
                    11,
                    dayStartIndex,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                // The final bold run stops one character before the end of the text.
                setSpan(
                    StyledTypefaceSpan("", appTypeFaceBold),
                    dayStartIndex,
                    formattedDate.length - 1,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
        }
        return styledAppDate
    }

    /**
     * The same scheme as buildDateStyledLabel but with shorter fixed leading offsets. It is used
     * for every due and upcoming subtitle.
     */
    private fun buildDayStyledLabel(formattedDate: String, application: Application): SpannableStringBuilder {
        val appTypeFaceBold = ResourcesCompat.getFont(application, FontRes.bold)
        val appTypeFaceRegular = ResourcesCompat.getFont(application, FontRes.regular)
        val styledAppDate = SpannableStringBuilder(formattedDate)
        if (appTypeFaceBold != null && appTypeFaceRegular != null) {
            val dayText = application.getString(StringRes.text_day)
            val dayStartIndex = formattedDate.indexOf(dayText)
            styledAppDate.apply {
                setSpan(
                    StyledTypefaceSpan("", appTypeFaceBold),
                    0,
                    6,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
                setSpan(
                    StyledTypefaceSpan("", appTypeFaceRegular),
                    7,
                    dayStartIndex,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                )
                setSpan(
                    StyledTypefaceSpan("", appTypeFaceBold),
                    dayStartIndex,
                    formattedDate.length - 1,
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
        }
        return styledAppDate
    }

    /**
     * Delegates to the repository imported under the alias CheckInConfigStore.
     */
    fun toMeasurementItems(m: Map<String, Double?>?): List<MeasurementModel> {
        return CheckInConfigStore.buildMeasurementTagsWithValues(m)
    }

    fun toMeasurementRecords(m: Map<String, Double?>?): List<TrackedMeasurement> {
        return CheckInConfigStore.buildComparisonItems(m)
    }

    /**
     * Builds the check-in document: today's date, the target tag, optional measurements and a
     * photos map whose sides hold an image_data entry with completed set to false. The image files
     * are read and encoded here, so the paths should already point at the compressed copies from
     * compressPhotos.
     */
    fun buildPhotoPayload(
        targetTag: String, imageHashMap: EnumMap<PhotoSide, String>?,
        identifier: String,
        measurementMap: HashMap<String, Double>
    ): HashMap<String, Any?> {

        val photos = HashMap<String, Any>()

        imageHashMap?.get(PhotoSide.FRONT)?.let { filePath ->
            photos["front"] = hashMapOf(
                "completed" to false,
                "image_data" to ImageEncoder.encodeImage(Uri.fromFile(File(filePath)))
            )
        }

        imageHashMap?.get(PhotoSide.BACK)?.let { filePath ->
            photos["back"] = hashMapOf(
                "completed" to false,
                "image_data" to ImageEncoder.encodeImage(Uri.fromFile(File(filePath)))
            )

        }
        imageHashMap?.get(PhotoSide.SIDE)?.let { filePath ->
            photos["side"] = hashMapOf(
                "completed" to false,
                "image_data" to ImageEncoder.encodeImage(Uri.fromFile(File(filePath)))
            )
        }

        // The aspect and identifier are added only when at least one side has a photo; otherwise
        // photos stays an empty map.
        if (photos.keys.isNotEmpty()) {
            photos["aspect"] = 2.0f / 3.0f
            photos["identifier"] = identifier
        }

        // The date is when the payload is built, which can differ from the tag it is filed under.
        val payload = hashMapOf<String, Any?>(
            "date" to DateHelper.getCurrentDate("yyyyMMdd")
        )
        // Measurements are left out entirely when the map is empty.
        if (measurementMap.keys.size != 0) {
            payload["measurements"] = measurementMap
        }
        payload["tag"] = targetTag
        payload["photos"] = photos
        return payload
    }

    /**
     * Sides with a null path are skipped, so the result holds only the sides that have files. Each
     * output name is the side's firestoreKey, an underscore and the identifier, inside the checkIn
     * directory.
     */
    fun compressPhotos(
        identifier: String,
        imageHashMap: Map<PhotoSide, String?>
    ): EnumMap<PhotoSide, String> {
        val compressedImageHashMap = EnumMap<PhotoSide, String>(PhotoSide::class.java)
        imageHashMap.keys.forEach { type ->
            imageHashMap[type]?.let { filePath ->
                val encodedIdentifier = type.firestoreKey + "_" + identifier
                compressedImageHashMap[type] = ImageEncoder.compressImage(
                    File(filePath),
                    FileUtils.getCompressFormat(FileUtils.getMimeType(Uri.fromFile(File(filePath)))),
                    1920f,
                    80,
                    getCheckInFilePath(encodedIdentifier)
                ).file.absolutePath
            }
        }

        return compressedImageHashMap
    }

    /**
     * Resolves a path inside the checkIn folder of the app's external Pictures directory and
     * creates the folder if needed. The !! throws when getExternalFilesDir returns null, which
     * happens when external storage is unavailable.
     */
    fun getCheckInFilePath(fileName: String): String {
        val checkInDir =
            getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!.absolutePath + File.separator + "checkIn"
        File(checkInDir).apply {
            if (!exists()) {
                mkdirs()
            }
        }
        return File(checkInDir, fileName).absolutePath
    }
}
