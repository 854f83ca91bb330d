/*
 * Runs one of fifteen deferred actions chosen by kind, each given the same two stored objects cast
 * to the types that action expects. Most kinds just forward both values to a static helper. The
 * others queue or collect a value, run a runnable under thread settings, settle a task completion,
 * package a barcode scan result into an activity result, or enqueue a preview request on a camera
 * thread. A kind and its two objects must be created together, since a mismatched pair fails with
 * ClassCastException inside run.
 */
package app.tasks;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.StrictMode;
import android.util.Log;
import android.widget.LinearLayout;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.DispatchQueue;

import async.TaskCompletion;

import barcode.ResultMetadataKey;

import camera.CameraSession;
import camera.FrameCallback;

import com.google.firebase.messaging.FirebaseMessaging;
import com.journeyapps.barcodescanner.b_2$a;

import components.DeferredValues;

import concurrent.ThreadConfig;

import events.EventMessage;
import events.EventSubscriber;

import id.galtavan.android.feature.book.ride.RideActivity;
import id.galtavan.android.feature.book.send.send.SendActivity;
import id.galtavan.android.feature.camera.photoUser.CameraPhotoActivity;
import id.galtavan.android.feature.splash.SplashInteractor;
import id.galtavan.android.feature.verifikasiKtp.VerifikasiKtpActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import media.CapturedPhoto;

import messaging.IntentProcessor;
import messaging.ValueLoader;

import providers.ValueProvider;

