/*
 * Forwards a view click to the static showTileDialog method of DeliveryActivity, LocationActivity
 * or SendFromActivity. It hands over the captured activity, list, editor and four rb.c values plus
 * the clicked view. The type field, set once in the constructor, picks which activity handles it.
 * The constructor takes the same arguments in the same order as DeliveryDialogClickListener, but
 * the third target here is SendFromActivity rather than PointActivity.
 */
package id.galtavan.android.feature.location.delivery;

import android.content.SharedPreferences;
import android.view.View;

import id.galtavan.android.base.BaseActivity;
import id.galtavan.android.feature.location.pickup.LocationActivity;
import id.galtavan.android.feature.location.pickup.LocationActivity$renderView$cartoLightNoLabels$1;
import id.galtavan.android.feature.location.pickup.LocationActivity$renderView$esriTileSource$1;
import id.galtavan.android.feature.location.pickup.LocationActivity$renderView$osmHotTile$1;
import id.galtavan.android.feature.location.pickup.LocationActivity$renderView$vibriTile$1;
import id.galtavan.android.feature.location.sendFrom.SendFromActivity;
import id.galtavan.android.feature.location.sendFrom.SendFromActivity$renderView$cartoLightNoLabels$1;
import id.galtavan.android.feature.location.sendFrom.SendFromActivity$renderView$esriTileSource$1;
import id.galtavan.android.feature.location.sendFrom.SendFromActivity$renderView$osmHotTile$1;
import id.galtavan.android.feature.location.sendFrom.SendFromActivity$renderView$vibriTile$1;

import java.util.List;

public final class DeliveryViewClickListener implements View.OnClickListener {
    // 0 = DeliveryActivity, 1 = LocationActivity, otherwise SendFromActivity
    public final int type;
    public final BaseActivity activity;
    public final List items;
    public final rb.c vibriTile;
    public final SharedPreferences.Editor editor;
    public final rb.c osmHotTile;
    public final rb.c cartoLightNoLabels;
    public final rb.c esriTileSource;

    @Override
    public final void onClick(View view) {
        // Only 0 and 1 are matched explicitly; every other value, negatives included, reaches the
        // SendFromActivity branch.
        switch (this.type) {
            case 0: {
                // The casts must agree with type. For example, a LocationActivity given with type
                // 0 throws ClassCastException here on the first click, not at construction.
                DeliveryActivity.showTileDialog((DeliveryActivity)this.activity, this.items, (DeliveryActivity$renderView$vibriTile$1)this.vibriTile, this.editor, (DeliveryActivity$renderView$osmHotTile$1)this.osmHotTile, (DeliveryActivity$renderView$cartoLightNoLabels$1)this.cartoLightNoLabels, (DeliveryActivity$renderView$esriTileSource$1)this.esriTileSource, view);
                return;
            }
            case 1: {
                LocationActivity.showTileDialog((LocationActivity)this.activity, this.items, (LocationActivity$renderView$vibriTile$1)this.vibriTile, this.editor, (LocationActivity$renderView$osmHotTile$1)this.osmHotTile, (LocationActivity$renderView$cartoLightNoLabels$1)this.cartoLightNoLabels, (LocationActivity$renderView$esriTileSource$1)this.esriTileSource, view);
                return;
            }
            default: {
                SendFromActivity.showTileDialog((SendFromActivity)this.activity, this.items, (SendFromActivity$renderView$vibriTile$1)this.vibriTile, this.editor, (SendFromActivity$renderView$osmHotTile$1)this.osmHotTile, (SendFromActivity$renderView$cartoLightNoLabels$1)this.cartoLightNoLabels, (SendFromActivity$renderView$esriTileSource$1)this.esriTileSource, view);
                return;
            }
        }
    }

    /**
     * Stores references only and copies nothing, so later changes to the list are seen by the
     * handler.
     */
    public DeliveryViewClickListener(int type, SharedPreferences.Editor editor, BaseActivity baseActivity, List list, rb.c vibriTile, rb.c osmHotTile, rb.c cartoLightNoLabels, rb.c esriTileSource) {
        this.type = type;
        this.activity = baseActivity;
        this.items = list;
        this.vibriTile = vibriTile;
        this.editor = editor;
        this.osmHotTile = osmHotTile;
        this.cartoLightNoLabels = cartoLightNoLabels;
        this.esriTileSource = esriTileSource;
    }
}
