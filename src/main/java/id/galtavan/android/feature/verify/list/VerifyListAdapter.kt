/*
 * Holds the verification records and binds each one to a row of four images loaded with GlideApp:
 * img, id_card, driver_license and vehicle_photo. Items are only appended through setItems or
 * removed all at once through clearAdapter, and each call notifies the RecyclerView itself. Every
 * image falls back to a bundled drawable when its field is null. Otherwise it loads the field and
 * uses that same drawable as placeholder and error image.
 */
package id.galtavan.android.feature.verify.list

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.galtavan.android.R
import id.galtavan.android.models.verify.Verify
import id.galtavan.android.utils.glide.GlideApp

class VerifyListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ItemClickCallback {
    }

    var callback: ItemClickCallback? = null
    /**
     * Backing list; change it only through clearAdapter and setItems so notifications stay in step
     * with its contents.
     */
    private val listProduct = ArrayList<Verify>()

    fun clearAdapter() {
        listProduct.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_verify_data, parent, false))
    }

    override fun getItemCount(): Int {
        return listProduct.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only this adapter's ViewHolder type is bound; other holder types are left untouched.
        if (holder is ViewHolder) {
            val data = listProduct[position]
            holder.bindData(data, position)
        }
    }

    fun setItems(list: List<Verify>?) {
        // Items are appended after the current end: with 3 rows and 2 new items, listProduct grows
        // to 5 and positions 3 and 4 are reported as inserted.
        val size = itemCount
        if (list != null) {
            listProduct.addAll(list)
        }
        notifyItemRangeInserted(size, list?.size ?: 0)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * View lookups happen once per holder, when it is created, not on every bind.
         */
        private val imageFace: ImageView = itemView.findViewById(R.id.iv_face)
        private val imageIv: ImageView = itemView.findViewById(R.id.iv_photo)
        private val imageIv1: ImageView = itemView.findViewById(R.id.iv_photo1)
        private val imageIv2: ImageView = itemView.findViewById(R.id.iv_photo2)

        @SuppressLint("SetTextI18n")
        fun bindData(data: Verify, position: Int) {
            // A null img shows the bundled face drawable directly; otherwise img is loaded, with
            // that drawable shown while loading and on failure.
            if (data.img == null) {
                GlideApp.with(itemView.context).load(R.drawable.id_face)
                    .transform(
                        CenterCrop(), CircleCrop()
                    ).into(imageFace)
            } else {
                GlideApp.with(itemView.context).load(data.img)
                    .error(R.drawable.id_face)
                    .placeholder(R.drawable.id_face)
                    .transform(
                        CenterCrop(), CircleCrop()
                    ).into(imageFace)
            }

            // The card, license and vehicle images follow the same pattern but use RoundedCorners(8) in place
            // of CircleCrop() in their transform, so the face image is transformed differently from the
            // other three.
            if (data.id_card == null) {
                GlideApp.with(itemView.context).load(R.drawable.id_card)
                    .transform(
                        CenterCrop(), RoundedCorners(8)
                    ).into(imageIv)
            } else {
                GlideApp.with(itemView.context).load(data.id_card)
                    .error(R.drawable.id_card)
                    .placeholder(R.drawable.id_card)
                    .transform(
                        CenterCrop(), RoundedCorners(8)
                    ).into(imageIv)
            }

            if (data.driver_license == null) {
                GlideApp.with(itemView.context).load(R.drawable.driver_lisenc)
                    .transform(
                        CenterCrop(), RoundedCorners(8)
                    ).into(imageIv1)

            } else {
                GlideApp.with(itemView.context).load(data.driver_license)
                    .error(R.drawable.driver_lisenc)
                    .placeholder(R.drawable.driver_lisenc)
                    .transform(
                        CenterCrop(), RoundedCorners(8)
                    ).into(imageIv1)
            }

            if (data.vehicle_photo == null) {
                GlideApp.with(itemView.context).load(R.drawable.vehicle_photo)
                    .transform(
                        CenterCrop(), RoundedCorners(8)
                    ).into(imageIv2)

            } else {
                GlideApp.with(itemView.context).load(data.vehicle_photo)
                    .error(R.drawable.vehicle_photo)
                    .placeholder(R.drawable.vehicle_photo)
                    .transform(
                        CenterCrop(), RoundedCorners(8)
                    ).into(imageIv2)
            }

        }
    }
}
