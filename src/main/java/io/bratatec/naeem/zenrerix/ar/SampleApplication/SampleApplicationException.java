package io.bratatec.naeem.zenrerix.ar.SampleApplication;

/**
 * A failure of the AR session; getString() tells what failed.
 */
public class SampleApplicationException extends Exception {

    /**
     * The description as given, which is also the exception's message.
     */
    private final String mString;

    public SampleApplicationException(String description) {
        super(description);
        mString = description;
    }

    public String getString() {
        return mString;
    }
}
