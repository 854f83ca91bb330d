/*
 * Carries a date-filter choice between screens as a Parcelable. Each CalendarDay end is written as
 * its LocalDate, which is Serializable, and rebuilt with CalendarDay.from, with null kept as null.
 * Reading must follow the write order: id, then first date, then last date.
 */
package id.galtavan.android.models

import android.os.Parcel
import android.os.Parcelable
import com.prolificinteractive.materialcalendarview.CalendarDay
import org.threeten.bp.LocalDate

/** A date range chosen in the date filter; id is one of AppConstant.FilterDate. */
class FilterDialogDate() : Parcelable {
    /**
     * Defaults to 0 when no filter has been chosen.
     */
    var id: Int = 0
    var firstDate: CalendarDay? = null
    var lastDate: CalendarDay? = null

    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        // The order of these reads must match writeToParcel exactly, or the fields are swapped.
        firstDate = (parcel.readSerializable() as LocalDate?)?.let { CalendarDay.from(it) }
        lastDate = (parcel.readSerializable() as LocalDate?)?.let { CalendarDay.from(it) }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        // The safe call writes null for a missing end, which the reader turns back into null.
        parcel.writeSerializable(firstDate?.date)
        parcel.writeSerializable(lastDate?.date)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<FilterDialogDate> {
        override fun createFromParcel(parcel: Parcel) = FilterDialogDate(parcel)
        override fun newArray(size: Int) = arrayOfNulls<FilterDialogDate>(size)
    }
}
