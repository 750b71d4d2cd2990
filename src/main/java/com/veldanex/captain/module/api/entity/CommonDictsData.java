/*
 * Holds a list of LevelBean dictionary entries, which toString prints as {dicts=[...]}.
 */
package com.veldanex.captain.module.api.entity;

import java.util.ArrayList;

public class CommonDictsData {
    public ArrayList<LevelBean> dicts;

    @Override
    public String toString() {
        return "{" +
                "dicts=" + dicts +
                '}';
    }
}
