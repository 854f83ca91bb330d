package id.galtavan.android

import android.os.Looper

import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

import stubs.backend.Backend

import java.time.Duration

/**
 * Base of the app's tests: the backend stand-in on a free local port with the app pointed at it,
 * sounds that play as a device would, and the app's language the tests read its texts in.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    lateinit var backend: Backend

    /** The language the main screen applies ("My_Lang" in the "Settings" preferences); null keeps the app's own default. */
    open val language: String? = "en"

    @Before
    fun startBackend() {
        language?.let { RuntimeEnvironment.getApplication().getSharedPreferences("Settings", 0).edit().putString("My_Lang", it).commit() }
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(300, 0) }
        backend = Backend.start(0)
        System.setProperty("galtavan.base_url", backend.url())
    }

    @After
    fun stopBackend() {
        backend.stop()
        System.clearProperty("galtavan.base_url")
    }

    /** Lets the main looper run until condition holds (replies arrive on other threads), at most 10 s. */
    fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in 10 s" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }
}
