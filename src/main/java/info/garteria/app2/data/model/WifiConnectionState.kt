package info.garteria.app2.data.model

/**
 * 连接状态
 */
enum class WifiConnectionState {
    /**
     * Declared in connection lifecycle order; reordering changes each constant's ordinal.
     */
    DISCONNECTED,      // 未连接
    SCANNING,          // 扫描中
    CONNECTING,        // 连接中
    AUTHENTICATING,    // 认证中
    OBTAINING_IP,      // 获取 IP 中
    CONNECTED,         // 已连接
    DISCONNECTING,     // 断开中
    FAILED             // 连接失败
}
