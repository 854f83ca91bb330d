/*
 * Routes a view click to one of twenty-five static handlers chosen by an integer code fixed at
 * construction. Each handler receives the stored target and data objects, cast to the types that
 * handler expects, followed by the clicked view. One listener class can therefore serve adapters,
 * activities and dialogs across many screens. Nothing is checked when the listener is built, so a
 * wrong pairing of code, target and data shows up only when the view is clicked.
 */
package ui.clicklisteners;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import id.galtavan.android.feature.afiliate.subList.NetworkSubListAdapter;
import id.galtavan.android.feature.balanceHistory.transaction.TransactionAdapter;
import id.galtavan.android.feature.camera.photoUser.CameraPhotoActivity;
import id.galtavan.android.feature.chat.detail.ChatAdapter;
import id.galtavan.android.feature.chat.posting.coment.ComentListAdapter;
import id.galtavan.android.feature.dataOrder.list.PaxAdapter;
import id.galtavan.android.feature.filterDate.monthly.MonthlyAdapter;
import id.galtavan.android.feature.food.home.RestoAdapter;
import id.galtavan.android.feature.food.store.list.ListAdapter;
import id.galtavan.android.feature.home.OrderAdapter;
import id.galtavan.android.feature.hotNews.list.NewsListAdapter;
import id.galtavan.android.feature.location.near.NearActivity;
import id.galtavan.android.feature.location.near.NearActivity$setAllUser$marker$1$2;
import id.galtavan.android.feature.location.pickup.LocationActivity;
import id.galtavan.android.feature.location.pickup.LocationActivity$addMarker$3$1;
import id.galtavan.android.feature.location.sendFrom.SendFromActivity;
import id.galtavan.android.feature.location.sendFrom.SendFromActivity$addMarker$3$1;
import id.galtavan.android.feature.news.NewsAdapter;
import id.galtavan.android.feature.pulsaPpob.dataPpob.DataPpobAdapter;
import id.galtavan.android.feature.pulsaPpob.detailProduct.DetailProductAdapter;
import id.galtavan.android.feature.pulsaPpob.paketData.PaketDataListAdapter;
import id.galtavan.android.feature.pulsaPpob.pulsa.PulsaListAdapter;
import id.galtavan.android.feature.pulsaPpob.tokenPln.TokenPlnListAdapter;
import id.galtavan.android.feature.service.home.CategoryAdapter;
import id.galtavan.android.feature.topup.add.AddTopupActivity;
import id.galtavan.android.feature.verifikasiKtp.VerifikasiKtpActivity;
import id.galtavan.android.feature.voucher.list.VoucherListAdapter;
import id.galtavan.android.models.FilterDialogDate;
import id.galtavan.android.models.category.Category;
import id.galtavan.android.models.chat.Chat;
import id.galtavan.android.models.checkIn.CheckIn;
import id.galtavan.android.models.discount.Discount;
import id.galtavan.android.models.network.Network;
import id.galtavan.android.models.news.News;
import id.galtavan.android.models.order.Order;
import id.galtavan.android.models.price.Price;
import id.galtavan.android.models.productPpob.ProductPpob;
import id.galtavan.android.models.pulsaPpob.DetailPpob;
import id.galtavan.android.models.pulsaPpob.PulsaPpob;
import id.galtavan.android.models.store.Store;
import id.galtavan.android.models.tracking.Tracking;
import id.galtavan.android.models.transaction.Transaction;

import vb.g;

