/*
 * Status and message of a feedback reply, mapped from JSON.
 */
package com.zenrerix.bratatec.network.model;

public class FeedBackResponse {
    public String status;
    public String message;
}
