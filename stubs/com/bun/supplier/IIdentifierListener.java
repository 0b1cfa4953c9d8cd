// Stand-in for the MSA device-identifier SDK's IIdentifierListener: told the device's identifiers.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
