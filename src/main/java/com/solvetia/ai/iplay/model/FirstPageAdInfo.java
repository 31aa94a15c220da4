/*
 * Read-only pair of account id and ad list; either stays null when it is absent from the data.
 */
package com.solvetia.ai.iplay.model;

import java.util.List;

/** The ad server's decrypted content: the account id and its ads. */
public class FirstPageAdInfo {

    private String accountId;
    private List<AdInfo> list;

    public String getAccountId() {
        return accountId;
    }

    public List<AdInfo> getList() {
        return list;
    }
}
