package info.garteria.app2.data.model

import com.google.gson.annotations.SerializedName

/**
 * Information about a network interface
 */
data class NetworkInterfaceInfo(
    @SerializedName("name")
    val name: String,
    
    @SerializedName("type")
    val type: NetworkInterfaceType,
    
    @SerializedName("isUp")
    val isUp: Boolean,
    
    @SerializedName("isLoopback")
    val isLoopback: Boolean,
    
    @SerializedName("hardwareAddress")
    val hardwareAddress: String? = null,  // MAC address
    
    @SerializedName("ipv4Addresses")
    val ipv4Addresses: List<String> = emptyList(),
    
    @SerializedName("ipv6Addresses")
    val ipv6Addresses: List<String> = emptyList(),
    
    @SerializedName("mtu")
    val mtu: Int? = null
)
