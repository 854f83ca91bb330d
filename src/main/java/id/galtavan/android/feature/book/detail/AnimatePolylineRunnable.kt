/*
 * Draws a route step by step. Each run appends up to batchSize two-point Polyline segments to the
 * shared FolderOverlay and advances the shared index. It then reposts itself on the handler until
 * the last point is reached. With 11 points and batchSize 4, the runs add 4, 4 and 2 segments, and
 * the third run does not repost.
 */
package id.galtavan.android.feature.book.detail

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Handler
import org.osmdroid.views.MapView
import org.osmdroid.util.GeoPoint
import org.osmdroid.views.overlay.FolderOverlay
import org.osmdroid.views.overlay.Polyline
import kotlin.jvm.internal.Ref

class AnimatePolylineRunnable(
    private val index: Ref.IntRef,
    private val polyPoints: List<GeoPoint>,
    private val batchSize: Int,
    private val overlayGroup: FolderOverlay,
    private val handler: Handler,
    private val delayMillis: Long,
    private val activity: DetailActivity
) : Runnable {
    override fun run() {
        var count = 0
        // An empty or single-point list gives no segments and no repost.
        while (index.element < polyPoints.size - 1 && count < batchSize) {
            val p1 = polyPoints[index.element]
            val p2 = polyPoints[index.element + 1]
            val segment = object : Polyline() {

                // The gradient is rebuilt on every draw to span the current canvas diagonally,
                // from red to a pink-red, with a 10-pixel stroke.
                override fun draw(canvas: Canvas?, mapView: MapView?, shadow: Boolean) {
                    if (canvas == null || mapView == null) return

                    // Gradient warna merah muda
                    outlinePaint.shader = LinearGradient(
                        0f, 0f,
                        canvas.width.toFloat(), canvas.height.toFloat(),
                        Color.RED,
                        Color.parseColor("#FF1744"),
                        Shader.TileMode.CLAMP
                    )

                    // Garis luar tebal
                    outlinePaint.strokeWidth = 10f

                    super.draw(canvas, mapView, shadow)
                }
            }

            segment.setPoints(listOf(p1, p2))
            overlayGroup.add(segment)
            index.element++
            count++
        }
        if (index.element < polyPoints.size - 1) {
            handler.postDelayed(this, delayMillis)
        }
        // Invalidating after each batch makes the new segments appear.
        activity.osmMap?.invalidate()
    }
}
