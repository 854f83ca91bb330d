package media

import android.media.MediaPlayer

/**
 * The one splash sound player, kept across splash screens.
 */
object PlayerHolder {
    var mediaPlayer: MediaPlayer? = null
}
