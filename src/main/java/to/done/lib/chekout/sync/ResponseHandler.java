/*
 * Single-method callback that AsyncJson invokes with the request URL and the text body after a
 * post succeeds.
 */
package to.done.lib.chekout.sync;

/**
 * Takes the body of a successful AsyncJson call. It is called on AsyncJson's background thread,
 * so it may do database work but must post anything that touches views to the UI thread.
 */
public interface ResponseHandler {

    void handleStringResponse(String url, String response);
}
