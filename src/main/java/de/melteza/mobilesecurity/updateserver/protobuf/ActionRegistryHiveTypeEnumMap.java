/*
 * Converts a protobuf wire number into its UpUpdate.ActionRegistryHiveType constant by delegating
 * to that enum's own valueOf lookup.
 */
package de.melteza.mobilesecurity.updateserver.protobuf;

import com.google.protobuf.Internal;

final class ActionRegistryHiveTypeEnumMap implements Internal.EnumLiteMap {
    @Override
    public Internal.EnumLite findValueByNumber(int number) {
        return getActionRegistryHiveType(number);
    }

    public UpUpdate.ActionRegistryHiveType getActionRegistryHiveType(int value) {
        return UpUpdate.ActionRegistryHiveType.valueOf(value);
    }
}
