/*
 * Carries one coupon check entry: a ticket id, a coupon code and a use type. Each is a plain
 * string with a getter and setter and no checks, and RequestCheckModel holds a list of these
 * entries.
 */
package com.zennerix.ad.model;

import java.io.Serializable;

public class BxmCheckModel implements Serializable {
    private String ticket_id;
    private String coupons_code;
    private String use_type;//使用类型

    public String getUse_type() {
        return use_type;
    }

    public void setUse_type(String use_type) {
        this.use_type = use_type;
    }

    public String getTicket_id() {
        return ticket_id;
    }

    public void setTicket_id(String ticket_id) {
        this.ticket_id = ticket_id;
    }

    public String getCoupons_code() {
        return coupons_code;
    }

    public void setCoupons_code(String coupons_code) {
        this.coupons_code = coupons_code;
    }
}
