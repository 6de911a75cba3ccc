// Stand-in for the sign-in service, which isn't rebuilt here: it signs a user in against the backend
// stand-in and stores the session where the app's own classes read it.
package standin

import com.torberio.scoop.preference.UserPreference
import org.json.JSONObject
import java.net.HttpURLConnection
import java.net.URL

object SignIn {
    fun signIn(preference: UserPreference, email: String, password: String) {
        val connection = URL(preference.baseUrl + "login").openConnection() as HttpURLConnection
        connection.doOutput = true
        connection.outputStream.use { it.write(JSONObject().put("email", email).put("password", password).toString().toByteArray()) }
        preference.session = connection.inputStream.reader().readText()
    }
}
