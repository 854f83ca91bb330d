/*
 * Checks where the splash screen goes once its delay has passed: to login when AppSession has no
 * token, and to the main screen when it has one.
 */
package id.galtavan.android.feature.splash

import android.os.Looper
import android.os.SystemClock


import id.galtavan.android.AppTest
import id.galtavan.android.feature.login.LoginActivity
import id.galtavan.android.utils.AppSession

import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

import java.time.Duration

class SplashActivityTest : AppTest() {

    private fun nextScreenAfterSplash(): String? {
        val created = SystemClock.uptimeMillis()
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Idles to 3900 ms after the moment before creation, minus the uptime that setup used, and
        // at that point no screen may have started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(created + 3900 - SystemClock.uptimeMillis()))
        assertEquals(null, shadowOf(splash).nextStartedActivity)
        // Another 200 ms reaches 4100 ms, so the next screen must start between 3900 and 4100 ms
        // after creation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        return shadowOf(splash).nextStartedActivity?.component?.className
    }

    @Test
    fun withoutTokenOpensLoginAfterFourSeconds() {
        assertEquals(LoginActivity::class.java.name, nextScreenAfterSplash())
    }

    @Test
    fun withTokenOpensMainScreen() {
        AppSession().setSharedPreferenceString("token", "abc")
        assertEquals("id.galtavan.android.feature.main.MainActivity", nextScreenAfterSplash())
    }
}
