package info.garteria.app2.data.model

/**
 * MFA Models - Multi-Factor Authentication
 * Supports TOTP, email, SMS, push, and hardware keys
 */
enum class MfaMethod {
    /**
     * Under Gson these constant names become the JSON values, so renaming one changes them.
     */
    TOTP,      // Time-based One-Time Password
    EMAIL,     // Email codes
    SMS,       // SMS codes
    PUSH,      // Push notification approval
    HARDWARE   // Hardware security keys
}
