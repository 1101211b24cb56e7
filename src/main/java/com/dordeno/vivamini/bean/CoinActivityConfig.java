/*
 * Serializable configuration for a coin activity, shaped for Gson: the snake_case field names
 * serve as the JSON keys, and each field has a plain getter and setter with no parsing or checks.
 */
package com.dordeno.vivamini.bean;

import com.dordeno.vivamini.model.AppConfig;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CoinActivityConfig implements Serializable {

    private boolean valid;

    /**
     * Gson reads this field from the key index_template_coin_h5 even if the Java field is renamed;
     * its shape is the IndexTemplateH5 type nested in AppConfig.
     */
    @SerializedName("index_template_coin_h5")
    private AppConfig.IndexTemplateH5 index_template_coin_h5;

    private boolean index_template_coin_h5_show;

    private String recharge_get_more_coin;

    /**
     * Kept as the raw string from the data; nothing here parses it or compares it with the valid
     * flag.
     */
    private String end_time;

    public boolean isValid() {
        return valid;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public AppConfig.IndexTemplateH5 getIndex_template_coin_h5() {
        return index_template_coin_h5;
    }

    public void setIndex_template_coin_h5(AppConfig.IndexTemplateH5 index_template_coin_h5) {
        this.index_template_coin_h5 = index_template_coin_h5;
    }

    public boolean isIndex_template_coin_h5_show() {
        return index_template_coin_h5_show;
    }

    public void setIndex_template_coin_h5_show(boolean index_template_coin_h5_show) {
        this.index_template_coin_h5_show = index_template_coin_h5_show;
    }

    public String getRecharge_get_more_coin() {
        return recharge_get_more_coin;
    }

    public void setRecharge_get_more_coin(String recharge_get_more_coin) {
        this.recharge_get_more_coin = recharge_get_more_coin;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

}
