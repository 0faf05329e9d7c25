package info.garteria.app2.viewmodels

import info.garteria.app2.data.model.GovernanceProposal
import info.garteria.app2.data.model.GovernanceVote

/**
 * UI state for the Governance screen.
 *
 * @property isLoading Whether an async operation is in progress
 * @property proposals List of governance proposals
 * @property selectedProposal Currently selected proposal for detail view
 * @property myVotes The current user's voting history
 * @property error Error message to display
 */
data class GovernanceUiState(
    val isLoading: Boolean = false,
    val proposals: List<GovernanceProposal> = emptyList(),
    val selectedProposal: GovernanceProposal? = null,
    val myVotes: List<GovernanceVote> = emptyList(),
    val error: String? = null
)
