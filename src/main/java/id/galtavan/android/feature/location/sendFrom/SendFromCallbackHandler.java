/*
 * Implements five unrelated callback interfaces in one class and sends each event to a static
 * method of some screen or presenter, with target as that method's first argument. Which class
 * target must be depends on both the callback that fires and the type. The methods a, onChoose and
 * onRefresh branch on type, while e and onNavigationItemSelected ignore it. An instance is usable
 * only for the callback its type was chosen for. Firing any other callback casts target to an
 * unrelated class and throws ClassCastException.
 */
package id.galtavan.android.feature.location.sendFrom;

import android.view.MenuItem;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import id.galtavan.android.callback.ChoosePhotoCallback;
import id.galtavan.android.feature.login.LoginPresenter;
import id.galtavan.android.feature.loginOtp.LoginOtpPresenter;
import id.galtavan.android.feature.main.MainActivity;
import id.galtavan.android.feature.pulsaPpob.dataProduct.DataProductActivity;
import id.galtavan.android.feature.pulsaPpob.detailProduct.DetailProductActivity;
import id.galtavan.android.feature.pulsaPpob.smsTelpon.SmsTelponActivity;
import id.galtavan.android.feature.setting.account.AccountActivity;
import id.galtavan.android.feature.setting.verifikasi.VerifikasiActivity;
import id.galtavan.android.feature.transaction.detail.DetailActivity;
import id.galtavan.android.feature.verify.add.VerifyCarActivity;

import org.osmdroid.views.MapView;

import vb.g;

public final class SendFromCallbackHandler implements g.a_2, a3.c, BottomNavigationView.OnNavigationItemSelectedListener, SwipeRefreshLayout.OnRefreshListener, ChoosePhotoCallback {
    // selects the target and callback that handle the event
    public final int type;
    /**
     * Held as Object and cast inside each callback, so a wrong class fails only when the event
     * fires.
     */
    public final Object target;

    @Override
    public final void a(a3.g result) {
        // Only type 1 goes to LoginPresenter; every other value, 4 to 8 included, goes to
        // LoginOtpPresenter.
        if (this.type != 1) {
            LoginOtpPresenter.handleFcmToken((LoginOtpPresenter)this.target, result);
            return;
        }
        LoginPresenter.onTokenRetrieved((LoginPresenter)this.target, result);
    }

    @Override
    public final boolean e(g marker, MapView mapView) {
        // Ignores type, so target must be a SendFromActivity whenever an instance is registered
        // for this callback.
        return SendFromActivity.onMarkerMapTouched((SendFromActivity)this.target, marker, mapView);
    }

    @Override
    public final void onChoose(Object object) {
        // Only 8 and 7 are matched; any other value falls to VerifyCarActivity. The object is cast
        // to String, so a non-String result throws ClassCastException, while null passes the cast.
        switch (this.type) {
            case 8: {
                VerifikasiActivity.onPhotoChosen((VerifikasiActivity)this.target, (String)object);
                return;
            }
            case 7: {
                AccountActivity.onPhotoChosen((AccountActivity)this.target, (String)object);
                return;
            }
            default: {
                VerifyCarActivity.onPhotoChosen((VerifyCarActivity)this.target, (String)object);
                return;
            }
        }
    }

    @Override
    public final boolean onNavigationItemSelected(MenuItem menuItem) {
        // Also ignores type; target must be a MainActivity here.
        return MainActivity.onNavItemSelected((MainActivity)this.target, menuItem);
    }

    @Override
    public final void onRefresh() {
        // Types 6, 5 and 4 pick a product screen; any other value, for example 1, reaches
        // DetailActivity.
        switch (this.type) {
            case 6: {
                SmsTelponActivity.refresh((SmsTelponActivity)this.target);
                return;
            }
            case 5: {
                DetailProductActivity.refresh((DetailProductActivity)this.target);
                return;
            }
            case 4: {
                DataProductActivity.refresh((DataProductActivity)this.target);
                return;
            }
            default: {
                DetailActivity.onRefreshClick((DetailActivity)this.target);
                return;
            }
        }
    }

    public SendFromCallbackHandler(int type, Object object) {
        this.type = type;
        this.target = object;
    }
}
