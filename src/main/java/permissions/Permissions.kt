package permissions

import android.app.Activity
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.app.ActivityCompat
import id.galtavan.android.R

const val PERMISSION_REQUEST_CODE = 1101

/** Asks for one runtime permission; the answer comes to the activity's onRequestPermissionsResult. */
fun Activity.makeRequest(permission: String) {
    ActivityCompat.requestPermissions(this, arrayOf(permission), PERMISSION_REQUEST_CODE)
}

/** The answer to makeRequest: a refusal is told with a toast. */
fun makeRequestResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray, activity: Activity) {
    if (requestCode == PERMISSION_REQUEST_CODE && (grantResults.isEmpty() || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
        Toast.makeText(activity, R.string.reason_permission_camera, Toast.LENGTH_SHORT).show()
    }
}
