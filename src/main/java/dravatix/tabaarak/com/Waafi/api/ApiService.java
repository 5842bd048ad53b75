/*
 * Declares two POST calls, each relative to its client's base URL (GetRates becomes
 * /rates/GetRates). Gson sends each body object as JSON and parses the {"d": [...]} answer.
 */
package dravatix.tabaarak.com.Waafi.api;

import dravatix.tabaarak.com.Waafi.classes.request.ReqShowImage;
import dravatix.tabaarak.com.Waafi.classes.request.Status;
import dravatix.tabaarak.com.Waafi.classes.response.GetRates;
import dravatix.tabaarak.com.Waafi.classes.response.GetShowImage;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface ApiService {

    @POST("GetRates")
    Call<GetRates> getMyRates(@Body Status status);

    @POST("GetShowImage")
    Call<GetShowImage> GetShowImage(@Body ReqShowImage reqShowImage);
}
