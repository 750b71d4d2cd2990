/*
 * Serializable entity base with a long id that the ORM assigns as an auto-increment primary key.
 */
package com.veldanex.captain.base;

import com.zalsara.lbase.orm.db.annotation.PrimaryKey;

import java.io.Serializable;

public class BaseEntityAuto implements Serializable {
    private static final long serialVersionUID = -1L;

    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public long id;
}
