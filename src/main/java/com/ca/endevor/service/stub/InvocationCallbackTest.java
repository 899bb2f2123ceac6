package com.ca.endevor.service.stub;

import javax.ws.rs.ProcessingException;
import javax.ws.rs.client.InvocationCallback;
import javax.ws.rs.core.Response;

/**
 * Callback of an asynchronous request whose caller polls for completion, so that the caller can stop
 * waiting when the user cancels.
 */
public class InvocationCallbackTest implements InvocationCallback<Response> {
    private volatile boolean completed = false;
    private volatile Response response;
    private volatile Throwable failure;

    @Override
    public void completed(Response response) {
        this.response = response;
        completed = true;
    }

    @Override
    public void failed(Throwable throwable) {
        failure = throwable;
        completed = true;
    }

    /**
     * @return true when the request has answered or failed
     */
    public boolean isCompleted() {
        return completed;
    }

    /**
     * @return the response of the completed request
     * @throws ProcessingException when the request failed
     */
    public Response getResponse() {
        if (failure != null) {
            throw new ProcessingException(failure);
        }
        return response;
    }
}
