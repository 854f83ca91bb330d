/*
 * Shows the splash screen: it lays the content behind a transparent status bar, plays a sound,
 * animates the logo, and lets SplashPresenter decide after its delay whether to open the login or
 * main screen.
 */
package id.galtavan.android.feature.splash

import media.PlayerHolder

import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView

import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity

class SplashActivity : BaseActivity<SplashPresenter, SplashContract.View>(), SplashContract.View {

    override fun createPresenter(): SplashPresenter {
        return SplashPresenter(this, this)
    }

    override fun createLayout(): Int {
        return R.layout.activity_splash
    }

    override fun openLoginScreen() {
        restartLoginActivity()
    }

    override fun playSound() {
        // PlayerHolder keeps one MediaPlayer across calls; it is created and set to play once only
        // on the first call, and later calls start that same player again.
        if(PlayerHolder.mediaPlayer == null) {
            PlayerHolder.mediaPlayer = MediaPlayer.create(this, R.raw.sound)
            PlayerHolder.mediaPlayer!!.isLooping = false
            PlayerHolder.mediaPlayer!!.start()
        } else {
            PlayerHolder.mediaPlayer!!.start()
        }
    }

    private fun startLogoAnimation() {
        val zoomOutAnimation = AnimationUtils.loadAnimation(this, R.anim.zoom_out)

        // Start the animation on the view
        findViewById<ImageView>(R.id.logoImageView).startAnimation(zoomOutAnimation)
    }


    override fun startingUpActivity(savedInstanceState: Bundle?) {
        // The presenter starts its timer first, so the delay runs alongside the sound and the
        // animation.
        getPresenter()?.onViewCreated()
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        window.statusBarColor = Color.TRANSPARENT
        playSound()
        startLogoAnimation()
    }

}
