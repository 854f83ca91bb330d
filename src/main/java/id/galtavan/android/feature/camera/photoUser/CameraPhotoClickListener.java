package id.galtavan.android.feature.camera.photoUser;

import android.view.View;

// Shared click listener; type selects which lambda receives the click.
public final class CameraPhotoClickListener implements android.view.View.OnClickListener {
   public final CameraPhotoActivity activity;
   public final int type;

   public CameraPhotoClickListener(CameraPhotoActivity activity, int type) {
      this.type = type;
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      // Type 0 runs the info icon's handler, and any other value the close icon's.
      switch(this.type) {
      case 0:
         CameraPhotoActivity.Companion.onInfoClick(this.activity, view);
         break;
      default:
         CameraPhotoActivity.Companion.onBackClick(this.activity, view);
      }

   }
}
