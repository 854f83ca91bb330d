/*
 * Per-frame animator listener for DetailActivity overlays. Type 0 runs the pulse-animation handler
 * with the overlay cast to DetailActivity.CircleOverlay. Any other type runs the dash-animation
 * handler with the overlay cast to m_2.
 */
package id.galtavan.android.feature.book.detail;

import android.animation.ValueAnimator;

import vb.h_2;
import vb.m_2;

// Shared animator listener; type selects which animation lambda runs.
public final class DetailOverlayAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
   /**
    * If this object's class does not fit type, ClassCastException is thrown on the first animation
    * frame.
    */
   public final h_2 overlay;
   public final DetailActivity activity;
   public final int type;

   public DetailOverlayAnimatorListener(h_2 overlay, DetailActivity activity, int type) {
      this.type = type;
      this.overlay = overlay;
      this.activity = activity;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      switch(this.type) {
      case 0:
         DetailActivity.startPulseAnimation$lambda$44((DetailActivity.CircleOverlay)this.overlay, this.activity, animator);
         break;
      default:
         DetailActivity.startDashAnimation$lambda$46((m_2)this.overlay, this.activity, animator);
      }

   }
}
