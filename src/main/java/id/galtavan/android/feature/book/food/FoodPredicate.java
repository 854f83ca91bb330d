/*
 * Predicate that casts each tested object to h_2 and delegates to FoodActivity's
 * isMarkerOrPolyline check. A non-h_2 value throws ClassCastException.
 */
package id.galtavan.android.feature.book.food;

import java.util.function.Predicate;

import vb.h_2;

public final class FoodPredicate implements Predicate {
   @Override
   public final boolean test(Object value) {
      return FoodActivity.isMarkerOrPolyline$lambda$23((h_2)value);
   }
}
