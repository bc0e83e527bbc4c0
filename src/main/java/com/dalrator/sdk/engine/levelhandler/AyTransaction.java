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
    /** Task tag of the module that opened this transaction, handed on to it; -1 for none. */
    private int tag = -1;
    /** The page a web-page transaction opens; null for an item's. */
    private String url;

    public AyTransaction(Long itemId, String type, Long parentId, String parentType, Long expandItemId) {
        this.transactionId = itemId;
        this.type = type;
        this.parentId = parentId;
        this.parentType = parentType;
        this.expandItemId = expandItemId;
    }

    /** A transaction with no item that carries the given task tag (-1: none). */
    public AyTransaction(long transactionId, int tag) {
        this.transactionId = transactionId;
        this.tag = tag;
    }

    /** True when the transaction carries a task tag that the next one takes on. */
    public boolean isNeedChangeTag() {
        return tag != -1;
    }

    public int getTag() {
        return tag;
    }

    /** A transaction that opens the web page at url (type DalratorConfSetting.type_local_web_info). */
    public AyTransaction(String url, String type, Long parentId, String parentType, Long expandItemId) {
        this((Long) null, type, parentId, parentType, expandItemId);
        this.url = url;
    }

    public String getUrl() {
        return url;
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
