/*
 * Animation update listener shared by two screens: type 0 drives DetailActivity's polyline
 * fade-in, and any other value drives NearActivity's pulse animation. On each frame the stored
 * overlay and activity are cast to the types that screen expects, then passed on with the
 * animator.
 */
package id.galtavan.android.feature.book.detail;

import android.animation.ValueAnimator;

import id.galtavan.android.base.BaseActivity;
import id.galtavan.android.feature.location.near.NearActivity;

import vb.h_2;
import vb.m_2;

// Shared animator listener; type selects which animation lambda runs.
public final class DetailNearAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
   /**
    * Held as h_2 but cast to m_2 for type 0 and to NearActivity.CircleOverlay otherwise, so its
    * class must agree with type.
    */
   public final h_2 overlay;
   /**
    * Typed as BaseActivity. The cast to DetailActivity or NearActivity throws on the first frame
    * if it does not fit type.
    */
   public final BaseActivity activity;
   public final int type;

   public DetailNearAnimatorListener(h_2 overlay, BaseActivity activity, int type) {
      this.type = type;
      this.overlay = overlay;
      this.activity = activity;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      switch(this.type) {
      case 0:
         DetailActivity.fadeInPolyline$lambda$42((m_2)this.overlay, (DetailActivity)this.activity, animator);
         break;
      default:
         NearActivity.addPulseAnimation$lambda$32$lambda$31((NearActivity.CircleOverlay)this.overlay, (NearActivity)this.activity, animator);
      }

   }
}
