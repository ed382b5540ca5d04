/*
 * Stand-in for the device OAID service library's IdSupplier, used by OaidFetcher's listener
 * (getOAID) and supplied by the MdidSdkHelper stand-in.
 */
package com.bun.supplier;

public interface IdSupplier {

    String getOAID();
}
