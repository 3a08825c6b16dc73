/*
 * Token string that PatientFittingRepo sends as the Authorization header on both of its requests.
 */
package com.obvevex.hearingaid.remotefitting.remote;

public interface Const {

    String TOKEN="YOUR_API_TOKEN";
}
