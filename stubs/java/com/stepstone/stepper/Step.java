// Small replacement of com.stepstone:material-stepper (not on Maven Central): only the members the
// page maker uses, written from its callers.
package com.stepstone.stepper;

import android.support.annotation.NonNull;

/** A step of the wizard (a support Fragment). */
public interface Step {

    /** null when the step may be left, else the reason it may not. */
    VerificationError verifyStep();

    /** The step has become the current one. */
    void onSelected();

    /** verifyStep returned error. */
    void onError(@NonNull VerificationError error);
}
