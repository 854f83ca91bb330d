/*
 * Bundles many single-method callbacks into one object: a kind fixed at construction and a target
 * decide, in each interface method, which target method runs or which inline work is done. The
 * same kind means different things in different methods; kind 0 returns the target as a component
 * in f but resolves through WaitForRepeatingRequestStart in attachCompleter. A caller must
 * therefore pair each kind with a target of the type that method casts to, or a ClassCastException
 * follows. Any kind without its own case takes that method's default branch.
 */
package androidx.camera.camera2.internal.compat.workaround;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import androidx.camera.camera2.interop.Camera2CameraControl;
import androidx.camera.core.internal.YuvToJpegProcessor;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import calendar.RangeSelectionListener;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import components.ComponentCreator;
import components.DependencyContainer;
import components.QualifiedKey;

import core.AppInstance;

import heartbeat.HeartbeatController;
import heartbeat.HeartbeatListener;

import id.galtavan.android.callback.ChoosePhotoCallback;
import id.galtavan.android.feature.afiliate.list.NetworkListActivity;
import id.galtavan.android.feature.afiliate.transaction.TransactionFragment;
import id.galtavan.android.feature.chat.chatUser.DetailActivity;
import id.galtavan.android.feature.chat.posting.coment.ComentListActivity;
import id.galtavan.android.feature.chat.posting.list.PostingListActivity;
import id.galtavan.android.feature.choose.city.ChooseCityActivity;
import id.galtavan.android.feature.choose.color.ChooseColorActivity;
import id.galtavan.android.feature.choose.discount.ChooseDiscountActivity;
import id.galtavan.android.feature.choose.kurir.ChooseKurirActivity;
import id.galtavan.android.feature.choose.orderProduct.ProductOf;
import id.galtavan.android.feature.choose.productOrder.ChooseProductActivity;
import id.galtavan.android.feature.choose.store.ChooseStoreActivity;
import id.galtavan.android.feature.dataOrder.list.PaxActivity;
import id.galtavan.android.feature.filterDate.daily.DailyFragment;
import id.galtavan.android.feature.food.search.list.ListActivity;
import id.galtavan.android.feature.location.delivery.DeliveryActivity;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import markers.MapMarker;

import messaging.RegistrationRpc;

import org.osmdroid.views.MapView;

import persistence.EventDatabase;
import persistence.MetricsStore;

import platforminfo.UserAgentSource;

import runtime.TransportTarget;

import scheduling.EventUploader;
import scheduling.WorkStartup;

import synchronization.LockGuard;

import tasks.PendingTask;
import tasks.TaskContinuation;

import transport.PayloadEncoding;

public final class a_2 implements CallbackToFutureAdapter.Resolver, LockGuard.GuardedSection, EventDatabase.DbFunction, TaskContinuation, SwipeRefreshLayout.OnRefreshListener, ChoosePhotoCallback, RangeSelectionListener, MapMarker.ClickListener, ComponentCreator {
    public final int o;
    /**
     * Target or data for the chosen branch, cast to whatever that branch expects; in the cursor
     * branch of apply it is the Map being filled.
     */
    public final Object p;

    public a_2(int kind, Object target) {
        this.o = kind;
        this.p = target;
    }

