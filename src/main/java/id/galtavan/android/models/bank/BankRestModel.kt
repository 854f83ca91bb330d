package id.galtavan.android.models.bank

import android.content.Context
import id.galtavan.android.rest.RestClient
import id.galtavan.android.rest.RestModel
import z6.d_2
import a7.a_2

/**
 * Every method forwards to the interface method of the same name and applies the same two chained
 * calls.
 */
class BankRestModel(context: Context) : RestModel<BankRestInterface>(context) {

    fun getBank(key: String): d_2<List<Bank>> {
        return getRestInterface().getBank(key)
                .d(n7.a_2.a)
                .a(a_2.a())
    }

    fun getBankAdmin(key: String): d_2<List<Bank>> {
        return getRestInterface().getBankAdmin(key)
                .d(n7.a_2.a)
                .a(a_2.a())
    }

    fun getStokis(key: String): d_2<List<Bank>> {
        return getRestInterface().getStokis(key)
                .d(n7.a_2.a)
                .a(a_2.a())
    }

    /**
     * The search argument goes into the interface parameter named id, which is sent as the search
     * query.
     */
    fun searchBank(key: String, search: String): d_2<List<Bank>> {
        return getRestInterface().searchBank(key, search)
                .d(n7.a_2.a)
                .a(a_2.a())
    }

    /**
     * Each call builds a new service for this interface through RestClient.
     */
    override fun createRestInterface(): BankRestInterface {
        return RestClient.createService(BankRestInterface::class.java)
    }

}
