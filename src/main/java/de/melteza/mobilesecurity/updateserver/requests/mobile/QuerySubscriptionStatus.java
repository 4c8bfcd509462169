package de.melteza.mobilesecurity.updateserver.requests.mobile;

import com.google.protobuf.GeneratedMessageLite;

import de.melteza.mobilesecurity.updateserver.connection.ServerConnection;
import de.melteza.mobilesecurity.updateserver.connection.ServerRequest;
import de.melteza.mobilesecurity.updateserver.protobuf.UpMobile;

/**
 * Asks the update server for the state of the login's carrier subscription (IPX). The login goes in the X-App-Token header.
 */
public class QuerySubscriptionStatus extends ServerConnection.RequestParameter {

	UpMobile.SubscriptionRequest request;

	public QuerySubscriptionStatus(UpMobile.SubscriptionRequest request) {
		this.request = request;
	}

	@Override
	public boolean requiresAuthorization() {
		return true;
	}

	@Override
	public String getPath() {
		return "/api/mobile/subscription/status";
	}

	@Override
	public GeneratedMessageLite getParameter() {
		return request;
	}

	@Override
	public String getMethod() {
		return ServerRequest.METHOD_POST;
	}

	public static ServerConnection.Response<UpMobile.QuerySubscriptionStatusResult> execute(ServerConnection connection, String component) {
		UpMobile.SubscriptionRequest request = UpMobile.SubscriptionRequest.newBuilder().setComponent(component).build();
		ServerRequest.Result result = connection.executeRequest(new QuerySubscriptionStatus(request));
		return new ServerConnection.Response<>(result, UpMobile.QuerySubscriptionStatusResult.PARSER);
	}
}
