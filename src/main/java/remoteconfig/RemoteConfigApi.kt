package remoteconfig

import com.ixtenix.felis.core.config.dto.PostBodyData
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.QueryMap
import retrofit2.http.Url

/** The remote-config server: the config is posted for at the host being tried. */
internal interface RemoteConfigApi {
    @POST
    suspend fun fetchConfig(
        @Url hostname: String,
        @QueryMap queryParams: Map<String, String>,
        @Body data: PostBodyData,
    ): ResponseBody
}
