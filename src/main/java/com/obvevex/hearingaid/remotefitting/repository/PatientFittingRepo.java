/*
 * Fetches a patient's fitting data asynchronously and hands the result to a callback the caller
 * supplies. Each request method builds an ApiService from the shared Retrofit instance, enqueues
 * the call with Const.TOKEN and the uid, and sorts the three outcomes. A non-null body goes to
 * onSuccess, a null body goes to onError with the HTTP status message, and a network or parsing
 * failure goes to onError with the throwable's message. The methods return at once, and the result
 * arrives later through the callback.
 */
package com.obvevex.hearingaid.remotefitting.repository;

import com.obvevex.hearingaid.remotefitting.model.PatientFittingHistory;
import com.obvevex.hearingaid.remotefitting.model.RICPatientData;
import com.obvevex.hearingaid.remotefitting.remote.ApiService;
import com.obvevex.hearingaid.remotefitting.remote.Const;
import com.obvevex.hearingaid.remotefitting.remote.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PatientFittingRepo {

    public void requestPatientHistory(String uid, ApiResponseCallBack apiResponseCallBack) {
        // create returns a new proxy on every request; the Retrofit instance itself comes from
        // RetrofitClient.
        ApiService apiService = RetrofitClient.getRetrofitInstance().create(ApiService.class);
        apiService.getPatientFitting(Const.TOKEN, uid).enqueue(new Callback<PatientFittingHistory>() {
            @Override
            public void onResponse(Call<PatientFittingHistory> call, Response<PatientFittingHistory> response) {
                // Non-2xx responses reach onResponse with a null body and go to onError with the
                // status message.
                if (response.body() != null) {
                    apiResponseCallBack.onSuccess(response.body());
                } else {
                    apiResponseCallBack.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<PatientFittingHistory> call, Throwable t) {
                // getMessage can be null, so onError may receive null here.
                apiResponseCallBack.onError(t.getMessage());
            }
        });
    }

    /**
     * Same flow as requestPatientHistory, with the body parsed as RICPatientData and reported to a
     * RicApiResponseCallBack.
     */
    public void requestRICPatientHistory(String uid, RicApiResponseCallBack ricApiResponseCallBack) {
        ApiService apiService = RetrofitClient.getRetrofitInstance().create(ApiService.class);
        apiService.getRICPatientFitting(Const.TOKEN,uid).enqueue(new Callback<RICPatientData>() {
            @Override
            public void onResponse(Call<RICPatientData> call, Response<RICPatientData> response) {
                // A null body, as from a non-2xx status, goes to onError with the status message.
                if (response.body() != null) {
                    ricApiResponseCallBack.onSuccess(response.body());
                } else {
                    ricApiResponseCallBack.onError(response.message());
                }
            }

            @Override
            public void onFailure(Call<RICPatientData> call, Throwable t) {
                ricApiResponseCallBack.onError(t.getMessage());
            }
        });

    }
}
