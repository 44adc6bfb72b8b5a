package com.lannorix.opentides.core.entity;

/**
 * One field to sort a search by, and its direction.
 */
public class SortField {

    public enum OrderFlow {
        ASC, DESC
    }

    private String fieldName;

    private OrderFlow orderFlow;

    public SortField(String fieldName, OrderFlow orderFlow) {
        this.fieldName = fieldName;
        this.orderFlow = orderFlow;
    }

    public String getFieldName() {
        return fieldName;
    }

    public OrderFlow getOrderFlow() {
        return orderFlow;
    }
}
