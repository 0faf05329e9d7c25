package info.garteria.app2.viewmodels

import kotlinx.coroutines.flow.update

/**
 * 즐겨찾기를 삭제(이미 즐겨찾기인 경우) 또는 추가한 뒤 목록을 새로고침한다.
 * 실패하면 오류 메시지를 UI 상태에 표시한다.
 */
suspend fun CameraMonitorViewModel.applyFavoriteChange(isFavorite: Boolean, cameraId: String) {
    // isFavorite is the current state, so true removes and false adds.
    val result = if (isFavorite) repository.removeFavorite(cameraId) else repository.addFavorite(cameraId)
    result.onSuccess {
        loadFavorites()
        loadAllCameras()
        // Skipped when no site is selected.
        _uiState.value.selectedSite?.let { site -> loadCamerasBySite(site.id) }
    }.onFailure { e -> _uiState.update { it.copy(error = e.message) } }
}
