/*
 * Shows a full-height bottom sheet that lists Product entries as cards with name, year, capacity,
 * travel, transition, plate and photo, and reports a tapped product through Listener. The host
 * calls newInstance, then setData, then shows the fragment. onViewCreated builds the list once
 * from the stored fields, so setData must come first. onAttach takes the listener from the parent
 * fragment or the host context, setListener can replace it, and onDetach clears it. Photos load
 * through GlideApp, with logo_bulat as the fallback image.
 */
package id.galtavan.android.feature.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import id.galtavan.android.R
import id.galtavan.android.models.product.Product
import id.galtavan.android.utils.glide.GlideApp

class BottomProductDialog : BottomSheetDialogFragment() {

    private var title = ""
    /**
     * Returned unchanged with every clicked product. setData replaces the -1 default.
     */
    private var type: Int? = -1
    private var data: List<Product>? = null
    private var selected: Product? = null
    private var mListener: Listener? = null

    interface Listener {
        fun onItemClicked(item: Product, type: Int)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A listener given to setListener before the sheet is shown is kept; otherwise a parent
        // fragment wins over the host context, and the chosen one is used only if it implements
        // Listener.
        mListener = mListener ?: parentFragment?.let { it as? Listener } ?: run {
            context as? Listener
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        bottomSheetDialog.window?.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Stretch the sheet to full height and open it expanded
        bottomSheetDialog.setOnShowListener {
            val d = it as BottomSheetDialog
            val bottomSheet =
                d.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            val lp = bottomSheet?.layoutParams
            lp?.height = ViewGroup.LayoutParams.MATCH_PARENT
            // The sheet container exists only once the dialog is shown, which is why the height
            // and expanded state are set inside the show listener.
            val bsb = BottomSheetBehavior.from(bottomSheet!!)
            bsb.state = BottomSheetBehavior.STATE_EXPANDED
        }
        return bottomSheetDialog

    }

    override fun onDetach() {
        // After this, a tap does nothing, because the wrapper click handler checks mListener
        // first.
        mListener = null
        super.onDetach()
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_places_dialog_product, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val context = context ?: return
        requireView().findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<TextView>(R.id.tv_title).text = title
        // setData must run before the view is created; without a list the sheet is dismissed.
        requireView().findViewById<RecyclerView>(R.id.list).adapter = ItemAdapter(data ?: run { dismiss(); return },selected)
        requireView().findViewById<ImageView>(R.id.close_btn).setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    inner class ItemAdapter(
            val data: List<Product>,
            val selected: Product?
    ) : RecyclerView.Adapter<ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(parent.context), parent)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Each text field is copied from the product as it is, with no formatting.
            val item = data[position]
            holder.button.text = item.name_product
            holder.year.text = item.year
            holder.desc.text = item.capacity
            holder.price.text = item.travel
            holder.transition.text =item.transition
            holder.plate.text =item.plate
            holder.wrapper?.isEnabled = true
            holder.wrapper?.isClickable = true

            // A product with no img always shows the logo_bulat drawable. With an img, its value
            // is loaded, showing logo_bulat while loading and again if the load fails. Both
            // branches apply the same two transforms, so cards look the same whichever branch
            // runs.
            if(item.img == null){
                // photo is nullable, so a layout without iv_photo simply gets no image request.
                holder.photo?.let {
                    GlideApp.with(holder.itemView.context)
                            .load(R.drawable.logo_bulat)
                            .transform(CenterCrop(), RoundedCorners(10))
                            .into(it)
                }
            } else {
                holder.photo?.let {
                    GlideApp.with(holder.itemView.context)
                            .load(item.img)
                            .error(R.drawable.logo_bulat)
                            .placeholder(R.drawable.logo_bulat)
                            .transform(CenterCrop(), RoundedCorners(10))
                            .into(it)
                }
            }
        }

        override fun getItemCount(): Int {
            return data.size
        }

    }
    inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.item_detail_car, parent, false)) {

        internal val button: TextView = itemView.findViewById(R.id.tv_name)
        internal val year: TextView = itemView.findViewById(R.id.tv_year)
        internal val plate: TextView = itemView.findViewById(R.id.tv_plate)
        internal val price: TextView = itemView.findViewById(R.id.tv_travel)
        internal val desc: TextView = itemView.findViewById(R.id.tv_info)
        internal val transition: TextView = itemView.findViewById(R.id.tv_hour)

        /**
         * Both views are nullable, so binding and click setup skip them quietly if the inflated
         * layout lacks these ids.
         */
        internal val photo: ImageView? = itemView.findViewById(R.id.iv_photo)
        internal val wrapper : LinearLayout? = itemView.findViewById<LinearLayout>(R.id.ll_wrapper)

        init {
            wrapper?.setOnClickListener {
                // With no listener set, the tap does nothing, not even dismiss. The fragment's
                // data field is the same list the adapter binds, so adapterPosition indexes the
                // tapped card, which is sent with the stored type before the sheet closes.
                mListener?.let {
                    data?.let {
                        val item = data!![adapterPosition]
                        mListener?.onItemClicked(item, type!!)
                    }
                    dismiss()
                }
            }
        }
    }
    fun setListener(listener: Listener) {
        mListener = listener
    }
    /**
     * Only stores values. A call made after the view exists changes neither the title nor the list
     * on screen.
     */
    fun setData(title : String, type: Int, list: List<Product>, selected : Product?){
        this.title = title
        this.type = type
        this.data = list
        this.selected = selected
    }


    companion object {
        const val TAG = "BottomProductDialog"

        /**
         * The Bundle stays empty, because all content arrives through setData.
         */
        fun newInstance(): BottomProductDialog {
            return BottomProductDialog().apply {
                arguments = Bundle()
            }
        }
    }
}
