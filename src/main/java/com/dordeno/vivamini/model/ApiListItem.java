package com.dordeno.vivamini.model;

/**
 * One change of the user's coin account: what it was for (businessType, see CoinType), whether
 * coins came in (opType 0) or went out (opType 1), how many, and when.
 */
public class ApiListItem {

    private String description;
    private String createTime;
    private int opType;
    private int num;
    private int businessType;

    public String getDescription() {
        return description;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getOpType() {
        return opType;
    }

    public int getNum() {
        return num;
    }

    public int getBusinessType() {
        return businessType;
    }
}
