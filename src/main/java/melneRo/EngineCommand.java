/*
 * Pairs a line of engine text with the ping ID whose pong must arrive before that text is written,
 * plus a flag that is set when that ping goes out.
 */
package melneRo;

public class EngineCommand
{
	private String command;
	private Integer pingId;
	private Boolean pingSent;
	
	public EngineCommand(String command, Integer pingId)
	{
		this.command = command;
		this.pingId = pingId;
		pingSent = false;
	}
	
	public String getCommand()
	{
		return command;
	}
	
	public Integer getPingId()
	{
		return pingId;
	}
	
	public Integer sendPingId()
	{
		setPingSent();
		return getPingId();
	}
	
	public Boolean hasPingBeenSent()
	{
		return pingSent;
	}
	
	public void setPingSent()
	{
		pingSent = true;
	}
	
	public void unsetPingSent()
	{
		pingSent = false;
	}
}
