package de.melteza.mobilesecurity.updateserver.requests.login;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.mobilesecurity.updateserver.connection.ServerConnection;
import de.melteza.mobilesecurity.updateserver.connection.ServerRequest;
import de.melteza.mobilesecurity.updateserver.protobuf.UpLogin;

/**
 * Asks the update server how the licence of a login can be renewed (order text, offer, owner's
 * address). The login goes in the message.
 */
public class RenewInfo extends ServerConnection.RequestParameter {

	UpLogin.RenewInfoRequest request;

	public RenewInfo(UpLogin.RenewInfoRequest request) {
		this.request = request;
	}

	@Override
	public boolean requiresAuthorization() {
		return false;
	}

	@Override
	public String getPath() {
		return "/api/login/renewinfo";
	}

	@Override
	public GeneratedMessageLite getParameter() {
		return request;
	}

	@Override
	public String getMethod() {
		return ServerRequest.METHOD_POST;
	}

	public static ServerConnection.Response<UpLogin.RenewInfoResult> execute(ServerConnection connection, String user,
			String password, String component, String language) {

		UpLogin.RenewInfoRequest.Builder request = UpLogin.RenewInfoRequest.newBuilder().setUser(user)
				.setPassword(password).setComponent(component);

		if (applicable(language)) {
			request.setLanguage(language);
		}
		ServerRequest.Result result = connection.executeRequest(new RenewInfo(request.build()));
		return new ServerConnection.Response<>(result, UpLogin.RenewInfoResult.PARSER);
	}
}
