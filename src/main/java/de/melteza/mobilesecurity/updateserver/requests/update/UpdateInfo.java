package de.melteza.mobilesecurity.updateserver.requests.update;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.mobilesecurity.updateserver.connection.ServerConnection;
import de.melteza.mobilesecurity.updateserver.connection.ServerRequest;
import de.melteza.mobilesecurity.updateserver.protobuf.UpUpdate;

/**
 * Checks a login with the update server and asks for the newest version of a component. The
 * login goes in the message, so no authorization header is needed. The answer's error is 0 for a
 * valid login, else a server code; its expiration date is the end of the licence.
 */
public class UpdateInfo extends ServerConnection.RequestParameter {

	UpUpdate.UpdateInfoRequest request;

	public UpdateInfo(UpUpdate.UpdateInfoRequest request) {
		this.request = request;
	}

	@Override
	public boolean requiresAuthorization() {
		return false;
	}

	@Override
	public String getPath() {
		return "/api/update/info";
	}

	@Override
	public GeneratedMessageLite getParameter() {
		return request;
	}

	@Override
	public String getMethod() {
		return ServerRequest.METHOD_POST;
	}

	public static ServerConnection.Response<UpUpdate.UpdateInfoResult> execute(ServerConnection connection, String user,
			String password, String component, String language, String computerId, String lastVersion) {

		UpUpdate.UpdateInfoRequest.Builder request = UpUpdate.UpdateInfoRequest.newBuilder().setUser(user)
				.setPassword(password).setComponent(component);

		if (applicable(language)) {
			request.setLanguage(language);
		}
		if (applicable(computerId)) {
			request.setComputerId(computerId);
		}
		if (applicable(lastVersion)) {
			request.setLastVersion(lastVersion);
		}
		ServerRequest.Result result = connection.executeRequest(new UpdateInfo(request.build()));
		return new ServerConnection.Response<>(result, UpUpdate.UpdateInfoResult.PARSER);
	}
}
