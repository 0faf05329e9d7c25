package info.garteria.app2.network

/**
 * 创建场景请求
 */
data class CreateSceneRequest(
    val sceneName: String
)
