/*
 * Bundles the values for a call invitation: a Context, a room id, whether this user owns the room,
 * a call type and a conversation id. Only the Context is supplied at construction. The other
 * fields stay 0, false or null until their setters run, and nothing is validated.
 */
package com.tencent.qcloud.uikit.common.Bean;

import android.content.Context;

import java.io.Serializable;

public class DataBeanCallInvite implements Serializable {

    private Context context;
    private int roomId;
    private boolean isRoomOwner;
    private int callType;
    private String conversionId;

    public DataBeanCallInvite(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public boolean isRoomOwner() {
        return isRoomOwner;
    }

    public void setRoomOwner(boolean roomOwner) {
        isRoomOwner = roomOwner;
    }

    public String getConversionId() {
        return conversionId;
    }

    public void setConversionId(String conversionId) {
        this.conversionId = conversionId;
    }

    public int getCallType() {
        return callType;
    }

    public void setCallType(int callType) {
        this.callType = callType;
    }
}
