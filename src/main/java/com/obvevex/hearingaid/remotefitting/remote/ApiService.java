/*
 * Declares the Retrofit calls for patient data; each takes the token for the Authorization header
 * and the patient uid as a query parameter, and returns a Call that the caller enqueues or
 * executes.
 */
package com.obvevex.hearingaid.remotefitting.remote;

import com.obvevex.hearingaid.profile.model.PatientProfileResponse;
import com.obvevex.hearingaid.remotefitting.model.PatientFittingHistory;
import com.obvevex.hearingaid.remotefitting.model.RICPatientData;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface ApiService {
    @GET("app/profile")
    Call<PatientFittingHistory> getPatientFitting(@Header("Authorization") String token, @Query("patient_uid") String uid);

    /**
     * Same path and parameters as getPatientFitting; only the type the response body is parsed
     * into differs.
     */
    @GET("app/profile")
    Call<RICPatientData> getRICPatientFitting(@Header("Authorization") String token, @Query("patient_uid") String uid);

    @GET("app/patient")
    Call<PatientProfileResponse> getPatientProfileDetails(@Header("Authorization") String token, @Query("id") String uid);
}
