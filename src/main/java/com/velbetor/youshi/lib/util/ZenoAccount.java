/*
 * Wraps a login name, a password and a Bundle of user data. getUserName and getAccount return the
 * same name as getAccountName. The profile getters read strings from the bundle, keyed by
 * ZenoAccountKey constant names, and a missing bundle or key reads as null.
 */
package com.velbetor.youshi.lib.util;

import android.os.Bundle;

/** A logged-in account: its name (the login text), password and user data by ZenoAccountKey. */
public class ZenoAccount {
    private final String accountName;
    private final String password;
    /**
     * Not final: setData swaps the whole bundle, and the getters read whichever bundle is current.
     */
    private Bundle data;

    public ZenoAccount(String accountName, String password, Bundle data) {
        this.accountName = accountName;
        this.password = password;
        this.data = data;
    }

    public String getAccountName() {
        return accountName;
    }

    /** The login name, as the account is known to the partner app and the class chat. */
    public String getUserName() {
        return accountName;
    }

    public String getAccount() {
        return accountName;
    }

    public String getPassword() {
        return password;
    }

    public Bundle getData() {
        return data;
    }

    /** Replaces the user data with the given values; storeAccount writes them. */
    public void setData(Bundle data) {
        this.data = data;
    }

    private String get(ZenoAccountKey key) {
        // Keys are the enum names, so USER_ID is looked up under the string "USER_ID".
        return data == null ? null : data.getString(key.name());
    }

    public String getUserId() {
        return get(ZenoAccountKey.USER_ID);
    }

    public String getEmail() {
        return get(ZenoAccountKey.EMAIL);
    }

    public String getFullName() {
        return get(ZenoAccountKey.FULL_NAME);
    }

    public String getGender() {
        return get(ZenoAccountKey.GENDER);
    }

    public String getOriginHeadPicPath() {
        return get(ZenoAccountKey.ORIGIN_HEAD_PIC_PATH);
    }

    public String getSmallHeadPicPath() {
        return get(ZenoAccountKey.SMALL_HEAD_PIC_PATH);
    }

    public String getPersonMessage() {
        return get(ZenoAccountKey.PERSON_MESSAGE);
    }

    public String getTabs() {
        return get(ZenoAccountKey.TABS);
    }

    /**
     * Returns the stored LOGIN_TIME string exactly as kept, without parsing it.
     */
    public String getTimestamp() {
        return get(ZenoAccountKey.LOGIN_TIME);
    }

    public boolean isOnline() {
        // parseBoolean is true only for "true" in any letter case; null or any other text reads as
        // offline.
        return Boolean.parseBoolean(get(ZenoAccountKey.IS_ONLINE));
    }
}
