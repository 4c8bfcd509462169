/*
 * Sends a MiiReport to the server as an authorized POST to a fixed path, with the report as the
 * request body. The static execute overloads build the report, pass a Mii instance to
 * connection.executeRequest and wrap the raw result in a Response typed to ErrorResult.
 */
package de.melteza.mobilesecurity.updateserver.requests.common;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.mobilesecurity.updateserver.connection.ServerConnection;
import de.melteza.mobilesecurity.updateserver.connection.ServerRequest;
import de.melteza.mobilesecurity.updateserver.protobuf.UpCommon;

import java.util.HashMap;
import java.util.Set;

public class Mii extends ServerConnection.RequestParameter {

	UpCommon.MiiReport report;

	public Mii(UpCommon.MiiReport report) {
		this.report = report;
	}

	@Override
	public boolean requiresAuthorization() {
		return true;
	}

	@Override
	public String getPath() {
		return "/api/common/mii";
	}

	@Override
	public GeneratedMessageLite getParameter() {
		return report;
	}

	@Override
	public String getMethod() {
		return ServerRequest.METHOD_POST;
	}

    /**
     * Sets the type and adds one KeyValue per map entry only when applicable accepts each input,
     * so a report can carry neither, one or both, then delegates to the report overload.
     */
    public static ServerConnection.Response<UpCommon.ErrorResult> execute(
            ServerConnection connection, Integer type,
            HashMap<String, String> keyValueMap) {

        UpCommon.MiiReport.Builder report = UpCommon.MiiReport.newBuilder();

        if(applicable(type)) {
            report.setType(type);
        }

        if (applicable(keyValueMap)) {
            // Entries are added in the HashMap's iteration order, which is unspecified, so the
            // list order can differ between calls.
            Set<String> keys = keyValueMap.keySet();
            for(String key : keys) {
                UpCommon.KeyValue kv = UpCommon.KeyValue.newBuilder().setKey(key).setValue(
                        keyValueMap.get(key)).build();
                report.addKeyValueList(kv);
            }
        }
        return execute(connection, report.build());
    }

	public static ServerConnection.Response<UpCommon.ErrorResult> execute(ServerConnection connection,
			UpCommon.MiiReport report) {
		ServerRequest.Result result = connection.executeRequest(new Mii(report));
		// Pairs the raw result with UpCommon.ErrorResult.PARSER in a Response typed to
		// ErrorResult.
		return new ServerConnection.Response<>(result, UpCommon.ErrorResult.PARSER);
	}

}
