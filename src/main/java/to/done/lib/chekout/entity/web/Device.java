/*
 * Pairs a device's push token and company id with its client details, for Gson serialization.
 */
package to.done.lib.chekout.entity.web;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class Device implements Serializable {

    private Long id;
    @Expose
    private String push_token;
    @Expose
    private Long company_id;
    @Expose
    ClientDetails client_details;

    public ClientDetails getClient_details() {
        return client_details;
    }

    public void setClient_details(ClientDetails client_details) {
        this.client_details = client_details;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPush_token() {
        return push_token;
    }

    public void setPush_token(String push_token) {
        this.push_token = push_token;
    }

    public Long getCompany_id() {
        return company_id;
    }

    public void setCompany_id(Long company_id) {
        this.company_id = company_id;
    }
}
