package info.garteria.app2.data.model

/**
 * 门的方位
 */
enum class GateSide { EAST, WEST }
