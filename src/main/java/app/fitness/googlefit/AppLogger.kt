/*
 * Manages Google Fit access around one FitnessOptions set built once in init. Every method asks
 * GoogleSignIn for the extension account tied to those options and checks its permissions before
 * touching fitness data. Callers are expected to run requestPermissions first, because the
 * recording and read methods do nothing or return null until access is granted. The read methods
 * build a DataReadRequest over a caller-supplied time range and return the pending Task, so
 * results arrive asynchronously; the other helpers format and convert values for display.
 */
package app.fitness.googlefit

import android.content.Context
import com.seltafen.base.core.BaseActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.fitness.Fitness
import com.google.android.gms.fitness.FitnessOptions
import com.google.android.gms.fitness.data.DataType
import com.google.android.gms.fitness.request.DataReadRequest
import com.google.android.gms.fitness.result.DataReadResponse
import com.google.android.gms.tasks.Task
import java.util.Calendar
import java.util.concurrent.TimeUnit

object AppLogger {
    /**
     * True only when the account for fitnessOptions already holds every data type added in init.
     */
    fun hasPermissions(context: Context): Boolean {
        val account = GoogleSignIn.getAccountForExtension(context, fitnessOptions)
        return GoogleSignIn.hasPermissions(account, fitnessOptions)
    }

    /**
     * Builds sign-in options carrying the same fitnessOptions and revokes through that client; the
     * returned Task completes asynchronously, so callers must wait on it before assuming access is
     * gone.
     */
    fun revokeAccess(context: Context): Task<Void> {
        val gso = GoogleSignInOptions.Builder()
                .addExtension(fitnessOptions)
                .build()

        val mGoogleSignInClient = GoogleSignIn.getClient(context, gso)
        return mGoogleSignInClient.revokeAccess()
    }


    /**
     * Groups digits with the default locale's separator, for example 1234567 becomes "1,234,567";
     * null gives "0".
     */
    fun formatNumber(value: Int?): String {
        return if (value != null)  String.format("%,d", value) else "0"
    }

    /**
     * Scales by 0.000621371192, so 1000.0 becomes about 0.621; null passes through as null.
     */
    fun toMiles(value: Double?): Double? {
        return try {
            value?.times(0.000621371192)
        } catch (exception: Exception) {
            null
        }
    }

    /**
     * Divides by 1000, for example 5000.0 becomes 5.0; null stays null.
     */
    fun toKilometers(value: Double?): Double? {
        return try {
            if (value == null) null else value / 1000
        } catch (exception: Exception) {
            null
        }
    }

    /**
     * Assigned once in init and shared by every permission check and account lookup here, so
     * adding a type changes which grant all of them require.
     */
    private val fitnessOptions: FitnessOptions

    init {
        val mMilestoneBuilder = FitnessOptions.builder()
        mMilestoneBuilder.addDataType(DataType.TYPE_STEP_COUNT_DELTA,0)
        mMilestoneBuilder.addDataType(DataType.TYPE_DISTANCE_DELTA,0)
        mMilestoneBuilder.addDataType(DataType.TYPE_CALORIES_EXPENDED,0)
        mMilestoneBuilder.addDataType(DataType.TYPE_MOVE_MINUTES,0)
        mMilestoneBuilder.addDataType(DataType.TYPE_HEART_RATE_BPM,0)
        mMilestoneBuilder.addDataType(DataType.TYPE_ACTIVITY_SEGMENT, 0)
        mMilestoneBuilder.addDataType(DataType.TYPE_HEART_POINTS, 0)
        mMilestoneBuilder.addDataType(DataType.TYPE_SPEED,0)
        mMilestoneBuilder.addDataType(DataType.TYPE_WEIGHT, 0)

        fitnessOptions = mMilestoneBuilder.build()
    }

    /**
     * Precondition: when access is missing, context must be a BaseActivity or the cast throws.
     * Returns false after starting the permission request, so its outcome must be handled later
     * against requestCode, and returns true when access already exists.
     */
    fun requestPermissions(context: Context, requestCode: Int = 12434): Boolean {
        val account = GoogleSignIn.getAccountForExtension(context, fitnessOptions)
        val hasPermission = GoogleSignIn.hasPermissions(
                account,
                fitnessOptions)
        if (!hasPermission) {
            val activity: BaseActivity<*> = context as BaseActivity<*>
            GoogleSignIn.requestPermissions(
                    activity,
                    requestCode,
                    account,
                    fitnessOptions)
            return false
        }
        return true
    }

