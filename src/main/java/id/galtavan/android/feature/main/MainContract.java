/*
 * Roles of the main shell. The view switches menus, opens the pay and scan pages, shows user info,
 * settings and errors, and handles openCS and searchFood. The presenter holds the selected menu id
 * and runs settings loads, barcode searches and logout through the interactor. The interactor's
 * output returns check-ins for a barcode, users for a profile, a failure code and message, or
 * logout success.
 */
package id.galtavan.android.feature.main;

import android.content.Context;

import java.util.List;

import id.galtavan.android.base.BaseInteractorImpl;
import id.galtavan.android.base.BaseInteractorOutputImpl;
import id.galtavan.android.base.BasePresenterImpl;
import id.galtavan.android.base.BaseViewImpl;
import id.galtavan.android.models.checkIn.CheckIn;
import id.galtavan.android.models.checkIn.CheckInRestModel;
import id.galtavan.android.models.user.User;
import id.galtavan.android.models.user.UserRestModel;

/**
 * The main shell's roles. Java, so that the selected tab reads as the property
 * {@code presenter.selectedIdMenu} over getSelectedIdMenu / setSelectedIdMenu.
 */
public interface MainContract {

    interface View extends BaseViewImpl {
        void selectMenu(int selectedIdMenu);

        void openPayPage(CheckIn data);

        void openScanPage();

        void setInfo(User result);

        /**
         * Settings reach the view as a single logo string.
         */
        void setSettings(String logo);

        void showErrorMessage(int code, String msg);

        void openCS();

        void searchFood();
    }

    interface Presenter extends BasePresenterImpl<View> {
        void onViewCreated();

        void onCheckScan();

        void searchByBarcode(String search);

        void loadSetting();

        void onLogout();

        void onDestroy();

        int getSelectedIdMenu();

        void setSelectedIdMenu(int idMenu);
    }

    interface Interactor extends BaseInteractorImpl {
        void callGetSettingAPI(Context context, UserRestModel restModel);

        void callGetSettingDriverAPI(Context context, UserRestModel restModel);

        void callSearchByBarcodeAPI(Context context, CheckInRestModel restModel, String search);

        String getToken(Context context);

        /**
         * As a Java method, its result is a platform type in Kotlin, so nullness is not checked
         * where it is used.
         */
        User loadProfile(Context context);

        /**
         * Takes no Context, unlike getToken and loadProfile.
         */
        void onLogout();

        void onRestartDisposable();

        void onDestroy();
    }

    interface InteractorOutput extends BaseInteractorOutputImpl {
        /**
         * Barcode results arrive as a list of CheckIn, while openPayPage takes a single CheckIn.
         */
        void onSuccessByBarcode(List<CheckIn> list);

        void onSuccessGetProfile(List<User> list);

        void onFailedAPI(int errorCode, String msg);

        void onLogoutSuccess();
    }
}
