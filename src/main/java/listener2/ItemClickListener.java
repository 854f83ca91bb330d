/*
 * Routes a view click to one of many static handlers, chosen by an integer action fixed at
 * construction. The creator supplies the action, a target and a payload. In most cases the target
 * is the adapter or activity whose handler runs, and the payload is the clicked item. onClick
 * casts both to the types its case expects and forwards them with the clicked view. The action
 * number must agree with the objects supplied, because a mismatch surfaces as a ClassCastException
 * only when the click happens.
 */
package listener2;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import id.galtavan.android.feature.afiliate.list.NetworkListAdapter;
import id.galtavan.android.feature.afiliate.transaction.TransactionAdapter;
import id.galtavan.android.feature.camera.photoUser.CameraPhotoActivity;
import id.galtavan.android.feature.chat.chatUser.ChatAdapter;
import id.galtavan.android.feature.chat.chatUser.DetailAdapter;
import id.galtavan.android.feature.chat.list.ChatListAdapter;
import id.galtavan.android.feature.chat.posting.coment.ComentListActivity;
import id.galtavan.android.feature.chat.posting.coment.ComentListAdapter;
import id.galtavan.android.feature.choose.city.ChooseCityAdapter;
import id.galtavan.android.feature.choose.color.ChooseColorAdapter;
import id.galtavan.android.feature.choose.discount.ChooseDiscountAdapter;
import id.galtavan.android.feature.choose.kurir.ChooseKurirAdapter;
import id.galtavan.android.feature.choose.orderProduct.SubCategoryAdapter;
import id.galtavan.android.feature.choose.store.ChooseStoreAdapter;
import id.galtavan.android.feature.filterDate.weekly.WeeklyAdapter;
import id.galtavan.android.feature.food.search.list.ListAdapter;
import id.galtavan.android.feature.home.DriverAdapter;
import id.galtavan.android.feature.home.MenuAdapter;
import id.galtavan.android.feature.location.delivery.DeliveryActivity;
import id.galtavan.android.feature.location.delivery.DeliveryActivity$addMarker$3$1;
import id.galtavan.android.feature.mart.home.CategoryAdapter;
import id.galtavan.android.feature.point.PlaceAdapter;
import id.galtavan.android.feature.point.PointActivity;
import id.galtavan.android.feature.point.PointActivity$addMarker$2$1;
import id.galtavan.android.feature.pulsaPpob.dataProduct.DataProductAdapter;
import id.galtavan.android.feature.pulsaPpob.detailProduct.DetailProductAdapter;
import id.galtavan.android.feature.pulsaPpob.productPpob.ProductPpobAdapter;
import id.galtavan.android.feature.pulsaPpob.smsTelpon.SmsTelponListAdapter;
import id.galtavan.android.feature.register.RegisterActivity;
import id.galtavan.android.models.FilterDialogDate;
import id.galtavan.android.models.category.Category;
import id.galtavan.android.models.chat.Chat;
import id.galtavan.android.models.chat.DetailChat;
import id.galtavan.android.models.city.City;
import id.galtavan.android.models.color.Color;
import id.galtavan.android.models.discount.Discount;
import id.galtavan.android.models.network.Network;
import id.galtavan.android.models.newProduct.SubCategoryData;
import id.galtavan.android.models.news.News;
import id.galtavan.android.models.order.Order;
import id.galtavan.android.models.price.Price;
import id.galtavan.android.models.productPpob.ProductPpob;
import id.galtavan.android.models.pulsaPpob.DetailPpob;
import id.galtavan.android.models.pulsaPpob.PulsaPpob;
import id.galtavan.android.models.staff.Staff;
import id.galtavan.android.models.store.Store;
import id.galtavan.android.models.transaction.DetailCOmmision;
import id.galtavan.android.models.transaction.Transaction;
import id.galtavan.android.utils.Place;

import vb.g;

// One shared click listener; action selects which screen's handler receives target and payload
public final class ItemClickListener implements View.OnClickListener {
    /**
     * Chooses the case in onClick. Values 0 to 28 have their own cases, and any other value,
     * including negatives, falls to the default branch.
     */
    public final int action;
    /**
     * Usually the item behind the clicked row. In case 13 and the default branch it is instead the
     * adapter or activity that owns the handler.
     */
    public final Object payload;
    /**
     * Usually the adapter or activity passed first to the handler. In case 13 it is a
     * SubCategoryData and in the default branch a CheckBox.
     */
    public final Object target;

