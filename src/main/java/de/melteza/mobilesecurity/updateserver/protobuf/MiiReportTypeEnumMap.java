/*
 * Converts a protobuf wire number into its UpCommon.MiiReportType constant by delegating to that
 * enum's own valueOf lookup.
 */
package de.melteza.mobilesecurity.updateserver.protobuf;

import com.google.protobuf.Internal;

final class MiiReportTypeEnumMap implements Internal.EnumLiteMap {
    @Override
    public Internal.EnumLite findValueByNumber(int number) {
        return getMiiReportType(number);
    }

    public UpCommon.MiiReportType getMiiReportType(int value) {
        return UpCommon.MiiReportType.valueOf(value);
    }
}
