/*
 * Sends authenticated requests to the backend on a cached thread pool. call builds the URL and
 * reads the token on the caller's thread. The worker thread then connects, hands a 2xx body to
 * onSuccess, and posts a RequestState and loading=false to the LiveData it was given.
 */
package com.torberio.scoop.api

import androidx.lifecycle.MutableLiveData
import com.torberio.scoop.model.RequestState
import com.torberio.scoop.preference.UserPreference
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

/** The backend's client: each call runs off the main thread and posts how it ended to the LiveData it is given. */
class ApiClient(private val preference: UserPreference) {
    private val executor = Executors.newCachedThreadPool()

    /**
     * Calls path with the non-null params as its query, and POSTs body when there is one. It is called on
     * the main thread; onSuccess gets the answer on the call's own thread.
     */
    fun call(
        path: String, params: Map<String, Any?>, state: MutableLiveData<RequestState>?,
        loading: MutableLiveData<Boolean>? = null, body: JSONObject? = null, onSuccess: (JSONObject) -> Unit = {}
    ) {
        loading?.value = true
        // Null params are dropped and values are URL-encoded, but keys are not. Example: q="paper
        // kite", sort=null, page=2 gives "q=paper+kite&page=2".
        val query = params.filterValues { it != null }.map { (key, value) -> key + "=" + URLEncoder.encode(value.toString(), "UTF-8") }
        // trimEnd keeps exactly one slash between base and path; with no params the URL ends in a
        // bare "?".
        val url = preference.baseUrl.trimEnd('/') + "/" + path + "?" + query.joinToString("&")
        // Read before the hand-off, so the request carries the token current at call time; when
        // signed out it is empty, giving "Bearer ".
        val token = preference.token
        executor.execute {
            val result = try {
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.setRequestProperty("Authorization", "Bearer $token")
                if (body != null) {
                    // Turning on output makes HttpURLConnection send a POST; calls without a body
                    // stay GET.
                    connection.doOutput = true
                    connection.outputStream.use { it.write(body.toString().toByteArray()) }
                }
                // onSuccess runs inside the try, so a JSONException from parsing or from the
                // callback's own reads also ends as FAILURE. Whatever onSuccess posts goes out
                // before the state does.
                when (connection.responseCode) {
                    401 -> RequestState.UN_AUTHORIZED
                    in 200..299 -> RequestState.SUCCESS.also { onSuccess(JSONObject(connection.inputStream.reader().readText())) }
                    else -> RequestState.FAILURE
                }
            } catch (e: IOException) {
                RequestState.FAILURE
            } catch (e: JSONException) {
                RequestState.FAILURE
            }
            state?.postValue(result)
            loading?.postValue(false)
        }
    }
}
