package id.galtavan.android.feature.choose.orderProduct

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.google.gson.JsonParser
import id.galtavan.android.R
import id.galtavan.android.models.newProduct.SubCategoryData

/**
 * Lists the sub-categories given as JSON in the "data" extra (one or an array); tapping one goes
 * back to the cart with it (SubCategoryAdapter).
 */
class ActivitySubCategory : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_list_store_food)
        // The list comes from the intent: there is nothing to reload.
        findViewById<SwipeRefreshLayout>(R.id.sw_refresh).isEnabled = false
        val json = JsonParser.parseString(intent.getStringExtra("data") ?: "[]")
        val items = (if (json.isJsonArray) json.asJsonArray.toList() else listOf(json))
            .map { Gson().fromJson(it, SubCategoryData::class.java) }
        val rv = findViewById<RecyclerView>(R.id.rv_list)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = SubCategoryAdapter(items)
    }
}
