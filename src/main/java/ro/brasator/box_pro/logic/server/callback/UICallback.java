/*
 * Receives the outcome of a request, either a typed result or a processed error.
 */
package ro.brasator.box_pro.logic.server.callback;

import ro.brasator.box_pro.logic.server.error.ProcessErrorResponse;

public interface UICallback<T> {

    void onSuccess(T result);

    void onFailure(ProcessErrorResponse resultError);
}
