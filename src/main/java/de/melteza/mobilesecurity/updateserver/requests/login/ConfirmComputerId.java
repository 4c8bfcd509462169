package de.melteza.mobilesecurity.updateserver.requests.login;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.mobilesecurity.updateserver.connection.ServerConnection;
import de.melteza.mobilesecurity.updateserver.connection.ServerRequest;
import de.melteza.mobilesecurity.updateserver.protobuf.UpCommon;
import de.melteza.mobilesecurity.updateserver.protobuf.UpLogin;

/**
 * Confirms that the login now belongs to this device's computer id, after the server answered
 * 5724 (computer id changed).
 */
public class ConfirmComputerId extends ServerConnection.RequestParameter {

	UpLogin.ComputerIdRequest request;

	public ConfirmComputerId(UpLogin.ComputerIdRequest request) {
		this.request = request;
	}

	@Override
	public boolean requiresAuthorization() {
		return true;
	}

	@Override
	public String getPath() {
		return "/api/login/computerid";
	}

	@Override
	public GeneratedMessageLite getParameter() {
		return request;
	}

	@Override
	public String getMethod() {
		return ServerRequest.METHOD_POST;
	}

	public static ServerConnection.Response<UpCommon.ErrorResult> execute(ServerConnection connection, String computerId) {
		UpLogin.ComputerIdRequest request = UpLogin.ComputerIdRequest.newBuilder().setComputerId(computerId).build();
		ServerRequest.Result result = connection.executeRequest(new ConfirmComputerId(request));
		return new ServerConnection.Response<>(result, UpCommon.ErrorResult.PARSER);
	}
}
