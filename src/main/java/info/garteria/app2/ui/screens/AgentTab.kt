package info.garteria.app2.ui.screens

/**
 * Represents the distinct tabs of the AI Agent screen.
 */
internal enum class AgentTab { CHAT, IMAGE_GEN }
