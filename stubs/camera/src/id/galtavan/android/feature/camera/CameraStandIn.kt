// A stand-in of the device camera under Robolectric, for tests and local runs (scripts/start.sh).
package id.galtavan.android.feature.camera

import android.content.Context
import android.graphics.ImageFormat
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.UseCase
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.LifecycleOwner
import com.google.common.util.concurrent.ListenableFuture
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.lang.reflect.Proxy
import java.nio.ByteBuffer
import java.util.concurrent.Executor

/**
 * The device camera under Robolectric: CameraX's provider binds nothing, and ImageCapture
 * "captures" the JPEG a test puts in [CameraStandIn.picture], handed to the app's own callback
 * as an in-memory ImageProxy. Use with @Config(instrumentedPackages = CameraStandIn.PACKAGES,
 * shadows = [...SHADOWS]).
 */
object CameraStandIn {
    const val PROVIDER = "androidx.camera.lifecycle.ProcessCameraProvider"
    const val CAPTURE = "androidx.camera.core.ImageCapture"
    var picture: ByteArray? = null

    private fun proxy(type: Class<*>, answer: (String) -> Any?): Any = Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, _ ->
        answer(m.name) ?: when (m.returnType) { Int::class.javaPrimitiveType -> 0; Long::class.javaPrimitiveType -> 0L; Boolean::class.javaPrimitiveType -> false; else -> null }
    }

    fun image(jpeg: ByteArray): ImageProxy {
        val plane = proxy(ImageProxy.PlaneProxy::class.java) { if (it == "getBuffer") ByteBuffer.wrap(jpeg) else null }
        val info = proxy(ImageInfo::class.java) { null }
        return proxy(ImageProxy::class.java) {
            when (it) {
                "getPlanes" -> arrayOf(plane as ImageProxy.PlaneProxy)
                "getFormat" -> ImageFormat.JPEG
                "getImageInfo" -> info
                else -> null
            }
        } as ImageProxy
    }
}

@Implements(className = "androidx.camera.lifecycle.ProcessCameraProvider\$Companion", isInAndroidSdk = false)
class ShadowCameraProviderCompanion {
    @Implementation
    fun getInstance(context: Context): ListenableFuture<ProcessCameraProvider> {
        // Allocates the provider without running any constructor, so no CameraX setup happens,
        // unlike the real getInstance.
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        val provider = unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, ProcessCameraProvider::class.java)
        return Futures.immediateFuture(provider as ProcessCameraProvider)
    }
}

@Implements(value = ProcessCameraProvider::class, isInAndroidSdk = false)
class ShadowCameraProvider {
    @Implementation
    fun unbindAll() {}

    /**
     * Binds nothing and gives null instead of the bound Camera that CameraX returns.
     */
    @Implementation
    fun bindToLifecycle(owner: LifecycleOwner, selector: CameraSelector, vararg useCases: UseCase?): Camera? = null
}

@Implements(value = ImageCapture::class, isInAndroidSdk = false)
class ShadowImageCapture {
    @Implementation
    fun takePicture(executor: Executor, callback: ImageCapture.OnImageCapturedCallback) {
        // Captures nothing: the callback gets the bytes in picture, and the image's getWidth and
        // getHeight give 0.
        executor.execute { callback.onCaptureSuccess(CameraStandIn.image(CameraStandIn.picture!!)) }
    }
}
