/*
 * Callback contract through which HttpHelper reports each request; AsyncJson wraps one of these to
 * forward results. The byte-array onDownloadSuccess is the binary-body variant, which AsyncJson
 * ignores.
 */
package to.done.lib.chekout.sync;

/**
 * Progress of one HTTP call made through HttpHelper. The calls come on the thread that made the
 * request: onDownloadStart first, then one onDownloadSuccess or onDownloadFail.
 */
public interface DownloadListener {

    void onDownloadStart(String url);

    /**
     * A text body was received; httpStatusCode is whatever the server answered, error codes
     * included.
     */
    void onDownloadSuccess(String url, String response, int httpStatusCode);

    void onDownloadSuccess(String url, byte[] response);

    /**
     * @param exception the cause, or null when there is none
     * @param reasonPhrase a message that can be shown to the user
     */
    void onDownloadFail(String url, Exception exception, String reasonPhrase);
}
