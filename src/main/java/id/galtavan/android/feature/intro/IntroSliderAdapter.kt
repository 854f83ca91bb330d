/*
 * Feeds a fixed list of intro slides to a RecyclerView, one item per slide. onCreateViewHolder
 * inflates the slide layout, and each holder looks up its title, description and icon views once.
 * onBindViewHolder then passes the slide at that position to the holder, which copies the slide's
 * text and icon into those views. Slides appear in list order.
 */
package id.galtavan.android.feature.intro

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import id.galtavan.android.R

/**
 * @param introSlide the slides to show
 */
class IntroSliderAdapter(
    private val introSlide: List<IntroSlide>
) : RecyclerView.Adapter<IntroSliderAdapter.IntroSlideViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IntroSlideViewHolder{
        return IntroSlideViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.slide_item_container, parent, false
            )
        )
    }

    override fun onBindViewHolder(holder: IntroSlideViewHolder, position: Int){
        holder.bind(introSlide[position])
    }

    /**
     * @return the size of intro slide data
     */
    override fun getItemCount(): Int {
        return introSlide.size
    }

    /**
     * @param view the slide_item_container.xml
     * @constructor
     * holder for adapter
     */
    inner class IntroSlideViewHolder(view: View): RecyclerView.ViewHolder(view){
        private val textTitle = view.findViewById<TextView>(R.id.textTitle)
        private val textDescription = view.findViewById<TextView>(R.id.textDescription)
        private val imageIcon = view.findViewById<ImageView>(R.id.imageSlideIcon)

        fun bind(introSlide: IntroSlide){
            textTitle.text = introSlide.title
            textDescription.text = introSlide.descriptor
            // icon must be a drawable resource id, which setImageResource loads.
            imageIcon.setImageResource(introSlide.icon)
        }
    }
}
