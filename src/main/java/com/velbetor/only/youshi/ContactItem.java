/*
 * Holds one phone contact's display name, account string and alias, plus the user id and
 * registered flag that ContactsLoadListener fills in after matching.
 */
package com.velbetor.only.youshi;

public class ContactItem {
    public String account;
    public String alias;
    public String contactId;
    public String displayName;
    public boolean registered;
    final PhoneContactActivity activity;

    public ContactItem(PhoneContactActivity activity, String displayName, String account, String alias) {
        this.registered = false;
        this.activity = activity;
        this.displayName = displayName;
        this.account = account;
        this.alias = alias;
    }
}
