/*
 * Carries the outcome of a server call as either a result or a ProcessErrorResponse. Each
 * constructor sets one field and leaves the other null.
 */
package ro.brasator.box_pro.logic.server.response;

import ro.brasator.box_pro.logic.server.error.ProcessErrorResponse;

public class UIResponse<T> {

    private T result;
    private ProcessErrorResponse error;

    public T getResult() {
        return result;
    }

    public ProcessErrorResponse getError() {
        return error;
    }

    public UIResponse(T result) {
        this.result = result;
    }

    public UIResponse(ProcessErrorResponse error) {
        this.error = error;
    }
}
