/*
 * Five VoIP tab values, whose declaration order sets their ordinals.
 */
package info.garteria.app2.viewmodels

enum class VoIPTab {
    CONTACTS,
    HISTORY,
    VOICEMAIL,
    DIALPAD,
    SETTINGS
}
