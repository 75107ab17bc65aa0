/*
 * Contract for objects that expose a string identifier through getId.
 */
package com.belvara.mj99.model;

public interface Identifiable {
    public String getId();
}
