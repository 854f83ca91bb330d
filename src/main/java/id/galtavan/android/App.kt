package id.galtavan.android

import android.app.Application
import android.content.Context

import com.google.firebase.FirebaseApp
import com.jakewharton.threetenabp.AndroidThreeTen

/**
 * The application: holds the app-wide Context that AppSession writes through.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        // Firebase from the settings in res/values/config.xml (google_app_id, ...)
        FirebaseApp.initializeApp(this)
        AndroidThreeTen.init(this)
    }

    companion object {
        lateinit var context: Context
            private set
    }
}
