/*
 * Dialog button listener that holds no activity. The int type alone picks among three static
 * handlers: CameraPhotoActivity's send flow, DetailCheckInActivity's back press and
 * OrderActivity's back press. Each receives just the dialog and button index.
 */
package id.galtavan.android.feature.camera.photoUser;

import android.content.DialogInterface;

import id.galtavan.android.feature.checkIn.edit.DetailCheckInActivity;
import id.galtavan.android.feature.pulsaPpob.order.OrderActivity;

// Shared dialog button listener; type selects which lambda handles the click.
public final class DialogDispatchListener implements android.content.DialogInterface.OnClickListener {
   /**
    * 0 and 1 are explicit; any other value goes to the OrderActivity handler.
    */
   public final int type;

   public DialogDispatchListener(int type) {
      this.type = type;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      switch(this.type) {
      case 0:
         CameraPhotoActivity.onSendClick$lambda$22$lambda$21(dialog, which);
         break;
      case 1:
         DetailCheckInActivity.onBackPressed$lambda$1(dialog, which);
         break;
      default:
         OrderActivity.onBackPressed$lambda$1(dialog, which);
      }

   }
}
