/*
 * Defines the four wallet tabs, whose ordinals follow their declaration order.
 */
package info.garteria.app2.viewmodels

enum class WalletTab { PORTFOLIO, TRANSACTIONS, STAKING, DAPPS }
