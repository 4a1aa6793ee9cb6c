/*
 * Builds the two account requests and passes each to the inherited getData with null parameters.
 * The caller's tag is passed through so the listener and the parser can tell the replies apart.
 */
package com.quavodor.chat.modules.account.model.manager;

import com.quavodor.chat.application.constants.CommonConstants;
import com.quavodor.chat.application.model.listener.OnAPIResponseListener;
import com.quavodor.chat.application.model.manager.Manager;
import com.quavodor.chat.application.model.parser.ApiParser;

/**
 * Account lookups of the user API: the country of the device's address and pin-code checks.
 */
public class AccountManager extends Manager {

    public AccountManager(ApiParser apiParser, OnAPIResponseListener onAPIResponseListener) {
        super(apiParser, onAPIResponseListener);
    }

    public void getCurrentCountryDetail(String tag) {
        getData(CommonConstants.URL_GET_COUNTRY_DETAIL, null, tag);
    }

    public void validatePinCode(String tag, String pinCode) {
        // The pin code is appended unchanged to the end of the URL constant, so "560001" gives
        // URL_VALIDATE_PINCODE followed by "560001".
        getData(CommonConstants.URL_VALIDATE_PINCODE + pinCode, null, tag);
    }
}
