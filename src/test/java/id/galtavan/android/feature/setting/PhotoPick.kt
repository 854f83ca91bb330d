package id.galtavan.android.feature.setting

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** A picture file of the given size, as a phone's gallery or camera would give. */
fun photoFile(a: Activity, name: String, width: Int = 1600, height: Int = 1200): File {
    val photo = File(a.cacheDir, name)
    photo.outputStream().use { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    return photo
}

/** Camera allowed, a tap on button, "Gallery" in the chooser, and the gallery answers with a new picture. */
fun pickPhoto(a: Activity, button: Int) {
    shadowOf(a.application).grantPermissions(Manifest.permission.CAMERA)
    a.findViewById<View>(button).performClick()
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
    val pick = shadowOf(a).nextStartedActivityForResult.intent
    shadowOf(a).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photoFile(a, "picked.png"))))
}
