/*
 * Receives the result of requestRICPatientHistory: parsed RICPatientData on success, or an error
 * message.
 */
package com.obvevex.hearingaid.remotefitting.repository;

import com.obvevex.hearingaid.remotefitting.model.RICPatientData;

public interface RicApiResponseCallBack {
    void onSuccess(RICPatientData ric);

    void onError(String message);

    void onSuccessfulRetreival(RICPatientData ric);
}
