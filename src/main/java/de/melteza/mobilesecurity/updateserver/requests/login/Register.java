package de.melteza.mobilesecurity.updateserver.requests.login;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.mobilesecurity.updateserver.connection.ServerConnection;
import de.melteza.mobilesecurity.updateserver.connection.ServerRequest;
import de.melteza.mobilesecurity.updateserver.protobuf.UpLogin;

/**
 * Registers a licence key or trial with the update server; a registration the server accepts
 * answers with the login of the licence. A login to extend goes in the message.
 */
public class Register extends ServerConnection.RequestParameter {

	UpLogin.RegisterRequest request;

	public Register(UpLogin.RegisterRequest request) {
		this.request = request;
	}

	@Override
	public boolean requiresAuthorization() {
		return false;
	}

	@Override
	public String getPath() {
		return "/api/login/register";
	}

	@Override
	public GeneratedMessageLite getParameter() {
		return request;
	}

	@Override
	public String getMethod() {
		return ServerRequest.METHOD_POST;
	}

	public static ServerConnection.Response<UpLogin.RegisterResult> execute(ServerConnection connection,
			UpLogin.RegisterRequest request) {
		ServerRequest.Result result = connection.executeRequest(new Register(request));
		return new ServerConnection.Response<>(result, UpLogin.RegisterResult.PARSER);
	}
}
