package com.selnedor.lib.model;

/**
 * An event's key and value; both setters return this so calls can be chained.
 */
public class KeyValue {
    private String key;
    private String value;

    /**
     * Set key
     *
     * @param key Key you want set
     * @return This instance
     */
    public KeyValue setKey(String key) {
        this.key = key;
        return this;
    }

    public String getKey() {
        return key;
    }

    /**
     * Get Value
     *
     * @return Value as String
     */
    public String getValue() {
        return value;
    }

    /**
     * Set Value
     *
     * @param value Value you want set
     * @return This instance
     */
    public KeyValue setValue(String value) {
        this.value = value;
        return this;
    }
}
