/*
 * Every service that create returns shares one OkHttp client, built on first use with 30-second
 * connect and read timeouts. Each call to create builds a new Retrofit instance with Gson
 * conversion and RxJava 2 call adaptation.
 */
package id.galtavan.android.rest

import com.google.gson.JsonParser

import id.galtavan.android.rest.entity.RestException
import id.galtavan.android.utils.AppConstant

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import java.util.concurrent.TimeUnit

/**
 * Builds the REST services on the backend named by AppConstant.getBaseUrl(). An error reply
 * ({"code": .., "message": ..} with a non-2xx status) reaches the caller as a RestException.
 */
class RestClient {
    companion object {
        private val client: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor { chain ->
                    val response = chain.proceed(chain.request())
                    // The body is read as text and closed. Its message field is used when the body
                    // is a JSON object that has one, and otherwise the HTTP reason phrase; for
                    // example, a 503 with {"message":"down"} throws RestException(503, "down").
                    if (!response.isSuccessful) {
                        val body = response.body?.string().orEmpty()
                        val message = try {
                            val json = JsonParser.parseString(body).asJsonObject
                            json.get("message")?.asString
                        } catch (e: Exception) {
                            null
                        }
                        response.close()
                        // Being an IOException, it propagates out of the call and reaches the
                        // Observable's onError.
                        throw RestException(response.code, message ?: response.message)
                    }
                    response
                }
                .build()
        }

        fun <T> create(service: Class<T>): T = Retrofit.Builder()
            .baseUrl(AppConstant.getBaseUrl())
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(service)

        fun <T> createService(service: Class<T>): T = create(service)
    }
}
