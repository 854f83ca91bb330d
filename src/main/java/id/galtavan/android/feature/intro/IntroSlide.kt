/*
 * Holds the title, description text and icon resource for one intro slide.
 */
package id.galtavan.android.feature.intro

data class IntroSlide(
    val title: String,
    val descriptor: String,
    val icon: Int
)
