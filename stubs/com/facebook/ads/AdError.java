/*
 * Stand-in for the Facebook Audience Network SDK, which only works against Facebook's ad
 * servers, out of reach here. Why an ad did not load or play.
 */
package com.facebook.ads;

public class AdError {
    private final String errorMessage;

    /**
     * Takes only a message, unlike the SDK's AdError, which also carries an error code.
     */
    public AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