    /**
     * Does nothing without permissions; otherwise it fetches the account again for each of the two
     * types and calls p on a fresh Fitness.b client.
     */
    fun subscribeRecording(context: Context) {
        if(hasPermissions(context)) {
            Fitness.getRecordingClient(context, GoogleSignIn.getAccountForExtension(context, fitnessOptions))
                    .subscribe(DataType.TYPE_STEP_COUNT_DELTA)
            Fitness.getRecordingClient(context, GoogleSignIn.getAccountForExtension(context, fitnessOptions))
                    .subscribe(DataType.TYPE_HEART_RATE_BPM)
        }
    }

    fun unsubscribeRecording(context: Context) {
        if(hasPermissions(context)) {
            Fitness.getRecordingClient(context, GoogleSignIn.getAccountForExtension(context, fitnessOptions))
                    .unsubscribe(DataType.TYPE_STEP_COUNT_DELTA)
            Fitness.getRecordingClient(context, GoogleSignIn.getAccountForExtension(context, fitnessOptions))
                    .unsubscribe(DataType.TYPE_HEART_RATE_BPM)
        }
    }

    fun readBasicAggregate(startDate: Calendar, endDate: Calendar, context: Context): Task<DataReadResponse>? {
        if(hasPermissions(context)) {
            val account = GoogleSignIn.getAccountForExtension(context, fitnessOptions)
            val builder = DataReadRequest.Builder()
            builder.aggregate(DataType.TYPE_HEART_RATE_BPM)
            builder.aggregate(DataType.TYPE_STEP_COUNT_DELTA)
            builder.aggregate(DataType.TYPE_DISTANCE_DELTA)
            builder.setTimeRange(
                    startDate.timeInMillis,
                    endDate.timeInMillis,
                    TimeUnit.MILLISECONDS
            )
            builder.bucketByTime(1, TimeUnit.DAYS)
            val readRequest = builder.build()
            return Fitness.getHistoryClient(context, account).readData(readRequest)
        } else {
            return null
        }
    }

    fun readFullAggregate(startDate: Calendar, endDate: Calendar, context: Context): Task<DataReadResponse>? {
        if(hasPermissions(context)) {
            val account = GoogleSignIn.getAccountForExtension(context, fitnessOptions)
            val current = Calendar.getInstance()
            // This mutates the caller's endDate: if it lies after now, only its hour, minute and
            // second are replaced by now's, so a later date keeps its day.
            if(endDate.after(current)){
                endDate.set(Calendar.HOUR_OF_DAY, current.get(Calendar.HOUR_OF_DAY))
                endDate.set(Calendar.MINUTE, current.get(Calendar.MINUTE))
                endDate.set(Calendar.SECOND, current.get(Calendar.SECOND))
            }
            val builder = DataReadRequest.Builder()
            builder.aggregate(DataType.TYPE_ACTIVITY_SEGMENT)
            builder.aggregate(DataType.TYPE_HEART_POINTS)
            builder.aggregate(DataType.TYPE_HEART_RATE_BPM)
            builder.aggregate(DataType.TYPE_CALORIES_EXPENDED)
            builder.aggregate(DataType.TYPE_MOVE_MINUTES)
            builder.aggregate(DataType.TYPE_STEP_COUNT_DELTA)
            builder.aggregate(DataType.TYPE_DISTANCE_DELTA)
            builder.aggregate(DataType.TYPE_SPEED)
            builder.aggregate(DataType.TYPE_WEIGHT)
            builder.setTimeRange(
                    startDate.timeInMillis,
                    endDate.timeInMillis,
                    TimeUnit.MILLISECONDS
            )
            builder.bucketByTime(1, TimeUnit.DAYS)
            val readRequest = builder.build()
            return Fitness.getHistoryClient(context, account).readData(readRequest)
        } else {
            return null
        }
    }
}
