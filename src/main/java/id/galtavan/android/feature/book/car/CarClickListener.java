/*
 * Routes a view click to one of six static handlers on the car, food, ride, send, camera-photo and
 * product-list screens, so one listener class serves them all. The creator stores three untyped
 * arguments and an int type, and onClick switches on the type and casts the arguments to what that
 * handler takes. The arguments must match the type chosen at construction. A mismatch throws
 * ClassCastException when the view is clicked, not when the listener is built.
 */
package id.galtavan.android.feature.book.car;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import id.galtavan.android.feature.book.food.FoodActivity;
import id.galtavan.android.feature.book.food.FoodActivity$onFood$countDownTimer$1;
import id.galtavan.android.feature.book.ride.RideActivity;
import id.galtavan.android.feature.book.ride.RideActivity$onOrder$countDownTimer$1;
import id.galtavan.android.feature.book.send.send.SendActivity;
import id.galtavan.android.feature.book.send.send.SendActivity$onSend$countDownTimer$1;
import id.galtavan.android.feature.camera.photoUser.CameraPhotoActivity;
import id.galtavan.android.feature.service.home.ProductAdapter;
import id.galtavan.android.models.productFood.Product;

// Shared click listener; type selects which lambda receives the click.
public final class CarClickListener implements android.view.View.OnClickListener {
   /**
    * The argument slots have no fixed meaning; it depends on type. For type 4, first is the
    * activity, second a Bitmap and third an ImageView.
    */
   public final Object first;
   public final Object second;
   public final Object third;
   /**
    * 0 is car, 1 food, 2 ride, 3 send and 4 photo detail; any other value, negatives included,
    * falls to the product-adapter handler.
    */
   public final int type;

   public CarClickListener(Object first, Object second, Object third, int type) {
      this.type = type;
      this.first = first;
      this.second = second;
      this.third = third;
   }

   @Override
   public final void onClick(View view) {
      switch(this.type) {
      case 0:
         // Types 0 to 3 share one argument shape: a countdown-timer object, then the Dialog, then
         // the owning activity.
         CarActivity.onOrder$lambda$8$lambda$7$lambda$5((CarActivity$onOrder$countDownTimer$1)this.first, (Dialog)this.second, (CarActivity)this.third, view);
         break;
      case 1:
         FoodActivity.onFood$lambda$14$lambda$13$lambda$11((FoodActivity$onFood$countDownTimer$1)this.first, (Dialog)this.second, (FoodActivity)this.third, view);
         break;
      case 2:
         RideActivity.onOrder$lambda$8$lambda$7$lambda$5((RideActivity$onOrder$countDownTimer$1)this.first, (Dialog)this.second, (RideActivity)this.third, view);
         break;
      case 3:
         SendActivity.onSend$lambda$17$lambda$16$lambda$14((SendActivity$onSend$countDownTimer$1)this.first, (Dialog)this.second, (SendActivity)this.third, view);
         break;
      case 4:
         CameraPhotoActivity.showPhotoDetail$lambda$11((CameraPhotoActivity)this.first, (Bitmap)this.second, (ImageView)this.third, view);
         break;
      default:
         ProductAdapter.ViewHolder.bind$lambda$4$lambda$3((ProductAdapter)this.first, (Product)this.second, (ProductAdapter.ViewHolder)this.third, view);
      }

   }
}
