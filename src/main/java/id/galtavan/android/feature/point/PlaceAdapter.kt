/*
 * Lists Place items, each row showing the label and distance. updateData replaces the whole list
 * and redraws every row, and tapping a row passes that row's place to onPlaceClick.
 */
package id.galtavan.android.feature.point

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import id.galtavan.android.R
import id.galtavan.android.utils.Place

class PlaceAdapter(
    private var places: List<Place> = emptyList(),
    private val onPlaceClick: (Place) -> Unit,
) :
    RecyclerView.Adapter<PlaceAdapter.PlaceViewHolder>() {
    inner class PlaceViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val placeName: TextView = view.findViewById(R.id.tv_place_name)
    }

    fun updateData(newPlaces: List<Place>) {
        places = newPlaces
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_location, parent, false)
        return PlaceViewHolder(view)
    }

    override fun onBindViewHolder(holder: PlaceViewHolder, position: Int) {
        val place = places[position]
        // A label of "Clinic" with distanceKm 1.234 shows as "Clinic (1.23 km)". String.format
        // uses the default locale, so the decimal separator may be a comma.
        holder.placeName.text = "${place.label} (${String.format("%.2f km", place.distanceKm)})"
        holder.itemView.setOnClickListener { onPlaceClick(place) }
    }

    override fun getItemCount(): Int = places.size
}
