/*
 * Carries one conversation message as five values and passes it between components as a
 * Parcelable. writeToParcel writes source, id, time, content and name in that order, and the
 * Parcel constructor reads them back in the same order.
 */
package com.cybetec.comicapp.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One message of a strip's conversation: msgSource 0 is another person, 1 the reader.
 */
public class StripMessages implements Parcelable {
    private int msgSource;
    private String msgId;
    private String msgTime;
    private String msgContent;
    private String msgName;

    public StripMessages() {
    }

    public StripMessages(int msgSource, String msgId, String msgTime, String msgContent, String msgName) {
        this.msgSource = msgSource;
        this.msgId = msgId;
        this.msgTime = msgTime;
        this.msgContent = msgContent;
        this.msgName = msgName;
    }

    protected StripMessages(Parcel in) {
        // The reads must match writeToParcel's order, an int then four strings. Swapping two
        // writes would put the time into the id and so on.
        this(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString());
    }

    public static final Creator<StripMessages> CREATOR = new Creator<StripMessages>() {
        @Override
        public StripMessages createFromParcel(Parcel in) {
            return new StripMessages(in);
        }

        @Override
        public StripMessages[] newArray(int size) {
            // Lets Parcel build typed arrays of messages when several are read at once.
            return new StripMessages[size];
        }
    };

    public int getMsgSource() {
        return msgSource;
    }

    public String getMsgTime() {
        return msgTime;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public String getMsgName() {
        return msgName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(msgSource);
        dest.writeString(msgId);
        dest.writeString(msgTime);
        dest.writeString(msgContent);
        dest.writeString(msgName);
    }
}
