package big.game.group;

import android.content.Intent;
import android.net.Uri;

/**
 * Both constructors store their arguments in GameController's static fields, so the last
 * SmsInviter created replaces any earlier values. The five-argument form clears waitingForReply.
 */
public class SmsInviter
{
	public SmsInviter(String inviteUrl_, String smsText, GameScreen GameScreen_, String key, String sendText_)
	{
		GameController.serverUrl = inviteUrl_;
		GameController.playerMessage = smsText;
		GameController.fallbackScreen = GameScreen_;
		GameController.tempText = key;
		GameController.lastError = sendText_;
		GameController.waitingForReply = false;
	}
	public SmsInviter(String inviteUrl_, String smsText, GameScreen GameScreen_, String key, String sendText_, boolean waitingForReply_)
	{
			GameController.serverUrl = inviteUrl_;
			GameController.playerMessage = smsText;
			GameController.fallbackScreen = GameScreen_;
			GameController.tempText = key;
			GameController.lastError = sendText_;
			GameController.waitingForReply = waitingForReply_;
	}

 
	/**
	 * SMS is refused if user flag 64 or 128 is set. Otherwise the system SMS composer opens, using
	 * request code 4. Note that serverUrl is passed as the recipient address.
	 */
	public void sendSms()
	 {
		if((GameController.userData.flags & 64) > 0 || (GameController.userData.flags & 128) > 0)
		{
			GameController.showCNotifyMessage(-1, GameStrings.smsUnavailable, GameController.currentScreen);
		}
		else
		{
			Intent sendIntent = new Intent("android.intent.action.VIEW");
			sendIntent.setDataAndType(Uri.parse("sms:"), "vnd.android-dir/mms-sms");
			sendIntent.putExtra("sms_body", GameController.playerMessage);
			sendIntent.putExtra("address", GameController.serverUrl);
			AppDelegate.getInstance().startActivityForResult(sendIntent, 4);
		}
	}
}
