/*
 * Sends checkout requests to the server as JSON through AsyncJson and reports each one's start,
 * success or failure to an optional SyncListener on the UI thread. Each public method follows the
 * same path: it posts a start event and builds a ResponseHandler that parses the reply with Gson.
 * The handler then writes any returned data to the DatabaseAdapter or SharedPreferences and posts
 * a success or failure event. The listener from buildDownloadListener turns transport failures
 * into failure events, so a request ends in either a handler outcome or a download failure. The
 * only shared state is the two stateless Gson instances.
 */
package to.done.lib.chekout.sync;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;

import to.done.lib.chekout.ConstChekout;
import to.done.lib.chekout.database.DatabaseAdapter;
import to.done.lib.chekout.entity.Address;
import to.done.lib.chekout.entity.User;
import to.done.lib.chekout.entity.web.Coupon;
import to.done.lib.chekout.entity.web.Device;
import to.done.lib.chekout.entity.web.Feedback;
import to.done.lib.chekout.entity.web.Order;
import to.done.lib.chekout.entity.webservice.RequestOrderHistory;
import to.done.lib.chekout.entity.webservice.RequestSubarea;
import to.done.lib.chekout.entity.webservice.RequestWithDetails;
import to.done.lib.chekout.entity.webservice.ResponseAllData;
import to.done.lib.chekout.entity.webservice.ResponseCheckOrder;
import to.done.lib.chekout.entity.webservice.ResponseCoupon;
import to.done.lib.chekout.entity.webservice.ResponseFeedback;
import to.done.lib.chekout.entity.webservice.ResponseFindMe;
import to.done.lib.chekout.entity.webservice.ResponseOrderHistory;
import to.done.lib.chekout.entity.webservice.ResponseRegisterDevice;
import to.done.lib.chekout.entity.webservice.ResponseSaveOrder;
import to.done.lib.chekout.entity.webservice.ResponseSubarea;
import to.done.lib.chekout.images.util.ImageCache;
import to.done.lib.chekout.utils.Toolbox;

public class SyncManager {

    /**
     * Message sent to the listener when a reply cannot be parsed, parses to null or carries no
     * message of its own.
     */
    private static final String SERVER_ERROR = "Server Error";
    /**
     * Serializes every field. It parses all responses and builds the request bodies for
     * syncAllData, getSubArea, registerDevice, fetchOrderHistory and redeemCoupon.
     */
    final static Gson gson = new Gson();
    private static final Gson gsonWOExpose = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation().create();

