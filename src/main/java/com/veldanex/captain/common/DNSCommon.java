/*
 * Host names for the API and chat servers and fixed chat backup IPs; Arrays.asList makes that list
 * fixed-size, so add or remove throws.
 */
package com.veldanex.captain.common;

import java.util.Arrays;
import java.util.List;

public class DNSCommon {
    private static final String TAG = "DNSCommon";

    public static final String API_ADDRESS = "api5.example";
    public static final String CHAT_ADDRESS = "chat.example";
    public static final List<String> CHAT_BACKUP_IPS = Arrays.asList(new String[] {
            "203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5",
    });
}
