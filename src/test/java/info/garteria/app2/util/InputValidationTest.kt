/*
 * Checks InputValidation's validators by calling each one with inputs just past a rule and
 * comparing the message it returns. For email, phone, amount and username, verdict() folds a
 * ValidationResult into one string, so a single assertEquals checks both validity and the message.
 * Password results are checked field by field instead, because they carry a strength and a list of
 * errors. Within each test the cases are independent calls, so their order does not matter.
 */
package info.garteria.app2.util

import info.garteria.app2.util.InputValidation.PasswordStrength
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InputValidationTest {
    /**
     * A valid result reads as "ok" and an invalid one as its errorMessage.
     */
    private fun ValidationResult.verdict() = if (isValid) "ok" else errorMessage

    @Test
    fun email() {
        val v = InputValidation::validateEmail
        // Input of only spaces gets the required message, so blank input is treated as empty.
        assertEquals("Email is required", v("  ").verdict())
        // 250 letters plus "@ex.org" gives 257 characters, otherwise well formed, so only the
        // length rule can refuse it.
        assertEquals("Email is too long", v("a".repeat(250) + "@ex.org").verdict())
        // An address with nothing after "@" fails the format check.
        assertEquals("Please enter a valid email address", v("ann@").verdict())
        // a known typo domain is refused with the fix, keeping the local part as typed
        assertEquals("Did you mean Ann.Lee@gmail.com?", v(" Ann.Lee@GMIAL.com ").verdict())
        assertEquals("ok", v("ann.lee@gmail.com").verdict())
    }

    @Test
    fun passwordRulesAndStrength() {
        val v = InputValidation::validatePassword
        val strong = v("Tr0ub4dor&Horse")
        assertEquals(Triple(true, PasswordStrength.VERY_STRONG, emptyList<String>()),
            Triple(strong.isValid, strong.strength, strong.errors))
        // Every rule is checked without stopping at the first failure, so empty input collects all
        // five messages in this order.
        assertEquals(listOf("Password must be at least 8 characters", "Include at least one uppercase letter",
            "Include at least one lowercase letter", "Include at least one number",
            "Include at least one special character (!@#$%^&*...)"), v("").errors)
        // validity follows the rules, not the score: a GOOD password with "abc" in it is refused
        val sequential = v("Abcdefg1!")
        // "Abcdefg1!" is nine characters and has every character class, so the only failed rule is
        // the one for sequences.
        assertEquals(Triple(false, PasswordStrength.GOOD, listOf("Avoid sequential characters (abc, 123)")),
            Triple(sequential.isValid, sequential.strength, sequential.errors))
        // "MyPassword9!" meets the length and every class, so the common-pattern rule alone
        // refuses it.
        assertEquals(listOf("Avoid common password patterns"), v("MyPassword9!").errors)
        // "zzz" is three of one character in a row.
        assertEquals(listOf("Avoid repeated characters (aaa, 111)"), v("Kozzz7!Pm").errors)
    }

    @Test
    fun phoneNumber() {
        val v = InputValidation::validatePhoneNumber
        assertEquals("Phone number is required", v("").verdict())
        // Five digits between dashes is too short.
        assertEquals("Phone number is too short", v("12-34-5").verdict())
        // "+" followed by 16 digits is too long.
        assertEquals("Phone number is too long", v("+1234567890123456").verdict())
        // A "+" anywhere but the start is refused.
        assertEquals("Please enter a valid phone number", v("555+1234567").verdict())
        // Eight characters passes the length checks, but a number of one repeated digit is still
        // refused.
        assertEquals("Please enter a valid phone number", v("+1111111").verdict()) // all one digit
        // Spaces, brackets and a dash are accepted around the digits.
        assertEquals("ok", v("+1 (555) 234-5678").verdict())
    }

    @Test
    fun amount() {
        val v = InputValidation::validateAmount
        // Arguments are the text, the maximum decimal places, the minimum and an optional maximum,
        // where null means no upper limit.
        assertEquals("Amount is required", v(" ", 8, 0.0, null).verdict())
        assertEquals("ok", v("1,234.50", 8, 0.0, null).verdict())
        // Each bad input is also the assertion message, so a failure names the case that broke.
        for (bad in listOf("-5", "1e5", ".5")) assertEquals(bad, "Please enter a valid amount", v(bad, 8, 0.0, null).verdict())
        // Zero written with decimals is refused even though the minimum is 0.0.
        assertEquals("Amount must be greater than 0", v("0.000", 8, 0.0, null).verdict())
        assertEquals("Maximum 2 decimal places allowed", v("1.005", 2, 0.0, null).verdict())
        // The limits appear in messages as Doubles, so 10.0 rather than 10.
        assertEquals("Amount must be at least 10.0", v("5", 8, 10.0, null).verdict())
        assertEquals("Amount cannot exceed 100.0", v("150", 8, 0.0, 100.0).verdict())
    }

    @Test
    fun username() {
        val v = InputValidation::validateUsername
        assertEquals("Username is required", v("").verdict())
        assertEquals("Username must be at least 3 characters", v("ab").verdict())
        assertEquals("Username cannot exceed 30 characters", v("a".repeat(31)).verdict())
        assertEquals("Username must start with a letter", v("1ann").verdict())
        assertEquals("Username can only contain letters, numbers, and underscores", v("ann-lee").verdict())
        assertEquals("Username cannot contain consecutive underscores", v("ann__lee").verdict())
        // The capitalised "Admin" is refused as a reserved name.
        assertEquals("This username is not available", v("Admin").verdict())
        // Surrounding spaces are dropped before the rules run.
        assertEquals("ok", v(" ann_lee2 ").verdict())
    }
}
