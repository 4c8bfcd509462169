package de.melteza.mobilesecurity.scan.cloud.json.registration;

import com.google.gson.annotations.SerializedName;

import de.melteza.mobilesecurity.scan.cloud.json.CloudRequest;

/**
 * First step of the registration: announces the device by its id.
 */
public class RegistrationRequest extends CloudRequest {

    @SerializedName("GUID")
    private final String guid;

    public RegistrationRequest(String guid) {
        super("REGISTER");
        this.guid = guid;
    }
}
