/*
 * Receives the outcome of requestPatientHistory: onSuccess with the parsed body, or onError with
 * the HTTP status message or the failure's message.
 */
package com.obvevex.hearingaid.remotefitting.repository;

import com.obvevex.hearingaid.profile.model.PatientProfileResponse;
import com.obvevex.hearingaid.remotefitting.model.PatientFittingHistory;

public interface ApiResponseCallBack {
    void onSuccess(PatientFittingHistory patientFitting);

    void onError(String message);

    void onSuccessfulRetreival(PatientProfileResponse profile);
}
