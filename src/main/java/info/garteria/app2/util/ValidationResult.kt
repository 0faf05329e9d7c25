package info.garteria.app2.util

/**
 * Outcome of one InputValidation check: valid, or invalid with the message to show.
 */
data class ValidationResult(
    val isValid: Boolean,
    val errorMessage: String? = null
)

/**
 * Outcome of InputValidation.validatePassword: valid when no rule failed, with the strength and
 * score from the length, character class and pattern rules, and every failed rule's message.
 */
data class PasswordValidationResult(
    val isValid: Boolean,
    val strength: InputValidation.PasswordStrength,
    val errors: List<String>,
    val score: Int
)
