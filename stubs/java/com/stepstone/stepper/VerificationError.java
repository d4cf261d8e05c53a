// Small replacement of com.stepstone:material-stepper (not on Maven Central): only the members the
// page maker uses, written from its callers.
package com.stepstone.stepper;

/** Why a step cannot be left yet. */
public class VerificationError {

    private final String mErrorMessage;

    public VerificationError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
