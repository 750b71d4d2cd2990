/*
 * Serializable pair of a city code and name. toString prints both, quoting only the name.
 */
package com.veldanex.captain.module.hotel.entity;

import java.io.Serializable;

public class City implements Serializable
{
    private static final long serialVersionUID = -1L;
    public String code;
    public String name;

    @Override
    public String toString() {
        return "{" +
                "code=" + code +
                ", name=\'" + name + '\'' +
                '}';
    }
}
