// Stand-in for the in-app billing library's purchase info: the purchase data and its signature.
package com.b.a.a.a;

public class h_2 {
    public final String a;
    public final String b;

    public h_2(String responseData, String signature) {
        a = responseData;
        b = signature;
    }
}
