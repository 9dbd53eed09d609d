/*
 * Plain holder that pairs a request code and its argument array with the screen they target. All
 * three fields are public and mutable.
 */
package big.game.group;

public class PendingRequest
{
	public int code;
	public Object args[];
	public GameScreen target;
	
	public PendingRequest(int requestCode, Object requestArgs[], GameScreen targetScreen)
	{
		super();
		code = requestCode;
		args = requestArgs;
		target = targetScreen;
	}
	
	
}
