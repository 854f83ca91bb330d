/*
 * Runs a front-camera selfie flow. A guide dialog comes first, and only its start button requests
 * camera permission, shows the viewfinder and binds CameraX preview, capture and
 * luminosity-analysis use cases to the activity. A tap on the capture button takes an in-memory
 * picture and turns it into a bitmap. It then applies any EXIF rotation, recompresses the image as
 * JPEG, writes it under the cache directory and hands that path to the presenter before a preview
 * dialog opens, where the user can rotate, close or confirm. Click handlers live in the companion
 * object and get the activity passed in, reading its private state such as imageCapture,
 * cameraExecutor and currentRotation.
 */
package id.galtavan.android.feature.camera.photoUser

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.Layout
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AlignmentSpan
import android.text.style.ImageSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.google.common.util.concurrent.ListenableFuture

import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.models.slip.Absent
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.CameraUtility

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.helper.PermissionHelper

class CameraPhotoActivity : BaseActivity<CameraPhotoPresenter, CameraPhotoContract.View>(), CameraPhotoContract.View, EasyPermissions.PermissionCallbacks {
    /**
     * Assigned only in onCameraProviderReady; while it is null, takePhoto goes no further than
     * showing the loading dialog.
     */
    private var imageCapture: ImageCapture? = null

    private var outputDirectory: File? = null
    /**
     * Created at the end of getCamera and runs the luminosity analyzer off the main thread; it
     * must exist before onCameraProviderReady reads it.
     */
    private lateinit var cameraExecutor: ExecutorService

    override fun createLayout(): Int {
        return R.layout.reg_camera_activity
    }

    /**
     * Total degrees applied by the preview's rotate button. It grows by 90 per tap and is reset
     * for each new preview, so the fourth tap reaches 360, which draws the picture as it was first shown.
     */
    private var currentRotation = 0

    /**
     * Start state: the camera views stay hidden behind a non-cancelable guide dialog, so nothing
     * is captured until the user picks Mulai, which calls getCamera, or Batal, which finishes the
     * activity.
     */
    private fun renderView() {
        findViewById<ImageView>(R.id.camera_capture_button).visibility = View.GONE
        findViewById<CardView>(R.id.preview_card_view).visibility = View.GONE
        findViewById<PreviewView>(R.id.viewFinder).visibility = View.GONE
        findViewById<ImageView>(R.id.et_close).setOnClickListener { v -> onBackClick(this, v) }
        findViewById<ImageView>(R.id.et_info).setOnClickListener { v -> onInfoClick(this, v) }
        val builder = AlertDialog.Builder(this, R.style.DialogNotif)
        builder.setTitle("Panduan")
        val message = SpannableString(
            "Arahkan Wajah Anda ke dalam " +
                    "lingkaran pada Halaman Berikutnya.\n\n" +
                    "(gambar1)\n\n" +
                    "Pastikan Anda berada di lokasi " +
                    "yang terang dan tidak sedang " +
                    "menggunakan penutup Wajah (Masker).\n\n" +
                    "(gambar2)\n\n\n Klik Mulai untuk memfoto\n\n\n"
        )
        val drawable1 = getDrawable(R.drawable.face_center)
        val drawable2 = getDrawable(R.drawable.face_center)
        drawable1?.setBounds(0, 0, drawable1.intrinsicWidth, drawable1.intrinsicHeight)
        drawable2?.setBounds(0, 0, drawable2.intrinsicWidth, drawable2.intrinsicHeight)
        val imageSpan1 = ImageSpan(drawable1!!, ImageSpan.ALIGN_BASELINE)
        val imageSpan2 = ImageSpan(drawable2!!, ImageSpan.ALIGN_BASELINE)

        val centerAlign = AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER)

        val zoomFactor = 1.0f
        // A factor of 1.0 leaves the text size unchanged over the image range.
        val rSize = RelativeSizeSpan(zoomFactor)

