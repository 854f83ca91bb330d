/*
 * Routes a click to one of four static DetailActivity setupClickListeners handlers, passing the
 * stored activity and the clicked view. These are a different set from the other DetailActivity
 * click listener's.
 */
package id.galtavan.android.feature.book.detail;

import android.view.View;

// Shared click listener; type selects which lambda receives the click.
public final class DetailOptionClickListener implements android.view.View.OnClickListener {
   public final DetailActivity activity;
   /**
    * 0, 1 and 2 pick handlers 4, 6 and 10; every other value, negatives included, reaches handler
    * 2.
    */
   public final int type;

   public DetailOptionClickListener(DetailActivity activity, int type) {
      this.type = type;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      switch(this.type) {
      case 0:
         DetailActivity.setupClickListeners$lambda$4(this.activity, view);
         break;
      case 1:
         DetailActivity.setupClickListeners$lambda$6(this.activity, view);
         break;
      case 2:
         DetailActivity.setupClickListeners$lambda$10(this.activity, view);
         break;
      default:
         DetailActivity.setupClickListeners$lambda$2(this.activity, view);
      }

   }
}
