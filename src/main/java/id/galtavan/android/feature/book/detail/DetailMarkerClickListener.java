package id.galtavan.android.feature.book.detail;

import java.util.List;

import org.osmdroid.views.MapView;

import tb.f;

public final class DetailMarkerClickListener implements vb.g.a_2 {
   public final DetailActivity activity;
   public final int index;
   public final List items;
   public final f start;
   public final f end;

   /**
    * The items list is kept by reference, so changes made to it after construction are seen by
    * later clicks.
    */
   public DetailMarkerClickListener(DetailActivity activity, int index, List items, f start, f end) {
      this.activity = activity;
      this.index = index;
      this.items = items;
      this.start = start;
      this.end = end;
   }

   @Override
   public final boolean e(vb.g marker, MapView mapView) {
      return DetailActivity$addMarker$2$1.handleMarkerClick(this.activity, this.index, this.items, this.start, this.end, marker, mapView);
   }
}
