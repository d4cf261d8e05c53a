// Small replacement of com.stepstone:material-stepper (not on Maven Central): only the members the
// page maker uses, written from its callers.
package com.stepstone.stepper;

/** A step that decides itself when to move on: it gets a callback and calls it when done. */
public interface BlockingStep extends Step {

    void onNextClicked(StepperLayout.OnNextClickedCallback callback);

    void onCompleteClicked(StepperLayout.OnCompleteClickedCallback callback);

    void onBackClicked(StepperLayout.OnBackClickedCallback callback);
}
