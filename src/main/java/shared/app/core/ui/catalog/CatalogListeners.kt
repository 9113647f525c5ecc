package shared.app.core.ui.catalog

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.gartanex.gartanex.ui.exercise_catalog.ExerciseCatalogActivity

/** Shows the next page of the catalog when the list is scrolled to its end. */
class CatalogScrollListener(private val activity: ExerciseCatalogActivity) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0 && !recyclerView.canScrollVertically(1)) activity.showNextPage()
    }
}

/** Searches the catalog for the typed name when the keyboard's search key is pressed. */
class SearchActionListener(private val activity: ExerciseCatalogActivity) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView, actionId: Int, event: android.view.KeyEvent?): Boolean {
        activity.search(view.text.toString())
        val keyboard = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        keyboard.hideSoftInputFromWindow(view.windowToken, 0)
        return true
    }
}

/** Tints the search box with the theme's activated colour while it has focus. */
class SearchFocusListener(
    private val owner: ExerciseCatalogActivity,
    private val colorControlActivated: Int,
    private val colorControlNormal: Int
) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        ViewCompat.setBackgroundTintList(view,
            ColorStateList.valueOf(if (hasFocus) colorControlActivated else colorControlNormal))
        if (!hasFocus) {
            (owner.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                .hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
