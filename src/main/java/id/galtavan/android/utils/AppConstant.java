package id.galtavan.android.utils;

import id.galtavan.android.App;

/**
 * Constants and session-backed values shared by the screens. The session values are read both as
 * {@code AppConstant.CURRENCY.currencyData} and {@code AppConstant.CURRENCY.getCurrencyData()}.
 */
public final class AppConstant {

    private AppConstant() {
    }

    /** The backend's root; the one setting that points the app at its server. */
    public static String getBaseUrl() {
        String url = System.getProperty("galtavan.base_url");
        if (url == null || url.isEmpty()) url = App.Companion.getContext().getString(id.galtavan.android.R.string.base_url);
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * The root of the map services (place search, reverse geocode, routing): the system property
     * galtavan.maps_url, else the maps_url resource, else (empty) the backend's own root.
     */
    public static String getMapsUrl() {
        String url = System.getProperty("galtavan.maps_url");
        if (url == null || url.isEmpty()) url = App.Companion.getContext().getString(id.galtavan.android.R.string.maps_url);
        if (url.isEmpty()) return getBaseUrl();
        return url.endsWith("/") ? url : url + "/";
    }

    private static String session(String key) {
        String value = new AppSession().getSharedPreferenceString(App.Companion.getContext(), key);
        return value == null ? "" : value;
    }

    public static final Currency CURRENCY = new Currency();
    public static final Decimal DECIMAL = new Decimal();
    public static final TypeStore TYPESTORE = new TypeStore();

    public static final class Currency {
        public String getCurrencyData() {
            return session("currency");
        }
    }

    public static final class Decimal {
        public String getDecimalData() {
            return session("decimal");
        }
    }

    public static final class TypeStore {
        public String getTypeData() {
            return session("typestore");
        }
    }

    /** Pages shown in the web view; the token or key is appended where the callers add it. */
    public static final class URL {
        public static final String PRIVACY = getBaseUrl() + "page/privacy.php";
        public static final String TERM = getBaseUrl() + "page/term.php";
        public static final String ABOUT = getBaseUrl() + "page/about.php";
        public static final String PREMIUM = getBaseUrl() + "page/premium.php?key=";
        public static final String TOPUP = getBaseUrl() + "page/topup.php?key=";
        public static final String WIDRAWAL = getBaseUrl() + "page/withdrawal.php?key=";
    }

    /** Extra keys of the web view screen. */
    public static final class Webview {
        public static final String TITLE = "title";
        public static final String URL = "url";
    }

    /** The "code" extra: what opened a transaction or a picture. */
    public static final class Code {
        public static final int CODE_TRANSACTION_CUSTOMER = 1;
        public static final int CODE_OPEN_VIEW = 2;
    }

    /** Kinds of date filter. */
    public static final class FilterDate {
        public static final int DAILY = 1;
        public static final int WEEKLY = 2;
        public static final int MONTHLY = 3;
    }
}
