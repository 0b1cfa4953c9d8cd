// Stand-in for the MSA device-identifier SDK's IdSupplier: the device's advertising identifiers.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();

    String getAAID();

    String getVAID();
}
