/*
 * Converts a protobuf wire number into its UpBusiness.ClientLicenseType constant by delegating to
 * that enum's own valueOf lookup.
 */
package de.melteza.mobilesecurity.updateserver.protobuf;

import com.google.protobuf.Internal;

final class ClientLicenseTypeEnumMap implements Internal.EnumLiteMap {
    @Override
    public Internal.EnumLite findValueByNumber(int number) {
        return getClientLicenseType(number);
    }

    public UpBusiness.ClientLicenseType getClientLicenseType(int value) {
        return UpBusiness.ClientLicenseType.valueOf(value);
    }
}
