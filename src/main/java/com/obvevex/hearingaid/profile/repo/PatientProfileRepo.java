package com.obvevex.hearingaid.profile.repo;

import com.obvevex.hearingaid.profile.model.PatientProfileResponse;
import com.obvevex.hearingaid.remotefitting.remote.ApiService;
import com.obvevex.hearingaid.remotefitting.remote.RetrofitClient;
import com.obvevex.hearingaid.remotefitting.repository.ApiResponseCallBack;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PatientProfileRepo {

    /**
     * Delivers the parsed profile through onSuccessfulRetreival. A response with a null body, such
     * as an HTTP error response, goes to onError with the status message, and network and parse
     * failures with the throwable's message.
     */
    public void getPatientProfileDetails(String params ,ApiResponseCallBack callBack){
        ApiService apiService = RetrofitClient.getRetrofitInstance().create(ApiService.class);
        Call<PatientProfileResponse> call = apiService.getPatientProfileDetails("YOUR_API_KEY",params);
        call.enqueue(new Callback<PatientProfileResponse>() {
            @Override
            public void onResponse(Call<PatientProfileResponse> call, Response<PatientProfileResponse> response) {
                if(response.body()!=null)
                    callBack.onSuccessfulRetreival(response.body());
                else
                    callBack.onError(response.message());
            }

            @Override
            public void onFailure(Call<PatientProfileResponse> call, Throwable t) {
                callBack.onError(t.getMessage());
            }
        });
    }
}
