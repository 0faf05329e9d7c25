/*
 * Pairs each Diffie-Hellman group with a display label and its size in bits, which is the modulus
 * length for MODP groups and the curve size for ECP groups.
 */
package info.garteria.app2.ui.screens

enum class DhGroup(val label: String, val bits: Int) {
    GROUP_2("Group 2 (1024-bit MODP)", 1024),
    GROUP_5("Group 5 (1536-bit MODP)", 1536),
    GROUP_14("Group 14 (2048-bit MODP)", 2048),
    GROUP_15("Group 15 (3072-bit MODP)", 3072),
    GROUP_16("Group 16 (4096-bit MODP)", 4096),
    GROUP_19("Group 19 (256-bit ECP)", 256),
    GROUP_20("Group 20 (384-bit ECP)", 384),
    GROUP_21("Group 21 (521-bit ECP)", 521)
}
