/*
 * Converts a protobuf wire number into its UpUpdate.ActionRegistryDataType constant by delegating
 * to that enum's own valueOf lookup.
 */
package de.melteza.mobilesecurity.updateserver.protobuf;

import com.google.protobuf.Internal;

final class ActionRegistryDataTypeEnumMap implements Internal.EnumLiteMap {
    @Override
    public Internal.EnumLite findValueByNumber(int number) {
        return getActionRegistryDataType(number);
    }

    public UpUpdate.ActionRegistryDataType getActionRegistryDataType(int value) {
        return UpUpdate.ActionRegistryDataType.valueOf(value);
    }
}
