package id.galtavan.android

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

import java.io.File
import java.time.Duration

/**
 * Starts the app as a person would (README): the backend stand-in, then the manifest's
 * MAIN/LAUNCHER activity under Robolectric. The steps of -Dstart.script (";"-separated:
 * "wait SECONDS", "type VIEW_ID TEXT", "click VIEW_ID", "otp PHONE": types the code the stand-in
 * last sent to PHONE into the six boxes et_pin_1..6, "pick TEXT": taps that item of the open
 * dialog's list) run in order; after each, the screen that shows (activity, visible texts, last
 * toast) is printed and saved as a PNG in target/screens. The app starts in its own language, as
 * a fresh install does. Not a test: surefire runs it only when named (-Dtest=StartApp).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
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
                "click" -> find(parts[1]).performClick()
                "otp" -> backend.lastCode(parts[1]).forEachIndexed { i, c -> (find("et_pin_${i + 1}") as TextView).text = c.toString() }
                "pick" -> (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { list ->
                    val i = (0 until list.count).first { list.getItemAtPosition(it).toString() == step.substringAfter(" ") }
                    list.performItemClick(null, i, i.toLong())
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

    private fun find(name: String): View {
        val id = activity!!.resources.getIdentifier(name, "id", activity!!.packageName)
        return activity!!.findViewById(id) ?: error("no view $name on ${activity!!.javaClass.simpleName}")
    }

    private fun show(step: String) {
        val root = activity!!.window.decorView
        val texts = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) texts.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(root)
        val file = File("target/screens/${++shots}-${activity!!.javaClass.simpleName}.png")
        file.parentFile.mkdirs()
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== after \"$step\": ${activity!!.javaClass.name}")
        println("   texts: ${texts.joinToString(" | ")}")
        ShadowToast.getTextOfLatestToast()?.let { println("   toast: $it") }
        println("   picture: ${file.path}")
    }
}
