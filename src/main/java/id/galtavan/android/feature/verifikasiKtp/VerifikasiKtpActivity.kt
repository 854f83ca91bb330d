/*
 * Runs a verification screen that switches between a form pane (three text fields and a photo) and
 * a CameraX capture pane inside one activity. Tapping the photo asks for camera permission and
 * binds preview, capture and analysis use cases. Each capture is decoded and rotated by the
 * capture metadata, then again by the last device orientation. It is then recompressed, written to
 * a cache file, and its path is handed to the presenter before a preview dialog opens. The dialog
 * can rotate the image further or confirm it, which calls the presenter's verification. Presenter
 * callbacks fill the form, load the photo, show messages or close the screen with a result.
 */
package id.galtavan.android.feature.verifikasiKtp

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.OrientationEventListener
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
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
import com.google.android.material.button.MaterialButton
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import permissions.makeRequest
import permissions.makeRequestResult
import id.galtavan.android.R
import id.galtavan.android.base.BaseActivity
import id.galtavan.android.feature.camera.photoUser.CameraPhotoActivity
import id.galtavan.android.feature.dialog.BottomDialog
import id.galtavan.android.models.DialogModel
import id.galtavan.android.models.permit.Permit
import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.ui.ext.toast
import id.galtavan.android.utils.CameraUtility
import id.galtavan.android.utils.glide.GlideApp
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class VerifikasiKtpActivity : BaseActivity<VerifikasiKtpPresenter, VerifikasiKtpContract.View>(),
    VerifikasiKtpContract.View{

    /**
     * Null until a provider listener in startCamera or switchCamera builds it, and takePhoto
     * returns early while it is null. Every bind replaces it, so a capture already started keeps
     * the old instance.
     */
    private var imageCapture: ImageCapture? = null
    /**
     * Created in getCamera and created again there after the close button or onDestroy has shut it
     * down. startCamera's analyzer runs on it.
     */
    private lateinit var cameraExecutor: ExecutorService
    private lateinit var imageAnalyzer: ImageAnalysis
    /**
     * Resolved on first access, which must come after the layout is set. switchCamera uses it,
     * while startCamera looks up the same view each time.
     */
    private val previewView: PreviewView by lazy { findViewById(R.id.viewFinder) }
    private lateinit var preview: Preview
    /**
     * Starts as the back lens until the switch changes it. startCamera binds whatever selector is
     * stored here.
     */
    private var cameraSelector: CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
    private lateinit var outputDirectory: File
    private val storeDialog = BottomDialog.newInstance()

    /**
     * Rotation in degrees (0, 90, 180 or 270), written by the orientation listener and read by
     * fixImageOrientation. It stays 0 until the first known reading.
     */
    private var lastKnownDeviceOrientation = 0

    private lateinit var orientationEventListener: OrientationEventListener

    /**
     * Shows the camera pane and hides the form. requestPermission may call startCamera before the
     * executor below exists. startCamera reads cameraExecutor only inside its provider listener,
     * not at call time. Setting the listeners again replaces the earlier ones, so repeated taps do
     * not stack handlers.
     */
    private fun getCamera() {
        requestPermission()
        findViewById<CardView>(R.id.preview_card_view).visibility = View.VISIBLE
        findViewById<PreviewView>(R.id.viewFinder).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_halaman_camera).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.ll_halaman_content).visibility = View.GONE

        findViewById<ImageView>(R.id.camera_capture_button).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.camera_capture_button).setOnClickListener {
            takePhoto() }
        findViewById<Switch>(R.id.camera_switch_button).setOnCheckedChangeListener{
                buttonView, isChecked ->
            if(isChecked){
                switchCamera(CameraSelector.LENS_FACING_FRONT)
            } else {
                switchCamera(CameraSelector.LENS_FACING_BACK)
            }
        }

        outputDirectory = getOutputDirectory()
        // Made again after the close button shuts it down, because a shut-down executor rejects
        // new tasks.
        if (!::cameraExecutor.isInitialized || cameraExecutor.isShutdown) {
            cameraExecutor = Executors.newSingleThreadExecutor()
        }

    }

    private fun setupToolbar() {
        val actionBar = supportActionBar

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setDisplayShowHomeEnabled(true)
            actionBar.title = "Verifikasi"
            actionBar.elevation = 0F
        }
    }

    /**
     * Prefers a subfolder named after the app in the first external media directory. It falls back
     * to filesDir when there is no such directory or it could not be created.
     */
    private fun getOutputDirectory(): File {
        val mediaDir = externalMediaDirs.firstOrNull()?.let {
            File(it, resources.getString(R.string.app_name)).apply { mkdirs() } }
        return if (mediaDir != null && mediaDir.exists())
            mediaDir else filesDir
    }

    /**
     * Maps the raw angle to a rotation in 90-degree steps: 100 gives 270, 200 gives 180, 300 gives
     * 90, and 10 or 330 give 0. An unknown reading leaves the last value in place.
     */
    private fun setupOrientationListener() {
        orientationEventListener = object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                if (orientation == ORIENTATION_UNKNOWN) {
                    return
                }
                val rotation = when (orientation) {
                    in 45 until 135 -> 270
                    in 135 until 225 -> 180
                    in 225 until 315 -> 90
                    else -> 0
                }
                lastKnownDeviceOrientation = rotation
            }
        }
        // onResume enables the listener again and onPause disables it, so the value only updates
        // while the screen is in front.
        if (orientationEventListener.canDetectOrientation()) {
            orientationEventListener.enable()
        } else {
            orientationEventListener.disable()
        }
    }


    /**
     * Captures into memory rather than to a file, so the image can be rotated and recompressed
     * first. The loading dialog shown here is closed by onError or by showPhotoPreviewDialog.
     */
    private fun takePhoto() {
        // imageCapture stays null until a bind listener has run; the loading dialog waits for it.
        val imageCapture = imageCapture ?: return
        showLoadingDialog()
        // Makes sure the app's external pictures directory exists
        getExternalFilesDir(Environment.DIRECTORY_PICTURES)


        imageCapture.takePicture(ContextCompat.getMainExecutor(this), object : ImageCapture.OnImageCapturedCallback() {

         override fun onCaptureSuccess(image: ImageProxy) {
        super.onCaptureSuccess(image)



        // The proxy is closed right after its bytes are copied into a bitmap, which frees it for
        // the next capture.
        val bitmap = imageProxyToBitmap(image)
        image.close()

        // This is the second rotation. For example, metadata of 90 followed by a device reading of
        // 270 turns the image 360 degrees in total from the raw frame.
        val correctedBitmap = fixImageOrientation(bitmap)

        // Encodes to JPEG at quality 35 and decodes it again, so the preview shows the same
        // artifacts the file will have. saveBitmapToFile then encodes it once more.
        val compressedBitmap = compressBitmap(correctedBitmap, quality = 35)
        val imageFile = saveBitmapToFile(compressedBitmap)

        // imageFile is null when writing failed, and that null is passed on as the path.
        presenter?.setImagePhotoPath(imageFile?.toString())
        showPhotoPreviewDialog(compressedBitmap)

        }

                    override fun onError(exception: ImageCaptureException) {
                        Log.e("CameraXExample", "Photo capture failed: ${exception.message}", exception)
                        hideLoadingDialog()
                    }
                })
    }

    /**
     * createBitmap moves the rotated image back into view. A turn of 90 or 270 swaps the sides, so
     * 4000x3000 becomes 3000x4000.
     */
    private fun fixImageOrientation(bitmap: Bitmap): Bitmap {
        val matrix = Matrix().apply {
            postRotate(lastKnownDeviceOrientation.toFloat())
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * Writes into cacheDir/tempImages under a name built from the time to the second. Two saves
     * within the same second share a name, so the later one overwrites the file. Returns null
     * after an IOException.
     */
    fun saveBitmapToFile(bitmap: Bitmap): File? {
        try {
            val cacheDir = File(cacheDir, "tempImages") // Using the cache directory
            cacheDir.mkdirs() // Create the directory if it does not exist

            // Create an image file name
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(Date())
            val imageFileName = "image_${timeStamp}.png"
            val imageFile = File(cacheDir, imageFileName)

            val fos = FileOutputStream(imageFile)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 35, fos) // Adjust quality as needed
            fos.close()
            return imageFile
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return null
    }
    /**
     * Binds preview, capture and a luminosity analyzer to this activity's lifecycle, so CameraX
     * starts and stops them along with it. A binding error is only logged, and imageCapture has
     * already been assigned by then.
     */
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        cameraProviderFuture.addListener({
            // Used to bind the lifecycle of cameras to the lifecycle owner
            val cameraProvider: ProcessCameraProvider = cameraProviderFuture.get()

            // Preview
            preview = Preview.Builder().build().also {
                it.setSurfaceProvider(findViewById<PreviewView>(R.id.viewFinder).surfaceProvider)

            }

            imageCapture = ImageCapture.Builder().build()

            // Setup image analysis pipeline that computes average pixel luminance

            imageAnalyzer = ImageAnalysis.Builder()
                .build()
                .also {
                    // The analyzer only logs the average luminosity and runs on cameraExecutor,
                    // off the main thread.
                    it.setAnalyzer(cameraExecutor, CameraPhotoActivity.LuminosityAnalyzer { luma ->
                        Log.d("CameraXExample", "Average luminosity: $luma")
                    })
                }


            try {
                // Unbind use cases before rebinding
                cameraProvider.unbindAll()
                // Bind use cases to camera
                cameraProvider.bindToLifecycle(
                    this, cameraSelector, preview, imageCapture, imageAnalyzer)

            } catch(exc: Exception) {
                Log.e("CameraXExample", "Use case binding failed", exc)
            }

        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Rebinds the requested lens with preview and capture only, so after a switch the luminosity
     * analyzer is no longer bound. If no camera matches the lens, bindToLifecycle throws after
     * unbindAll has run. The error is logged and nothing stays bound.
     */
    private fun switchCamera(lensFace: Int) {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)

        cameraProviderFuture.addListener({
            val cameraProvider: ProcessCameraProvider = cameraProviderFuture.get()
            // The field is updated so a later startCamera binds the same lens.
            cameraSelector = CameraSelector.Builder().requireLensFacing(lensFace).build()

            try {
                // Must unbind the use-cases before rebinding them.
                cameraProvider.unbindAll()

                // Preview UseCase
                preview = Preview.Builder().build().also {
                    it.setSurfaceProvider(previewView.surfaceProvider)
                }

                // Image capture use case
                imageCapture = ImageCapture.Builder().build()

                // Bind use cases to camera with required UseCases
                cameraProvider.bindToLifecycle(
                    this, cameraSelector, preview, imageCapture
                )

            } catch (exc: Exception) {
                // Handle exceptions
                Log.e("ContentValues", "Use case binding failed", exc)
            }
        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * Hides the capture controls behind a non-cancelable dialog, so the user must leave through
     * the save button or the close icon.
     */
    private fun showPhotoPreviewDialog(bitmap: Bitmap) {
        hideLoadingDialog()
        findViewById<ImageView>(R.id.camera_capture_button).visibility = View.GONE
        findViewById<CardView>(R.id.preview_card_view).visibility = View.GONE
        findViewById<PreviewView>(R.id.viewFinder).visibility = View.GONE




        
        // The bitmap arrives already corrected, so it is shown as is.
        val rotatedBitmap = bitmap
        currentRotation = 0
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_photo_preview, null)
        val photoPreview = view.findViewById<ImageView>(R.id.photo_preview)
        val rotateButton = view.findViewById<ImageView>(R.id.rotate_button)
        val iconpreview = view.findViewById<ImageView>(R.id.close_icon)
        val saveButton = view.findViewById<Button>(R.id.save_button)



        photoPreview.setImageBitmap(rotatedBitmap)


        val builder = AlertDialog.Builder(this)
        builder.setView(view)
        val dialog = builder.setCancelable(false).create()

        // currentRotation is reset for each photo and keeps growing across taps. Each tap rotates
        // the displayed bitmap by the running total, not the previous
        // result. Taps 1 to 4 give 90, 180, 270 and 360 (upright again). Every tap writes a new
        // file and, when saving succeeds, replaces the presenter's path.
        rotateButton.setOnClickListener {

            // Update the current rotation.
            currentRotation += 90

            // Rotate the bitmap by the current rotation.
            val rotatedBitmap = rotateBitmap(rotatedBitmap, currentRotation)
            val imageFile = saveBitmapToFile(rotatedBitmap)
            // saveBitmapToFile returns null on IOException, and the previous path is then kept.
            if (imageFile != null) presenter?.setImagePhotoPath(imageFile.absolutePath)
            photoPreview.setImageBitmap(rotatedBitmap)
        }

        // Dismisses the dialog and returns to the form pane. In this class the loading dialog is
        // hidden only by showMessage, openStaff, openVerifikasi, onError and
        // showPhotoPreviewDialog.
        saveButton.setOnClickListener {
            showLoadingDialog()
            dialog.dismiss()
            presenter?.verifikasiKTP()
            findViewById<LinearLayout>(R.id.ll_halaman_camera).visibility = View.GONE
            findViewById<FrameLayout>(R.id.ll_halaman_content).visibility = View.VISIBLE

        }
        // Returns to the live preview for another try. The path already given to the presenter
        // stays set until the next capture replaces it.
        iconpreview.setOnClickListener {

                findViewById<ImageView>(R.id.camera_capture_button).visibility = View.VISIBLE
            findViewById<PreviewView>(R.id.viewFinder).visibility = View.VISIBLE
            findViewById<CardView>(R.id.preview_card_view).visibility = View.VISIBLE
            dialog.dismiss()




        }

        dialog.show()
    }

    /**
     * Rotates with filtering on, so edges are smoothed. A 90 or 270 degree angle swaps width and
     * height.
     */
    private fun rotateBitmap(source: Bitmap, angle: Int): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle.toFloat())
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }
    private var currentRotation = 0


    /**
     * The round trip keeps the dimensions and only adds JPEG loss. A lower quality means smaller
     * files and more artifacts.
     */
    fun compressBitmap(bitmap: Bitmap, quality: Int): Bitmap {
        val outputStream = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream)
        val inputStream = ByteArrayInputStream(outputStream.toByteArray())
        return BitmapFactory.decodeStream(inputStream)
    }

    /**
     * For an in-memory capture in the default JPEG format, the first plane holds the whole encoded
     * image. It is decoded and then turned by rotationDegrees from the capture metadata.
     */
    private fun imageProxyToBitmap(image: ImageProxy): Bitmap {
        val buffer = image.planes[0].buffer
        val bytes = ByteArray(buffer.capacity())
        buffer.get(bytes)
        val decoded = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        return rotateBitmap(decoded, image.imageInfo.rotationDegrees)
    }

    /**
     * Sets the starting state with every camera view hidden and wires the form's buttons.
     */
    private fun renderView()
    {


        findViewById<LinearLayout>(R.id.ll_halaman_camera).visibility = View.GONE
        findViewById<ImageView>(R.id.camera_capture_button).visibility = View.GONE
        findViewById<CardView>(R.id.preview_card_view).visibility = View.GONE
        findViewById<PreviewView>(R.id.viewFinder).visibility = View.GONE

        // Unbinds every use case and shuts down the executor. getCamera creates a new executor the
        // next time the photo is tapped.
        findViewById<ImageView>(R.id.camera_close_button).setOnClickListener {
            try {
                val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
                cameraProviderFuture.addListener({
                    cameraProviderFuture.get().unbindAll()
                }, ContextCompat.getMainExecutor(this))
                cameraExecutor.shutdown()

                findViewById<LinearLayout>(R.id.ll_halaman_camera).visibility = View.GONE
                findViewById<FrameLayout>(R.id.ll_halaman_content).visibility = View.VISIBLE

            } catch (e: Exception) {
                Log.e("CameraActivity", "Error closing camera: ${e.message}")
            }
        }


        findViewById<ImageView>(R.id.iv_photo).setOnClickListener {


            getCamera()

        }
        // Reads the three fields as typed and passes them to presenter.onCheck, with no checks
        // made here.
        findViewById<MaterialButton>(R.id.btn_save).setOnClickListener {
            hideKeyboard()
            showLoadingDialog()

            val name = findViewById<TextView>(R.id.et_nama).text.toString()
            val nik = findViewById<TextView>(R.id.et_nik).text.toString()
            val alamat = findViewById<TextView>(R.id.et_alamat).text.toString()

            presenter?.onCheck(name, nik,alamat)
        }
    }


    /**
     * onResume and onPause use orientationEventListener, which is assigned only through the
     * setupOrientationListener call here.
     */
    override fun startingUpActivity(savedInstanceState: Bundle?) {

        setupOrientationListener()

    renderView()
        presenter?.onViewCreated()
    }
    /**
     * When permission is already held, the camera starts at once. Otherwise the request's outcome
     * arrives in onRequestPermissionsResult, which starts the camera. Both branches make the same
     * request.
     */
    private fun requestPermission(){
        // Request camera permissions
        if (CameraUtility.hasCameraPermissions(this)) {
            startCamera()
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            makeRequest(Manifest.permission.CAMERA)
        } else {
            makeRequest(Manifest.permission.CAMERA)
        }
    }


    /**
     * Starts the camera whenever the permission is held after any result, whatever the
     * requestCode.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        makeRequestResult(requestCode, permissions, grantResults, this)
        if (CameraUtility.hasCameraPermissions(this)) startCamera()
    }

    /**
     * setupToolbar runs on every resume, setting the title and the up button again.
     */
    override fun onResume() {
        super.onResume()
        orientationEventListener.enable()
        setupToolbar()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }

        return super.onOptionsItemSelected(item)
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

    }

    /**
     * Passes the activity's own intent back together with the given result code.
     */
    override fun onClose(value: Int) {
        setResult(value, intent)
        finish()
    }

    /**
     * Shuts the executor down only if getCamera ever created it.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::cameraExecutor.isInitialized) cameraExecutor.shutdown()
                presenter?.onDestroy()
    }
    override fun onPause() {
        super.onPause()
        orientationEventListener.disable()
    }
    override fun createPresenter(): VerifikasiKtpPresenter =
        VerifikasiKtpPresenter(this, this)

    override fun createLayout(): Int =
        R.layout.activity_verifikasi_ktp
    /**
     * The first matching case wins. The three codes open other screens. Otherwise a non-null
     * message is shown as a toast, and a null one is dropped.
     */
    override fun showMessage(code: Int, message: String?) {
        hideLoadingDialog()


        when {
            code == RestException.CODE_USER_NOT_FOUND -> restartLoginActivity()

            code == RestException.CODE_MAINTENANCE -> openMaintenanceActivity()

            code == RestException.CODE_UPDATE_APP -> openUpdateActivity()

            message != null -> toast(this, this,message)
        }
    }
    /**
     * Returns early while the dialog is already showing, so repeated calls do not open a second
     * copy.
     */
    override fun openStaff(title: String, list: MutableList<DialogModel>, model: DialogModel?) {
        hideLoadingDialog()
        if (storeDialog.dialog != null && storeDialog.dialog!!.isShowing)
            return

        storeDialog.setData(title, 1, list, model)
        storeDialog.show(supportFragmentManager, "storeDialog")
    }

    override fun setStaffName(value: String) {

    }

    /**
     * Center-crops and then circle-crops the image into iv_photo, showing ic_user if loading
     * fails.
     */
    override fun loadPhoto(path: String) {
        GlideApp.with(this)
            .load(path)
            .error(R.drawable.ic_user)
            .transform(CenterCrop(), CircleCrop())
            .into(findViewById(R.id.iv_photo))
    }

    /**
     * Uses only the first entry, so the list must not be empty. Null fields become empty text.
     */
    override fun openVerifikasi(list: List<Permit>) {
        hideLoadingDialog()

        findViewById<TextView>(R.id.et_nama).text = list[0].name_permit ?: ""
        findViewById<TextView>(R.id.et_nik).text = list[0].id_permit ?: ""
        findViewById<TextView>(R.id.et_alamat).text = list[0].detail ?: ""


    }


}
