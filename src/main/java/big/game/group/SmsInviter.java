/*
 * Copies an SMS invite's recipient, body, screen, key and sent text into GameController's static
 * fields; sendSms then opens the system SMS composer from those fields. Because the state is
 * static, sendSms sends whatever the most recently constructed SmsInviter stored. The first
 * constructor also resets waitingForReply to false, while the second sets it from its argument.
 */
package big.game.group;

import android.content.Intent;
import android.net.Uri;

public class SmsInviter
{
	public SmsInviter(String address, String smsText, GameScreen screen, String key, String sentText)
	{
		GameController.smsAddress = address;
		GameController.smsBody = smsText;
		GameController.smsScreen = screen;
		GameController.tempText = key;
		GameController.smsSentText = sentText;
		GameController.waitingForReply = false;
	}
	public SmsInviter(String address, String smsText, GameScreen screen, String key, String sentText, boolean waitingForReply)
	{
			GameController.smsAddress = address;
			GameController.smsBody = smsText;
			GameController.smsScreen = screen;
			GameController.tempText = key;
			GameController.smsSentText = sentText;
			GameController.waitingForReply = waitingForReply;
	}

 
	/**
	 * SMS is refused if user flag 64 or 128 is set. Otherwise the system SMS composer opens, using
	 * request code 4. Note that smsAddress is passed as the recipient address.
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
			// An sms: URI with the mms-sms MIME type selects the messaging composer. The body and
			// recipient are carried only in the extras below.
			sendIntent.setDataAndType(Uri.parse("sms:"), "vnd.android-dir/mms-sms");
			sendIntent.putExtra("sms_body", GameController.smsBody);
			sendIntent.putExtra("address", GameController.smsAddress);
			AppDelegate.getInstance().startActivityForResult(sendIntent, 4);
		}
	}
}