        val imagePlaceholder1 = "(gambar1)"
        // Each placeholder is found by its text and covered with an image span, so the drawable is
        // drawn in place of those literal characters.
        val imageIndex1 = message.indexOf(imagePlaceholder1)
        message.setSpan(imageSpan1, imageIndex1, imageIndex1 + imagePlaceholder1.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // Both placeholders are nine characters long, so this end matches the one set later.
        // Setting the same centerAlign object again only re-applies the range from the start of
        // the first placeholder to the end of the second, which centres both images and the text
        // between them.
        message.setSpan(centerAlign, imageIndex1, message.indexOf("(gambar2)") + imagePlaceholder1.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        val imagePlaceholder2 = "(gambar2)"
        val imageIndex2 = message.indexOf(imagePlaceholder2)
        message.setSpan(imageSpan2, imageIndex2, imageIndex2 + imagePlaceholder2.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        message.setSpan(centerAlign, message.indexOf("(gambar1)"), message.indexOf("(gambar2)") + imagePlaceholder2.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        message.setSpan(rSize, message.indexOf("(gambar1)"), message.indexOf("(gambar2)") + imagePlaceholder2.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        builder.setMessage(message)
        builder.setCancelable(false)
        builder.setPositiveButton("Mulai") { dialog, which -> onStartDialog(this, dialog, which) }
        builder.setNegativeButton("Batal") { dialog, which -> onCancelDialog(this, dialog, which) }
        builder.show()
    }

    /**
     * renderView runs before the presenter's onViewCreated, so the guide dialog is shown before
     * the presenter is notified.
     */
    override fun startingUpActivity(savedInstanceState: Bundle?) {
        renderView()
        val presenter = presenter
        presenter?.onViewCreated()
    }

    /**
     * The loading dialog is always hidden first. The three special codes leave this screen for
     * login, maintenance or update; any other code shows an info dialog only when error is
     * non-null, and otherwise nothing more happens.
     */
    override fun showMessage(code: Int, error: String?) {
        hideLoadingDialog()
        if (code == RestException.CODE_USER_NOT_FOUND) {
            restartLoginActivity()
        } else if (code == RestException.CODE_MAINTENANCE) {
            openMaintenanceActivity()
        } else if (code == RestException.CODE_UPDATE_APP) {
            openUpdateActivity()
        } else if (error != null) {
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Info")
            builder.setMessage(error)
            builder.setCancelable(false)
            // Dismissing the info dialog brings the capture button back.
            builder.setPositiveButton("OK") { dialog, which -> onMessageDialogDismiss(this, dialog, which) }
            builder.show()
        }
    }

    override fun createPresenter(): CameraPhotoPresenter {
        return CameraPhotoPresenter(this, this)
    }

    override fun setProfile(name: String?, customerCode: String?, email: String?, phoneNumber: String?, nik: String?, balance: String?, companyName: String?, companyAddress: String?, photoPath: String?) {

    }

    override fun backFinish() {
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Order matters. When permission is already held, requestPermission calls startCamera at once,
     * but startCamera only adds a listener that the main executor posts for later, so
     * cameraExecutor, set at the end of this method, is initialized before onCameraProviderReady
     * reads it.
     */
    private fun getCamera() {
        requestPermission()
        findViewById<CardView>(R.id.preview_card_view).visibility = View.VISIBLE
        findViewById<PreviewView>(R.id.viewFinder).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.camera_capture_button).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.camera_capture_button).setOnClickListener { v -> onCaptureClick(this, v) }
        outputDirectory = getOutputDirectory()
        cameraExecutor = Executors.newSingleThreadExecutor()
    }

    /**
     * Uses the first external media directory with an app-named subfolder, created if needed; if
     * there is none, or the folder still does not exist, it falls back to the internal filesDir.
     */
    private fun getOutputDirectory(): File {
        val mediaDir = externalMediaDirs.firstOrNull()?.let {
            File(it, resources.getString(R.string.app_name)).apply { mkdirs() }
        }
        return if (mediaDir != null && mediaDir.exists()) mediaDir else filesDir
    }

    /**
     * Reports the mean of the first plane's bytes for every analysis frame. With the default YUV
     * analysis format that plane is the luma channel, and the value is only logged here.
     */
    class LuminosityAnalyzer(private val listener: (luma: Double) -> Unit) :
        ImageAnalysis.Analyzer {

        private fun ByteBuffer.toByteArray(): ByteArray {
            rewind()    // Rewind the buffer to zero
            val data = ByteArray(remaining())
            get(data)   // Copy the buffer into a byte array
            return data // Return the byte array
        }

        override fun analyze(image: ImageProxy) {

            val buffer = image.planes[0].buffer
            val data = buffer.toByteArray()
            // Kotlin bytes are signed, so masking with 0xFF maps them to 0..255. For example, the
            // bytes -1 and 0 become 255 and 0, which average to 127.5.
            val pixels = data.map { it.toInt() and 0xFF }
            val luma = pixels.average()

            listener(luma)

            // The frame has to be closed, or the analyzer is given no further frames.
            image.close()
        }
    }

    /**
     * Handlers kept here take the activity as an argument; because they sit inside the class, they
     * can still read and write its private members.
     */
    companion object {
        fun onInfoDismiss(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }

        fun onBackClick(activity: CameraPhotoActivity, v: View) {
            activity.backFinish()
        }

        /**
         * Shows the loading dialog and asks the presenter to submit, relying on the path already
         * stored by setImagePhotoPath during capture or rotation. It then brings back the camera
         * views that showPhotoPreviewDialog hid.
         */
        fun onConfirmPhotoClick(activity: CameraPhotoActivity, alertDialog: AlertDialog, v: View) {
            activity.showLoadingDialog()
            activity.presenter?.onPresence()
            alertDialog.dismiss()
            activity.findViewById<ImageView>(R.id.camera_capture_button).visibility = View.VISIBLE
            activity.findViewById<PreviewView>(R.id.viewFinder).visibility = View.VISIBLE
            activity.findViewById<CardView>(R.id.preview_card_view).visibility = View.VISIBLE
        }

        /**
         * Always rotates the bitmap the preview dialog opened with by the accumulated angle, not
         * the last rotated copy, so the third tap rotates that bitmap by 270 degrees. Each tap
         * saves a new file and replaces the presenter's path, so a confirmed submission uses what
         * the preview shows.
         */
        fun onRotateClick(activity: CameraPhotoActivity, bitmap: Bitmap, photoPreview: ImageView, v: View) {
            activity.currentRotation += 90
            val rotatedImage = activity.rotateBitmap(bitmap, activity.currentRotation)
            val photoPath = activity.saveBitmapToFile(rotatedImage)
            activity.presenter?.setImagePhotoPath(photoPath!!.absolutePath)
            photoPreview.setImageBitmap(rotatedImage)
        }

        fun onCancelDialog(activity: CameraPhotoActivity, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            activity.backFinish()
        }

        /**
         * This is the only call to getCamera, so camera setup starts only from the guide's Mulai
         * button.
         */
        fun onStartDialog(activity: CameraPhotoActivity, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            activity.getCamera()
        }

        fun onInfoClick(activity: CameraPhotoActivity, v: View) {
            activity.openInfo()
        }

        fun onCaptureClick(activity: CameraPhotoActivity, v: View) {
            activity.takePhoto()
        }

        /**
         * Runs on the main executor once the provider future has completed, so get() returns
         * without waiting. It builds a preview drawn into viewFinder, an image capture use case
         * stored on the activity and an analyzer on cameraExecutor, all for the front camera.
         */
        fun onCameraProviderReady(cameraProviderFuture: ListenableFuture<ProcessCameraProvider>, activity: CameraPhotoActivity) {
            val cameraProvider: ProcessCameraProvider = cameraProviderFuture.get()

            val preview = Preview.Builder().build()
                .also {
                    it.setSurfaceProvider(activity.findViewById<PreviewView>(R.id.viewFinder).surfaceProvider)
                }

            activity.imageCapture = ImageCapture.Builder().build()

            val imageAnalyzer = ImageAnalysis.Builder()
                .build()
                .also {
                    it.setAnalyzer(activity.cameraExecutor, CameraPhotoActivity.LuminosityAnalyzer { luma ->
                        Log.d(TGA, "Average luminosity: $luma")
                    })
                }

            val cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA

            try {
                // unbindAll first removes use cases from any earlier call, for example when
                // startCamera runs again after a later permission grant, so this set replaces
                // them; a binding failure is only logged.
                cameraProvider.unbindAll()
                // Binding to the activity's lifecycle makes the camera open and close along with
                // it.
                cameraProvider.bindToLifecycle(activity, cameraSelector, preview, activity.imageCapture, imageAnalyzer)
            } catch (exc: Exception) {
                Log.e(TGA, "Use case binding failed", exc)
            }
        }

        fun onSuccessDialogOk(activity: CameraPhotoActivity, dialog: DialogInterface, which: Int) {
            dialog.dismiss()
            activity.finish()
        }

        fun onMessageDialogDismiss(activity: CameraPhotoActivity, dialog: DialogInterface, which: Int) {
            activity.findViewById<ImageView>(R.id.camera_capture_button).visibility = View.VISIBLE
            dialog.dismiss()
        }

        /**
         * Goes back to the viewfinder without submitting; the path held by the presenter stays as
         * it was last set.
         */
        fun onPreviewCloseClick(activity: CameraPhotoActivity, alertDialog: AlertDialog, v: View) {
            activity.findViewById<ImageView>(R.id.camera_capture_button).visibility = View.VISIBLE
            activity.findViewById<PreviewView>(R.id.viewFinder).visibility = View.VISIBLE
            activity.findViewById<CardView>(R.id.preview_card_view).visibility = View.VISIBLE
            alertDialog.dismiss()
        }

        /**
         * Log tag for binding, capture and luminosity messages.
         */
        private const val TGA = "CameraXExample"
    }

    @SuppressLint("RtlHardcoded")
    override fun openSuccessPage(list: Absent) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Success")
        builder.setMessage("Foto Anda telah diupload")
        builder.setCancelable(false)
        builder.setPositiveButton("OK") { dialog, which -> onSuccessDialogOk(this, dialog, which) }
        builder.show()
    }

    /**
     * Hides the camera views while the dialog is open, and both close and confirm bring them back.
     * The dialog cannot be cancelled, so only its buttons leave it, and the rotate handler always
     * gets the bitmap passed in here.
     */
    private fun showPhotoPreviewDialog(bitmap: Bitmap) {
        hideLoadingDialog()
        currentRotation = 0
        findViewById<ImageView>(R.id.camera_capture_button).visibility = View.GONE
        findViewById<CardView>(R.id.preview_card_view).visibility = View.GONE
        findViewById<PreviewView>(R.id.viewFinder).visibility = View.GONE
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_photo_preview, null)

        val photoPreview = dialogView.findViewById<ImageView>(R.id.photo_preview)
        val rotateButton = dialogView.findViewById<ImageView>(R.id.rotate_button)
        val closeButton = dialogView.findViewById<ImageView>(R.id.close_icon)
        val confirmButton = dialogView.findViewById<Button>(R.id.save_button)

        photoPreview.setImageBitmap(bitmap)

        val alertDialog = AlertDialog.Builder(this).setView(dialogView).setCancelable(false).create()

        rotateButton.setOnClickListener { v -> onRotateClick(this, bitmap, photoPreview, v) }
        confirmButton.setOnClickListener { v -> onConfirmPhotoClick(this, alertDialog, v) }
        closeButton.setOnClickListener { v -> onPreviewCloseClick(this, alertDialog, v) }

        alertDialog.show()
    }


    /**
     * Gets the provider asynchronously; onCameraProviderReady runs later on the main thread.
     */
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener(Runnable { onCameraProviderReady(cameraProviderFuture, this) }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Shows the loading dialog at once; on a successful capture, showPhotoPreviewDialog hides it.
     */
    private fun takePhoto() {
        val imageCapture = imageCapture ?: return
        showLoadingDialog()

        val directory = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        // Names the file with a timestamp down to the millisecond, and createTempFile adds
        // characters that keep the name unique. If getExternalFilesDir returns null, the default
        // temp directory is used.
        val photoFile = File.createTempFile(
            SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS", Locale.US).format(System.currentTimeMillis()),  /* prefix */
            ".jpg",  /* suffix */
            directory /* directory */
        )

        // Captures into memory rather than to a file; the callback runs on the main executor, so
        // it can touch views directly.
        imageCapture.takePicture(ContextCompat.getMainExecutor(this), object : ImageCapture.OnImageCapturedCallback() {
            override fun onCaptureSuccess(image: ImageProxy) {
                super.onCaptureSuccess(image)
                // The captured JPEG goes into photoFile first, so its EXIF orientation can be read.
                photoFile.writeBytes(image.planes[0].buffer.let { b -> ByteArray(b.remaining()).also { b.duplicate().get(it) } })
                val imageBitmap = imageProxyToBitmap(image)
                // The proxy is closed right after its buffer has been decoded, because the bitmap
                // no longer needs it.
                image.close()

                // EXIF rotation comes first, then a JPEG round trip at quality 35, then a save
                // that encodes at 35 again. The saved path reaches the presenter before the
                // preview appears.
                val correctedImage = fixImageOrientation(photoFile, imageBitmap)
                photoFile.delete()
                val compressedImage = compressBitmap(correctedImage, 35)
                val photoPath = saveBitmapToFile(compressedImage)

                presenter?.setImagePhotoPath(photoPath.toString())

                showPhotoPreviewDialog(compressedImage)
            }

            override fun onError(exc: ImageCaptureException) {
                Log.e(TGA, "Photo capture failed: ${exc.message}", exc)
                photoFile.delete()
                hideLoadingDialog()
            }
        })
    }

    /**
     * For an in-memory capture the first plane holds the encoded JPEG, so decoding those bytes
     * produces the bitmap.
     */
    private fun imageProxyToBitmap(image: ImageProxy): Bitmap {
        val buffer: ByteBuffer = image.planes[0].buffer
        val bytes = ByteArray(buffer.capacity())
        buffer.get(bytes)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /**
     * Rotates with filtering, and createBitmap sizes the result to the rotated bounds, so 90 or
     * 270 degrees swap width and height: 480x640 becomes 640x480.
     */
    private fun rotateBitmap(bitmap: Bitmap, degree: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degree.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * If the permission check passes, the camera starts at once; otherwise startCamera runs only
     * from onPermissionsGranted.
     */
    private fun requestPermission() {
        val perms = Manifest.permission.CAMERA
        if (CameraUtility.hasCameraPermissions(this)) {
            startCamera()
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                EasyPermissions.requestPermissions(this, getString(R.string.reason_permission_camera), 1001, perms)
            } else {
                EasyPermissions.requestPermissions(this, getString(R.string.reason_permission_camera), 1001, perms)
            }
        }
    }

    /**
     * Maps the EXIF orientation tag of photoFile to a rotation. Any other value, including
     * undefined or mirrored tags, leaves the matrix as identity, so createBitmap returns an
     * unrotated copy. An IOException returns the input bitmap unchanged.
     */
    private fun fixImageOrientation(photoFile: File, bitmap: Bitmap): Bitmap {
        return try {
            val exif = ExifInterface(photoFile.absolutePath)
            val orientation = exif.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_UNDEFINED
            )

            val matrix = Matrix()
            when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90F)
                ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180F)
                ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(270F)
            }

            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        } catch (e: IOException) {
            e.printStackTrace()
            bitmap
        }
    }

    /**
     * Writes into cacheDir/tempImages, creating the folder if needed, and names the file with a
     * timestamp down to the second. Two saves in the same second share a name, and the later one
     * overwrites the earlier. The bitmap is encoded as JPEG at quality 35, and the method returns
     * null on IOException.
     */
    fun saveBitmapToFile(bitmap: Bitmap): File? {
        var file: File? = null
        try {
            val folder = File(cacheDir, "tempImages")
            folder.mkdirs()

            val sdf = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH)
            val currentDateAndTime: String = sdf.format(Date())
            val filename = "image_$currentDateAndTime.png"
            file = File(folder, filename)

            val fos = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 35, fos)
            fos.close()
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
        return file
    }

    /**
     * Encodes as JPEG at the given quality (0 to 100) and decodes the bytes back, so the result
     * keeps its size but carries the compression loss. With 35 from takePhoto, the preview shows
     * that loss before the image is saved.
     */
    fun compressBitmap(bitmap: Bitmap, quality: Int): Bitmap {
        val outputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
        val byteArray = outputStream.toByteArray()
        return BitmapFactory.decodeStream(ByteArrayInputStream(byteArray))
    }

    // EasyPermissions
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    /**
     * Besides requestPermission, this is the only place that starts the camera.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        findViewById<ImageView>(R.id.camera_capture_button).setOnClickListener { v -> onCaptureClick(this, v) }
        startCamera()
    }

    /**
     * Scans the denied permissions and stops at the first one that fails the helper check, setting
     * the flag.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        var somePermissionPermanentlyDenied = false
        val permissionHelper: PermissionHelper<out Activity> = PermissionHelper.newInstance(this)
        for (deniedPermission in perms) {
            if (!permissionHelper.shouldShowRequestPermissionRationale(deniedPermission)) {
                somePermissionPermanentlyDenied = true
                break
            }
        }

        // In that case an app settings dialog is built, and its holder activity is launched with
        // the dialog under extra_app_settings. The host and request code come from the dialog; a
        // host that is neither an Activity nor a Fragment launches nothing.
        if (somePermissionPermanentlyDenied) {
            val appSettingsDialog = AppSettingsDialog.Builder(this)
                .build()


            appSettingsDialog.show()
        } else {
            // Otherwise the capture button runs requestPermission again when tapped.
            findViewById<ImageView>(R.id.camera_capture_button).setOnClickListener { this.requestPermission() }
        }
    }

    /**
     * Shows the guide again from the info icon with the same spans but without the start
     * instruction. Its Oke button only dismisses it and leaves the camera as it was.
     */
    override fun openInfo() {
        val builder = AlertDialog.Builder(this, R.style.DialogNotif)
        builder.setTitle("Panduan")
        val message = SpannableString(
            "Arahkan Wajah Anda ke dalam " +
                    "lingkaran pada Halaman Berikutnya.\n\n" +
                    "(gambar1)\n\n" +
                    "Pastikan Anda berada di lokasi " +
                    "yang terang dan tidak sedang " +
                    "menggunakan penutup Wajah (Masker).\n\n" +
                    "(gambar2)\n\n\n "
        )
        val drawable1 = getDrawable(R.drawable.face_center)
        val drawable2 = getDrawable(R.drawable.face_center)
        drawable1?.setBounds(0, 0, drawable1.intrinsicWidth, drawable1.intrinsicHeight)
        drawable2?.setBounds(0, 0, drawable2.intrinsicWidth, drawable2.intrinsicHeight)
        val imageSpan1 = ImageSpan(drawable1!!, ImageSpan.ALIGN_BASELINE)
        val imageSpan2 = ImageSpan(drawable2!!, ImageSpan.ALIGN_BASELINE)

        val centerAlign = AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER)

        val zoomFactor = 1.0f
        val rSize = RelativeSizeSpan(zoomFactor)

        val imagePlaceholder1 = "(gambar1)"
        val imageIndex1 = message.indexOf(imagePlaceholder1)
        message.setSpan(imageSpan1, imageIndex1, imageIndex1 + imagePlaceholder1.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        message.setSpan(centerAlign, imageIndex1, message.indexOf("(gambar2)") + imagePlaceholder1.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        val imagePlaceholder2 = "(gambar2)"
        val imageIndex2 = message.indexOf(imagePlaceholder2)
        message.setSpan(imageSpan2, imageIndex2, imageIndex2 + imagePlaceholder2.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        message.setSpan(centerAlign, message.indexOf("(gambar1)"), message.indexOf("(gambar2)") + imagePlaceholder2.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        message.setSpan(rSize, message.indexOf("(gambar1)"), message.indexOf("(gambar2)") + imagePlaceholder2.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)

        builder.setMessage(message)
        builder.setCancelable(false)
        builder.setPositiveButton("Oke") { dialog, which -> onInfoDismiss(dialog, which) }
        builder.show()
    }

    override fun onDestroy() {
        if (::cameraExecutor.isInitialized) cameraExecutor.shutdown()
        super.onDestroy()
    }
}
