/*
 * Routes a click to one of four static DetailActivity handlers, each given the stored activity and
 * the clicked view. The int type picks which handler runs.
 */
package id.galtavan.android.feature.book.detail;

import android.view.View;

// Shared click listener; type selects which lambda receives the click.
public final class DetailActionClickListener implements android.view.View.OnClickListener {
   public final DetailActivity activity;
   /**
    * Values 0, 1 and 2 pick handlers 3, 9 and 7; any other value falls to handler 1.
    */
   public final int type;

   public DetailActionClickListener(DetailActivity activity, int type) {
      this.type = type;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      switch(this.type) {
      case 0:
         DetailActivity.setupClickListeners$lambda$3(this.activity, view);
         break;
      case 1:
         DetailActivity.setupClickListeners$lambda$9(this.activity, view);
         break;
      case 2:
         DetailActivity.setupClickListeners$lambda$7(this.activity, view);
         break;
      default:
         DetailActivity.setupClickListeners$lambda$1(this.activity, view);
      }

   }
}
