// Stand-in for the play-services parcel creator of hl$b (no published build has it).
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

import java.util.ArrayList;
import java.util.List;

/** Writes hl$b as version, status and list, and reads it back in that order. */
public class ob implements Parcelable.Creator<hl$b> {
    public static void a(hl$b result, Parcel parcel, int flags) {
        parcel.writeInt(result.d);
        parcel.writeParcelable(result.a, flags);
        parcel.writeList(result.b);
    }

    public hl$b createFromParcel(Parcel parcel) {
        int version = parcel.readInt();
        Status status = parcel.readParcelable(Status.class.getClassLoader());
        List list = new ArrayList();
        parcel.readList(list, getClass().getClassLoader());
        return new hl$b(version, status, list);
    }

    public hl$b[] newArray(int size) {
        return new hl$b[size];
    }
}
