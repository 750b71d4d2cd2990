/*
 * Dictionary entry that an ORM stores in table levelbean with an auto-incremented id; it is
 * Serializable so it can travel in an Intent or Bundle.
 */
package com.veldanex.captain.module.api.entity;

import com.zalsara.lbase.orm.db.annotation.PrimaryKey;
import com.zalsara.lbase.orm.db.annotation.Table;

import java.io.Serializable;

@Table("levelbean")
public class LevelBean implements Serializable {
    private static final long serialVersionUID = -1L;
    @PrimaryKey(PrimaryKey.AssignType.AUTO_INCREMENT)
    public long id;
    public String code;
    public String name;
    public int payType;
    public String type;
    public long industry_code;
    public String pCode;

    /**
     * Leaves out payType, and prints industry_code under the label industryCode wrapped in quotes.
     */
    @Override
    public String toString() {
        return "{" +
                "id=" + id +
                ", code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", industryCode='" + industry_code + '\'' +
                ", pCode='" + pCode + '\'' +
                '}';
    }
}
