/*
 * Top-level helpers that strip characters outside the Basic Multilingual Plane from text, return a
 * view's parent when it is a ViewGroup, and decide whether a room shows its bonus-points tab.
 */
package app.image

import android.view.View
import android.view.ViewGroup
import app.room.LiveConstants
import app.room.RoomController

@Suppress("NestedBlockDepth")
fun filterEmoji(source: String, slipStr: String?): String? {
    var str = source
    if (str.isNotBlank()) {
        val patternEmoji = "[\\ud800\\udc00-\\udbff\\udfff\\ud800-\\udfff]".toRegex()
        // The non-null assertion throws on a null slipStr whenever the text is not blank; blank
        // text comes back unchanged.
        str = str.replace(patternEmoji, slipStr!!)
    }
    return str
}

fun getParentViewGroup(view: View?): ViewGroup? {
    return if (view?.parent != null && view.parent is ViewGroup) {
        view.parent as ViewGroup
    } else {
        null
    }
}

fun isOnlyEmojis(source: String): Boolean {
    // True when nothing is left after stripping, so an empty source also counts, while
    // whitespace-only text returns false.
    return filterEmoji(source, "").isNullOrEmpty()
}

@Suppress("ComplexMethod")
fun showBonusPointsTab(liveRoom: RoomController?): Boolean {
    liveRoom ?: return false
    // NewSmallGroup rooms check only the group config; other rooms need some bonus allowance and
    // then either forcing, or an unlimited, supported tab that is not hidden.
    return if (liveRoom.roomType == LiveConstants.RoomLayout.NewSmallGroup) {
        !liveRoom.groupConfig.isBonusPointsHidden
    } else {
        (liveRoom.isBonusPointsAllowed || liveRoom.isGroupBonusPointsAllowed) &&
            (liveRoom.isBonusPointsForced ||
                (!liveRoom.isBonusPointsLimited && liveRoom.isBonusPointsSupported && !liveRoom.bonusPointsConfig.isTabHidden))
    }
}
