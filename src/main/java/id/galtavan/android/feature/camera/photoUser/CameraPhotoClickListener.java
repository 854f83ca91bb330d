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
      // Type 0 runs onCreate lambda 1, and any other value runs lambda 0, so the numbering is
      // reversed.
      switch(this.type) {
      case 0:
         CameraPhotoActivity.onCreate$lambda$1(this.activity, view);
         break;
      default:
         CameraPhotoActivity.onCreate$lambda$0(this.activity, view);
      }

   }
}
