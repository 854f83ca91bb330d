/*
 * Declares the home screen's contract as four cooperating interfaces. The View asks its Presenter
 * to load data. The Presenter asks the Interactor, passing a Context and a rest model. The
 * Interactor reports back through InteractorOutput, and the Presenter hands the results to the
 * View's set methods. Every Interactor call except the getters returns Unit, so results only
 * arrive through the InteractorOutput callbacks, and the View must be ready to receive them later.
 */
package id.galtavan.android.feature.home

import android.content.Context

import id.galtavan.android.base.BaseInteractorImpl
import id.galtavan.android.base.BaseInteractorOutputImpl
import id.galtavan.android.base.BasePresenterImpl
import id.galtavan.android.base.BaseViewImpl
import id.galtavan.android.models.checkIn.CheckIn
import id.galtavan.android.models.checkIn.CheckInRestModel
import id.galtavan.android.models.news.News
import id.galtavan.android.models.news.NewsRestModel
import id.galtavan.android.models.order.Order
import id.galtavan.android.models.order.OrderRestModel
import id.galtavan.android.models.store.Store
import id.galtavan.android.models.store.StoreRestModel
import id.galtavan.android.models.user.RequestLogout
import id.galtavan.android.models.user.User
import id.galtavan.android.models.user.UserRestModel

interface HomeContract {

    /**
     * Holds the setters that receive loaded lists, plus the navigation entry points the Presenter
     * triggers in response to user actions.
     */
    interface View : BaseViewImpl {
        fun setBanner(data: List<News>)
        fun setData(data: List<News>)
        /**
         * Twenty-two arguments are matched purely by position. Most are String?, and show1 alone is
         * Boolean while show2 to show4 are String?, so passing two String arguments in swapped
         * order still compiles and silently puts text in the wrong place.
         */
        fun setStore(view0: String?, view1: String?, view2: String?, view3: String?, view4: String?, view5: String?, view6: String?, show1: Boolean, content1: String?, view7: String?, view8: String?, view9: String?, view10: String?, view11: String?, content2: String?, show2: String?, content3: String?, show3: String?, headline: String?, content4: String?, content5: String?, show4: String?)
        fun setUser(data: List<User>)
        /**
         * Receives the numeric code and message that reach the Presenter through onFailedAPI.
         */
        fun showErrorMessage(code: Int, msg: String)
        fun openChatPage()
        fun setVerify()
        fun setOrder(order: List<Order>)
        fun setNotif(order: List<Order>)
        fun setDriver(order: List<Order>)
        fun setPromo(order: List<Order>)
        fun setAction(store: List<Store>)
        fun openSend()
        fun openFood()
        fun openMart()
        fun openCar()
        fun openRide()
        fun openService()
        fun openScanPage()
        fun openTokenPage()
        fun openBalancePage()
        fun openPulsaPage()
        fun openFastMenu()
        fun openOtherPage()
        fun openVoucherPage()
        fun reloadData()
        fun openViewNewsPage(news: News)
        fun openManageStockPage()
        fun openPayPage(result: CheckIn)
        fun openProfilePage()
        fun openBalanceHistoryPage()
        fun openWidtrawPage()
        fun openPoint()
        fun openMapsPage(link: String)
        fun openPharmacyPage()
        fun openWebviewPage(title: String, desc: String)
        fun openSalesreturnPage()
        fun openOrderBarang()
        fun openSendBarang()
    }

    /**
     * Each load method starts one request whose answer comes back later through InteractorOutput.
     * Because none of them return a value, callers cannot tell from the call alone when the data
     * has arrived.
     */
    interface Presenter : BasePresenterImpl<View> {
        fun onViewCreated()
        fun loadOrder()
        fun loadNotif()
        fun loadDriver()
        fun loadPromo()
        fun loadStore()
        fun onScan(data: String)
        /**
         * Returns the token synchronously, unlike the asynchronous load calls. The Interactor's
         * own getToken needs a Context, so an implementation must already hold one.
         */
        fun getToken(): String
        fun getPremiumUrl(): String
        fun getWithdrawalUrl(): String
        fun loadNews()
        fun loadBanner()
        fun onCheckScan()
        fun getDeviceToken()
        fun changeAutoBid()
        fun getOff()
        fun getOn()
        /**
         * Declared separately from the Interactor's onDestroy. A Presenter that owns an Interactor
         * has to forward teardown itself.
         */
        fun onDestroy()
    }

    /**
     * Every call takes a Context, so implementations work against the caller's Android context
     * rather than holding one of their own.
     */
    interface Interactor : BaseInteractorImpl {
        fun callGetBannerAPI(context: Context, newsRestModel: NewsRestModel)
        fun callGetNewsAPI(context: Context, newsRestModel: NewsRestModel)
        fun getToken(context: Context): String
        fun callGetStoreAPI(context: Context, storeRestModel: StoreRestModel)
        fun callGetNotifAPI(context: Context, orderRestModel: OrderRestModel)
        fun callGetDriverAPI(context: Context, orderRestModel: OrderRestModel)
        fun callGetPromoAPI(context: Context, orderRestModel: OrderRestModel)
        fun callGetOrderAPI(context: Context, orderRestModel: OrderRestModel)
        /**
         * Scan and action requests take an explicit token, while the other API calls take only a
         * Context and a rest model.
         */
        fun callScanAPI(context: Context, checkInRestModel: CheckInRestModel, token: String)
        fun callGetActionAPI(context: Context, storeRestModel: StoreRestModel, token: String)
        /**
         * The parameter is named userRestModel but is typed StoreRestModel, so callers must pass a
         * StoreRestModel here.
         */
        fun callGetUserAPI(context: Context, userRestModel: StoreRestModel)
        /**
         * The third argument is a RequestLogout instance named token, even though the method
         * fetches a device token.
         */
        fun getDeviceToken(context: Context, userRestModel: UserRestModel, token: RequestLogout)
        fun getUserPackage(context: Context): String
        fun getUserLevel(context: Context): String
        fun callChangeAutoBidAPI(context: Context, userRestModel: UserRestModel)
        fun onRestartDisposable()
        fun onDestroy()
    }

    /**
     * Implemented by the Presenter. Each success method carries the decoded list for one
     * Interactor call, and every failure arrives through the single onFailedAPI with an HTTP-style
     * code and a message.
     */
    interface InteractorOutput : BaseInteractorOutputImpl {
        fun onSuccessGetBanner(data: List<News>)
        fun onSuccessGetNews(data: List<News>)
        fun onSuccessGetStore(data: List<Store>)
        fun onSuccessGetNotif(data: List<Order>)
        fun onSuccessGetDriver(data: List<Order>)
        fun onSuccessGetPromo(data: List<Order>)
        fun onSuccessGetOrder(data: List<Order>)
        /**
         * Scan results come back as a list of CheckIn, while the View's openPayPage takes a single
         * CheckIn, so the Presenter must choose an element.
         */
        fun onSuccessScan(data: List<CheckIn>)
        fun onSuccessGetAction(data: List<Store>)
        fun onSuccessChangeAuto(data: List<User>)
        fun onFailedAPI(code: Int, error: String)
    }

}
