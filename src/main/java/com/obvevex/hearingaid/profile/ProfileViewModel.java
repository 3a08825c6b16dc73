/*
 * Holds the state that ProfileActivity observes while one patient profile is fetched.
 * getPatientProfileDetails raises the loading flag and passes the id to PatientProfileRepo. The
 * repo's callback then clears loading and either publishes the response or raises the error flag.
 * Only the mutable fields can be written from here; the activity sees the read-only LiveData
 * views.
 */
package com.obvevex.hearingaid.profile;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.obvevex.hearingaid.profile.model.PatientProfileResponse;
import com.obvevex.hearingaid.profile.repo.PatientProfileRepo;
import com.obvevex.hearingaid.remotefitting.model.PatientFittingHistory;
import com.obvevex.hearingaid.remotefitting.repository.ApiResponseCallBack;

public class ProfileViewModel extends ViewModel {

    public MutableLiveData<PatientProfileResponse> patientProfileData = new MutableLiveData<>();

    private MutableLiveData<Boolean> _isLoading = new MutableLiveData<>();
    public LiveData<Boolean> isLoading = _isLoading;
    private MutableLiveData<Boolean> _isErrorOccurred = new MutableLiveData<>();
    public LiveData<Boolean> isErrorOccurred = _isErrorOccurred;

    private final PatientProfileRepo patientProfileRepo;

    public ProfileViewModel() {
        patientProfileRepo = new PatientProfileRepo();
    }

    /**
     * Only onSuccessfulRetreival publishes profile data. onSuccess, which receives a
     * fitting-history object, only ends the loading state, so on that path the activity gets no
     * profile and no error.
     */
    public void getPatientProfileDetails(String patientId) {
        _isLoading.setValue(true);

        patientProfileRepo.getPatientProfileDetails(patientId, new ApiResponseCallBack() {
            @Override
            public void onSuccess(PatientFittingHistory patientFittingHistory) {
                _isLoading.setValue(false);
            }

            @Override
            public void onError(String message) {
                // The error flag is set before loading is cleared, so the activity's error
                // observer is notified first.
                _isErrorOccurred.setValue(true);
                _isLoading.setValue(false);
            }

            @Override
            public void onSuccessfulRetreival(PatientProfileResponse patientProfileResponse) {
                _isLoading.setValue(false);
                patientProfileData.setValue(patientProfileResponse);
            }
        });
    }
}
