/*
 * Gives the server endpoint: a fixed port 8991 and an address resolved afresh on each getIp call.
 */
package com.branofen.RoombreakADGlobal;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class Net
{
	private String ip = null;
	private int port = 8991;

	public String getIp()
	{
		try
		{
			//서버 도메인
			ip = InetAddress.getByName("server.example").getHostAddress();
		} catch (UnknownHostException e)
		{
			// After a failed lookup ip keeps its last value, or null if never resolved.
			e.printStackTrace();
		}
		return ip;
	}

	public int getPort()
	{
		return port;
	}
}
