/*
 * Stands in for the app's renamed copy of the choose-photo helper library (camera or gallery
 * chooser), which is not served here. Same builder API: with(activity).asFilePath().build { path -> }.
 * The camera writes into a cache file shared through the FileProvider; a gallery pick is handed on
 * as a file path (content is copied into the cache first). The path reaches the callback.
 */
package id.galtavan.android.feature.choosephotohelper

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import id.galtavan.android.R
import id.galtavan.android.callback.ChoosePhotoCallback
import java.io.File

class ChoosePhotoHelperAll private constructor(
    private val activity: Activity,
    private val callback: ChoosePhotoCallback<String>
) {
    private var cameraFile: File? = null

    fun showChooser() {
        AlertDialog.Builder(activity)
            .setTitle(R.string.choose_photo_title)
            .setItems(arrayOf(activity.getString(R.string.choose_photo_camera), activity.getString(R.string.choose_photo_gallery))) { dialog, which ->
                onDialogClick(this, dialog, which)
            }
            .show()
    }

    fun takePhoto() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA_PERMISSION)
            return
        }
        val file = File(activity.cacheDir, "photo_${System.currentTimeMillis()}.jpg")
        cameraFile = file
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO)
    }

    fun pickPhoto() {
        activity.startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_PHOTO)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            REQUEST_TAKE_PHOTO -> callback.onChoose(cameraFile?.takeIf { it.length() > 0 }?.path)
            REQUEST_PICK_PHOTO -> callback.onChoose(data?.data?.let { pathOf(it) })
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.isNotEmpty() &&
            grantResults[0] == PackageManager.PERMISSION_GRANTED) takePhoto()
    }

    private fun pathOf(uri: Uri): String? {
        if (uri.scheme == null || uri.scheme == "file") return uri.path
        val file = File(activity.cacheDir, "picked_${System.currentTimeMillis()}.jpg")
        val input = activity.contentResolver.openInputStream(uri) ?: return null
        input.use { i -> file.outputStream().use { i.copyTo(it) } }
        return file.path
    }

    class Builder(private val activity: Activity) {
        fun asFilePath(): Builder = this
        fun build(callback: ChoosePhotoCallback<String>) = ChoosePhotoHelperAll(activity, callback)
    }

    companion object {
        const val REQUEST_TAKE_PHOTO = 3101
        const val REQUEST_PICK_PHOTO = 3102
        const val REQUEST_CAMERA_PERMISSION = 3103

        @JvmStatic
        fun with(activity: Activity) = Builder(activity)

        /** The chooser's items: 0 camera, 1 gallery. */
        @JvmStatic
        fun onDialogClick(helper: ChoosePhotoHelperAll, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            if (which == 0) helper.takePhoto() else helper.pickPhoto()
        }
    }
}
