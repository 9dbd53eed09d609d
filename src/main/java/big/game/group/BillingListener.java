/*
 * Handles billing callbacks for AppDelegate. It marks billing as ready, retries a failed pending
 * purchase once, and on success consumes the purchase and sends its details to the server as
 * request 749.
 */
package big.game.group;

 class BillingListener
 implements com.b.a.a.a.e_2
{
 final AppDelegate appDelegate;

 BillingListener(AppDelegate appDelegate)
 {
 this.appDelegate = appDelegate;
 }

 @Override
 public void onBillingError(int arg0, Throwable arg1)
 {
 // Only one retry is allowed per pending product. Once purchaseRetried is set, the next error
 // shows the billing-failed notice instead of retrying.
 if(appDelegate.pendingProductId != "" && !appDelegate.purchaseRetried)
 {
 appDelegate.requestPurchase(appDelegate.pendingProductId);
 appDelegate.purchaseRetried = true;
 } else
 {
 GameController.showCNotifyMessage(-1, GameStrings.billingFailed, GameController.currentScreen);
 }
 }

 @Override
 public void onBillingInitialized()
 {
 appDelegate.billingReady = true;
 }

 @Override
 public void onProductPurchased(String s, com.b.a.a.a.i_2 details)
 {
 appDelegate.billingProcessor.consumePurchase(s);
 // Setting purchaseRetried and clearing pendingProductId stop a later billing error from asking
 // for this product again.
 appDelegate.purchaseRetried = true;
 appDelegate.pendingProductId = "";
 GameController.c_request(GameController.currentScreen, 749, true, new Object[] {
 details.e.a, details.e.b
 });
 }

 @Override
 public void onPurchaseHistoryRestored()
 {
 }
}
