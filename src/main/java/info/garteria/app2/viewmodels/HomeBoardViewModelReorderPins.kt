/*
 * Turns an ordered pin list into position-based order entries, sends them to the repository, and
 * on failure writes the error's user message into the UI state.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.PinOrder
import info.garteria.app2.data.model.ReorderPinsRequest
import info.garteria.app2.data.model.HomePin
import info.garteria.app2.util.extractAppError

/**
 * 将新的图钉顺序提交到仓库；失败时把错误信息写入 UI 状态
 */
internal suspend fun HomeBoardViewModel.reorderPinsAndReport(reorderedPins: List<HomePin>) {
    // The list position becomes the order value, so [a, b] yields (a, 0) and (b, 1).
    val pinOrders = reorderedPins.mapIndexed { index, pin ->
        PinOrder(pin.id, index)
    }
    val reorderRequest = ReorderPinsRequest(pinOrders)
    homeRepository.reorderPins(reorderRequest).onFailure { error ->
        _uiState.value = _uiState.value.copy(error = error.extractAppError().userMessage)
    }
}
