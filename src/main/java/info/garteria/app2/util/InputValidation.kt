/*
 * Validates and formats user-entered text: email, password, phone number, amount and username.
 * Each validator except the password one runs its checks in a fixed order and returns a
 * ValidationResult at the first failure, or ValidationResult(true) when all pass. The password
 * validator instead collects every failed rule and computes a strength score, using two private
 * pattern helpers. The phone and amount formatters are separate from the validators and do not
 * validate their input. The object keeps no state; every list, map and pattern is built again on
 * each call.
 */
package info.garteria.app2.util

import java.util.regex.Pattern

/**
 * Centralized input validation utilities
 */
object InputValidation {
    
    /**
     * Validates email format and checks for common domain typos
     */
    fun validateEmail(email: String): ValidationResult {
        // Runs before trimming, so whitespace-only input reports "required" instead of a format
        // error.
        if (email.isBlank()) {
            return ValidationResult(false, "Email is required")
        }
        
        val trimmedEmail = email.trim()
        
        // Length check
        if (trimmedEmail.length > 254) {
            return ValidationResult(false, "Email is too long")
        }
        
        // Basic format check
        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(trimmedEmail).matches()) {
            return ValidationResult(false, "Please enter a valid email address")
        }
        
        // Check for common typos
        val commonDomainTypos = mapOf(
            "gmial.com" to "gmail.com",
            "gmal.com" to "gmail.com",
            "gamil.com" to "gmail.com",
            "hotmal.com" to "hotmail.com",
            "hotmial.com" to "hotmail.com",
            "yahooo.com" to "yahoo.com",
            "yaho.com" to "yahoo.com"
        )
        
        val domain = trimmedEmail.substringAfterLast("@").lowercase()
        commonDomainTypos[domain]?.let { correctDomain ->
            return ValidationResult(
                false,
                "Did you mean ${trimmedEmail.substringBeforeLast("@")}@$correctDomain?"
            )
        }
        
