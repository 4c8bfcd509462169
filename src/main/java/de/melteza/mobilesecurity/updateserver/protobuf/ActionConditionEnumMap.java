/*
 * Converts a protobuf wire number into its UpUpdate.ActionCondition constant by delegating to that
 * enum's own valueOf lookup.
 */
package de.melteza.mobilesecurity.updateserver.protobuf;

import com.google.protobuf.Internal;

final class ActionConditionEnumMap implements Internal.EnumLiteMap {
    @Override
    public Internal.EnumLite findValueByNumber(int number) {
        return getActionCondition(number);
    }

    public UpUpdate.ActionCondition getActionCondition(int value) {
        return UpUpdate.ActionCondition.valueOf(value);
    }
}
