package de.melteza.mobilesecurity.mms;

import com.google.gson.FieldNamingStrategy;

import java.lang.reflect.Field;

/*
 * Lowercases the first letter of every field name we use to communicate
 * with mms, unless requests are signed. Assign this class to Gson via
 * setFieldNamingStrategy(). Internal only.
 */
class LowerCaseFieldNaming implements FieldNamingStrategy {
    final RemoteManagementServer server;

    LowerCaseFieldNaming(RemoteManagementServer server) {
        this.server = server;
    }

    @Override
    public String translateName(Field field) {
        String result;
        if (RemoteManagementServer.signRequests) {
            result = field.getName();
        } else {
            char[] c = field.getName().toCharArray();
            c[0] = Character.toLowerCase(c[0]);
            result = new String(c);
        }

        return result;
    }
}
