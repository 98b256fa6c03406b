package com.evvalio.pifu.god.entity;

import java.util.Map;

/**
 * The config server's answer: code 200 with the ad settings in obj.
 */
public class AdConfigModel {
    private int code;
    /**
     * There are no setters, so nothing in this class changes these values after they are filled.
     */
    private Map<String, String> obj;
    private int closeAd;
    private int vacation;

    public int getCode() {
        return code;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public int getVacation() {
        return vacation;
    }
}
