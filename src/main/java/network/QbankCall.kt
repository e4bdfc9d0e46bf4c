package network

import java.lang.reflect.Type

/**
 * QbankHttp.post for the view models and presenters: [done] hears the server's answer only
 * (SUCCESS with its data, or FAILURE), not the LOADING before it.
 */
fun <T> qbankCall(path: String, params: Map<String, Any?>, type: Type, done: (ApiResponse<T>) -> Unit) {
    QbankHttp.post(path, params, type, object : ResponseCallback<T>() {
        override fun onResponse(response: ApiResponse<T>) {
            if (response.code != ApiResponse.LOADING) done(response)
        }
    })
}
