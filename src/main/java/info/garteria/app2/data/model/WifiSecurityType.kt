package info.garteria.app2.data.model

/**
 * Тип безопасности WiFi сети.
 */
enum class WifiSecurityType {
    /**
     * Открытая сеть без шифрования.
     */
    OPEN,
    
    /**
     * Сеть с шифрованием WEP.
     */
    WEP,
    
    /**
     * Сеть с шифрованием WPA.
     */
    WPA,
    
    /**
     * Сеть с шифрованием WPA2.
     */
    WPA2,
    
    /**
     * Сеть с шифрованием WPA3.
     */
    WPA3,
    
    /**
     * Сеть с шифрованием WPA/WPA2 (переходный режим).
     */
    WPA_WPA2,
    
    /**
     * Сеть с шифрованием WPA2/WPA3 (переходный режим).
     */
    WPA2_WPA3,
    
    /**
     * Корпоративная сеть 802.1X (EAP).
     */
    EAP,
    
    /**
     * Неизвестный тип.
     */
    UNKNOWN;
    
    /**
     * Получить читаемое название типа безопасности.
     */
    fun getDisplayName(): String {
        return when (this) {
            OPEN -> "Open"
            WEP -> "WEP"
            WPA -> "WPA"
            WPA2 -> "WPA2"
            WPA3 -> "WPA3"
            WPA_WPA2 -> "WPA/WPA2"
            WPA2_WPA3 -> "WPA2/WPA3"
            EAP -> "Enterprise"
            UNKNOWN -> "Unknown"
        }
    }
    
    /**
     * Проверить, является ли сеть надёжно защищённой (не открытая, не WEP и не неизвестная).
     */
    fun isSecure(): Boolean {
        return this != OPEN && this != WEP && this != UNKNOWN
    }
    
    /**
     * Проверить, требует ли сеть ввода пароля.
     */
    fun needsPassword(): Boolean {
        // UNKNOWN and EAP also return true here.
        return this != OPEN
    }
    
    /**
     * Проверить, является ли сеть корпоративной (требует учётных данных).
     */
    fun needsEnterpriseConfig(): Boolean {
        return this == EAP
    }
    
    companion object {
        /**
         * Определить тип безопасности из строки capabilities.
         */
        fun fromCapabilities(capabilities: String): WifiSecurityType {
            // Branches are tried top-down using case-sensitive substring checks. "WPA" is a
            // substring of "WPA2" and "WPA3", so the combined and newer tokens must be tested
            // before plain WPA. An empty string yields UNKNOWN.
            return when {
                capabilities.contains("WPA3") && capabilities.contains("WPA2") -> WPA2_WPA3
                capabilities.contains("WPA3") -> WPA3
                capabilities.contains("WPA2") && capabilities.contains("WPA-") -> WPA_WPA2
                capabilities.contains("WPA2") -> WPA2
                capabilities.contains("WPA") -> WPA
                capabilities.contains("WEP") -> WEP
                // Reached only when no WPA or WEP token appears, so a string carrying both EAP and
                // WPA maps to a WPA type.
                capabilities.contains("EAP") || capabilities.contains("IEEE8021X") -> EAP
                capabilities.contains("ESS") && !capabilities.contains("[WPA") && !capabilities.contains("[WEP") -> OPEN
                else -> UNKNOWN
            }
        }
    }
}