import scan.FrameSource;
import scan.ScanResult;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    // kind selects which captured body runs with the two stored values
    @Override
    public final void run() { switch (kind) {
        case 0: { Camera2CameraControl.b((Camera2CameraControl)first, (CallbackToFutureAdapter.Completer)second); break; }
        case 1: { DispatchQueue.a((DispatchQueue)first, (Runnable)second); break; }
        // While values is still null, the provider is parked unevaluated in pending and run
        // returns early. Once values exists, the provider is called at once and its result
        // appended. The null check and the add happen under one lock on the holder.
        case 2: { DeferredValues deferredNotification = (DeferredValues)first;ValueProvider task = (ValueProvider)second;
    synchronized (deferredNotification) {
        if (deferredNotification.values == null) {
            deferredNotification.pending.add(task);
            return;
        }
        deferredNotification.values.add(task.get());
    }
    break; }
        case 3: { Map.Entry entry = (Map.Entry)first;EventMessage event = (EventMessage)second;
                ((EventSubscriber)entry.getKey()).handle(event);
                break; }
        case 4: { ThreadConfig executor = (ThreadConfig)first;Runnable runnable = (Runnable)second;
                // The priority and, when one is set, the StrictMode policy are applied to the
                // current thread before the runnable runs, so the runnable sees them. A null
                // policy leaves the thread's existing policy in place.
                android.os.Process.setThreadPriority(executor.priority);
                StrictMode.ThreadPolicy policy = executor.threadPolicy;
                if (policy != null) {
                    StrictMode.setThreadPolicy(policy);
                }
                runnable.run();
                break; }
        case 5: { IntentProcessor service = (IntentProcessor)first;Intent intent = (Intent)second;
    IntentProcessor.process(intent);
    break; }
        case 6: { FirebaseMessaging firebaseMessaging = (FirebaseMessaging)first;TaskCompletion taskCompletionSource = (TaskCompletion)second;
                com.google.firebase.messaging.a_2 storeRef = FirebaseMessaging.m;
                // Any exception thrown while producing the value goes into the completion's task
                // instead of escaping run, so the waiting task fails rather than the executing
                // thread.
                try {
                    taskCompletionSource.setResult(firebaseMessaging.a());
                } catch (Exception e) {
                    taskCompletionSource.task.setException(e);
                }
                break; }
        case 7: { ValueLoader m = (ValueLoader)first;TaskCompletion taskCompletionSource = (TaskCompletion)second;
                try {
                    // Same pattern as above: the loaded value or the thrown exception settles the
                    // completion.
                    taskCompletionSource.setResult(m.load());
                } catch (Exception e) {
                    taskCompletionSource.task.setException(e);
                }
                break; }
        case 8: { b_2$a capture = (b_2$a)first;ScanResult result = (ScanResult)second;
    String srcFile = null;
    // The frame is saved as an image only when the outer object's d is set; otherwise the intent
    // carries no image path.
    if (capture.this$0.d) {
        Rect boundingRect = new Rect(0, 0, result.source.image.getWidth(), result.source.image.getHeight());
        FrameSource source = result.source;
        YuvImage yuv = new YuvImage((byte[]) source.image.data, source.imageFormat, source.image.getWidth(), source.image.getHeight(), null);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The raw frame is encoded to JPEG at quality 90 over its full bounds so that
        // BitmapFactory can decode it.
        yuv.compressToJpeg(boundingRect, 90, byteArrayOutputStream);

        byte[] bitmapBytes = byteArrayOutputStream.toByteArray();

        BitmapFactory.Options options = new BitmapFactory.Options();
        // A sample size of 2 halves each dimension, so a 1280x720 frame decodes to a 640x360
        // bitmap.
        options.inSampleSize = 2;

        Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0, bitmapBytes.length, options);

        // A nonzero rotation produces a rotated copy; at 90 degrees the 640x360 bitmap becomes
        // 360x640.
        if (result.source.rotation != 0) {//there is orientation
            Matrix m = new Matrix();
            m.postRotate(result.source.rotation);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
            bitmap = rotated;
        }
        try {
            // A write failure is only logged. srcFile stays null, and the scan result is still
            // returned, just without an image path.
            File file = File.createTempFile("barcodeimage", ".jpg", capture.this$0.a.getCacheDir());
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            srcFile = file.getAbsolutePath();
        } catch (IOException e) {
            Log.w("b", "Unable to create temporary file and store bitmap! " + e);
        }
    }

    Intent intent = new Intent("com.google.zxing.client.android.SCAN");
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
    intent.putExtra("SCAN_RESULT", result.barcode.text);
    intent.putExtra("SCAN_RESULT_FORMAT", result.barcode.format.toString());
    byte[] rawBytes = result.barcode.rawBytes;
    // Raw bytes are added only when present and non-empty.
    if (rawBytes != null && rawBytes.length > 0) {
        intent.putExtra("SCAN_RESULT_BYTES", rawBytes);
    }
    Map<ResultMetadataKey,?> metadata = result.barcode.metadata;
    if (metadata != null) {
        if (metadata.containsKey(ResultMetadataKey.UPC_EAN_EXTENSION)) {
            intent.putExtra("SCAN_RESULT_UPC_EAN_EXTENSION", metadata.get(ResultMetadataKey.UPC_EAN_EXTENSION).toString());
        }
        Number orientation = (Number) metadata.get(ResultMetadataKey.ORIENTATION);
        if (orientation != null) {
            intent.putExtra("SCAN_RESULT_ORIENTATION", orientation.intValue());
        }
        String ecLevel = (String) metadata.get(ResultMetadataKey.ERROR_CORRECTION_LEVEL);
        if (ecLevel != null) {
            intent.putExtra("SCAN_RESULT_ERROR_CORRECTION_LEVEL", ecLevel);
        }
        // Each segment gets its own numbered extra counting from 0, so two segments become
        // SCAN_RESULT_BYTE_SEGMENTS_0 and SCAN_RESULT_BYTE_SEGMENTS_1.
        Iterable<byte[]> byteSegments = (Iterable<byte[]>) metadata.get(ResultMetadataKey.BYTE_SEGMENTS);
        if (byteSegments != null) {
            int i = 0;
            for (byte[] byteSegment : byteSegments) {
                intent.putExtra("SCAN_RESULT_BYTE_SEGMENTS_" + i, byteSegment);
                i++;
            }
        }
    }
    if (srcFile != null) {
        intent.putExtra("SCAN_RESULT_IMAGE_PATH", srcFile);
    }
    capture.this$0.a.setResult(Activity.RESULT_OK, intent);
    capture.this$0.a();
    break; }
        case 9: { CameraSession cameraInstance = (CameraSession)first;FrameCallback onPreviewFrameCallback = (FrameCallback)second;
                // A closed camera gets no preview request: this case logs and returns without
                // enqueueing anything.
                if (!cameraInstance.open) {
                    Log.d("c", "Camera is closed, not requesting preview");
                    return;
                }
                // The request goes onto the session's camera thread queue instead of being carried
                // out on the calling thread.
                cameraInstance.cameraThread.enqueue(new androidx.camera.core.impl.k_2(8,
                        cameraInstance,
                        onPreviewFrameCallback));
                break; }
        case 10: { RideActivity activity = (RideActivity)first;LinearLayout layoutBottom = (LinearLayout)second;
    RideActivity.onLayoutSelected(activity, layoutBottom);
    break; }
        case 11: { SendActivity activity = (SendActivity)first;LinearLayout cv = (LinearLayout)second;
    SendActivity.onLayoutSelected(activity, cv);
    break; }
        case 12: { CapturedPhoto photo = (CapturedPhoto)first;CameraPhotoActivity activity = (CameraPhotoActivity)second;
                CameraPhotoActivity.showPhotoPreview(photo, activity);
                break; }
        case 13: { SplashInteractor interactor = (SplashInteractor)first;String versionName = (String)second;
        SplashInteractor.startMainContent(interactor, versionName);
        break; }
        // Any kind not matched above, including negative values and values past 13, reaches this
        // default and needs a CapturedPhoto and a VerifikasiKtpActivity.
        default: { CapturedPhoto photo = (CapturedPhoto)first;VerifikasiKtpActivity activity = (VerifikasiKtpActivity)second;
                VerifikasiKtpActivity.showPhotoPreview(photo, activity); }
    }}

    public DispatchTask(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }
}
