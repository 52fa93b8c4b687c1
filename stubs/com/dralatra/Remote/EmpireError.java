/*
 * Stand-in for the Empire game server's client API: an in-process world held in memory
 * (see RemoteEmpire). It is not the real server.
 */
package com.dralatra.Remote;

/**
 * Result of a server command: errorNum 0 is success; errorString is the message or the payload.
 */
public class EmpireError {
	public int errorNum;
	public String errorString;

	EmpireError(int errorNum, String errorString) {
		this.errorNum = errorNum;
		this.errorString = errorString;
	}
}
