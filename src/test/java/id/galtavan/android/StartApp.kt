package id.galtavan.android

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import id.galtavan.android.feature.camera.CameraStandIn
import id.galtavan.android.feature.camera.ShadowCameraProvider
import id.galtavan.android.feature.camera.ShadowCameraProviderCompanion
import id.galtavan.android.feature.camera.ShadowImageCapture

import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import java.io.ByteArrayOutputStream
import java.io.File
import java.time.Duration

/**
 * Starts the app as a person would (README): the backend stand-in, then the manifest's
 * MAIN/LAUNCHER activity under Robolectric. The steps of -Dstart.script (";"-separated:
 * "wait SECONDS", "type VIEW_ID TEXT", "click VIEW_ID", "otp PHONE": types the code the stand-in
 * last sent to PHONE into the six boxes et_pin_1..6, "pick TEXT": taps that item of the open
 * dialog's list, "at LAT LNG": location allowed, the device at that position) run in order;
 * after each, the screen that shows (activity, visible texts, last toast, then any dialog over it)
 * is printed and saved as a PNG in target/screens. VIEW_ID is looked
 * up in a showing dialog first ("button1" is a dialog's OK); a click lands on the first clickable
 * view holding it, as a tap would (a list row's picture taps the row). The app starts in its own
 * language, as a fresh install does. The camera is the stand-in (stubs/camera), allowed, and sees a
 * plain card-sized picture. Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", instrumentedPackages = [CameraStandIn.PROVIDER, CameraStandIn.CAPTURE],
    shadows = [ShadowCameraProviderCompanion::class, ShadowCameraProvider::class, ShadowImageCapture::class])
class StartApp : AppTest() {

    override val language: String? = null

    // the controller follows a screen that rebuilds itself (language switch)
    private var screen: ActivityController<Activity>? = null
    private val activity: Activity? get() = screen?.get()
    private val opened = mutableListOf<ActivityController<Activity>>()
    private var shots = 0

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        CameraStandIn.picture = ByteArrayOutputStream().also {
            Bitmap.createBitmap(640, 400, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFF8FB4D9.toInt()) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
        }.toByteArray()
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val component = app.packageManager.queryIntentActivities(launcher, 0).first().activityInfo
        open(launcher.setClassName(component.packageName, component.name))
        show("start")
        val script = System.getProperty("start.script", "").ifBlank { "wait 5" }
        for (step in script.split(";").map { it.trim() }.filter { it.isNotEmpty() }) {
            val parts = step.split(" ", limit = 3)
            when (parts[0]) {
                "wait" -> pass((parts[1].toDouble() * 1000).toLong())
                "type" -> (find(parts[1]) as TextView).text = parts.getOrElse(2) { "" }
                "click" -> tap(find(parts[1]))
                "otp" -> backend.lastCode(parts[1]).forEachIndexed { i, c -> (find("et_pin_${i + 1}") as TextView).text = c.toString() }
                "pick" -> pick(step.substringAfter(" "))
                "at" -> {
                    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    shadowOf(app.getSystemService(LocationManager::class.java)).apply {
                        setProviderEnabled(LocationManager.GPS_PROVIDER, true)
                        setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
                            latitude = parts[1].toDouble(); longitude = parts[2].toDouble(); time = System.currentTimeMillis() })
                    }
                }
                else -> error("unknown step: $step")
            }
            pass(300)
            show(step)
        }
    }

    private fun open(intent: Intent) {
        screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        opened.add(screen!!)
    }

    /** Lets time pass, following the screens that open on the way (and back when one closes). */
    private fun pass(millis: Long) {
        var left = millis
        while (left > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
            left -= 100
            val next = shadowOf(activity).nextStartedActivity
            if (next?.component != null) open(next)
            else if (activity!!.isFinishing) opened.lastOrNull { !it.get().isFinishing }?.let { screen = it }
        }
    }

    /** A tap lands on the first clickable view holding v. */
    private fun tap(v: View) = (generateSequence(v) { it.parent as? View }.firstOrNull { it.isClickable } ?: v).performClick()

    /** Taps the item showing text in the open dialog: an alert dialog's list item, else the view holding that text. */
    private fun pick(text: String) {
        val shown = ShadowDialog.getLatestDialog()
        if (shown is AlertDialog) shown.listView.let { list ->
            val i = (0 until list.count).first { list.getItemAtPosition(it).toString() == text }
            list.performItemClick(null, i, i.toLong())
        } else {
            fun all(v: View): Sequence<View> = sequenceOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { all(g.getChildAt(it)) } } ?: emptySequence())
            tap(all(shown.window!!.decorView).first { it is TextView && it.isShown && it.text.toString() == text })
        }
    }

    /** The dialog showing over the current screen, if any. */
    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { d ->
        d.isShowing && generateSequence(d.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity }
    }

    private fun find(name: String): View {
        val res = activity!!.resources
        val id = res.getIdentifier(name, "id", activity!!.packageName).takeIf { it != 0 } ?: res.getIdentifier(name, "id", "android")
        return dialog()?.findViewById(id) ?: activity!!.findViewById(id) ?: error("no view $name on ${activity!!.javaClass.simpleName}")
    }

    private fun show(step: String) {
        println("== after \"$step\": ${activity!!.javaClass.name}")
        print("", activity!!.window.decorView)
        ShadowToast.getTextOfLatestToast()?.let { println("   toast: $it") }
        dialog()?.let { print("dialog ${it.javaClass.simpleName} ", it.window!!.decorView) }
    }

    /** Prints the visible texts under root and saves its picture. */
    private fun print(label: String, root: View) {
        val texts = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) texts.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        val file = File("target/screens/${++shots}-${activity!!.javaClass.simpleName}${if (label.isEmpty()) "" else "-dialog"}.png")
        file.parentFile.mkdirs()
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   ${label}texts: ${texts.joinToString(" | ")}")
        println("   ${label}picture: ${file.path}")
    }
}
