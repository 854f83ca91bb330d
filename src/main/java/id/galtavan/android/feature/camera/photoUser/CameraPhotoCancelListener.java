/*
 * Dialog button listener for CameraPhotoActivity. Type 0 routes to a handler in the
 * checkPermission flow, and any other value to one in the onSendClick flow, with the dialog and
 * button index passed through unchanged.
 */
package id.galtavan.android.feature.camera.photoUser;

import android.content.DialogInterface;

// Shared dialog button listener; type selects which lambda handles the click.
public final class CameraPhotoCancelListener implements android.content.DialogInterface.OnClickListener {
   public final CameraPhotoActivity activity;
   /**
    * Paired with CameraPhotoDialogListener, which picks sibling handlers from the same two flows.
    */
   public final int type;

   public CameraPhotoCancelListener(CameraPhotoActivity activity, int type) {
      this.type = type;
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch(this.type) {
      case 0:
         CameraPhotoActivity.checkPermission$lambda$4$lambda$2(this.activity, dialog, which);
         break;
      default:
         CameraPhotoActivity.onSendClick$lambda$22$lambda$20(this.activity, dialog, which);
      }

   }
}
