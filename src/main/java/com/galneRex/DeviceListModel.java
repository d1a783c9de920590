/*
 * Holds one tracked device's position, motion, power and status fields and carries it between
 * processes as an Android Parcelable. The Parcel constructor reads the fields in exactly the order
 * that writeToParcel writes them. Parcel readers such as createTypedArrayList use CREATOR to
 * rebuild instances. accStatus and removeStatus turn the free-text Status string into small
 * integer codes by substring search.
 */
package com.galneRex;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceListModel implements Parcelable {

    public double Lng;
    public double Lat;
    public String DeviceNumber;
    public String DeviceName;
    public String Status; //ACC，拆除
    public String Alarm;
    public String ReceiveTime;
    public String LocationTime;
    public int LocationType;
    public boolean Online;
    public float Direct;
    public int Electricity;
    public int Satellites;
    public int Signal;
    public float Speed;
    public int ModelType;


    /**
     * 0：no ACC status  1：ACCON   2：ACCOFF
     */
    public int accStatus() {

        // A null Status, for example after a null string is unparceled, maps to 0 instead of
        // throwing.
        if (Status == null) {
            return 0;
        }

        // ACCON is tested first; a Status holding neither token, such as "Offline", yields 0.
        if (Status.contains("ACCON")) {

            return 1;
        } else if (Status.contains("ACCOFF")) {

            return 2;
        } else
            //Else for no status
            return 0;
    }

    /**
     * 0：null,show  1：Disassembly   2：NotDisassembly
     */
    public int removeStatus() {
        if (Status == null) {
            return 0;
        }
        // NotDisassembly must be checked before Disassembly because it contains that word;
        // otherwise a Status of "NotDisassembly" would return 1.
        if (Status.contains("NotDisassembly")) {
            return 2;

        } else if (Status.contains("Disassembly")) {
            return 1;

        } else {
            return 0;
        }


    }


    protected DeviceListModel(Parcel in) {
        // The read order and types must mirror writeToParcel field for field; reordering either
        // side shifts every later value.
        Lng = in.readDouble();
        Lat = in.readDouble();
        DeviceNumber = in.readString();
        DeviceName = in.readString();
        Status = in.readString();
        Alarm = in.readString();
        ReceiveTime = in.readString();
        LocationTime = in.readString();
        LocationType = in.readInt();
        // Online travels as one byte, 1 for true and 0 for false.
        Online = in.readByte() != 0;
        Direct = in.readFloat();
        Electricity = in.readInt();
        Satellites = in.readInt();
        Signal = in.readInt();
        Speed = in.readFloat();
        ModelType = in.readInt();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(Lng);
        dest.writeDouble(Lat);
        dest.writeString(DeviceNumber);
        dest.writeString(DeviceName);
        dest.writeString(Status);
        dest.writeString(Alarm);
        dest.writeString(ReceiveTime);
        dest.writeString(LocationTime);
        dest.writeInt(LocationType);
        dest.writeByte((byte) (Online ? 1 : 0));
        dest.writeFloat(Direct);
        dest.writeInt(Electricity);
        dest.writeInt(Satellites);
        dest.writeInt(Signal);
        dest.writeFloat(Speed);
        dest.writeInt(ModelType);
    }

    public static final Creator<DeviceListModel> CREATOR = new Creator<DeviceListModel>() {
        @Override
        public DeviceListModel createFromParcel(Parcel in) {
            return new DeviceListModel(in);
        }

        @Override
        public DeviceListModel[] newArray(int size) {
            return new DeviceListModel[size];
        }
    };





}
