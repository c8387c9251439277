/*
 * Collects the outcome of one HttpRequestResponse callback: succeeded on success, or failure
 * holding the message on failure. done() becomes true after either one, and tests pass it to
 * StandIn.await as the condition to wait for.
 */
package com.syrafen.android.xinqinhao.module;

/** Records what a Biz call reported through HttpRequestResponse. */
public class Result implements HttpRequestResponse {

    public boolean succeeded;
    public String failure;

    @Override
    public void requestSuccessed() {
        succeeded = true;
    }

    @Override
    public void requestFaild(String errorMsg) {
        failure = errorMsg;
    }

    public boolean done() {
        return succeeded || failure != null;
    }
}
