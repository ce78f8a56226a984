/*
 * Holds a user as the find-by-mobile answer returns it: id, first and last name, mobile number and
 * all of the user's saved addresses.
 */
package to.done.lib.chekout.entity;

public class User {

    private Long id;
    private String first_name;
    private String last_name;
    private String mobile;
    /**
     * An array of every address the user has, despite the singular name; it is null when none were
     * set.
     */
    private Address[] address;

    /**
     * Leaves every field null.
     */
    public User() {
    }

    /**
     * Stores the address array itself, not a copy, so later changes to the caller's array show in
     * this user.
     */
    public User(Long id, String first_name, String last_name, String mobile, Address[] address) {
        this.id = id;
        this.first_name = first_name;
        this.last_name = last_name;
        this.mobile = mobile;
        this.address = address;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public Address[] getAddress() {
        return address;
    }

    public void setAddress(Address[] address) {
        this.address = address;
    }
}
