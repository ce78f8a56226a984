package to.done.lib.chekout.entity.webservice;

/**
 * Answer to a feedback: only the code and message of AbsResponse.
 */
public class ResponseFeedback extends AbsResponse {
}
