package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.os.Looper

/**
 * One location fix for the callers: the newest last known location of the device, or else the
 * first update from an enabled provider. The key and mode arguments are kept for the callers' form.
 */
class LocationTracker(activity: Activity?, private val callback: LocationCallback, key: String? = null, mode: String? = null) {

    interface LocationCallback {
        fun onSuccess(location: Location)
        fun onFailed(locationFailedEnum: LocationFailedEnum)
    }

    enum class LocationFailedEnum { PERMISSION_DENIED, LOCATION_DISABLED }

    private val manager = activity?.getSystemService(Context.LOCATION_SERVICE) as LocationManager?

    private val listener = object : LocationListener {
        override fun onLocationChanged(location: Location) {
            stop()
            callback.onSuccess(location)
        }
        override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
        override fun onProviderEnabled(provider: String) {}
        override fun onProviderDisabled(provider: String) {}
    }

    init {
        start()
    }

    @SuppressLint("MissingPermission")
    private fun start() {
        val providers = manager?.getProviders(true).orEmpty()
        if (providers.isEmpty()) return callback.onFailed(LocationFailedEnum.LOCATION_DISABLED)
        try {
            val last = providers.mapNotNull { manager!!.getLastKnownLocation(it) }.maxByOrNull { it.time }
            if (last != null) return callback.onSuccess(last)
            providers.forEach { manager!!.requestLocationUpdates(it, 0L, 0f, listener, Looper.getMainLooper()) }
        } catch (e: SecurityException) {
            callback.onFailed(LocationFailedEnum.PERMISSION_DENIED)
        }
    }

    /** Stops waiting for a fix. */
    fun stop() {
        manager?.removeUpdates(listener)
    }
}
