/*
 * Holds one L2TP/IPsec connection profile as an immutable value. MRU and MTU default to 1400, and
 * both encryption flags default to true.
 */
package info.garteria.app2.network

data class L2tpConfig(
    val configId: String,
    val profileName: String,
    val serverAddress: String,
    val presharedKey: String,
    val ipsecIdentifier: String? = null,
    val l2tpSecret: String? = null,
    val mru: Int = 1400,
    val mtu: Int = 1400,
    val requireEncryption: Boolean = true,
    val requireMppe: Boolean = true,
    val createdAt: Long
)
