/*
 * Forwards each animation frame to DetailActivity's marker-along-route handler. It passes the
 * start and end f values, the vb.g marker and the activity, all fixed at construction.
 */
package id.galtavan.android.feature.book.detail;

import android.animation.ValueAnimator;

import tb.f;

public final class DetailRouteAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
   public final DetailActivity activity;
   public final f start;
   public final f end;
   public final vb.g marker;

   /**
    * The constructor takes the marker before start and end, while the handler call takes start and
    * end first. The fields bridge the two orders.
    */
   public DetailRouteAnimatorListener(DetailActivity activity, vb.g marker, f start, f end) {
      this.start = start;
      this.end = end;
      this.marker = marker;
      this.activity = activity;
   }

   @Override
   public final void onAnimationUpdate(ValueAnimator animator) {
      DetailActivity.animateMarkerAlongRoute$lambda$51(this.start, this.end, this.marker, this.activity, animator);
   }
}
