package com.oplus.animation

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import kotlin.jvm.JvmStatic

class OplusViewSeamless {
    /**
     * Callback for [OplusViewSeamless.setSeamlessView].
     */
    open class AnimationCallback {
        /**
         * Notified before anim start.
         * */
        open fun onAnimationStart(isOpen: Boolean) {}

        /**
         * Notified anim end.
         * */
        open fun onAnimationEnd(isOpen: Boolean) {}

        /**
         * Notifies the current progress of the animation
         *
         * @param progress current progress of the animation. Range[0,1]
         * */
        open fun animationProgress(progress: Float) {}
    }

    companion object {
        /**
         * Every method in this companion is a fixed stub: getVersion always returns 0,
         * setSeamlessView and finishCurrentAnimation always return false, and the setters ignore
         * their arguments, so callers must not rely on any animation running.
         */
        @JvmStatic
        @Suppress("SameReturnValue")
        fun getVersion() = 0

        /**
         * Set the seamless animation start view or activity end view.
         *
         * @param view Animation start or end view.
         * @param context For get framework window manager.
         * @param bundle Additional rect, corner radius, color, bitmap data.
         * @param animationCallback See [AnimationCallback]
         * */
        @JvmStatic
        @Suppress("SameReturnValue")
        fun setSeamlessView(
            view: View,
            context: Context,
            bundle: Bundle,
            animationCallback: AnimationCallback?
        ) = false

        /**
         * Stop currently running animation
         * */
        @JvmStatic
        @Suppress("SameReturnValue")
        fun finishCurrentAnimation(): Boolean = false

        /**
         * Used to set the skip seamless animation root view.
         * @param activity indeed.
         * */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun setSkipViewSeamless(activity: Activity) {}

        /**
        * Used to set the skip seamless animation back exit root view.
        * In some cases, the set SkipViewSeamless is only a normal alpha animation.
        * In these scenarios (canceling a scrolling ListView), this interface can be used to label hide the top bar.
        * @param activity indeed
        * */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun skipBackAnim(activity: Activity) {}

        /**
        * Used to set the alpha animation force on leash root view.
        * Using this setting does not set the leash root view alpha to 0 when not using blur
        * @param activity indeed
        * */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        fun setForceLeashAlphaOut(activity: Activity, isForce: Boolean) {}

        /**
         * Every bundle key shares the "oplus_bundle_" prefix, so these extras stay apart from
         * unrelated keys that may sit in the same Bundle passed to setSeamlessView.
         */
        @Suppress("MemberVisibilityCanBePrivate")
        const val BUNDLE_VIEW_WITH_ALPHA = "oplus_bundle_view_with_alpha"

        @Suppress("MemberVisibilityCanBePrivate")
        const val BUNDLE_RECT = "oplus_bundle_rect"

        @Suppress("MemberVisibilityCanBePrivate")
        const val BUNDLE_RADIUS = "oplus_bundle_radius"

        @Suppress("MemberVisibilityCanBePrivate")
        const val BUNDLE_COLOR = "oplus_bundle_color"

        @Suppress("MemberVisibilityCanBePrivate")
        const val BUNDLE_BITMAP = "oplus_bundle_bitmap"

        /**
         * Unlike its neighbours this key carries no visibility suppression, yet it is still public
         * as a const val; both forms compile to the same static field.
         */
        const val BUNDLE_LIST_COVER = "oplus_bundle_list_cover"

        /**
        * This set can be used to mask the position of the endView offset animation when the seamless Target Window leash root view is quite different from the startVIew.
        * */
        @Suppress("MemberVisibilityCanBePrivate")
        const val BUNDLE_ALPHA_OUT_ON_POSITION_CHANGE =
        "oplus_bundle_alpha_out_on_position_change"

        /**
        * View visible set
        * */
        @Suppress("MemberVisibilityCanBePrivate")
        const val BUNDLE_VIEW_VISIBLE =
        "oplus_bundle_view_visible"

        /**
         * Used to set the alpha animation force on leash root view.
         * Using this setting does not set the leash root view alpha to 0 when not using blur
         * **/
        @Suppress("MemberVisibilityCanBePrivate")
        const val BUNDLE_FORCE_LEASH_ALPHA_OUT =
        "oplus_bundle_force_leash_alpha_out"

        /**
         * Open and close markers are distinct strings, so a receiver can tell direction without a
         * boolean extra; the same direction is passed to AnimationCallback as isOpen.
         */
        const val VIEW_SEAMLESS_OPEN = "oplus_view_seamless_open"
        const val VIEW_SEAMLESS_CLOSE = "oplus_view_seamless_close"

        /**
         * Kept as a bare integer beside the bundle keys; nothing in this class compares against
         * it, so its meaning comes only from callers.
         */
        const val OS_16_0_BASE = 37000
    }
}
