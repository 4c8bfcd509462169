/*
 * Converts a protobuf wire number into its UpMobile.SubscriptionStatus constant by delegating to
 * that enum's own valueOf lookup.
 */
package de.melteza.mobilesecurity.updateserver.protobuf;

import com.google.protobuf.Internal;

final class SubscriptionStatusEnumMap implements Internal.EnumLiteMap {
    @Override
    public Internal.EnumLite findValueByNumber(int number) {
        return getSubscriptionStatus(number);
    }

    public UpMobile.SubscriptionStatus getSubscriptionStatus(int value) {
        return UpMobile.SubscriptionStatus.valueOf(value);
    }
}
