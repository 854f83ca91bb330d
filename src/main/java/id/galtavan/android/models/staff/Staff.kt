/*
 * One person of the chat list or the courier picker: phone number, name and photo, with the last
 * message of the conversation ("yyyy-MM-dd HH:mm:ss") and the unread count as text.
 */
package id.galtavan.android.models.staff

import java.io.Serializable

class Staff : Serializable {
    var phone_number: String? = null
    var full_name: String? = null
    var img: String? = null
    var detail: String? = null
    var last_chat: String? = null
    var chat: String? = null
}
