package com.quavodor.chat.modules.account.model.data;

import com.quavodor.chat.application.model.data.AppData;

/**
 * The country the server locates the device in; countryCode is the two-letter ISO code ("IN").
 */
public class CountryData extends AppData {

    private String countryCode;

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
}
