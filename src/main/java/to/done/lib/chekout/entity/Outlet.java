/*
 * Holds one outlet: its name, its map position, its Address, the order types it accepts, and a
 * list of strings in feedback_nos.
 */
package to.done.lib.chekout.entity;

import java.util.List;

public class Outlet {

    private Long id;
    private String name;
    /**
     * Latitude and longitude are primitive doubles, so an outlet with no position reads as 0.0,
     * 0.0 rather than null.
     */
    private double latitude;
    private double longitude;
    /**
     * The same Address type that is used for a user's delivery address.
     */
    private Address address;
    /**
     * The order types the outlet takes, comma separated, e.g. "Take away,Deliver".
     */
    private String delivery_type;
    /**
     * Null until it is set; the list is stored as given, not copied.
     */
    private List<String> feedback_nos;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public String getDelivery_type() {
        return delivery_type;
    }

    public void setDelivery_type(String delivery_type) {
        this.delivery_type = delivery_type;
    }

    public List<String> getFeedback_nos() {
        return feedback_nos;
    }

    public void setFeedback_nos(List<String> feedback_nos) {
        this.feedback_nos = feedback_nos;
    }
}
