/*
 * One page of messages; hasNextPage tells the list screen whether to keep auto-loading.
 */
package com.veldanex.captain.module.msg.entity;

import java.io.Serializable;
import java.util.List;

public class MsgListData implements Serializable {

    private static final long serialVersionUID = -1L;
    public boolean hasNextPage;
    public List<Msg> list;
}
