/*
 * The outcome of an ApiClient call, posted to each view model's requestState.
 */
package com.torberio.scoop.model

/** How a call to the backend ended. */
enum class RequestState {
    SUCCESS,
    FAILURE,
    UN_AUTHORIZED
}
