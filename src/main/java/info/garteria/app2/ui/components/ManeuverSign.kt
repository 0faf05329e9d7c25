package info.garteria.app2.ui.components

/**
 * Left maneuvers are negative and right ones positive. U-turns are sign mirrors too.
 */
object ManeuverSign {
    const val STRAIGHT = 0
    
    const val SLIGHT_RIGHT = 1
    
    const val RIGHT = 2
    
    const val SHARP_RIGHT = 3
    
    const val U_TURN_RIGHT = 8
    
    const val U_TURN_LEFT = -8
    
    const val SHARP_LEFT = -3
    
    const val LEFT = -2
    
    const val SLIGHT_LEFT = -1
    
    const val FINISH = 4
    
    const val VIA_REACHED = 5
    
    const val ROUNDABOUT = 6
    
    const val KEEP_RIGHT = 7
    
    const val KEEP_LEFT = -7
}
