package big.game.group;

/**
 * Holds a server request code, its arguments and the screen the request targets.
 */
public class PendingRequest
{
	public int code;
	public Object args[];
	public GameScreen target;
	
	public PendingRequest(int code2, Object args1[], GameScreen target1)
	{
		super();
		code = code2;
		args = args1;
		target = target1;
	}
	
	
}
