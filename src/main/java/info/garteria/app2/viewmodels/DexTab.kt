package info.garteria.app2.viewmodels

/**
 * DEX 操作标签页
 */
enum class DexTab { SWAP, POOLS, ORDERS }
