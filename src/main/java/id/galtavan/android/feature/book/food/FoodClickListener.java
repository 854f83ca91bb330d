/*
 * Dispatches a view click to one of eight static handlers: a FoodActivity click setup, two
 * choose-product adapters, four home or store product adapters and a VerifikasiKtpActivity
 * photo-detail handler. Three untyped arguments and an int type are fixed at construction, and
 * onClick casts the arguments to what the chosen handler takes. Several handlers share the name
 * bind$lambda$4$lambda$3 in different packages, so the type value, not the method name, tells them
 * apart.
 */
package id.galtavan.android.feature.book.food;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import id.galtavan.android.feature.choose.productOrder.ChooseProductAdapter;
import id.galtavan.android.feature.food.home.ProductAdapter;
import id.galtavan.android.feature.verifikasiKtp.VerifikasiKtpActivity;
import id.galtavan.android.models.product.Product;

// Shared click listener; type selects which lambda receives the click.
public final class FoodClickListener implements android.view.View.OnClickListener {
   /**
    * Most cases expect adapter, product, view holder in that order. Type 0 expects an activity and
    * two Strings, and the default expects an activity, a Bitmap and an ImageView.
    */
   public final Object first;
   public final Object second;
   public final Object third;
   /**
    * Values 0 to 6 pick explicit handlers; anything else, negatives included, reaches the
    * VerifikasiKtpActivity handler.
    */
   public final int type;

   public FoodClickListener(Object first, Object second, Object third, int type) {
      this.type = type;
      this.first = first;
      this.second = second;
      this.third = third;
   }

   @Override
   public final void onClick(View view) {
      switch(this.type) {
      case 0:
         FoodActivity.setupClickListeners$lambda$2((FoodActivity)this.first, (String)this.second, (String)this.third, view);
         break;
      case 1:
         // Case 1 casts second to models.product.Product, while cases 2 to 6 use
         // models.productFood.Product. Passing the other Product class throws ClassCastException.
         ChooseProductAdapter.ViewHolder.bind$lambda$4$lambda$3((ChooseProductAdapter)this.first, (Product)this.second, (ChooseProductAdapter.ViewHolder)this.third, view);
         break;
      case 2:
         // Fully qualified because the imported ChooseProductAdapter is the productOrder one,
         // while this one is from productOrderFood.
         id.galtavan.android.feature.choose.productOrderFood.ChooseProductAdapter.ViewHolder.bind$lambda$4$lambda$3((id.galtavan.android.feature.choose.productOrderFood.ChooseProductAdapter)this.first, (id.galtavan.android.models.productFood.Product)this.second, (id.galtavan.android.feature.choose.productOrderFood.ChooseProductAdapter.ViewHolder)this.third, view);
         break;
      case 3:
         // The imported ProductAdapter is the food home one; the mart, pharmacy and store variants
         // below are fully qualified.
         ProductAdapter.ViewHolder.bind$lambda$4$lambda$3((ProductAdapter)this.first, (id.galtavan.android.models.productFood.Product)this.second, (ProductAdapter.ViewHolder)this.third, view);
         break;
      case 4:
         id.galtavan.android.feature.mart.home.ProductAdapter.ViewHolder.bind$lambda$4$lambda$3((id.galtavan.android.feature.mart.home.ProductAdapter)this.first, (id.galtavan.android.models.productFood.Product)this.second, (id.galtavan.android.feature.mart.home.ProductAdapter.ViewHolder)this.third, view);
         break;
      case 5:
         id.galtavan.android.feature.pharmacy.home.ProductAdapter.ViewHolder.bind$lambda$4$lambda$3((id.galtavan.android.feature.pharmacy.home.ProductAdapter)this.first, (id.galtavan.android.models.productFood.Product)this.second, (id.galtavan.android.feature.pharmacy.home.ProductAdapter.ViewHolder)this.third, view);
         break;
      case 6:
         id.galtavan.android.feature.store.ProductAdapter.ViewHolder.bind$lambda$4$lambda$3((id.galtavan.android.feature.store.ProductAdapter)this.first, (id.galtavan.android.models.productFood.Product)this.second, (id.galtavan.android.feature.store.ProductAdapter.ViewHolder)this.third, view);
         break;
      default:
         VerifikasiKtpActivity.showPhotoDetail$lambda$7((VerifikasiKtpActivity)this.first, (Bitmap)this.second, (ImageView)this.third, view);
      }

   }
}
