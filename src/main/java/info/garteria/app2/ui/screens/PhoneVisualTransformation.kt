/*
 * Shows the raw text split into groups by dashes without changing the stored value. It also maps
 * cursor positions between the two forms by shifting each position by the dashes before it.
 */
package info.garteria.app2.ui.screens

import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

internal class PhoneVisualTransformation : VisualTransformation {
    override fun filter(text: androidx.compose.ui.text.AnnotatedString): TransformedText {
        // فرمت: نمایش دادن به صورت XXX-XXX-XXX
        val digits = text.text
        val formatted = buildString {
            digits.forEachIndexed { index, char ->
                // فرمت شماره
                when (index) {
                    // A dash goes before the characters at index 3 and 6, so 1234567890 becomes
                    // 123-456-7890.
                    3 -> append('-')
                    6 -> append('-')
                }
                append(char)
            }
        }

        val offsetMapping = object : androidx.compose.ui.text.input.OffsetMapping {
            override fun originalToTransformed(offset: Int): Int {
                // محاسبه فاصله فهرست transform شده
                return when {
                    offset <= 3 -> offset
                    offset <= 6 -> offset + 1
                    else -> offset + 2
                }
            }
            override fun transformedToOriginal(offset: Int): Int {
                return when {
                    offset <= 3 -> offset
                    // Transformed offsets 4 to 7 come after the first dash, so one is subtracted;
                    // for example, 4 maps back to 3.
                    offset <= 7 -> offset - 1
                    else -> offset - 2
                }
            }
        }

        return TransformedText(
            text = androidx.compose.ui.text.AnnotatedString(formatted),
            offsetMapping = offsetMapping
        )
    }
}
