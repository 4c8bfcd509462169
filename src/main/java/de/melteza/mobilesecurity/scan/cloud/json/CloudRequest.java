package de.melteza.mobilesecurity.scan.cloud.json;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

/**
 * A request to the cloud registration service: a JSON object with the request type and an id
 * that the answer repeats.
 */
public abstract class CloudRequest {

    @SerializedName("TYPE")
    private final String type;
    @SerializedName("ID")
    private final String id = UUID.randomUUID().toString();

    protected CloudRequest(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