    @Override
    public final Object apply(Object obj) {
        // Kind 7 clears the dropped-event table and records the current wall-clock time as the
        // last metrics upload; every other kind reads the cursor into the map held in p.
        switch (this.o) {
            case 7:
                EventDatabase eventDatabase = (EventDatabase) this.p;
                SQLiteDatabase database = (SQLiteDatabase) obj;
                // Reading the static field makes sure the store class is initialized.
                PayloadEncoding encoding = EventDatabase.PROTO_ENCODING;
                // Dereferencing the target makes a null EventDatabase fail with
                // NullPointerException before any statement runs.
                eventDatabase.getClass();
                database.compileStatement("DELETE FROM log_event_dropped").execute();
                // The time is concatenated into the SQL text as a bare number, so a clock reading
                // of 12345 produces SET last_metrics_upload_ms=12345.
                database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventDatabase.wallClock.getTime()).execute();
                return null;
            default:
                Map map = (Map) this.p;
                Cursor cursor = (Cursor) obj;
                PayloadEncoding storeEncoding = EventDatabase.PROTO_ENCODING;
                // Groups rows by the long in column 0 and creates each set the first time its key
                // appears, so rows (5,a,b) and (5,c,d) end as one key 5 whose set holds both
                // entries. An empty cursor leaves the map unchanged.
                while (cursor.moveToNext()) {
                    long key = cursor.getLong(0);
                    Set set = (Set) map.get(key);
                    if (set == null) {
                        set = new HashSet();
                        map.put(key, set);
                    }
                    set.add(new EventDatabase.MetadataEntry(cursor.getString(1), cursor.getString(2)));
                }
                return null;
        }
    }

    /**
     * Turns a registration reply bundle into a token string or an exception. A null bundle throws
     * SERVICE_NOT_AVAILABLE, registration_id is checked first, then unregistered, and the error
     * key is examined only when both are absent.
     */
    @Override
    public final Object c(PendingTask task) {
        try {
            RegistrationRpc registrationRpc = (RegistrationRpc) this.p;
            registrationRpc.getClass();
            Bundle bundle = (Bundle) task.getResult(IOException.class);
            if (bundle == null) {
                throw new IOException("SERVICE_NOT_AVAILABLE");
            }
            String string = bundle.getString("registration_id");
            if (string == null) {
                String unregistered = bundle.getString("unregistered");
                string = unregistered;
                if (unregistered == null) {
                    String error = bundle.getString("error");
                    // The literal RST maps to INSTANCE_ID_RESET, and any other non-null error text
                    // becomes the exception message unchanged, so an error of X throws an
                    // IOException with message X.
                    if ("RST".equals(error)) {
                        throw new IOException("INSTANCE_ID_RESET");
                    }
                    if (error != null) {
                        throw new IOException(error);
                    }
                    // Reached only when the bundle holds none of the three keys; the whole bundle
                    // is logged with a stack trace before the call fails.
                    Log.w("FirebaseMessaging", "Unexpected response: " + bundle, new Throwable());
                    throw new IOException("SERVICE_NOT_AVAILABLE");
                }
            }
            return string;
        } catch (Throwable thrown) {
            // Every throwable, including the IOExceptions raised above, is rethrown as the same
            // object without wrapping, so callers receive a checked IOException even though this
            // method does not declare one.
            throw rethrowUnchecked(thrown);
        }
    }

    @Override
    public final Object d() {
        // Kind 3 returns the loaded metrics, and kind 4 resets the uploader's metrics store and
        // returns null. Any other kind passes each active transport target to the work scheduler
        // with a second argument of 1, then returns null.
        switch (this.o) {
            case 3:
                return ((MetricsStore) this.p).loadMetrics();
            case 4:
                ((EventUploader) this.p).metricsStore.resetMetrics();
                return null;
            default:
                WorkStartup workStartup = (WorkStartup) this.p;
                for (TransportTarget transportTarget : workStartup.eventStore.activeContexts()) {
                    workStartup.workScheduler.schedule(transportTarget, 1);
                }
                return null;
        }
    }

    /**
     * Returns whatever the activity's marker handler returns; there is only one branch, so kind is
     * ignored.
     */
    @Override
    public final boolean e(MapMarker marker, MapView mapView) {
        return DeliveryActivity.onMarkerClick((DeliveryActivity) this.p, marker, mapView);
    }

    @Override
    public final Object f(DependencyContainer container) {
        // Kind 0 returns the stored object itself as the component. Any other kind builds a new
        // HeartbeatController on each call, using p as the key under which the executor is
        // registered in the container.
        switch (this.o) {
            case 0:
                return this.p;
            default:
                QualifiedKey executorKey = (QualifiedKey) this.p;
                return new HeartbeatController(container.get(Context.class), container.get(AppInstance.class).persistenceKey(), container.getAll(HeartbeatListener.class), container.getProvider(UserAgentSource.class), (Executor) container.getQualified(executorKey));
        }
    }

    @Override
    public final void g(MaterialCalendarView materialCalendarView, List list) {
        DailyFragment.onDatesSelected((DailyFragment) this.p, materialCalendarView, list);
    }

    @Override // androidx.concurrent.futures.CallbackToFutureAdapter.Resolver
    public final Object attachCompleter(CallbackToFutureAdapter.Completer completer) {
        // Kinds 0 and 1 resolve through the two camera-side classes, and any other kind resolves
        // through the YUV-to-JPEG processor; whatever that call returns is handed back to
        // CallbackToFutureAdapter.
        switch (this.o) {
            case 0:
                return WaitForRepeatingRequestStart.a((WaitForRepeatingRequestStart) this.p, completer);
            case 1:
                return Camera2CameraControl.e((Camera2CameraControl) this.p, completer);
            default:
                return YuvToJpegProcessor.a((YuvToJpegProcessor) this.p, completer);
        }
    }

    @Override // androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener
    public final void onRefresh() {
        // The default label sits among the cases but catches only kinds that have no case of their
        // own, such as 13, 15 or 26, and all of those refresh the history transaction fragment.
        switch (this.o) {
            case 11:
                NetworkListActivity.refreshList((NetworkListActivity) this.p);
                return;
            case 12:
                TransactionFragment.refreshList((TransactionFragment) this.p);
                return;
            default:
                id.galtavan.android.feature.history.transaction.TransactionFragment.refreshList((id.galtavan.android.feature.history.transaction.TransactionFragment) this.p);
                return;
            case 14:
                ComentListActivity.refreshList((ComentListActivity) this.p);
                return;
            case 16:
                ChooseCityActivity.refreshList((ChooseCityActivity) this.p);
                return;
            case 17:
                ChooseColorActivity.refreshList((ChooseColorActivity) this.p);
                return;
            case 18:
                ChooseDiscountActivity.refreshList((ChooseDiscountActivity) this.p);
                return;
            case 19:
                ChooseKurirActivity.refreshList((ChooseKurirActivity) this.p);
                return;
            case 20:
                ProductOf.refreshList((ProductOf) this.p);
                return;
            case 21:
                ChooseProductActivity.refreshList((ChooseProductActivity) this.p);
                return;
            case 22:
                id.galtavan.android.feature.choose.productOrderFood.ChooseProductActivity.refreshList((id.galtavan.android.feature.choose.productOrderFood.ChooseProductActivity) this.p);
                return;
            case 23:
                ChooseStoreActivity.refreshList((ChooseStoreActivity) this.p);
                return;
            case 24:
                PaxActivity.refreshList((PaxActivity) this.p);
                return;
            case 25:
                id.galtavan.android.feature.dataOrder.transaction.TransactionFragment.refreshList((id.galtavan.android.feature.dataOrder.transaction.TransactionFragment) this.p);
                return;
            case 27:
                ListActivity.refreshList((ListActivity) this.p);
                return;
        }
    }

    @Override // id.galtavan.android.callback.ChoosePhotoCallback
    public final void onChoose(Object obj) {
        // Kind 13 sends the String to DetailActivity and any other kind sends it to
        // PostingListActivity; an obj that is not a String throws at the cast.
        switch (this.o) {
            case 13:
                DetailActivity.handleCompressedPhoto((DetailActivity) this.p, (String) obj);
                return;
            default:
                PostingListActivity.handleChosenPhoto((PostingListActivity) this.p, (String) obj);
                return;
        }
    }

    // Lets checked exceptions pass through a method that does not declare them.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable propagates unchanged. The method
        // never returns normally, and callers put throw before the call only so that the compiler
        // sees the path end.
        throw (T) thrown;
    }
}
