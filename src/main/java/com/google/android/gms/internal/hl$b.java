/*
 * Holds a Status, a List and an int d as a Result that can be parceled; getStatus returns the
 * stored Status, and writeToParcel passes the object to ob.a.
 */
package com.google.android.gms.internal;

import android.os.Parcel;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.List;

public class hl$b implements Result, SafeParcelable
{

    hl$b(int i, Status status, List list)
    {
        d = i;
        a = status;
        b = list;
    }

    public hl$b()
    {
        // Leaves a and b null, so getStatus returns null until a is assigned.
        d = 1;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public Status getStatus()
    {
        return a;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i)
    {
        ob.a(this, parcel, i);
    }

    public static final ob c = new ob();
    final int d;
    public Status a;
    public List b;
}
