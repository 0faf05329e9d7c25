package info.garteria.app2.data.model

/**
 * Gson writes these by constant name, for example "LDAP".
 */
enum class AuthBackend {
    LDAP,      // LDAP бэкенд
    RADIUS,    // RADIUS бэкенд
    DATABASE   // База данных
}
