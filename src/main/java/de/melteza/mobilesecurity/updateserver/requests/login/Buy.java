package de.melteza.mobilesecurity.updateserver.requests.login;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.mobilesecurity.updateserver.connection.ServerConnection;
import de.melteza.mobilesecurity.updateserver.connection.ServerRequest;
import de.melteza.mobilesecurity.updateserver.protobuf.UpCommon;
import de.melteza.mobilesecurity.updateserver.protobuf.UpLogin;

/**
 * Orders the renewal of a licence, or hands the server a shop's payment of it; the answer's error
 * is 0 once the server accepted it. The login goes in the message.
 */
public class Buy extends ServerConnection.RequestParameter {

	UpLogin.BuyRequest request;

	public Buy(UpLogin.BuyRequest request) {
		this.request = request;
	}

	@Override
	public boolean requiresAuthorization() {
		return false;
	}

	@Override
	public String getPath() {
		return "/api/login/buy";
	}

	@Override
	public GeneratedMessageLite getParameter() {
		return request;
	}

	@Override
	public String getMethod() {
		return ServerRequest.METHOD_POST;
	}

	public static ServerConnection.Response<UpCommon.ErrorResult> execute(ServerConnection connection,
			UpLogin.BuyRequest request) {
		ServerRequest.Result result = connection.executeRequest(new Buy(request));
		return new ServerConnection.Response<>(result, UpCommon.ErrorResult.PARSER);
	}
}
