package id.galtavan.android.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import java.io.File

private const val MAX_SIDE = 1280

/**
 * Compresses a picked image in the background into a new JPEG file in the cache (longest side at
 * most MAX_SIDE pixels) and hands the new path to onPostExecute ("" when the image can't be read).
 */
@SuppressLint("StaticFieldLeak")
open class ImageCompression(private val context: Context) : AsyncTask<String, Void, String>() {

    override fun doInBackground(vararg params: String): String {
        val path = params[0]
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
            ?: return ""
        val out = File(context.cacheDir, "compressed_${System.currentTimeMillis()}.jpg")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        return out.path
    }

    override fun onPostExecute(result: String) {}
}
