/*
 * Replaces the routes in state with the fetched list; on failure the old list stays.
 */
package info.garteria.app2.viewmodels

suspend fun DroneViewModel.loadRoutes() {
    repository.getRoutes().onSuccess { routes ->
        _state.value = _state.value.copy(routes = routes)
    }
}
