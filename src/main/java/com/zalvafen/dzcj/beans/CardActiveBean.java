/*
 * Holds six string fields for a card activation record and moves them between Android components
 * as a Parcelable. writeToParcel writes cardNo, validType, validCount, bmsSubId, spID and
 * expiredTime in that order, and CREATOR reads them back through the setters in the same order, so
 * the two lists must change together.
 */
package com.zalvafen.dzcj.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class CardActiveBean implements Parcelable {

    private String cardNo;
    private String validType;
    private String validCount;
    private String bmsSubId;
    private String spID;
    private String expiredTime;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getValidType() {
        return validType;
    }

    public void setValidType(String validType) {
        this.validType = validType;
    }

    public String getValidCount() {
        return validCount;
    }

    public void setValidCount(String validCount) {
        this.validCount = validCount;
    }

    public String getBmsSubId() {
        return bmsSubId;
    }

    public void setBmsSubId(String bmsSubId) {
        this.bmsSubId = bmsSubId;
    }

    public String getSpID() {
        return spID;
    }

    public void setSpID(String spID) {
        this.spID = spID;
    }

    public String getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(String expiredTime) {
        this.expiredTime = expiredTime;
    }

    /**
     * Static accessor for the same CREATOR instance that the Parcelable mechanism finds by its
     * field name.
     */
    public static Creator<CardActiveBean> getCreator() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no special objects such as file descriptors, which holds for
        // six plain strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is the wire format; any field added, removed or moved must be mirrored
        // in createFromParcel, or every later string lands in the wrong field.
        dest.writeString(this.cardNo);
        dest.writeString(this.validType);
        dest.writeString(this.validCount);
        dest.writeString(this.bmsSubId);
        dest.writeString(this.spID);
        dest.writeString(this.expiredTime);
    }

    public static final Creator<CardActiveBean> CREATOR = new Creator<CardActiveBean>() {
        @Override
        public CardActiveBean createFromParcel(Parcel source) {
            // Builds an empty bean and fills it through the setters; a null string written earlier
            // comes back as null.
            CardActiveBean data = new CardActiveBean();
            data.setCardNo(source.readString());
            data.setValidType(source.readString());
            data.setValidCount(source.readString());
            data.setBmsSubId(source.readString());
            data.setSpID(source.readString());
            data.setExpiredTime(source.readString());
            return data;
        }

        @Override
        public CardActiveBean[] newArray(int size) {
            // Only allocates the array; its elements stay null until filled.
            return new CardActiveBean[size];
        }
    };


}
