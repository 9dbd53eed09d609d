package big.game.group;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import java.util.Vector;

/**
 * Number, money and identity helpers (also called AmountFormat before; one class now).
 */
public class AmountFormatter {

    /** Groups the digits by thousands with the given separator: 1234567, '.' gives "1.234.567". */
    public static String getDisplayAmount(long amount, char separator) {
        // Digits of the absolute value; the sign is added back at the end.
        String digits = String.valueOf(Math.abs(amount));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            // The separator goes before each digit whose remaining count is a multiple of 3: in
            // 1234567, before the 2 and the 5.
            if (i > 0 && (digits.length() - i) % 3 == 0) {
                sb.append(separator);
            }
            sb.append(digits.charAt(i));
        }
        return (amount < 0 ? "-" : "") + sb.toString();
    }

    /** As getDisplayAmount, but amounts from ten million up are shown in thousands ("K"). */
    public static String getDisplayAmountOnGame(long amount, char separator) {
        // From ten million on: 12345678 with '.' shows "12.345K".
        if (Math.abs(amount) >= 10000000L) {
            return getDisplayAmount(amount / 1000, separator) + "K";
        }
        return getDisplayAmount(amount, separator);
    }

    /** Short form of an amount: 950, 1.5K, 2M. */
    public static String convertMoney(long amount) {
        long abs = Math.abs(amount);
        if (abs < 1000) {
            return String.valueOf(amount);
        }
        // Thresholds use the absolute value, so negatives get the same unit: 2000000 gives "2M".
        String unit = abs < 1000000 ? "K" : (abs < 1000000000 ? "M" : "B");
        long base = abs < 1000000 ? 1000 : (abs < 1000000000 ? 1000000 : 1000000000);
        // The whole part keeps the sign; the tenth is cut, not rounded: 1599 gives "1.5K", -2500
        // gives "-2.5K", 1050 gives "1K".
        long whole = amount / base;
        long tenth = Math.abs(amount % base) * 10 / base;
        return whole + (tenth > 0 ? "." + tenth : "") + unit;
    }

    /** The unit of the money in play: gold while GameController.goldMode is set. */
    public static String getTypeMoney() {
        return GameController.goldMode ? GameStrings.goldUnit : GameStrings.moneyUnit;
    }

    public static boolean isPhoneNumber(String text) {
        // An optional leading plus, then 8 to 15 digits; spaces or dashes fail.
        return text != null && text.matches("\\+?[0-9]{8,15}");
    }

    public static boolean isValidAccountName(String name) {
        // 3 to 100 chars of letters, digits, underscore, dot, at sign or dash.
        return name != null && name.matches("[A-Za-z0-9_.@\\-]{3,100}");
    }

    /**
     * The separator is matched literally, not as a regex, and must not be empty or start never
     * moves on; "a,b," gives "a", "b", "".
     */
    public static String[] split(String text, String separator) {
        Vector parts = new Vector();
        int start = 0;
        int index;
        while ((index = text.indexOf(separator, start)) >= 0) {
            parts.addElement(text.substring(start, index));
            start = index + separator.length();
        }
        parts.addElement(text.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /** Opens the link outside the program, in the device's browser. */
    public static void goLink(String url) {
        try {
            // Any failure, such as no app for the link, is ignored.
            AppDelegate.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ex) {
        }
    }

    /** The device id, or "" when the device gives none. */
    public static String getSysId(Context context) {
        try {
            // A null id becomes "" so callers always get a string.
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception ex) {
            return "";
        }
    }

    /** The name of the device's first account, or "" when there is none. */
    public static String getSystemAccountName(Context context) {
        try {
            Account[] accounts = AccountManager.get(context).getAccounts();
            // Only the first account is used, in the order AccountManager gives.
            if (accounts.length > 0) {
                return accounts[0].name;
            }
        } catch (Exception ex) {
        }
        return "";
    }

    /** Big-endian int from four bytes at offset. */
    public static int byteToInt(byte[] data, int offset) {
        // Each byte is masked to 0xFF so a negative byte does not spread sign bits.
        return (data[offset] & 0xFF) << 24 | (data[offset + 1] & 0xFF) << 16 | (data[offset + 2] & 0xFF) << 8 | (data[offset + 3] & 0xFF);
    }

    public static int byteToInt(byte[] data) {
        return byteToInt(data, 0);
    }

    public static byte[] toByte(int value) {
        // The inverse of byteToInt: high byte first.
        return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
    }
}