    /**
     * Fetches the full catalogue from URI_ALL_DATA. The local tables are rebuilt only when the
     * server's db_version is numerically greater than the stored client version; otherwise the
     * response is passed to the listener without touching the database.
     */
    public static void syncAllData(final Activity context, RequestWithDetails request,
                                   final SyncListener syncListener) {

        // Fetched before the request is sent, so the handler below can reuse this same adapter
        // when the reply arrives.
        final DatabaseAdapter db = DatabaseAdapter.getInstance(context);

        // The start event is posted before any network work, so the listener sees it ahead of any
        // success or failure from this call.
        sendSyncStartEvent(syncListener, context);

        ResponseHandler responseHandler = new ResponseHandler() {
            @Override
            public void handleStringResponse(String url, String response) {
                ResponseAllData resp;

                try {
                    // Malformed JSON throws here and is reported as SERVER_ERROR. The catch covers
                    // only this parse, not the rest of the handler.
                    resp = gson.fromJson(response, ResponseAllData.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendSyncFailureEvent(syncListener, context, SERVER_ERROR);
                    return;
                }
                // Gson gives null for an empty body.
                if (resp == null) {
                    sendSyncFailureEvent(syncListener, context, SERVER_ERROR);
                    return;
                }

                // SUCCESS, UPDATE_APP and CONTINUE are all treated as a usable data set. Any other
                // code ends the call with the server's message.
                if (resp.getResponseCode() == ConstChekout.RESPONSE_CODE_SUCCESS
                        || resp.getResponseCode() == ConstChekout.RESPONSE_CODE_UPDATE_APP
                        || resp.getResponseCode() == ConstChekout.RESPONSE_CODE_CONTINUE) {

                    // There is a new data set, rip out everything and replace
                    if (Float.parseFloat(resp.getData().getDb_version()) > Float
                            .parseFloat(Toolbox.getClientDetails(context).getClient_db_version())) {
                        try {
                            // Opening the transaction before the first delete lets endTransaction
                            // in the finally block roll back every delete if any later step throws
                            // before setTransactionSuccessful.
                            db.getDb().beginTransaction();

                            // Empty each db
                            db.deleteCategories();
                            db.deleteProduct();
                            db.deleteProperties();
                            db.deleteExtraFeature();
                            db.deleteExtraFeatureCategory();
                            db.deleteProductExtraFeature();
                            db.deleteOutlet();
                            db.deleteDiscounts();

                            // The deletes, the inserts and the version update run in one
                            // transaction, which the finally block ends: a failed insert keeps the
                            // old data.

                            // Categories and products are inserted before the feature and outlet
                            // tables, matching the order of the deletes above. Keep this order if
                            // the tables reference each other.
                            // Insert new data
                            db.insertCategory(resp.getData().getCategories());
                            db.insertProduct(resp.getData().getProducts());

                            db.insertExtraFeature(resp.getData().getExtraFeatures());
                            db.insertExtraFeatureCategoryies(resp.getData().getExtraFeatureCategories());
                            db.insertProductExtraFeature(resp.getData().getProductExtraFeatures());
                            db.insertOutlet(resp.getData().getOutlets());

                            db.insertDiscount(resp.getData().getDiscounts());

                            // Update the shared preference for database version
                            // We succeeded, lets update the internal database version
                            Toolbox.updateDbVersion(context,
                                    resp.getData().getDb_version());

                            // Once this mark is set, the new tables and version are committed when
                            // endTransaction runs, whatever happens in the cache cleanup after it.
                            db.getDb().setTransactionSuccessful();

                            // Remove cached pictures
                            File f = ImageCache
                                    .getDiskCacheDir(
                                            context,
                                            "images");
                            // Cached images are cleared after a rebuild, so pictures belonging to
                            // the old data set are fetched again.
                            // The folder is missing until an image has been cached.
                            File[] files = f.listFiles();
                            if (files != null) {
                                for (File file : files) {
                                    file.delete();
                                }
                            }

                            // The full response object is handed to the listener, including fields
                            // not stored locally.
                            sendSyncSuccessEvent(syncListener, context, resp);

                        } catch (RuntimeException e) {
                            e.printStackTrace();
                            sendSyncFailureEvent(syncListener, context, "Error syncing database");
                        } finally {
                            db.getDb().endTransaction();
                        }
                    } else {
                        // The local version is current or newer, so the stored data is kept as it
                        // is and only the response is forwarded.
                        sendSyncSuccessEvent(syncListener, context, resp);
                    }
                } else {
                    // The server's message is passed as it comes, and it may be null.
                    sendSyncFailureEvent(syncListener, context, resp.getResponseMsg());
                }
            }
        };

        // Serialized with the full Gson, so every field of the request, including client details,
        // is sent.
        String strRequest = gson.toJson(request, RequestWithDetails.class);

        AsyncJson asyncAllData = new AsyncJson(context, ConstChekout.URI_ALL_DATA, strRequest,
                responseHandler);
        // Without this listener, a network failure would produce no failure event, because the
        // ResponseHandler runs only when a reply arrives.
        asyncAllData.setDownloadListener(buildDownloadListener(syncListener, context));
        asyncAllData.execute();
    }

    /**
     * Asks the server to validate an order without storing anything locally. The parsed
     * ResponseCheckOrder goes to the listener on success.
     */
    public static void checkOrder(final Activity context, Order order,
                                  final SyncListener syncListener) {

        sendSyncStartEvent(syncListener, context);

        ResponseHandler responseHandler = new ResponseHandler() {

            public void handleStringResponse(String url, String response) {
                try {

                    ResponseCheckOrder resp = gson.fromJson(response,
                            ResponseCheckOrder.class);
                    // The null check comes first so that getResponseCode is only called on a
                    // parsed object. A non-success code with a null message falls back to
                    // SERVER_ERROR.
                    if (resp != null
                            && resp.getResponseCode() != ConstChekout.RESPONSE_CODE_SUCCESS) {
                        if (resp.getResponseMsg() != null) {
                            sendSyncFailureEvent(syncListener, context, resp.getResponseMsg());
                        } else {
                            sendSyncFailureEvent(syncListener, context, SERVER_ERROR);
                        }
                    } else if (resp == null) {
                        sendSyncFailureEvent(syncListener, context, SERVER_ERROR);
                    } else {
                        // Only a debug log; the data is not stored.
                        Log.d("ResponseCheckOrder", resp.getData() + "");
                        sendSyncSuccessEvent(syncListener, context, resp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendSyncFailureEvent(syncListener, context, SERVER_ERROR);
                }
            }
        };

        // Only @Expose fields of the order are sent.
        AsyncJson asyncCheckOrder = new AsyncJson(context, ConstChekout.URI_CHECK_ORDER,
                gsonWOExpose.toJson(order, Order.class), responseHandler);
        asyncCheckOrder.setDownloadListener(buildDownloadListener(syncListener, context));
        asyncCheckOrder.execute();
    }

    /**
     * Submits the order. On success, it records the server's user id in preferences and stores a
     * User built from the order's first name and mobile. When the order has an address and the
     * server returns an address id, it also stores the address.
     */
    public static void saveOrder(final Activity context, final Order order,
                                 final SyncListener syncListener) {

        sendSyncStartEvent(syncListener, context);

        ResponseHandler responseHandler = new ResponseHandler() {

            public void handleStringResponse(String url, String response) {
                try {
                    // A null parse result makes getResponseCode throw. That exception, like any
                    // other raised while storing, is caught below and reported as SERVER_ERROR.
                    ResponseSaveOrder resp = gson.fromJson(response,
                            ResponseSaveOrder.class);
                    if (resp.getResponseCode() != ConstChekout.RESPONSE_CODE_SUCCESS) {
                        if (resp.getResponseMsg() != null) {
                            sendSyncFailureEvent(syncListener, context, resp.getResponseMsg());
                        } else {
                            sendSyncFailureEvent(syncListener, context, SERVER_ERROR);
                        }
                    } else if (resp == null) {
                        sendSyncFailureEvent(syncListener, context, SERVER_ERROR);
                    } else {

                        // Local storage happens only when the reply carries a user id. Without one
                        // the order still counts as saved and success is sent.
                        if (resp.getData() != null
                                && resp.getData().getUser_id() != null) {

                            Log.d("Address recieved", " AAAAAAAA"
                                    + resp.getResponseMsg());

                            // Store the user id locally
                            SharedPreferences sharedPrefs = context.getSharedPreferences(
                                    ConstChekout.PREFS_NAME, 0);
                            SharedPreferences.Editor editor = sharedPrefs.edit();
                            // PREFS_USER_ID is the same key that findMe writes, so either call
                            // sets the current user.
                            editor.putLong(ConstChekout.PREFS_USER_ID,
                                    resp.getData().getUser_id());
                            // commit writes synchronously, so the id is on disk before the success
                            // event is posted.
                            editor.commit();

                            // Store the user and address to local database
                            User user = new User(resp.getData()
                                    .getUser_id(), order.getFirst_name(), null,
                                    order.getMobile(), null);
                            DatabaseAdapter.getInstance(context).insertUser(
                                    user);

                            Log.d("before Address recieved", " AAAAAAAA"
                                    + resp.getResponseMsg() + " Happened "
                                    + resp.getData().getAddress_id() + ": "
                                    + order.getAddress());

                            // Both values are needed: insertAddress gives the order's address the
                            // server id before storing it.
                            if (order.getAddress() != null
                                    && resp.getData().getAddress_id() != null) {
                                Log.d("Address recieved", " AAAAAAAA"
                                        + resp.getResponseMsg() + "Happened");
                                insertAddress(context, resp.getData()
                                        .getUser_id(), resp.getData()
                                        .getAddress_id(), order.getAddress());
                            }
                        }

                        // Sent whether or not anything was stored locally.
                        sendSyncSuccessEvent(syncListener, context, resp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendSyncFailureEvent(syncListener, context, SERVER_ERROR);
                }
            }
        };

        AsyncJson asyncSaveOrder = new AsyncJson(context, ConstChekout.URI_SAVE_ORDER,
                gsonWOExpose.toJson(order, Order.class), responseHandler);
        asyncSaveOrder.setDownloadListener(buildDownloadListener(syncListener, context));
        asyncSaveOrder.execute();
    }

    /**
     * Posts feedback. On a non-success code it posts the failure inline with the same listener and
     * context guards that sendSyncFailureEvent applies.
     */
    public static void sendFeedback(final Activity context,
                                    final Feedback feedback, final SyncListener syncListener) {

        sendSyncStartEvent(syncListener, context);

        ResponseHandler responseHandler = new ResponseHandler() {
            public void handleStringResponse(String url, String response) {
                try {
                    final ResponseFeedback resp = gson.fromJson(response,
                            ResponseFeedback.class);

                    if (resp.getResponseCode() != ConstChekout.RESPONSE_CODE_SUCCESS) {
                        if (syncListener != null && context != null) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // resp is final so the Runnable can read it, and the message
                                    // may be null.
                                    syncListener.onSyncFailure(resp.getResponseMsg());
                                }
                            });
                        }
                    } else {
                        sendSyncSuccessEvent(syncListener, context, resp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendSyncFailureEvent(syncListener, context, SERVER_ERROR);
                }
            }
        };

        AsyncJson asyncFeedback = new AsyncJson(context, ConstChekout.URI_FEEDBACK,
                gsonWOExpose.toJson(feedback, Feedback.class), responseHandler);
        asyncFeedback.setDownloadListener(buildDownloadListener(syncListener, context));
        asyncFeedback.execute();
    }

    /**
     * Fetches the subareas for a request. A non-empty result is stored and linked to the outlet id
     * taken from the original request, not from the reply.
     */
    public static void getSubArea(final Activity context,
                                  final RequestSubarea requestSubarea, final SyncListener syncListener) {

        sendSyncStartEvent(syncListener, context);

        ResponseHandler responseHandler = new ResponseHandler() {

            public void handleStringResponse(String url, String response) {
                try {
                    final ResponseSubarea resp = gson.fromJson(response,
                            ResponseSubarea.class);

                    if (resp.getResponseCode() != ConstChekout.RESPONSE_CODE_SUCCESS) {
                        if (syncListener != null && context != null) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    syncListener
                                            .onSyncFailure(resp.getResponseMsg());
                                }
                            });
                        }
                    } else {

                        // A null or empty array leaves the existing subarea rows untouched, and
                        // success is still reported.
                        if (resp.getDataArray() != null
                                && resp.getDataArray().length > 0) {
                            DatabaseAdapter db = DatabaseAdapter.getInstance(context);
                            db.insertSubarea(resp.getDataArray());
                            // The subareas are inserted before their outlet links, so each link
                            // refers to rows already written.
                            db.insertOutletSubareas(requestSubarea.getOutlet_id(), resp.getDataArray());
                        }
                        sendSyncSuccessEvent(syncListener, context, resp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendSyncFailureEvent(syncListener, context, SERVER_ERROR);
                }
            }
        };

        AsyncJson asyncSubarea = new AsyncJson(context, ConstChekout.URI_GET_SUBAREA,
                gson.toJson(requestSubarea, RequestSubarea.class), responseHandler);
        asyncSubarea.setDownloadListener(buildDownloadListener(syncListener, context));
        asyncSubarea.execute();
    }

    /**
     * Registers the device. The application context, which is not tied to the activity's lifetime,
     * is used for the request and for Toolbox storage; the activity is used only to post listener
     * events on its UI thread.
     */
    public static void registerDevice(final Activity activity,
                                      final Device device, final SyncListener syncListener) {

        final Context context = activity.getApplicationContext();

        sendSyncStartEvent(syncListener, activity);

        ResponseHandler responseHandler = new ResponseHandler() {
            public void handleStringResponse(String url, String response) {
                try {
                    ResponseRegisterDevice resp = gson.fromJson(response,
                            ResponseRegisterDevice.class);

                    if (resp.getResponseCode() != ConstChekout.RESPONSE_CODE_SUCCESS) {
                        sendSyncFailureEvent(syncListener, activity, resp.getResponseMsg());
                    } else {
                        // This is the id of the register record
                        Device respdata = resp.getData();
                        // The registered flag is written before the id, so both are stored before
                        // the success event.
                        Toolbox.storeDeviceRegisteredOnServer(context, true);
                        Toolbox.storeDeviceId(context, respdata.getId());
                        sendSyncSuccessEvent(syncListener, activity, resp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendSyncFailureEvent(syncListener, activity, SERVER_ERROR);
                }
            }
        };

        AsyncJson asyncRegDevice = new AsyncJson(context, ConstChekout.URI_REGISTERDEVICE,
                gson.toJson(device, Device.class), responseHandler);
        asyncRegDevice.setDownloadListener(buildDownloadListener(syncListener, activity));
        asyncRegDevice.execute();
    }

    /**
     * Fetches one page of order history, with the offset and size fixed by ORDER_HISTORY_START and
     * ORDER_HISTORY_COUNT. The local order tables are replaced with the result only when it is
     * non-empty.
     */
    public static void fetchOrderHistory(final Activity activity,
                                         Long userId, Long companyId, final SyncListener syncListener) {

        final DatabaseAdapter db = DatabaseAdapter.getInstance(activity);
        Context context = activity.getApplicationContext();

        RequestOrderHistory requestOrderHistory = new RequestOrderHistory(
                userId, companyId, ConstChekout.ORDER_HISTORY_START, ConstChekout.ORDER_HISTORY_COUNT,
                Toolbox.getClientDetails(context));

        // Built and serialized up front, so later changes to the inputs do not alter this request.
        final String request = gson.toJson(requestOrderHistory, RequestOrderHistory.class);

        sendSyncStartEvent(syncListener, activity);

        ResponseHandler responseHandler = new ResponseHandler() {

            public void handleStringResponse(String url, String response) {
                try {

                    ResponseOrderHistory resp = gson.fromJson(response,
                            ResponseOrderHistory.class);

                    if (resp.getResponseCode() != ConstChekout.RESPONSE_CODE_SUCCESS) {
                        sendSyncFailureEvent(syncListener, activity, resp.getResponseMsg());
                    } else {

                        // Clear the database
                        if (resp.getDataArray() != null && resp.getDataArray().size() > 0) {
                            // All local orders and their details are removed first, so the stored
                            // history matches exactly the page just received.
                            db.deleteOrderAndDetail();
                            // The list is copied into an array of its own size to fit
                            // insertOrder's array parameter.
                            db.insertOrder(resp.getDataArray().toArray(
                                    new Order[resp.getDataArray().size()]));
                        }
                        sendSyncSuccessEvent(syncListener, activity, resp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendSyncFailureEvent(syncListener, activity, SERVER_ERROR);
                }
            }
        };

        AsyncJson asyncOrderHistory = new AsyncJson(context, ConstChekout.URI_ORDER_HISTORY,
                request, responseHandler);
        asyncOrderHistory.setDownloadListener(buildDownloadListener(syncListener, activity));
        asyncOrderHistory.execute();
    }

    /**
     * Submits a coupon for redemption and stores nothing locally. The whole ResponseCoupon goes to
     * the listener on success.
     */
    public static void redeemCoupon(final Activity context,
                                    final Coupon coupon, final SyncListener syncListener) {

        sendSyncStartEvent(syncListener, context);

        ResponseHandler responseHandler = new ResponseHandler() {
            public void handleStringResponse(String url, String response) {
                try {
                    ResponseCoupon resp = gson.fromJson(response,
                            ResponseCoupon.class);

                    if (resp.getResponseCode() != ConstChekout.RESPONSE_CODE_SUCCESS) {
                        sendSyncFailureEvent(syncListener, context, resp.getResponseMsg());
                    } else {
                        // getData is dereferenced here, so a success reply without data is
                        // reported as SERVER_ERROR by the catch.
                        Log.d("Printed this", "" + resp.getData().getId());
                        sendSyncSuccessEvent(syncListener, context, resp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    sendSyncFailureEvent(syncListener, context, SERVER_ERROR);
                }
            }
        };

        AsyncJson asyncCoupon = new AsyncJson(context, ConstChekout.URI_REDEEM_COUPON,
                gson.toJson(coupon, Coupon.class), responseHandler);
        asyncCoupon.setDownloadListener(buildDownloadListener(syncListener, context));
        asyncCoupon.execute();
    }

    /**
     * Stores a newly created address under the given user and marks it as the current address in
     * preferences. The caller's Address object is changed in place, since it receives the server
     * id.
     */
    private static void insertAddress(Context context, Long userId,
                                      Long address_id, Address address) {

        // An address that already has an id is skipped, so only addresses created with this order
        // are inserted and made current.
        if (address == null || address.getId() != null) {
            return;
        }

        address.setId(address_id);

        // Insert the address to the local database
        Address[] addresses = {address};
        // The address goes to the database before the preference is written, so PREFS_USER_ADDRESS
        // points to an address that has been inserted.
        DatabaseAdapter.getInstance(context).insertAddresses(addresses, userId);

        // Set the address in shared prefs
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                ConstChekout.PREFS_NAME, 0);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(ConstChekout.PREFS_USER_ADDRESS, address_id);
        editor.commit();
    }

    /**
     * Looks up a user by mobile number. When the reply carries a user, it stores that user, the
     * user's addresses and the user id locally, then reports success.
     */
    public static void findMe(final Activity context, final String mobileNo,
                              final SyncListener syncListener) {

        sendSyncStartEvent(syncListener, context);

        JsonObject o = new JsonObject();
        // String.valueOf turns a null number into the text "null", so the body is always a JSON
        // object with a mobile property.
        o.addProperty("mobile", String.valueOf(mobileNo));

        ResponseHandler responseHandler = new ResponseHandler() {

            public void handleStringResponse(String url, String response) {
                try {
                    ResponseFindMe resp = gson.fromJson(response,
                            ResponseFindMe.class);
                    // RECORD_NOT_FOUND counts as success too. In that case the listener still gets
                    // the response, and local storage depends only on whether data is present.
                    if (resp != null
                            && (resp.getResponseCode() == ConstChekout.RESPONSE_CODE_SUCCESS || resp
                            .getResponseCode() == ConstChekout.RESPONSE_CODE_RECORD_NOT_FOUND)) {
                        if (resp.getData() != null) {

                            DatabaseAdapter db = DatabaseAdapter.getInstance(context);

                            // Store the api created user to the local database
                            db.insertUser(resp.getData());

                            // Store delivery addresses to local database
                            if (resp.getData().getAddress() != null) {
                                // The addresses are stored under the id of the user just inserted.
                                db.insertAddresses(resp.getData()
                                        .getAddress(), resp.getData().getId());
                            }

                            // Store the user id if it comes
                            // from the server
                            SharedPreferences sharedPrefs = context.getSharedPreferences(
                                    ConstChekout.PREFS_NAME, 0);
                            SharedPreferences.Editor editor = sharedPrefs.edit();
                            // getId is unboxed into a long, so a user without an id throws here
                            // and is reported as SERVER_ERROR.
                            editor.putLong(ConstChekout.PREFS_USER_ID, resp
                                    .getData().getId());
                            editor.commit();
                        }

                        sendSyncSuccessEvent(syncListener, context, resp);

                    } else if (resp != null && resp.getResponseMsg() != null) {
                        sendSyncFailureEvent(syncListener, context, resp.getResponseMsg());
                    } else {
                        sendSyncFailureEvent(syncListener, context, SERVER_ERROR);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    sendSyncFailureEvent(syncListener, context, SERVER_ERROR);
                }
            }
        };

        AsyncJson asyncGetUser = new AsyncJson(context,
                ConstChekout.URI_FIND_ME, o.toString(), responseHandler);
        asyncGetUser.setDownloadListener(buildDownloadListener(syncListener, context));
        asyncGetUser.execute();
    }

    /**
     * This and the two event helpers below do nothing when the listener or the activity is null,
     * so callers may pass null to fire and forget. runOnUiThread runs the callback at once when
     * already on the UI thread; otherwise it queues the callback.
     */
    private static void sendSyncStartEvent(final SyncListener syncListener, Activity context) {
        if (syncListener != null && context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    syncListener.onSyncStart();
                }
            });
        }
    }

    /**
     * The message is final so the Runnable can capture it, and it may be null when the server
     * sends none.
     */
    static void sendSyncFailureEvent(final SyncListener syncListener, Activity context, final String message) {
        if (syncListener != null && context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    syncListener.onSyncFailure(message);
                }
            });
        }
    }

    /**
     * The response is passed as an Object, so listeners must cast it to the type of the call they
     * made.
     */
    static void sendSyncSuccessEvent(final SyncListener syncListener, Activity context, final Object response) {
        if (syncListener != null && context != null) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    syncListener.onSyncSuccess(response);
                }
            });
        }
    }

    /**
     * Only onDownloadFail is hooked up; replies are handled by each call's ResponseHandler, so the
     * start and success hooks stay empty.
     */
    private static DownloadListener buildDownloadListener(final SyncListener syncListener, final Activity context) {
        return new DownloadListener() {
            @Override
            public void onDownloadStart(String url) {

            }

            @Override
            public void onDownloadSuccess(String url, String response, int httpStatusCode) {

            }

            @Override
            public void onDownloadSuccess(String url, byte[] response) {

            }

            @Override
            public void onDownloadFail(String url, Exception exception, String reasonPhrase) {
                // The reason phrase becomes the listener's failure message as it is, including
                // when it is null.
                sendSyncFailureEvent(syncListener, context, reasonPhrase);
            }
        };
    }
}
