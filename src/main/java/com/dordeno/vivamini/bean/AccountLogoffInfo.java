/*
 * Serializable holder pairing a deadline string with a logoff flag; the fields are
 * package-private, so a new instance reads null and false.
 */
package com.dordeno.vivamini.bean;

import java.io.Serializable;

public class AccountLogoffInfo implements Serializable {
    String deadline;
    boolean logoff;

    public String getDeadline() {
        return deadline;
    }

    public void setDeadline(String deadline) {
        this.deadline = deadline;
    }

    public boolean getLogoff() {
        return logoff;
    }

    public void setLogoff(boolean logoff) {
        this.logoff = logoff;
    }
}
