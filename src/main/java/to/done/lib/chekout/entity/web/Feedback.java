/*
 * Carries a user's feedback message with the sender's name, phone number and email, tied to a
 * company, an outlet and the sending client's details. Every field has @Expose, so a Gson instance
 * that serializes only annotated fields still sends all of them.
 */
package to.done.lib.chekout.entity.web;

import com.google.gson.annotations.Expose;

public class Feedback {
    @Expose
    private ClientDetails client_details;
    @Expose
    private Long company_id;
    @Expose
    private Long outlet_id;

    @Expose
    private String name;
    @Expose
    private String phone_number;
    @Expose
    private String email;
    @Expose
    private String feedback;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public void setPhone_number(String phone_number) {
        this.phone_number = phone_number;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public ClientDetails getClient_details() {
        return client_details;
    }

    public void setClient_details(ClientDetails client_details) {
        this.client_details = client_details;
    }

    public Long getCompany_id() {
        return company_id;
    }

    public void setCompany_id(Long company_id) {
        this.company_id = company_id;
    }

    public Long getOutlet_id() {
        return outlet_id;
    }

    public void setOutlet_id(Long outlet_id) {
        this.outlet_id = outlet_id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
