/*
 * Sends one JSON POST per execute call on a new thread named AsyncJson and passes HttpHelper's
 * callbacks on. Start, text success and failure go to the DownloadListener; a text success then
 * also goes to the ResponseHandler. setDownloadListener must be called before execute, because
 * each forwarded callback calls the listener directly.
 */
package to.done.lib.chekout.sync;

import android.content.Context;

import to.done.lib.chekout.webservice.HttpHelper;

/**
 * Posts a JSON body to a URL on a background thread. The reply's body goes to the ResponseHandler
 * as HttpHelper gives it; transport errors go to the DownloadListener's onDownloadFail. Both are
 * called on that background thread.
 */
public class AsyncJson {

    private final String url;
    private final String json;
    private final ResponseHandler responseHandler;
    /**
     * Not final and not set by the constructor; it is assigned only through setDownloadListener.
     */
    private DownloadListener downloadListener;

    /**
     * The context is not needed to post; callers pass either an activity or the application.
     */
    public AsyncJson(Context context, String url, String json, ResponseHandler responseHandler) {
        this.url = url;
        this.json = json;
        this.responseHandler = responseHandler;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    /**
     * Starts the request and returns at once.
     */
    public void execute() {
        // A new thread on each call, so two execute calls run two independent posts; nothing joins
        // or cancels it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpHelper.doHttpPost(url, json, new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url) {
                        downloadListener.onDownloadStart(url);
                    }

                    @Override
                    public void onDownloadSuccess(String url, String response, int httpStatusCode) {
                        // The listener hears of success before the handler gets the body, on the
                        // same thread, so the listener's work finishes first.
                        downloadListener.onDownloadSuccess(url, response, httpStatusCode);
                        responseHandler.handleStringResponse(url, response);
                    }

                    @Override
                    public void onDownloadSuccess(String url, byte[] response) {
                        // HttpHelper only delivers text bodies.
                    }

                    @Override
                    public void onDownloadFail(String url, Exception exception, String reasonPhrase) {
                        // Failures never reach the ResponseHandler.
                        downloadListener.onDownloadFail(url, exception, reasonPhrase);
                    }
                });
            }
        }, "AsyncJson").start();
    }
}
