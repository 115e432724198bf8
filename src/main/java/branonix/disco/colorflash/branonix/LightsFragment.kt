/*
 * Fragment that shows one centre element picked by the "image" string argument: a drawable
 * resource id when the string starts with a digit, otherwise a LottieAnimationView that is passed
 * the string through its a() method. On the resource path, the id goes into an ImageView
 * background, and if that background is an AnimationDrawable it is kept so it can be started and
 * stopped later. The image is then sized from LightsView.getShortSidePx() by a per-drawable
 * factor. startAnimations and stopAnimations act only on what onCreateView stored, so they do
 * something only after the view has been created.
 */
package branonix.disco.colorflash.branonix

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import com.airbnb.lottie.LottieAnimationView
import com.discolights.colorlightsflashing.R

class LightsFragment : Fragment() {

    /**
     * Non-null only when the numeric resource's background is an AnimationDrawable; it stays null
     * for plain images and for the Lottie path.
     */
    private var frameAnimation: AnimationDrawable? = null
    private var rotateAnimation: Animation? = null
    /**
     * Set only on the non-numeric path, where the string goes to the Lottie view.
     */
    private var lottieView: LottieAnimationView? = null

    /**
     * Each call is skipped while its target is still null; rotateAnimation is not stopped here, so
     * a spinning image keeps turning.
     */
    fun stopAnimations() {
        if (frameAnimation != null) {
            frameAnimation?.stop()
        }
        if (lottieView != null) {
            lottieView?.b()
        }
    }

