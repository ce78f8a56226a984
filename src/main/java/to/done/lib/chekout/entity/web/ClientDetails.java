/*
 * Describes the client that sends a request: its platform, app version, local data version and
 * device id, all marked with @Expose for Gson. The platform field is a String while the platform
 * constants are ints, so callers must convert a constant before storing it.
 */
package to.done.lib.chekout.entity.web;

import com.google.gson.annotations.Expose;

public class ClientDetails {

    public static int PLATFORM_ANDROID = 100;
    public static int PLATFORM_IOS = 200;

    @Expose
    private String client_platform;
    @Expose
    private String client_app_version;
    @Expose
    private String client_db_version;
    @Expose
    private Long device_id;

    public ClientDetails() {
    }

    /**
     * The constructor takes device_id first, unlike the field order, so positional arguments must
     * follow this signature.
     */
    public ClientDetails(Long device_id, String client_platform, String client_app_version, String client_db_version) {
        this.device_id = device_id;
        this.client_platform = client_platform;
        this.client_app_version = client_app_version;
        this.client_db_version = client_db_version;
    }

    public String getClient_platform() {
        return client_platform;
    }

    public void setClient_platform(String client_platform) {
        this.client_platform = client_platform;
    }

    public String getClient_app_version() {
        return client_app_version;
    }

    public void setClient_app_version(String client_app_version) {
        this.client_app_version = client_app_version;
    }

    public String getClient_db_version() {
        return client_db_version;
    }

    public void setClient_db_version(String client_db_version) {
        this.client_db_version = client_db_version;
    }

    public Long getDevice_id() {
        return device_id;
    }

    public void setDevice_id(Long device_id) {
        this.device_id = device_id;
    }

    @Override
    public String toString() {
        // Quotes every value, including the numeric device id, and a null field prints as null
        // inside the quotes, for example device_id='null'.
        return "ClientDetails{" +
                "client_platform='" + client_platform + '\'' +
                ", client_app_version='" + client_app_version + '\'' +
                ", client_db_version='" + client_db_version + '\'' +
                ", device_id='" + device_id + '\'' +
                '}';
    }
}
