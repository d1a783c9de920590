/*
 * Carries a tracking request's integer Status, with a Result object, as an Android Parcelable;
 * only Status goes through the Parcel.
 */
package com.galneRex;

import android.os.Parcel;
import android.os.Parcelable;

import com.QuavaTia.TrackingReturnResultModel;

public class TrackingReturnModel implements Parcelable {

    public int Status;
    public TrackingReturnResultModel Result;


    @Override
    public String toString() {
        return "TrackingReturnModel{" +
                "Status=" + Status +
                '}';
    }

    /**
     * Only Status is read back, so an instance rebuilt by CREATOR has Result null; the write and
     * read sides must stay in step.
     */
    protected TrackingReturnModel(Parcel in) {
        Status = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Status);
    }

    public static final Creator<TrackingReturnModel> CREATOR = new Creator<TrackingReturnModel>() {
        @Override
        public TrackingReturnModel createFromParcel(Parcel in) {
            return new TrackingReturnModel(in);
        }

        @Override
        public TrackingReturnModel[] newArray(int size) {
            return new TrackingReturnModel[size];
        }
    };
}