    /**
     * rotateAnimation is started here even for images it was never attached to, because
     * onCreateView always loads it.
     */
    fun startAnimations() {
        if (frameAnimation != null) {
            frameAnimation?.start()
        }
        if (lottieView != null) {
            lottieView?.a()
        }
        rotateAnimation?.start()
    }


    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View {

        val view = inflater.inflate(R.layout.lights_fragment, container, false)

        val drawable = arguments?.getString("image")

        // Loaded before the argument check, so rotateAnimation exists even without an "image"
        // argument; the INFINITE repeat keeps the ball and guy images turning.
        rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotate)
        rotateAnimation?.repeatCount = Animation.INFINITE
        if (drawable != null) {
            // A leading digit selects the resource-id path; any other first character sends the
            // whole string to the Lottie view instead.
            if (drawable[0].isDigit()) { // numerical id given
                view.findViewById<ImageView>(ViewIds.centerImage).visibility = View.VISIBLE
                view.findViewById<ImageView>(ViewIds.centerImage).setBackgroundResource(drawable.toInt())
                try {
                    // The cast succeeds only for an animation-list drawable; otherwise the catch
                    // clears the background and shows the same resource as the image source,
                    // leaving frameAnimation null.
                    frameAnimation = view.findViewById<ImageView>(ViewIds.centerImage).background as AnimationDrawable
                } catch (e: Exception) {
                    view.findViewById<ImageView>(ViewIds.centerImage).setBackgroundResource(0)
                    view.findViewById<ImageView>(ViewIds.centerImage).setImageResource(drawable.toInt())
                }
                // Sizes are fractions of LightsView.getShortSidePx(); with a value of 1080, ball
                // gives 1080 / 2.2 = 490 px square and flame gives 1080 * 1.5 / 2.2 = 736 px,
                // while ids not listed keep the layout's own size.
                when (drawable.toInt()) {
                    R.drawable.ball -> {
                        view.findViewById<ImageView>(ViewIds.centerImage).layoutParams.width =
                                (LightsView.getShortSidePx() / 2.2).toInt()
                        view.findViewById<ImageView>(ViewIds.centerImage).layoutParams.height =
                                (LightsView.getShortSidePx() / 2.2).toInt()
                        // Only ball and anim_frame_guy get rotateAnimation attached to the view.
                        view.findViewById<ImageView>(ViewIds.centerImage).startAnimation(rotateAnimation)
                    }
                    R.drawable.strobe -> {
                        view.findViewById<ImageView>(ViewIds.centerImage).layoutParams.width =
                                (LightsView.getShortSidePx() * 1.3 / 2.2).toInt()
                        view.findViewById<ImageView>(ViewIds.centerImage).layoutParams.height =
                                (LightsView.getShortSidePx() * 1.3 / 2.2).toInt()
                    }
                    R.drawable.flame -> {
                        view.findViewById<ImageView>(ViewIds.centerImage).layoutParams.width =
                                (LightsView.getShortSidePx() * 1.5 / 2.2).toInt()
                        view.findViewById<ImageView>(ViewIds.centerImage).layoutParams.height =
                                (LightsView.getShortSidePx() * 1.5 / 2.2).toInt()
                    }
                    R.drawable.rgb -> {
                        view.findViewById<ImageView>(ViewIds.centerImage).layoutParams.width =
                                (LightsView.getShortSidePx() * 1.2 / 2.2).toInt()
                        view.findViewById<ImageView>(ViewIds.centerImage).layoutParams.height =
                                (LightsView.getShortSidePx() * 1.2 / 2.2).toInt()
                    }
                    R.drawable.rainbow -> {
                        view.findViewById<ImageView>(ViewIds.centerImage).layoutParams.width =
                                (LightsView.getShortSidePx() * 1.3 / 2.2).toInt()
                        view.findViewById<ImageView>(ViewIds.centerImage).layoutParams.height =
                                (LightsView.getShortSidePx() * 1.3 / 2.2).toInt()
                    }
                    // Width and height use different divisors, so this image is not square: with a
                    // value of 1080, width is 1944 / 1.7 = 1143 px and height is 1944 / 2.2 = 883
                    // px.
                    R.drawable.anim_frame_hula -> {
                        view.findViewById<ImageView>(ViewIds.centerImage).layoutParams.width =
                                (LightsView.getShortSidePx() * 1.8 / 1.7).toInt()
                        view.findViewById<ImageView>(ViewIds.centerImage).layoutParams.height =
                                (LightsView.getShortSidePx() * 1.8 / 2.2).toInt()
                    }
                    R.drawable.anim_frame_christmas -> {
                        view.findViewById<ImageView>(ViewIds.centerImage).layoutParams.width =
                                (LightsView.getShortSidePx() * 1.5 / 2.2).toInt()
                        view.findViewById<ImageView>(ViewIds.centerImage).layoutParams.height =
                                (LightsView.getShortSidePx() * 1.5 / 2.2).toInt()
                    }
                    R.drawable.anim_frame_ball -> {
                        view.findViewById<ImageView>(ViewIds.centerImage).layoutParams.width =
                                (LightsView.getShortSidePx() / 2.2).toInt()
                        view.findViewById<ImageView>(ViewIds.centerImage).layoutParams.height =
                                (LightsView.getShortSidePx() / 2.2).toInt()
                    }
                    R.drawable.anim_frame_guy -> {
                        view.findViewById<ImageView>(ViewIds.centerImage).layoutParams.width =
                                (LightsView.getShortSidePx() / 2.2).toInt()
                        view.findViewById<ImageView>(ViewIds.centerImage).layoutParams.height =
                                (LightsView.getShortSidePx() / 2.2).toInt()
                        view.findViewById<ImageView>(ViewIds.centerImage).startAnimation(rotateAnimation)
                    }
                    R.drawable.forest -> {
                        view.findViewById<ImageView>(ViewIds.centerImage).layoutParams.width =
                                (LightsView.getShortSidePx() * 1.3 / 2.2).toInt()
                        view.findViewById<ImageView>(ViewIds.centerImage).layoutParams.height =
                                (LightsView.getShortSidePx() * 1.3 / 2.2).toInt()
                    }
                    R.drawable.sunrise -> {
                        view.findViewById<ImageView>(ViewIds.centerImage).layoutParams.width =
                                (LightsView.getShortSidePx() * 1.2 / 2.2).toInt()
                        view.findViewById<ImageView>(ViewIds.centerImage).layoutParams.height =
                                (LightsView.getShortSidePx() * 1.2 / 2.2).toInt()
                    }
                    R.drawable.chillout -> {
                        view.findViewById<ImageView>(ViewIds.centerImage).layoutParams.width =
                                (LightsView.getShortSidePx() * 1.2 / 2.2).toInt()
                        view.findViewById<ImageView>(ViewIds.centerImage).layoutParams.height =
                                (LightsView.getShortSidePx() * 1.2 / 2.2).toInt()
                    }
                }
            } else { // filename is given
                // This view is shown only on this path, so the ImageView branch and the Lottie
                // branch never both become visible in one call.
                view.findViewById<LottieAnimationView>(ViewIds.centerAnimation).visibility = View.VISIBLE
                view.findViewById<LottieAnimationView>(ViewIds.centerAnimation).a(drawable)
                // Kept so that startAnimations and stopAnimations can call a() and b() on this
                // view.
                lottieView = view.findViewById<LottieAnimationView>(ViewIds.centerAnimation)
            }
        }
        return view
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * No arguments are set, so the caller has to supply the "image" string before the view is
         * created, or no centre content is shown.
         */
        fun newInstance(): LightsFragment {
            return LightsFragment()
        }
    }
}
