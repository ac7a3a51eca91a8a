/*
 * Runs a circular reveal on a view, painting it the start color while a circle grows from a chosen
 * point, then switching to the default color once the animation ends. Chained setters return the
 * same instance, so init() must be called last.
 */
package user.khedmat.online.Helper

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewAnimationUtils
import user.khedmat.online.Activitys.UserApp
import kotlin.math.hypot

data class CirculeRevealHelper(var view: View, var startcolor: Int, var defaultColor: Int) {
    private var x = 0
    private var y = 0
    private var startRadius = 0
    private var duration: Long = 0

    /**
     * Before the view is measured both sizes are 0, so the center sits at the top-left unless
     * position() is called.
     */
    init {
        x = view.measuredWidth / 2
        y = view.measuredHeight / 2
    }


    fun position(x: Int, y: Int): CirculeRevealHelper {
        this.x = x
        this.y = y
        return this
    }

    fun radius(startRadius: Int): CirculeRevealHelper {
        this.startRadius = startRadius
        return this
    }

    fun duration(duration: Long): CirculeRevealHelper {
        this.duration = duration
        return this
    }

    fun init() {
        view.setBackgroundColor(UserApp.resources.getColor(startcolor))
        // The diagonal reaches every corner from any point inside the view, e.g. 300x400 gives
        // 500.
        val max = hypot(view.width.toDouble(), view.height.toDouble()).toInt()
        val anim = ViewAnimationUtils.createCircularReveal(
            view, x, y, startRadius.toFloat(), max.toFloat()
        )
        // A duration of 0 keeps the animator's default.
        if (duration > 0) {
            anim.duration = duration
        }
        anim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                view.setBackgroundColor(UserApp.resources.getColor(defaultColor))
            }
        })
        anim.start()
    }
}
