package id.galtavan.android.utils

import android.content.Context

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

object Helper {

    /** A phone number: an optional +, then 9 to 15 digits. */
    fun isPhoneValid(phone: String): Boolean = Regex("^\\+?[0-9]{9,15}$").matches(phone)

    fun createPartFromString(value: String?): RequestBody =
        (value ?: "").toRequestBody("text/plain".toMediaTypeOrNull())

    /** The file at path as an image part named partName, or null without a path. */
    fun createPartFromFile(path: String?, partName: String = "img"): MultipartBody.Part? {
        if (path == null) return null
        val file = File(path)
        return MultipartBody.Part.createFormData(partName, file.name, file.asRequestBody("image/*".toMediaTypeOrNull()))
    }

    /** date, written as from, rewritten as to; the date as it was when it does not parse. */
    fun getDateFormat(context: Context, date: String, from: String, to: String): String {
        return try {
            val parsed = SimpleDateFormat(from, Locale.getDefault()).parse(date) ?: return date
            SimpleDateFormat(to, Locale.getDefault()).format(parsed)
        } catch (e: Exception) {
            date
        }
    }
}
