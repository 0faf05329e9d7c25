/*
 * Drives the governance screen from one state flow: each public method either launches a
 * repository call or edits the held GovernanceUiState, and the screen reads the result through
 * uiState. Proposals load as soon as the ViewModel is built, and a successful vote or deposit
 * triggers another proposal load so the list reflects the change. An error message stays in state
 * until clearError runs, because no success path resets it.
 */
package info.garteria.app2.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import info.garteria.app2.data.model.DepositRequest
import info.garteria.app2.data.model.GovernanceProposal
import info.garteria.app2.data.model.VoteRequest
import info.garteria.app2.repository.GovernanceRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * ViewModel for the Governance screen.
 *
 * Manages proposals, deposits and voting operations.
 */
@HiltViewModel
class GovernanceViewModel @Inject constructor(
    private val repository: GovernanceRepository
) : ViewModel() {

    /**
     * Every change goes through update, which applies the copy atomically, so coroutines changing
     * different fields do not overwrite each other's results.
     */
    private val _uiState = MutableStateFlow(GovernanceUiState())
    val uiState: StateFlow<GovernanceUiState> = _uiState.asStateFlow()

    /**
     * Runs once per ViewModel instance, so the screen starts with a fetch in flight.
     */
    init {
        loadProposals()
    }

    /**
     * Loads governance proposals.
     */
    fun loadProposals() {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }

            repository.getProposals()
                .onSuccess { result ->
                    _uiState.update {
                        it.copy(isLoading = false, proposals = result)
                    }
                }
                .onFailure { e ->
                    _uiState.update {
                        // The earlier proposals list is kept, so a failed refresh still shows the
                        // last loaded data; e.message may be null, leaving error null.
                        it.copy(isLoading = false, error = e.message)
                    }
                }
        }
    }

    /**
     * Selects a proposal for detail view.
     */
    fun selectProposal(proposal: GovernanceProposal) {
        _uiState.update { it.copy(selectedProposal = proposal) }
    }

    /**
     * Clears the selected proposal.
     */
    fun clearSelectedProposal() {
        _uiState.update { it.copy(selectedProposal = null) }
    }

    /**
     * Votes on a proposal.
     */
    fun vote(walletId: String, proposalId: Long, option: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }

            repository.vote(
                VoteRequest(walletId, proposalId, option)
            ).onSuccess { response ->
                _uiState.update { it.copy(isLoading = false) }
                // isLoading turns false and then loadProposals sets it true again in its own
                // coroutine until the refreshed list arrives.
                loadProposals()
            }.onFailure { e ->
                _uiState.update { it.copy(isLoading = false, error = e.message) }
            }
        }
    }

    /**
     * Deposits to a proposal.
     */
    fun deposit(walletId: String, proposalId: Long, amount: String) {
        viewModelScope.launch {
            _uiState.update { it.copy(isLoading = true) }

            repository.deposit(DepositRequest(walletId, proposalId, amount))
                .onSuccess { response ->
                    _uiState.update { it.copy(isLoading = false) }
                    // Same refresh as after a vote; the amount string is passed on unchanged.
                    loadProposals()
                }.onFailure { e ->
                    _uiState.update { it.copy(isLoading = false, error = e.message) }
                }
        }
    }

    /**
     * Loads user's voting history.
     */
    fun loadMyVotes(walletId: String) {
        viewModelScope.launch {
            // Unlike the other loads this leaves isLoading untouched, and a failure without a
            // message falls back to a fixed text.
            repository.getMyVotes(walletId)
                .onSuccess { votes ->
                    _uiState.update { it.copy(myVotes = votes) }
                }
                .onFailure { e ->
                    _uiState.update { it.copy(error = e.message ?: "Failed to load votes") }
                }
        }
    }

    /**
     * Clears error state.
     */
    fun clearError() {
        _uiState.update { it.copy(error = null) }
    }
}
