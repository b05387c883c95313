// Stand-in for play-services-location's client internals: the client, its service proxy, and the binder and
// SafeParcelable types of the update-request transactions.
package locating

import android.os.Binder
import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.location.LocationRequest
import features.ApiFeature
import tasks.CallbackHolder
import tasks.TaskSource

class LocationClient(private val service: LocationService, private val features: Array<ApiFeature>?) {
    /** Listener transports by ListenerHolder.Key; also the lock for registering them. */
    val listeners = HashMap<Any?, Any?>()

    fun getAvailableFeatures(): Array<ApiFeature>? = features

    fun getService(): Any = service
}

class LocationService(private val remote: IBinder, private val descriptor: String) {
    fun obtainData(): Parcel = Parcel.obtain().apply { writeInterfaceToken(descriptor) }

    fun transact(data: Parcel, code: Int) {
        val reply = Parcel.obtain()
        try {
            remote.transact(code, data, reply, 0)
            reply.readException()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }
}

object Parcels {
    /** Writes a present flag, then the value in place. */
    @JvmStatic
    fun writeParcelable(parcel: Parcel, value: Parcelable?) {
        parcel.writeInt(if (value == null) 0 else 1)
        value?.writeToParcel(parcel, 0)
    }
}

class ListenerTransport(@JvmField val holder: CallbackHolder) : Binder()

class StatusCallback(val owner: Any?, val taskSource: TaskSource?) : Binder()

class ResultCallback(val taskSource: TaskSource?, val transport: ListenerTransport) : Binder()

class ListenerRegistration(
    val type: Int, val previous: ListenerTransport?, val transport: ListenerTransport, val pendingIntent: Any?, val tag: String
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Writes its fields bare and leaves out pendingIntent; a Play Services SafeParcelable writes
     * each field under a header of field id and length.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeStrongBinder(previous)
        dest.writeStrongBinder(transport)
        dest.writeString(tag)
    }
}

class RequestOptions(
    val request: LocationRequest?, val clients: Any?, val hideFromAppOps: Boolean, val forceCoarse: Boolean,
    val exemptFromBackground: Boolean, val bypass: Boolean, val maxWaitMillis: Long
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Leaves out clients, which the Play Services SafeParcelable writes.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        Parcels.writeParcelable(dest, request)
        dest.writeBooleanArray(booleanArrayOf(hideFromAppOps, forceCoarse, exemptFromBackground, bypass))
        dest.writeLong(maxWaitMillis)
    }
}

class UpdateRequest(
    val operation: Int, val options: RequestOptions, val pendingIntent: Any?, val transport: ListenerTransport,
    val callbackBinder: Any?, val callback: ResultCallback, val tag: String
) : Parcelable {
    override fun describeContents() = 0

    /**
     * Leaves out pendingIntent and callbackBinder, which the Play Services SafeParcelable writes.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(operation)
        Parcels.writeParcelable(dest, options)
        dest.writeStrongBinder(transport)
        dest.writeStrongBinder(callback)
        dest.writeString(tag)
    }
}
