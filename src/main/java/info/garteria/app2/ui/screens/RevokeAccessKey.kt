/*
 * Wraps the revoking of one access key as a no-argument function for callers; invoke passes that
 * key's id to the view model.
 */
package info.garteria.app2.ui.screens

import info.garteria.app2.data.model.VehicleAccessKey
import info.garteria.app2.viewmodels.VehicleViewModel

class RevokeAccessKey(private val viewModel: VehicleViewModel, private val key: VehicleAccessKey) : () -> Unit {
        override fun invoke() {
            revoke()
        }
        private fun revoke() {
            viewModel.revokeAccessKey(key.id)
        }
    }
