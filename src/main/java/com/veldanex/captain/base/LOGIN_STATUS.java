/*
 * Integer constants for login state: NONE is 0 and LOGIN is 1.
 */
package com.veldanex.captain.base;

import java.io.Serializable;

public final class LOGIN_STATUS implements Serializable {
    public static final int NONE = 0;
    public static final int LOGIN = 1;

    private static final long serialVersionUID = -1L;
}
