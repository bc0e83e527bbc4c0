package com.dalrator.sdk.engine.levelhandler;

import java.io.Serializable;

/**
 * Navigation context handed from one module to the next: the item to show, its type and its parent.
 */
public class AyTransaction implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long transactionId;
    private String type;
    private Long parentId;
    private String parentType;
    private Long expandItemId;

    public AyTransaction(Long itemId, String type, Long parentId, String parentType, Long expandItemId) {
        this.transactionId = itemId;
        this.type = type;
        this.parentId = parentId;
        this.parentType = parentType;
        this.expandItemId = expandItemId;
    }

    public Long getTransactionId() {
        return transactionId;
    }

    public String getType() {
        return type;
    }

    public Long getParentId() {
        return parentId;
    }
}
