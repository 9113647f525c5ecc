// Stand-in for agency.tango.android:material-intro-screen (not served): an activity that shows
// the added slides one at a time, in their colours, with a button to go on; after the last slide
// it calls onFinish(), which by default closes the intro.
package agency.tango.materialintroscreen

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import android.content.res.ColorStateList

open class MaterialIntroActivity : AppCompatActivity() {
    private val slides = mutableListOf<SlideFragment>()
    private var position = 0
    private lateinit var container: FrameLayout
    private lateinit var nextButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        container = FrameLayout(this).apply { id = View.generateViewId() }
        nextButton = Button(this).apply { setOnClickListener { next() } }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(container, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(nextButton, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        })
    }

    fun addSlide(slide: SlideFragment) {
        slides.add(slide)
        if (slides.size == 1) show(0) else updateButton()
    }

    /** Called after the last slide; the intro closes. */
    open fun onFinish() {
        finish()
    }

    private fun next() {
        if (position < slides.size - 1) show(position + 1) else onFinish()
    }

    private fun show(index: Int) {
        position = index
        val slide = slides[index]
        supportFragmentManager.beginTransaction().replace(container.id, slide).commit()
        container.setBackgroundColor(ContextCompat.getColor(this, slide.backgroundColor()))
        ViewCompat.setBackgroundTintList(nextButton, ColorStateList.valueOf(ContextCompat.getColor(this, slide.buttonsColor())))
        updateButton()
    }

    private fun updateButton() {
        nextButton.text = if (position < slides.size - 1) "NEXT" else "DONE"
    }
}
