/*
 * Routes clicks from many screens through one View.OnClickListener class: each instance carries an
 * integer id and a target, and onClick switches on the id to call that screen's static
 * onViewClicked with the target cast to the screen's type and the clicked view. Ids 0 to 28 have
 * their own cases, any other value falls to ScanCodeActivity, and the ids follow the alphabetical
 * order of the handlers' package paths. The id and the target must be created as a matching pair,
 * since nothing checks them before the cast.
 */
package listener;

import android.view.View;

import id.galtavan.android.feature.afiliate.detailAfiliate.DetailAfiliateActivity;
import id.galtavan.android.feature.balanceHistory.transaction.TransactionFragment;
import id.galtavan.android.feature.book.ride.RideActivity;
import id.galtavan.android.feature.book.send.send.SendActivity;
import id.galtavan.android.feature.camera.photoUser.CameraPhotoActivity;
import id.galtavan.android.feature.chat.detail.DetailActivity;
import id.galtavan.android.feature.chat.list.ChatListActivity;
import id.galtavan.android.feature.dataOrder.list.PaxActivity;
import id.galtavan.android.feature.drawer.DrawerActivity;
import id.galtavan.android.feature.filterDate.daily.DailyFragment;
import id.galtavan.android.feature.filterDate.monthly.MonthlyFragment;
import id.galtavan.android.feature.filterDate.weekly.WeeklyFragment;
import id.galtavan.android.feature.forgot.ForgotActivity;
import id.galtavan.android.feature.incomeOrder.IncomeOrderActivity;
import id.galtavan.android.feature.intro.IntroActivity;
import id.galtavan.android.feature.location.delivery.DeliveryActivity;
import id.galtavan.android.feature.location.pickup.LocationActivity;
import id.galtavan.android.feature.location.sendFrom.SendFromActivity;
import id.galtavan.android.feature.login.LoginActivity;
import id.galtavan.android.feature.main.MainActivity;
import id.galtavan.android.feature.maintenance.MaintenanceActivity;
import id.galtavan.android.feature.point.PointActivity;
import id.galtavan.android.feature.printer.PrinterActivity;
import id.galtavan.android.feature.pulsaPpob.order.OrderActivity;
import id.galtavan.android.feature.pulsaPpob.paketData.PaketDataActivity;
import id.galtavan.android.feature.pulsaPpob.pulsa.PulsaActivity;
import id.galtavan.android.feature.pulsaPpob.tokenPln.TokenPlnActivity;
import id.galtavan.android.feature.qrCode.QrCodeActivity;
import id.galtavan.android.feature.scan.ScanCodeActivity;

public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Chooses the handler in onClick; it is fixed at construction, so one instance always reaches
     * the same handler.
     */
    public final int clickId;
    /**
     * Held as Object so one class can carry any screen; its run-time type must match the class
     * that clickId selects, or the cast in onClick throws ClassCastException when the view is
     * clicked.
     */
    public final Object target;

    /**
     * Only stores its arguments; a mismatched pair surfaces at click time, not here.
     */
    public ClickDispatcher(int clickId, Object target) {
        this.clickId = clickId;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Each case casts and forwards, and its break keeps one click from reaching a second
        // handler.
        switch (clickId) {
            case 0:
                DetailAfiliateActivity.onViewClicked((DetailAfiliateActivity) target, view);
                break;
            case 1:
                // This TransactionFragment is the balanceHistory one from the imports; the history
                // package class of the same simple name is written out in full at id 13.
                TransactionFragment.onViewClicked((TransactionFragment) target, view);
                break;
            case 2:
                RideActivity.onViewClicked((RideActivity) target, view);
                break;
            case 3:
                SendActivity.onViewClicked((SendActivity) target, view);
                break;
            case 4:
                CameraPhotoActivity.onViewClicked((CameraPhotoActivity) target, view);
                break;
            case 5:
                DetailActivity.onViewClicked((DetailActivity) target, view);
                break;
            case 6:
                ChatListActivity.onViewClicked((ChatListActivity) target, view);
                break;
            case 7:
                PaxActivity.onViewClicked((PaxActivity) target, view);
                break;
            case 8:
                DrawerActivity.onViewClicked((DrawerActivity) target, view);
                break;
            case 9:
                // Ids 9 to 11 reach the daily, monthly and weekly filterDate fragments in that
                // order.
                DailyFragment.onViewClicked((DailyFragment) target, view);
                break;
            case 10:
                MonthlyFragment.onViewClicked((MonthlyFragment) target, view);
                break;
            case 11:
                WeeklyFragment.onViewClicked((WeeklyFragment) target, view);
                break;
            case 12:
                ForgotActivity.onViewClicked((ForgotActivity) target, view);
                break;
            case 13:
                // Fully qualified because its simple name clashes with the imported balanceHistory
                // TransactionFragment used at id 1.
                id.galtavan.android.feature.history.transaction.TransactionFragment.onViewClicked((id.galtavan.android.feature.history.transaction.TransactionFragment) target, view);
                break;
            case 14:
                IncomeOrderActivity.onViewClicked((IncomeOrderActivity) target, view);
                break;
            case 15:
                IntroActivity.onViewClicked((IntroActivity) target, view);
                break;
            case 16:
                DeliveryActivity.onViewClicked((DeliveryActivity) target, view);
                break;
            case 17:
                LocationActivity.onViewClicked((LocationActivity) target, view);
                break;
            case 18:
                SendFromActivity.onViewClicked((SendFromActivity) target, view);
                break;
            case 19:
                LoginActivity.onViewClicked((LoginActivity) target, view);
                break;
            case 20:
                // MainActivity and OrderActivity resolve to this class's imports, feature.main and
                // pulsaPpob.order, not to other classes with those simple names.
                MainActivity.onViewClicked((MainActivity) target, view);
                break;
            case 21:
                MaintenanceActivity.onViewClicked((MaintenanceActivity) target, view);
                break;
            case 22:
                PointActivity.onViewClicked((PointActivity) target, view);
                break;
            case 23:
                PrinterActivity.onViewClicked((PrinterActivity) target, view);
                break;
            case 24:
                OrderActivity.onViewClicked((OrderActivity) target, view);
                break;
            case 25:
                PaketDataActivity.onViewClicked((PaketDataActivity) target, view);
                break;
            case 26:
                PulsaActivity.onViewClicked((PulsaActivity) target, view);
                break;
            case 27:
                TokenPlnActivity.onViewClicked((TokenPlnActivity) target, view);
                break;
            case 28:
                QrCodeActivity.onViewClicked((QrCodeActivity) target, view);
                break;
            default:
                // Catches id 29 and every id outside 0 to 28, including negatives, so a wrong id
                // fails in this cast unless the target is a ScanCodeActivity.
                ScanCodeActivity.onViewClicked((ScanCodeActivity) target, view);
                break;
        }
    }
}
