/*
 * Forwards a dialog item choice to a static handler of DeliveryActivity, LocationActivity or
 * PointActivity. It passes the list, the activity, a SharedPreferences editor and four rb.c values
 * captured at construction, plus the dialog and the clicked index. The type field picks the
 * screen, so one listener class serves the same kind of dialog in three activities. Each branch
 * casts the stored activity and rb.c values to that screen's own classes. The caller must
 * therefore pass objects that match the type it gives, or the click fails.
 */
package id.galtavan.android.feature.location.delivery;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import id.galtavan.android.base.BaseActivity;
import id.galtavan.android.feature.location.pickup.LocationActivity;
import id.galtavan.android.feature.location.pickup.LocationActivity$renderView$cartoLightNoLabels$1;
import id.galtavan.android.feature.location.pickup.LocationActivity$renderView$esriTileSource$1;
import id.galtavan.android.feature.location.pickup.LocationActivity$renderView$osmHotTile$1;
import id.galtavan.android.feature.location.pickup.LocationActivity$renderView$vibriTile$1;
import id.galtavan.android.feature.point.PointActivity;
import id.galtavan.android.feature.point.PointActivity$renderView$cartoLightNoLabels$1;
import id.galtavan.android.feature.point.PointActivity$renderView$esriTileSource$1;
import id.galtavan.android.feature.point.PointActivity$renderView$osmHotTile$1;
import id.galtavan.android.feature.point.PointActivity$renderView$vibriTile$1;

import java.util.List;

public final class DeliveryDialogClickListener implements DialogInterface.OnClickListener {
    // 0 = DeliveryActivity, 1 = LocationActivity, otherwise PointActivity
    public final int type;
    /**
     * Passed through unchanged to the handler; this class never reads or changes it.
     */
    public final List items;
    public final BaseActivity activity;
    public final rb.c vibriTile;
    /**
     * Handed to the handler as is; this class never calls apply or commit on it, so any saving of
     * the choice is up to the handler.
     */
    public final SharedPreferences.Editor editor;
    public final rb.c osmHotTile;
    public final rb.c cartoLightNoLabels;
    public final rb.c esriTileSource;

    @Override
    public final void onClick(DialogInterface dialogInterface, int tileType) {
        // Any type other than 0 and 1 goes to PointActivity, so an unexpected value lands there
        // rather than failing here.
        if (this.type != 0) {
            if (this.type != 1) {
                // These casts throw ClassCastException at click time if the activity or any rb.c
                // value is not of the matching PointActivity class. tileType is the index of the
                // item the user clicked in the dialog.
                PointActivity.onTileOptionSelected(this.items, (PointActivity)this.activity, (PointActivity$renderView$vibriTile$1)this.vibriTile, this.editor, (PointActivity$renderView$osmHotTile$1)this.osmHotTile, (PointActivity$renderView$cartoLightNoLabels$1)this.cartoLightNoLabels, (PointActivity$renderView$esriTileSource$1)this.esriTileSource, dialogInterface, tileType);
                return;
            }
            LocationActivity.onTileItemSelected(this.items, (LocationActivity)this.activity, (LocationActivity$renderView$vibriTile$1)this.vibriTile, this.editor, (LocationActivity$renderView$osmHotTile$1)this.osmHotTile, (LocationActivity$renderView$cartoLightNoLabels$1)this.cartoLightNoLabels, (LocationActivity$renderView$esriTileSource$1)this.esriTileSource, dialogInterface, tileType);
            return;
        }
        DeliveryActivity.onTileOptionChosen(this.items, (DeliveryActivity)this.activity, (DeliveryActivity$renderView$vibriTile$1)this.vibriTile, this.editor, (DeliveryActivity$renderView$osmHotTile$1)this.osmHotTile, (DeliveryActivity$renderView$cartoLightNoLabels$1)this.cartoLightNoLabels, (DeliveryActivity$renderView$esriTileSource$1)this.esriTileSource, dialogInterface, tileType);
    }

    /**
     * Only stores references; nothing is checked, so a mismatch between type and the objects shows
     * up later in onClick.
     */
    public DeliveryDialogClickListener(int type, SharedPreferences.Editor editor, BaseActivity baseActivity, List list, rb.c vibriTile, rb.c osmHotTile, rb.c cartoLightNoLabels, rb.c esriTileSource) {
        this.type = type;
        this.items = list;
        this.activity = baseActivity;
        this.vibriTile = vibriTile;
        this.editor = editor;
        this.osmHotTile = osmHotTile;
        this.cartoLightNoLabels = cartoLightNoLabels;
        this.esriTileSource = esriTileSource;
    }
}
