package com.welvovio.H264;

// Playback command sent on the CMX/NAV playback socket (getpbstream&ch=..&speed=1): a request
// "GET /cmd=setplaybackcommand&function=<F>&speed=<n>" in the cmd=... form of the other CMX requests,
// followed by the header (" HTTP/1.1\r\nHost: ..\r\nAuthorization: ..\r\n\r\n") from set_header.
// Functions as in P2PServer's CMD_SetPlayBackCommand: PLAY, FAST_FORWARD, REWIND, PAUSE.
public class H264CmxPlaybackControl
{
	/**
	 * cmd holds only the last command built. It is rebuilt on every set_ call.
	 */
	public String cmd = "";
	String header = "";

	/**
	 * Call this before any set_ call, because the header is copied into cmd when the command is
	 * built. Changing it later leaves cmd unchanged.
	 */
	public void set_header(String head)
	{
		header = head;
	}

	public void set_ff(int speed)
	{
		set_command("FAST_FORWARD", speed);
	}

	public void set_fr(int speed)
	{
		set_command("REWIND", speed);
	}

	public void set_pause()
	{
		set_command("PAUSE", 1);
	}

	public void set_resume()
	{
		set_command("PLAY", 1);
	}

	void set_command(String function, int speed)
	{
		// For example, set_ff(4) gives "GET /cmd=setplaybackcommand&function=FAST_FORWARD&speed=4"
		// followed by the header. PLAY and PAUSE always send speed 1.
		cmd = "GET /cmd=setplaybackcommand&function=" + function + "&speed=" + speed + header;
	}
}
