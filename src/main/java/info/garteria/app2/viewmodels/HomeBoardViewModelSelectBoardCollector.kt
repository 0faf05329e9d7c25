/*
 * Takes each emitted pin list, stores it as the view model's full list, and republishes it as the
 * UI state's pins, filtered by the query during search.
 */
package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.HomePin
import kotlinx.coroutines.flow.FlowCollector

/**
 * 职责：仅仅负责将 UI 数据状态回写到 HomeBoardViewModel 的状态机中。
 */
internal class HomeBoardViewModelSelectBoardCollector(
    private val viewModel: HomeBoardViewModel
) : FlowCollector<List<HomePin>> {

    override suspend fun emit(pins: List<HomePin>) {
        // 将 pins 数据结果重新注入 viewModel 的状态中
        viewModel.allPins = pins
        val currentState = viewModel._uiState.value
        // 如果当前正在搜索，则对数据进行搜索过滤；否则直接展示所有图钉
        val displayedPins = if (currentState.isSearchActive && currentState.searchQuery.isNotEmpty()) {
             viewModel.filterPins(pins, currentState.searchQuery)
         } else {
             pins
         }

         viewModel._uiState.value = currentState.copy(
             pins = displayedPins
         )
    }
}
