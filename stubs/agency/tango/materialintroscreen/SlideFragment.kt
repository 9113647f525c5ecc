// Stand-in for agency.tango.android:material-intro-screen (not served): the slide of an intro,
// with the members this app calls. Subclasses give their colours and their view.
package agency.tango.materialintroscreen

import androidx.fragment.app.Fragment

open class SlideFragment : Fragment() {
    /** Colour resource of the slide's background. */
    open fun backgroundColor(): Int = android.R.color.white

    /** Colour resource of the intro's buttons while this slide shows. */
    open fun buttonsColor(): Int = android.R.color.darker_gray
}
