/*
 * Wraps one page of WalletRecord entries and a hasNextPage flag inside pageInfo.
 */
package com.veldanex.captain.module.my.entity;

import java.util.ArrayList;

public class UserWalletListData {

    public UserWalletPageInfo pageInfo;

    public static class UserWalletPageInfo {
        public ArrayList<WalletRecord> list;
        public boolean hasNextPage;
    }
}
