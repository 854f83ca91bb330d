/*
 * Forwards every click on an osmdroid map marker to AddMarkerPolyline.INSTANCE.showStopMarkerInfo.
 * It passes along the activity, stop index, item list and start and end points fixed at
 * construction.
 */
package id.galtavan.android.feature.book.detail;

import java.util.List;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

public final class DetailMarkerClickListener implements Marker.OnMarkerClickListener {
   public final DetailActivity activity;
   public final int index;
   public final List items;
   public final GeoPoint start;
   public final GeoPoint end;

   public DetailMarkerClickListener(DetailActivity activity, int index, List items, GeoPoint start, GeoPoint end) {
      this.activity = activity;
      this.index = index;
      this.items = items;
      this.start = start;
      this.end = end;
   }

   @Override
   public final boolean onMarkerClick(Marker marker, MapView mapView) {
      // The boolean result goes straight back to osmdroid, which reads it as whether the click was
      // consumed.
      return AddMarkerPolyline.INSTANCE.showStopMarkerInfo(this.activity, this.index, this.items, this.start, this.end, marker, mapView);
   }
}
