/*
 * Routes clicks to each screen's static onTargetViewClicked: an instance stores an id and a
 * delegate, and onClick switches on the id, casts the delegate to the type that id names and
 * passes it with the clicked view. The delegate is held as View.OnCreateContextMenuListener, an
 * interface that Android's Activity, Fragment and Dialog classes implement, so one field can hold
 * every kind of target used here. Ids 0 to 28 have their own cases and anything else falls to
 * PointActivity; the ids follow the alphabetical order of the handlers' package paths, with the
 * dialog classes ordered by name.
 */
package listener;

import android.app.AlertDialog;
import android.view.View;

import id.galtavan.android.feature.afiliate.detailAfiliate.DetailAfiliateActivity;
import id.galtavan.android.feature.afiliate.main.AfiliateActivity;
import id.galtavan.android.feature.afiliate.transaction.TransactionFragment;
import id.galtavan.android.feature.book.car.CarActivity;
import id.galtavan.android.feature.book.send.main.MainActivity;
import id.galtavan.android.feature.chat.detail.DetailActivity;
import id.galtavan.android.feature.chat.display.DisplayActivity;
import id.galtavan.android.feature.checkIn.edit.DetailCheckInActivity;
import id.galtavan.android.feature.dialog.AddOnDialog;
import id.galtavan.android.feature.dialog.CartCountDialog;
import id.galtavan.android.feature.dialog.DetailFoodDialog;
import id.galtavan.android.feature.dialog.DetailProduct;
import id.galtavan.android.feature.dialog.DetailSendDialog;
import id.galtavan.android.feature.dialog.NoteDialog;
import id.galtavan.android.feature.dialog.PaymentDialog;
import id.galtavan.android.feature.dialog.PlacesDialog;
import id.galtavan.android.feature.dialog.QrDialog;
import id.galtavan.android.feature.dialog.RangeDateDialog;
import id.galtavan.android.feature.dialog.SingleDateDialogTwo;
import id.galtavan.android.feature.drawer.DrawerActivity;
import id.galtavan.android.feature.filterDate.monthly.MonthlyFragment;
import id.galtavan.android.feature.filterDate.weekly.WeeklyFragment;
import id.galtavan.android.feature.food.main.OrderActivity;
import id.galtavan.android.feature.home.HomeFragment;
import id.galtavan.android.feature.idCard.IdCardActivity;
import id.galtavan.android.feature.intro.IntroActivity;
import id.galtavan.android.feature.location.near.NearActivity;
import id.galtavan.android.feature.point.PointActivity;

public final class ContextClickDispatcher implements View.OnClickListener {
    /**
     * Picks the handler; the constructor takes it second, the reverse of ClickDispatcher's
     * argument order, so callers must pass the delegate first.
     */
    public final int clickId;
    /**
     * Its run-time type must match the id, or the cast in onClick throws ClassCastException when
     * the view is clicked.
     */
    public final View.OnCreateContextMenuListener listener;

    /**
     * Only stores its arguments; nothing is checked until a click.
     */
    public ContextClickDispatcher(View.OnCreateContextMenuListener delegate, int switchingId) {
        clickId = switchingId;
        listener = delegate;
    }

    @Override
    public final void onClick(View view) {
        switch (clickId) {
            case 0:
                DetailAfiliateActivity.onTargetViewClicked((DetailAfiliateActivity) listener, view);
                break;
            case 1:
                AfiliateActivity.onTargetViewClicked((AfiliateActivity) listener, view);
                break;
            case 2:
                // This TransactionFragment is the afiliate one from the imports; the
                // balanceHistory and history classes with the same simple name are written in full
                // at ids 3 and 24.
                TransactionFragment.onTargetViewClicked((TransactionFragment) listener, view);
                break;
            case 3:
                id.galtavan.android.feature.balanceHistory.transaction.TransactionFragment.onTargetViewClicked((id.galtavan.android.feature.balanceHistory.transaction.TransactionFragment) listener, view);
                break;
            case 4:
                CarActivity.onTargetViewClicked((CarActivity) listener, view);
                break;
            case 5:
                // MainActivity here is the book.send.main screen, and OrderActivity at id 23 is
                // food.main, not the feature.main and pulsaPpob.order classes that ClickDispatcher
                // imports.
                MainActivity.onTargetViewClicked((MainActivity) listener, view);
                break;
            case 6:
                DetailActivity.onTargetViewClicked((DetailActivity) listener, view);
                break;
            case 7:
                DisplayActivity.onTargetViewClicked((DisplayActivity) listener, view);
                break;
            case 8:
                DetailCheckInActivity.onTargetViewClicked((DetailCheckInActivity) listener, view);
                break;
            case 9:
                // Ids 9 to 19 reach the dialog classes, in alphabetical order of class name.
                AddOnDialog.onTargetViewClicked((AddOnDialog) listener, view);
                break;
            case 10:
                CartCountDialog.onTargetViewClicked((CartCountDialog) listener, view);
                break;
            case 11:
                DetailFoodDialog.onTargetViewClicked((DetailFoodDialog) listener, view);
                break;
            case 12:
                DetailProduct.onTargetViewClicked((DetailProduct) listener, view);
                break;
            case 13:
                DetailSendDialog.onTargetViewClicked((DetailSendDialog) listener, view);
                break;
            case 14:
                NoteDialog.onTargetViewClicked((NoteDialog) listener, view);
                break;
            case 15:
                PaymentDialog.onTargetViewClicked((PaymentDialog) listener, view);
                break;
            case 16:
                PlacesDialog.onTargetViewClicked((PlacesDialog) listener, view);
                break;
            case 17:
                QrDialog.onTargetViewClicked((QrDialog) listener, view);
                break;
            case 18:
                RangeDateDialog.onTargetViewClicked((RangeDateDialog) listener, view);
                break;
            case 19:
                SingleDateDialogTwo.onTargetViewClicked((SingleDateDialogTwo) listener, view);
                break;
            case 20:
                DrawerActivity.onTargetViewClicked((DrawerActivity) listener, view);
                break;
            case 21:
                MonthlyFragment.onTargetViewClicked((MonthlyFragment) listener, view);
                break;
            case 22:
                WeeklyFragment.onTargetViewClicked((WeeklyFragment) listener, view);
                break;
            case 23:
                OrderActivity.onTargetViewClicked((OrderActivity) listener, view);
                break;
            case 24:
                id.galtavan.android.feature.history.transaction.TransactionFragment.onTargetViewClicked((id.galtavan.android.feature.history.transaction.TransactionFragment) listener, view);
                break;
            case 25:
                // The only case whose cast names a type other than the handler's class:
                // HomeFragment's handler receives the delegate as an AlertDialog, so an instance
                // with id 25 must be built with an AlertDialog, not a HomeFragment.
                HomeFragment.onTargetViewClicked((AlertDialog) listener, view);
                break;
            case 26:
                IdCardActivity.onTargetViewClicked((IdCardActivity) listener, view);
                break;
            case 27:
                IntroActivity.onTargetViewClicked((IntroActivity) listener, view);
                break;
            case 28:
                NearActivity.onTargetViewClicked((NearActivity) listener, view);
                break;
            default:
                // Id 29 and every id outside 0 to 28 land here, so a wrong id fails in this cast
                // unless the delegate is a PointActivity.
                PointActivity.onTargetViewClicked((PointActivity) listener, view);
                break;
        }
    }
}