        return ValidationResult(true)
    }
    
    /**
     * Validates password with strength requirements
     */
    fun validatePassword(password: String): PasswordValidationResult {
        // Every failing rule adds a message, so one password can produce several errors at once.
        val errors = mutableListOf<String>()
        // Length gives 1 point at 8, 2 at 12 and 3 at 16 characters. Uppercase, lowercase, digit
        // and special character add 1 each, for a maximum of 7. Penalties below lower the score,
        // but it never goes under 0.
        var strengthScore = 0
        
        // Length check
        if (password.length < 8) {
            errors.add("Password must be at least 8 characters")
        } else {
            strengthScore += 1
            if (password.length >= 12) strengthScore += 1
            if (password.length >= 16) strengthScore += 1
        }
        
        // Uppercase check
        if (!password.any { it.isUpperCase() }) {
            errors.add("Include at least one uppercase letter")
        } else {
            strengthScore += 1
        }
        
        // Lowercase check
        if (!password.any { it.isLowerCase() }) {
            errors.add("Include at least one lowercase letter")
        } else {
            strengthScore += 1
        }
        
        // Number check
        if (!password.any { it.isDigit() }) {
            errors.add("Include at least one number")
        } else {
            strengthScore += 1
        }
        
        // Special character check
        val specialChars = "!@#$%^&*()_+-=[]{}|;':\",./<>?"
        if (!password.any { specialChars.contains(it) }) {
            errors.add("Include at least one special character (!@#$%^&*...)")
        } else {
            strengthScore += 1
        }
        
        // Check for common patterns
        val commonPatterns = listOf(
            "123456", "password", "qwerty", "abc123", "111111",
            "12345678", "password1", "123123", "1234567890"
        )
        // The password is lowercased first, so "PASSWORD" matches. Example: "Password123!" scores
        // 6, drops to 4 here, then to 3 for the sequence "123", which gives FAIR.
        if (commonPatterns.any { password.lowercase().contains(it) }) {
            errors.add("Avoid common password patterns")
            strengthScore = maxOf(0, strengthScore - 2)
        }
        
        // Check for sequential characters
        if (hasSequentialChars(password)) {
            errors.add("Avoid sequential characters (abc, 123)")
            strengthScore = maxOf(0, strengthScore - 1)
        }
        
        // Check for repeated characters
        if (hasRepeatedChars(password)) {
            errors.add("Avoid repeated characters (aaa, 111)")
            strengthScore = maxOf(0, strengthScore - 1)
        }
        
        // Scores of 6 or 7 give VERY_STRONG. Strength is computed even when errors exist, so an
        // invalid password can still be rated above WEAK.
        val strength = when {
            strengthScore <= 2 -> PasswordStrength.WEAK
            strengthScore == 3 -> PasswordStrength.FAIR
            strengthScore == 4 -> PasswordStrength.GOOD
            strengthScore == 5 -> PasswordStrength.STRONG
            else -> PasswordStrength.VERY_STRONG
        }
        
        // isValid depends only on the error list, not on the strength or score.
        return PasswordValidationResult(
            isValid = errors.isEmpty(),
            strength = strength,
            errors = errors,
            score = strengthScore
        )
    }
    
    /**
     * Matches case-insensitively. The keyboard-row strings are only checked left to right, so
     * "qwe" is flagged but "ewq" is not.
     */
    private fun hasSequentialChars(password: String): Boolean {
        val sequences = listOf(
            "abcdefghijklmnopqrstuvwxyz",
            "zyxwvutsrqponmlkjihgfedcba",
            "0123456789",
            "9876543210",
            "qwertyuiop",
            "asdfghjkl",
            "zxcvbnm"
        )
        
        val lowerPassword = password.lowercase()
        // Each start index from 0 to length-3 yields a full three-character slice. For "zxcvbnm"
        // (7 characters) the indices are 0 to 4.
        return sequences.any { seq ->
            (0..seq.length - 3).any { i ->
                lowerPassword.contains(seq.substring(i, i + 3))
            }
        }
    }
    
    private fun hasRepeatedChars(password: String): Boolean {
        // windowed(3) yields no windows for inputs shorter than 3 characters. The comparison is
        // case-sensitive, so "aAa" is not flagged.
        return password.windowed(3).any { window ->
            window[0] == window[1] && window[1] == window[2]
        }
    }
    
    /**
     * Declared in ascending order, matching the score bands in validatePassword.
     */
    enum class PasswordStrength {
        WEAK, FAIR, GOOD, STRONG, VERY_STRONG
    }
    
    /**
     * Validates phone number with international support
     */
    fun validatePhoneNumber(phoneNumber: String): ValidationResult {
        if (phoneNumber.isBlank()) {
            return ValidationResult(false, "Phone number is required")
        }
        
        // Remove all non-digit characters except +
        val cleaned = phoneNumber.replace(Regex("[^0-9+]"), "")
        
        // Check length
        if (cleaned.replace("+", "").length < 7) {
            return ValidationResult(false, "Phone number is too short")
        }
        
        // Both length limits count digits only, so the allowed range is 7 to 15 digits. A '+' does
        // not count toward the length.
        if (cleaned.replace("+", "").length > 15) {
            return ValidationResult(false, "Phone number is too long")
        }
        
        // Validate format patterns
        val patterns = listOf(
            Pattern.compile("^\\+[1-9]\\d{6,14}$"), // International format
            Pattern.compile("^1?[2-9]\\d{9}$"),     // US/Canada format
            Pattern.compile("^\\d{7,15}$")          // General format
        )
        
        // A '+' is accepted only in first position and must be followed by a digit from 1 to 9.
        // For example, "(555) 123-4567" cleans to "5551234567" and passes, but "12+34567" fails
        // every pattern.
        val isValidFormat = patterns.any { it.matcher(cleaned).matches() }
        
        if (!isValidFormat) {
            return ValidationResult(false, "Please enter a valid phone number")
        }
        
        // Check for obvious fake numbers
        if (cleaned.replace("+", "").all { it == cleaned.replace("+", "").first() }) {
            // Rejects numbers whose digits are all the same, such as "+1111111". first() cannot
            // fail here, because the length checks above guarantee at least 7 digits.
            return ValidationResult(false, "Please enter a valid phone number")
        }
        
        return ValidationResult(true)
    }
    
    /**
     * Formats phone number for display
     */
    fun formatPhoneNumber(phoneNumber: String): String {
        // Uses the same cleaning as validatePhoneNumber but checks nothing. Input that matches no
        // branch is returned exactly as given.
        val cleaned = phoneNumber.replace(Regex("[^0-9+]"), "")
        
        // Branches are tried in order. "+15551234567" becomes "+1 (555) 123-4567", and
        // "5551234567" becomes "(555) 123-4567".
        return when {
            // US/Canada numbers
            cleaned.startsWith("+1") && cleaned.length == 12 -> {
                val number = cleaned.substring(2)
                "+1 (${number.substring(0, 3)}) ${number.substring(3, 6)}-${number.substring(6)}"
            }
            cleaned.length == 10 -> {
                "(${cleaned.substring(0, 3)}) ${cleaned.substring(3, 6)}-${cleaned.substring(6)}"
            }
            cleaned.length == 11 && cleaned.startsWith("1") -> {
                val number = cleaned.substring(1)
                "1 (${number.substring(0, 3)}) ${number.substring(3, 6)}-${number.substring(6)}"
            }
            // International numbers
            cleaned.startsWith("+") -> {
                // The prefix is at most four characters, meaning '+' plus up to three digits.
                // "+447911123456" splits into "+447" and "911123456", which renders as "+447 9111
                // 2345 6".
                val countryCode = cleaned.takeWhile { it == '+' || it.isDigit() }.take(4)
                val rest = cleaned.drop(countryCode.length)
                "$countryCode ${rest.chunked(4).joinToString(" ")}"
            }
            else -> phoneNumber
        }
    }
    
    /**
     * Validates amount with precision support
     */
    fun validateAmount(
        amount: String,
        maxDecimals: Int = 8,
        minValue: Double = 0.0,
        maxValue: Double? = null
    ): ValidationResult {
        if (amount.isBlank()) {
            return ValidationResult(false, "Amount is required")
        }
        
        // Remove spaces and commas
        val cleaned = amount.replace(",", "").replace(" ", "").trim()
        
        // Check for valid number format
        if (!Pattern.compile("^\\d+(\\.\\d+)?$").matcher(cleaned).matches()) {
            return ValidationResult(false, "Please enter a valid amount")
        }
        
        // The pattern above allows only digits with an optional fractional part, so signs, leading
        // dots and exponents fail there. Commas and spaces are stripped before matching, so
        // "1,000.50" becomes "1000.50".
        val value = cleaned.toDoubleOrNull() ?: return ValidationResult(
            false, "Please enter a valid amount"
        )
        
        // Check minimum value
        if (value < minValue) {
            // The limit is printed with Double's toString, so the default shows as "0.0".
            return ValidationResult(false, "Amount must be at least $minValue")
        }
        
        // Check maximum value
        if (maxValue != null && value > maxValue) {
            return ValidationResult(false, "Amount cannot exceed $maxValue")
        }
        
        // Check decimal places
        val decimalPart = cleaned.substringAfter(".", "")
        // With no '.', decimalPart is empty and any whole number passes. With the default limit,
        // "0.123456789" has 9 decimals and fails.
        if (decimalPart.length > maxDecimals) {
            return ValidationResult(false, "Maximum $maxDecimals decimal places allowed")
        }
        
        // Check for zero
        if (value == 0.0) {
            // This check runs after the range checks, so with the default minValue both "0" and
            // "0.00" reach it and report this message.
            return ValidationResult(false, "Amount must be greater than 0")
        }
        
        // Reject scientific notation
        if (cleaned.contains("e", ignoreCase = true)) {
            return ValidationResult(false, "Please enter a standard number format")
        }
        
        return ValidationResult(true)
    }
    
    /**
     * Formats amount for display
     */
    fun formatAmount(amount: Double, decimals: Int = 8, symbol: String? = null): String {
        // A value equal to its Long round-trip is printed as a whole number, so 5.0 becomes "5".
        // Otherwise String.format uses the default locale, which may write ',' as the separator.
        // For example, 1.5 with 8 decimals becomes "1.50000000", then "1.5" after trimming.
        val formatted = if (amount == amount.toLong().toDouble()) {
            // Whole number
            amount.toLong().toString()
        } else {
            // Has decimals
            val str = String.format("%.${decimals}f", amount)
            // Remove trailing zeros
            str.trimEnd('0').let { 
                // Trimming can remove every digit after the separator. For example, 1.000000001
                // with 8 decimals formats as "1.00000000", trims to "1.", and becomes "1.00".
                if (it.endsWith('.') || it.endsWith(',')) it + "00" else it 
            }
        }
        
        // The symbol is added with no space, so "$" and 1.5 give "$1.5".
        return if (symbol != null) {
            "$symbol$formatted"
        } else {
            formatted
        }
    }
    
    /**
     * Validates username
     */
    fun validateUsername(username: String): ValidationResult {
        // The blank check comes first, then the checks run on the trimmed text. isLetter and
        // isLetterOrDigit accept Unicode letters, so non-Latin names pass.
        if (username.isBlank()) {
            return ValidationResult(false, "Username is required")
        }
        
        val trimmed = username.trim()
        
        // Length validation
        if (trimmed.length < 3) {
            return ValidationResult(false, "Username must be at least 3 characters")
        }
        
        if (trimmed.length > 30) {
            return ValidationResult(false, "Username cannot exceed 30 characters")
        }
        
        // Character validation
        if (!trimmed.first().isLetter()) {
            return ValidationResult(false, "Username must start with a letter")
        }
        
        // Allow alphanumeric, underscore only
        if (!trimmed.all { it.isLetterOrDigit() || it == '_' }) {
            return ValidationResult(
                false, 
                "Username can only contain letters, numbers, and underscores"
            )
        }
        
        // Check consecutive underscores
        if (trimmed.contains("__")) {
            // Single underscores are allowed anywhere after the first character, including at the
            // end, but "a__b" is rejected.
            return ValidationResult(false, "Username cannot contain consecutive underscores")
        }
        
        // Reserved usernames
        val reserved = setOf(
            "admin", "administrator", "root", "system",
            "support", "help", "info", "contact",
            "api", "null", "undefined"
        )
        
        // Only exact matches ignoring case are reserved, so "Admin" is rejected but "admin1" is
        // allowed.
        if (reserved.contains(trimmed.lowercase())) {
            return ValidationResult(false, "This username is not available")
        }
        
        return ValidationResult(true)
    }
    
}
