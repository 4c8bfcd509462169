package de.melteza.mobilesecurity.updateserver.requests.mobile;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.mobilesecurity.updateserver.connection.ServerConnection;
import de.melteza.mobilesecurity.updateserver.connection.ServerRequest;
import de.melteza.mobilesecurity.updateserver.protobuf.UpMobile;

/**
 * Ends the carrier subscription (IPX) of the login. The login goes in the X-App-Token header.
 */
public class TerminateSubscription extends ServerConnection.RequestParameter {

	UpMobile.SubscriptionRequest request;

	public TerminateSubscription(UpMobile.SubscriptionRequest request) {
		this.request = request;
	}

	@Override
	public boolean requiresAuthorization() {
		return true;
	}

	@Override
	public String getPath() {
		return "/api/mobile/subscription/terminate";
	}

	@Override
	public GeneratedMessageLite getParameter() {
		return request;
	}

	@Override
	public String getMethod() {
		return ServerRequest.METHOD_POST;
	}

	public static ServerConnection.Response<UpMobile.TerminateSubscriptionResult> execute(ServerConnection connection, String component) {
		UpMobile.SubscriptionRequest request = UpMobile.SubscriptionRequest.newBuilder().setComponent(component).build();
		ServerRequest.Result result = connection.executeRequest(new TerminateSubscription(request));
		return new ServerConnection.Response<>(result, UpMobile.TerminateSubscriptionResult.PARSER);
	}
}
