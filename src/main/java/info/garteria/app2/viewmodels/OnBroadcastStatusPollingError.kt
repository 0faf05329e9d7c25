package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.ObsBroadcastSession
import kotlinx.coroutines.flow.FlowCollector

/**
 * Hàm mở rộng cho FlowCollector để xử lý khi polling lỗi.
 */
internal suspend fun FlowCollector<ObsBroadcastSession>.onBroadcastStatusPollingError(e: Throwable) {
    // Bỏ qua lỗi polling
}
