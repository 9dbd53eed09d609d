// Stand-in for the in-app billing library's transaction details.
package com.b.a.a.a;

public class i_2 {
    public final h_2 e;

    public i_2(h_2 purchaseInfo) {
        e = purchaseInfo;
    }
}
