/*
 * Connection outcomes: none, no network, server unreachable, or an improper response.
 */
package com.draviria.backend;

public enum ConnectionErrorType {
	NO_ERROR,
	NO_NETWORK,
	SERVER_UNREACHABLE,
	SERVER_IMPROPER_RESPONSE
}
