/*
 * Holds two LiveData streams of fitting history and fills them through PatientFittingRepo.
 * requestPatientHistory feeds patientFittingHistoryLiveData, and requestRICPatientHistory feeds
 * ricPatientFittingHistoryLiveData. A success replaces the current value, while an error is only
 * logged, so observers keep the previous value or none.
 */
package com.obvevex.hearingaid.remotefitting;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obvevex.hearingaid.profile.model.PatientProfileResponse;
import com.obvevex.hearingaid.remotefitting.model.PatientFittingHistory;
import com.obvevex.hearingaid.remotefitting.model.RICPatientData;
import com.obvevex.hearingaid.remotefitting.repository.ApiResponseCallBack;
import com.obvevex.hearingaid.remotefitting.repository.PatientFittingRepo;
import com.obvevex.hearingaid.remotefitting.repository.RicApiResponseCallBack;

public class GraphViewModel extends ViewModel {
    /**
     * Public so screens can observe it; each successful response overwrites the earlier value.
     */
    public MutableLiveData<PatientFittingHistory> patientFittingHistoryLiveData = new MutableLiveData<>();
    public MutableLiveData<RICPatientData> ricPatientFittingHistoryLiveData = new MutableLiveData<>();

    private final  PatientFittingRepo patientFittingRepo = new PatientFittingRepo();

    public void requestPatientHistory(String id){
        patientFittingRepo.requestPatientHistory(id, new ApiResponseCallBack() {
            @Override
            public void onSuccess(PatientFittingHistory patientFittingHistory) {
                // setValue works only on the main thread, so the repository must deliver onSuccess
                // there. If two requests overlap, the response that arrives last wins.
                patientFittingHistoryLiveData.setValue(patientFittingHistory);
            }

            @Override
            public void onError(String errorMessage) {
                Log.d("tyu", "onError: fd"+errorMessage.toString());
            }

            @Override
            public void onSuccessfulRetreival(PatientProfileResponse patientProfileResponse) {

            }
        });
    }

    /**
     * Same flow as requestPatientHistory, but it carries RICPatientData through its own callback
     * type and LiveData.
     */
    public void requestRICPatientHistory(String id){
        patientFittingRepo.requestRICPatientHistory(id, new RicApiResponseCallBack() {
            @Override
            public void onSuccess(RICPatientData patientFittingHistory) {
               ricPatientFittingHistoryLiveData.setValue(patientFittingHistory );
            }

            @Override
            public void onError(String errorMessage) {
                Log.d("tyu", "onError: fd"+errorMessage.toString());
            }

            @Override
            public void onSuccessfulRetreival(RICPatientData ricPatientData) {

            }

        });
    }

}
