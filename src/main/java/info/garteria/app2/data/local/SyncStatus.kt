package info.garteria.app2.data.local

/**
 * Migration defaults write the literal 'SYNCED', so that constant must keep its name.
 */
enum class SyncStatus {
    SYNCED,           // 已同步
    PENDING_UPLOAD,   // 待上传
    PENDING_DOWNLOAD, // 待下载
    FAILED,           // 同步失败
    SYNCING           // 同步中
}
