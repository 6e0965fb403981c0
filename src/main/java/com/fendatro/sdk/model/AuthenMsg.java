/*
 * Serializable holder for a message string, an int pop flag and a list of button labels, with
 * plain getters and setters; LoginReturn.LoginReturnInfo extends it and inherits all three fields.
 */
package com.fendatro.sdk.model;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java serialization derives one from the class shape, and
 * adding, removing or retyping a field changes it.
 */
public class AuthenMsg implements Serializable {

    private String sm_message;
    /**
     * Plain int with no range check; any value, including 0 by default, is kept as given.
     */
    private int is_sm_pop;
    private List<String> sm_buttons;

    public String getSm_message() {
        return sm_message;
    }

    public void setSm_message(String sm_message) {
        this.sm_message = sm_message;
    }

    public List<String> getSm_buttons() {
        return sm_buttons;
    }

    public void setSm_buttons(List<String> sm_buttons) {
        this.sm_buttons = sm_buttons;
    }

    public int getIs_sm_pop() {
        return is_sm_pop;
    }

    public void setIs_sm_pop(int is_sm_pop) {
        this.is_sm_pop = is_sm_pop;
    }
}
