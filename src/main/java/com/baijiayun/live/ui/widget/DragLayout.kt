/*
 * Makes a ConstraintLayout draggable by finger, kept inside the display bounds or, when the
 * useParentContainer attribute is set, inside its parent's measured size. Bounds are read at
 * construction and after each configuration change. All touch handling runs in
 * onInterceptTouchEvent: ACTION_DOWN records the start point, ACTION_MOVE shifts, clamps and
 * relays out the view once the drag passes the threshold, and ACTION_UP intercepts only if a drag
 * happened.
 */
package com.baijiayun.live.ui.widget

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintLayout
import kotlin.math.abs
import kotlin.math.max
import app.R

class DragLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {


    //拖动响应的阈值
    private val threshold = 50
    /**
     * Set once a move passes the threshold and cleared only on the next ACTION_DOWN, so later
     * moves relay out with no threshold check.
     */
    private var hasMove = false

    private var useParentContainer = false

    /**
     * Clamping bounds; the display values can be replaced by the parent's size on each
     * ACTION_DOWN.
     */
    private var screenWidth = 0
    private var screenHeight = 0
    private var statusBarHeight = 0

    init {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.DragLayout)
            useParentContainer = typedArray.getBoolean(R.styleable.DragLayout_useParentContainer, false)
            typedArray.recycle()
        }
        initScreenParam(context)
    }

    /**
     * 检测是否需要重新定位
     */
    private fun checkNeedLayout(left: Int, nLeft: Int, top: Int, nTop: Int): Boolean {
        return max(abs(left - nLeft), abs(top - nTop)) > threshold || hasMove
    }

    /**
     * 初始化参数
     */
    private fun initScreenParam(context: Context) {
        val dm = DisplayMetrics()
        (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager?)!!.defaultDisplay.getMetrics(
            dm
        )
        screenWidth = dm.widthPixels
        screenHeight = dm.heightPixels

        //获取状态栏高度
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        }

        // Only portrait loses the status bar, e.g. a 1920 px height with a 72 px bar leaves 1848.
        if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenHeight -= statusBarHeight
        }
    }

    /**
     * Rotation swaps width and height, so the bounds must be read again.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        initScreenParam(context)
    }

    /**
     * Raw coordinates of the last anchor; they advance only when a relayout happens, so small
     * moves add up against the down point.
     */
    private var lastX = 0
    private var lastY = 0
    private var dx = 0
    private var dy = 0

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                hasMove = false
                lastX = event.rawX.toInt()
                lastY = event.rawY.toInt()
                if (useParentContainer && parent is ViewGroup) {
                    val viewGroup = parent as ViewGroup
                    screenWidth = viewGroup.measuredWidth
                    screenHeight = viewGroup.measuredHeight
                }
            }
            MotionEvent.ACTION_MOVE -> {
                dx = event.rawX.toInt() - lastX
                dy = event.rawY.toInt() - lastY
                var l = left + dx
                var t = top + dy
                var r = right + dx
                var b = bottom + dy

                // 检测是否超出边界
                if (l < 0) {
                    l = 0
                    r = l + width
                }
                if (r > screenWidth) {
                    r = screenWidth
                    l = r - width
                }
                if (t < 0) {
                    t = 0
                    b = t + height
                }
                if (b > screenHeight) {
                    b = screenHeight
                    t = b - height
                }

                // With threshold 50, a 30 px move does nothing, while 60 px moves the view.
                if (checkNeedLayout(left, l, top, t)) {
                    layout(l, t, r, b)
                    // The margins get the same offsets from each edge as the new bounds, e.g. r
                    // 1080 in a 1080 px area gives rightMargin 0.
                    if (layoutParams is ViewGroup.MarginLayoutParams) {
                        with(layoutParams as ViewGroup.MarginLayoutParams) {
                            leftMargin = l
                            topMargin = t
                            rightMargin = screenWidth - r
                            bottomMargin = screenHeight - b
                        }
                    }
                    lastX = event.rawX.toInt()
                    lastY = event.rawY.toInt()
                    hasMove = true
                }
            }
            MotionEvent.ACTION_UP -> {
                // True after a drag keeps the release from reaching the children as a tap.
                return hasMove
            }
        }
        return super.onInterceptTouchEvent(event)
    }
}
