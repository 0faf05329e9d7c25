/*
 * Lists the four banking sections; BankingUiState.currentTab holds one of them.
 */
package info.garteria.app2.viewmodels

enum class BankingTab {
    TREASURY, ESCROW, PAYROLL, INVOICES
}