    /**
     * Values are stored unchecked. Their types are tested only by the casts in onClick, so a wrong
     * pairing is not detected at construction.
     */
    public ItemClickListener(int action, Object target, Object payload) {
        this.action = action;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view is passed unchanged as the last argument to every handler.
        View clickedView = view;
        // Each case calls exactly one handler and returns at once, so a click never runs two
        // handlers.
        switch (this.action) {
            case 0:
                // The ViewHolder handlers take the adapter first and the item second.
                NetworkListAdapter.ViewHolder.onItemClick((NetworkListAdapter) this.target, (Network) this.payload, clickedView);
                return;
            case 1:
                TransactionAdapter.ViewHolder.onItemClick((TransactionAdapter) this.target, (DetailCOmmision) this.payload, clickedView);
                return;
            case 2:
                CameraPhotoActivity.onConfirmPhotoClick((CameraPhotoActivity) this.target, (AlertDialog) this.payload, clickedView);
                return;
            case 3:
                // ChatAdapter pairs with a Price payload, not a chat model, so the action number
                // cannot be inferred from the adapter's name.
                ChatAdapter.ViewHolder.onItemClick((ChatAdapter) this.target, (Price) this.payload, clickedView);
                return;
            case 4:
                DetailAdapter.ViewHolder.onItemClick((DetailAdapter) this.target, (DetailChat.Data) this.payload, clickedView);
                return;
            case 5:
                // The fully qualified name is needed because a different DetailAdapter is imported
                // under the simple name used in case 4.
                id.galtavan.android.feature.chat.detail.DetailAdapter.ViewHolder.onItemClicked((id.galtavan.android.feature.chat.detail.DetailAdapter) this.target, (DetailChat.Data) this.payload, clickedView);
                return;
            case 6:
                ChatListAdapter.ViewHolder.onItemClick((ChatListAdapter) this.target, (Staff) this.payload, clickedView);
                return;
            case 7:
                // Cases 7 and 8 both carry a Chat, so the payload type alone does not select a
                // handler. The action decides between the activity handler and the adapter
                // handler.
                ComentListActivity.onChatClick((ComentListActivity) this.target, (Chat) this.payload, clickedView);
                return;
            case 8:
                ComentListAdapter.ViewHolder.onItemClick((ComentListAdapter) this.target, (Chat) this.payload, clickedView);
                return;
            case 9:
                ChooseCityAdapter.ViewHolder.onItemClick((ChooseCityAdapter) this.target, (City) this.payload, clickedView);
                return;
            case 10:
                ChooseColorAdapter.ViewHolder.onItemClick((ChooseColorAdapter) this.target, (Color) this.payload, clickedView);
                return;
            case 11:
                ChooseDiscountAdapter.ViewHolder.onItemClick((ChooseDiscountAdapter) this.target, (Discount) this.payload, clickedView);
                return;
            case 12:
                // Takes a Staff payload like case 6, but goes to the courier-choice adapter.
                ChooseKurirAdapter.ViewHolder.onItemClick((ChooseKurirAdapter) this.target, (Staff) this.payload, clickedView);
                return;
            case 13:
                // The argument order is reversed here: target is cast to SubCategoryData and
                // payload to SubCategoryAdapter. A listener for this action must be built with the
                // item as target.
                SubCategoryAdapter.onSubCategoryClick((SubCategoryData) this.target, (SubCategoryAdapter) this.payload, clickedView);
                return;
            case 14:
                ChooseStoreAdapter.ViewHolder.onItemClick((ChooseStoreAdapter) this.target, (Store) this.payload, clickedView);
                return;
            case 15:
                // Qualified because TransactionAdapter by simple name refers to the imported class
                // used in case 1. Case 18 names yet another TransactionAdapter.
                id.galtavan.android.feature.dataOrder.transaction.TransactionAdapter.ViewHolder.onItemClick((id.galtavan.android.feature.dataOrder.transaction.TransactionAdapter) this.target, (Transaction) this.payload, clickedView);
                return;
            case 16:
                WeeklyAdapter.ViewHolder.onItemClick((WeeklyAdapter) this.target, (FilterDialogDate) this.payload, clickedView);
                return;
            case 17:
                // Store payload shared with case 14, which routes to a different adapter.
                ListAdapter.ViewHolder.onItemClick((ListAdapter) this.target, (Store) this.payload, clickedView);
                return;
            case 18:
                // The third TransactionAdapter, also taking a Transaction, so cases 15 and 18
                // differ only in the handler class.
                id.galtavan.android.feature.history.transaction.TransactionAdapter.ViewHolder.onItemClick((id.galtavan.android.feature.history.transaction.TransactionAdapter) this.target, (Transaction) this.payload, clickedView);
                return;
            case 19:
                DriverAdapter.ViewHolder.onItemClick((DriverAdapter) this.target, (Order) this.payload, clickedView);
                return;
            case 20:
                MenuAdapter.ViewHolder.onItemClick((MenuAdapter) this.target, (News) this.payload, clickedView);
                return;
            case 21:
                // The payload is cast to g and passed with the DeliveryActivity to a static method
                // on DeliveryActivity$addMarker$3$1.
                DeliveryActivity$addMarker$3$1.saveAddressRoute((DeliveryActivity) this.target, (g) this.payload, clickedView);
                return;
            case 22:
                CategoryAdapter.ViewHolder.onItemClick((CategoryAdapter) this.target, (Category) this.payload, clickedView);
                return;
            case 23:
                // Calls handlePlaceClick directly on PlaceAdapter, not through a ViewHolder, with
                // a Place payload.
                PlaceAdapter.handlePlaceClick((PlaceAdapter) this.target, (Place) this.payload, clickedView);
                return;
            case 24:
                // Same shape as case 21, but with a PointActivity target and the handler on
                // PointActivity$addMarker$2$1.
                PointActivity$addMarker$2$1.onInfoWindowButtonClick((PointActivity) this.target, (g) this.payload, clickedView);
                return;
            case 25:
                DataProductAdapter.ViewHolder.onItemClick((DataProductAdapter) this.target, (PulsaPpob) this.payload, clickedView);
                return;
            case 26:
                DetailProductAdapter.ViewHolder.onItemClick((DetailProductAdapter) this.target, (DetailPpob) this.payload, clickedView);
                return;
            case 27:
                ProductPpobAdapter.ViewHolder.onItemClick((ProductPpobAdapter) this.target, (ProductPpob) this.payload, clickedView);
                return;
            case 28:
                // PulsaPpob payload shared with case 25. Only the action separates the two
                // adapters.
                SmsTelponListAdapter.ViewHolder.onItemClick((SmsTelponListAdapter) this.target, (PulsaPpob) this.payload, clickedView);
                return;
            default:
                // Any unmatched action lands here. Target must be a CheckBox and payload a
                // RegisterActivity, or the casts throw ClassCastException.
                RegisterActivity.onRegisterClick((CheckBox) this.target, (RegisterActivity) this.payload, clickedView);
                return;
        }
    }
}
