/*
 * Lets one small object stand in for camera, storage, messaging, map and task callbacks that each
 * need two captured values. The constructor stores a target and an argument. Every interface
 * method casts both of them to fixed types, so an instance works only for the interface it was
 * built for. A mismatched pair fails with ClassCastException when that callback fires.
 */
package app.tasks;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import androidx.camera.camera2.interop.CaptureRequestOptions;
import androidx.camera.core.CameraX;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.impl.Config;
import androidx.camera.core.internal.CameraUseCaseAdapter;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.core.util.Consumer;

import async.TaskContinuation;
import async.TaskHandle;
import async.TaskListener;

import encoding.PayloadEncoding;

import eventstore.EventDatabase;

import id.galtavan.android.feature.book.food.FoodActivity;

import map.MapMarker;

import messaging.IntentDispatcher;
import messaging.TopicRequests;

import org.osmdroid.views.MapView;

import scheduling.UploadScheduler;

import sync.SyncGuard;

import transport.DeliveryContext;

// One holder for several callback interfaces; each method reads the two stored values as it needs them
public final class CallbackBridge implements Config.OptionMatcher, Consumer, CallbackToFutureAdapter.Resolver, SyncGuard.Section, EventDatabase.Operation, TaskContinuation, TaskListener, MapMarker.ClickListener {
    public final Object target;
    public final Object argument;

    @Override
    public final Object apply(Object database) {
          // First looks up the context's row id in the passed database. With no id the answer is
          // FALSE and no query runs. Otherwise it checks for at least one event row linked to that
          // id, stopping after one row, and hands the cursor to withCursor to produce the result.
          EventDatabase dao = (EventDatabase)target;
    DeliveryContext event = (DeliveryContext)argument;

    SQLiteDatabase db = (SQLiteDatabase)database;
    PayloadEncoding encoding = EventDatabase.DEFAULT_ENCODING;

    Long eventId = EventDatabase.findContextId(db, event);
        return eventId == null ?
        Boolean.FALSE :
        EventDatabase.withCursor(dao.getDatabase().rawQuery("SELECT 1 FROM events WHERE context_id = ? LIMIT 1", new String[]{eventId.toString()}),
                new androidx.camera.core.internal.a_2(5));
    }

    @Override
    public final Object then(TaskHandle task) {
                TopicRequests selfProxy = (TopicRequests)target;
                String topic = (String)argument;
                 // Locks on the request holder so the removal cannot interleave with other
                 // synchronized access to pendingRequests. The task is returned unchanged, so this
                 // continuation only clears bookkeeping and passes the original outcome on.
                 synchronized (selfProxy) {
                     selfProxy.pendingRequests.remove(topic);
                     return task;
                }
    }

    public CallbackBridge(Object target, Object argument) {
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onComplete(TaskHandle task) {IntentDispatcher.finishIntent((IntentDispatcher)target, (Intent)argument, task);
    }

    @Override
    public final void accept(Object info) {
    CameraUseCaseAdapter.b((Surface)target, (SurfaceTexture)argument, (SurfaceRequest.Result)info);
    }

    @Override
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {return ProcessCameraProvider.c((ProcessCameraProvider)target, completer, (CameraX)argument);
    }

    @Override
    public final Object execute() {
        UploadScheduler scheduler = (UploadScheduler)target;
        DeliveryContext context = (DeliveryContext)argument;
        // The section's result is exactly what the scheduler's event store answers for this
        // context.
        return scheduler.eventStore.hasPendingEventsFor(context);
    }

    @Override
    public final boolean onMarkerClick(MapMarker item, MapView mapView) {return FoodActivity.onMarkerClicked((FoodActivity)target, (String)argument, item, mapView);
    }

    @Override
    public final boolean onOptionMatched(Config.Option option) {return CaptureRequestOptions.Builder.a((CaptureRequestOptions.Builder)target, (Config)argument, option);
    }
}
