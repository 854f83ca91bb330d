/*
 * Groups four static one-line helpers. Two parse HTML text into Spanned, one of them with a tag
 * handler for custom tags, and two edit a list in place, either by sorting it or by removing
 * matching items.
 */
package androidx.camera.camera2.internal.compat;

import android.text.Html;
import android.text.Spanned;

import id.galtavan.android.feature.book.food.FoodPredicate;
import id.galtavan.android.utils.MyTagHandler;

import java.util.ArrayList;
import java.util.List;

import sorting.Comparators;

public final class l_2 {
    public static Spanned f(String str) {
        return Html.fromHtml(str, 0x3F);
    }

    public static Spanned h(String message, MyTagHandler myTagHandler) {
        return Html.fromHtml(message, 0x0, null, myTagHandler);
    }

    public static void t(ArrayList list) {
        list.sort(Comparators.ITEM_ORDER);
    }

    public static void u(List list, FoodPredicate foodPredicate) {
        list.removeIf(foodPredicate);
    }
}