/**
 * All three fields are final and set only by the constructor, so a given listener always
 * dispatches the same way.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Values 0 to 24 select a specific handler; any other value, including a negative one, falls
     * to the voucher handler in the default branch.
     */
    public final int kind;
    /**
     * Cast to the class that owns the chosen handler; a mismatch throws ClassCastException at
     * click time, not when the listener is created.
     */
    public final Object target;
    /**
     * The payload type varies by case, covering AlertDialog, String, vb.g and the various model
     * classes.
     */
    public final Object data;

    /**
     * No validation happens here; the caller must pair each kind with a target and data of the
     * types its case casts to.
     */
    public ClickDispatcher(int kind, Object target, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(View view) {
        // Every case passes target, data and view in that order, and each ends in break so no
        // handler runs twice.
        switch (kind) {
            // Cases 24 and 2 both carry an AlertDialog as data, but they cast the target to
            // different activities.
            case 24:
                VerifikasiKtpActivity.onDialogButtonClick((VerifikasiKtpActivity) target, (AlertDialog) data, view);
                break;
            case 23:
                AddTopupActivity.onAmountClick((AddTopupActivity) target, (String) data, view);
                break;
            case 22:
                CategoryAdapter.ViewHolder.onCategoryClick((CategoryAdapter) target, (Category) data, view);
                break;
            // Cases 19, 20 and 21 all take PulsaPpob data, so kind alone decides which list
            // adapter the target is cast to.
            case 21:
                TokenPlnListAdapter.ViewHolder.onPulsaClick((TokenPlnListAdapter) target, (PulsaPpob) data, view);
                break;
            case 20:
                PulsaListAdapter.ViewHolder.onPulsaClick((PulsaListAdapter) target, (PulsaPpob) data, view);
                break;
            case 19:
                PaketDataListAdapter.ViewHolder.onPulsaClick((PaketDataListAdapter) target, (PulsaPpob) data, view);
                break;
            case 18:
                DetailProductAdapter.ViewHolder.onDetailClick((DetailProductAdapter) target, (DetailPpob) data, view);
                break;
            case 17:
                DataPpobAdapter.ViewHolder.onProductClick((DataPpobAdapter) target, (ProductPpob) data, view);
                break;
            // Fully qualified because two other classes share the simple name RestoAdapter; cases
            // 7, 8, 14 and 16 all take a Store.
            case 16:
                id.galtavan.android.feature.pharmacy.home.RestoAdapter.ViewHolder.handleStoreClick(
                        (id.galtavan.android.feature.pharmacy.home.RestoAdapter) target, (Store) data, view);
                break;
            case 15:
                NewsAdapter.ViewHolder.onNewsClick((NewsAdapter) target, (News) data, view);
                break;
            case 14:
                id.galtavan.android.feature.mart.home.RestoAdapter.ViewHolder.onItemClicked(
                        (id.galtavan.android.feature.mart.home.RestoAdapter) target, (Store) data, view);
                break;
            // Cases 12 and 13 both pass a vb.g as data, into the marker listeners of two different
            // location activities.
            case 13:
                SendFromActivity$addMarker$3$1.onViewClicked((SendFromActivity) target, (g) data, view);
                break;
            case 12:
                LocationActivity$addMarker$3$1.onSaveClick((LocationActivity) target, (g) data, view);
                break;
            case 11:
                NearActivity$setAllUser$marker$1$2.onDriverInfoClick((NearActivity) target, (Tracking) data, view);
                break;
            case 10:
                NewsListAdapter.ViewHolder.onNewsClick((NewsListAdapter) target, (News) data, view);
                break;
            case 9:
                OrderAdapter.ViewHolder.onOrderClick((OrderAdapter) target, (Order) data, view);
                break;
            case 8:
                ListAdapter.ViewHolder.onStoreClick((ListAdapter) target, (Store) data, view);
                break;
            case 7:
                RestoAdapter.ViewHolder.onStoreClick((RestoAdapter) target, (Store) data, view);
                break;
            case 6:
                MonthlyAdapter.ViewHolder.onDateClick((MonthlyAdapter) target, (FilterDialogDate) data, view);
                break;
            case 5:
                PaxAdapter.ViewHolder.onCheckInClick((PaxAdapter) target, (CheckIn) data, view);
                break;
            case 4:
                ComentListAdapter.ViewHolder.onChatClick((ComentListAdapter) target, (Chat) data, view);
                break;
            case 3:
                ChatAdapter.ViewHolder.onPriceClick((ChatAdapter) target, (Price) data, view);
                break;
            case 2:
                CameraPhotoActivity.onPreviewCloseClick((CameraPhotoActivity) target, (AlertDialog) data, view);
                break;
            case 1:
                TransactionAdapter.ViewHolder.onTransactionClick((TransactionAdapter) target, (Transaction) data, view);
                break;
            case 0:
                NetworkSubListAdapter.ViewHolder.onNetworkClick((NetworkSubListAdapter) target, (Network) data, view);
                break;
            // Any unlisted kind ends here, and the cast fails with ClassCastException unless
            // target is null or a VoucherListAdapter.
            default:
                VoucherListAdapter.ViewHolder.onDiscountClick((VoucherListAdapter) target, (Discount) data, view);
                break;
        }

    }

}
