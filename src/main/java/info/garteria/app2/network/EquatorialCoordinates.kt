package info.garteria.app2.network

/**
 * 数据类定义
 */
data class EquatorialCoordinates(
    val rightAscension: Double, // 赤经
    val declination: Double     // 赤纬
)
