/*
 * write draws the view, or a scroll view's first child, over white into a PNG named by the current
 * time in the folder it is given. share writes into cacheDir/screenshot and sends a FileProvider
 * URI through a chooser. download, and save which only calls it, write into the external Pictures
 * folder and toast the path.
 */
package screenshot

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.core.widget.NestedScrollView
import id.galtavan.android.R
import java.io.File

/**
 * Takes a picture of a layout (the whole content of a scroll view) as a PNG, then shares it
 * through the FileProvider or saves it in the app's Pictures folder.
 */
object LayoutScreenshot {

    @JvmStatic
    fun share(context: Context, view: View) {
        val file = write(view, File(context.cacheDir, "screenshot"))
        // The authority has to match the provider the app declares, or getUriForFile throws.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", file)
        val send = Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // NEW_TASK lets the chooser start from a context that is not an activity.
        context.startActivity(Intent.createChooser(send, context.getString(R.string.share_picture))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    @JvmStatic
    fun download(context: Context, view: View): File {
        // getExternalFilesDir gives null when external storage is unavailable, so the internal
        // files folder takes over.
        val file = write(view, context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: context.filesDir)
        Toast.makeText(context, context.getString(R.string.picture_saved, file.path), Toast.LENGTH_LONG).show()
        return file
    }

    @JvmStatic
    fun save(context: Context, view: View) = download(context, view)

    private fun write(view: View, dir: File): File {
        // A scroll view is only as tall as its viewport, while its first child holds the whole
        // content; with no child the view itself is drawn.
        val content = if (view is ScrollView || view is NestedScrollView) (view as ViewGroup).getChildAt(0) ?: view else view
        // createBitmap rejects a zero size, which a view that has not been laid out has.
        val bitmap = Bitmap.createBitmap(maxOf(content.width, 1), maxOf(content.height, 1), Bitmap.Config.ARGB_8888)
        Canvas(bitmap).apply { drawColor(Color.WHITE); content.draw(this) }
        dir.mkdirs()
        val file = File(dir, "screenshot_${System.currentTimeMillis()}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
