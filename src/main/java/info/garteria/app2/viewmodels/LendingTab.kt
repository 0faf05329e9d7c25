package info.garteria.app2.viewmodels

/**
 * Lending Tab
 */
enum class LendingTab {
    /**
     * SUPPLY is the default for LendingUiState.currentTab.
     */
    SUPPLY, BORROW
}
