package com.draviria.util;

/** Counts of server answers that a metrics event reports. */
public class ServerResponseData {
	public int requestCount;
	public int failureCount;
	public long totalResponseTime;
}
