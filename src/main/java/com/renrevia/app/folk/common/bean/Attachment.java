/*
 * Holds one media attachment's text fields and flags, and can be passed between Android components
 * as a Parcelable or through Java serialization. The Parcel constructor and writeToParcel must
 * keep the same field order, and CREATOR rebuilds instances from that stream. Width and height are
 * not stored directly. getImageSize parses them from the attribute string into cached fields, and
 * getHeight and getAspectRatio read that cache, with getAspectRatio refreshing it first.
 */
package com.renrevia.app.folk.common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class Attachment implements Parcelable, Serializable {
    private String title = "";
    private String url;
    private String localPath;
    private String duration;
    private String seconds = "";
    private boolean isPlaying;
    private int type;
    private String fileName;
    private String tall; // 高度
    private String wide;
    private String attribute;
    private String videoUrl;
    private int attachType;
    /**
     * Cache filled by getImageSize; it stays 0 until attribute has been parsed successfully.
     */
    private double height;
    private double width;
    /**
     * Last computed width/height; it is kept when a later parse leaves height at zero.
     */
    private double aspectRatio = 1.0;

    public Attachment() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. videoUrl, width, height and
     * aspectRatio are not in the stream and keep their defaults, though width and height can be
     * rebuilt from attribute.
     */
    protected Attachment(Parcel in) {
        this.title = in.readString();
        this.url = in.readString();
        this.localPath = in.readString();
        this.duration = in.readString();
        this.seconds = in.readString();
        this.isPlaying = in.readByte() != 0;
        this.type = in.readInt();
        this.attachType = in.readInt();
        this.fileName = in.readString();
        this.tall = in.readString();
        this.wide = in.readString();
        this.attribute = in.readString();
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getSeconds() {
        return seconds;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTall() {
        return tall;
    }

    public void setTall(String tall) {
        this.tall = tall;
    }

    public String getWide() {
        return wide;
    }

    public void setWide(String wide) {
        this.wide = wide;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getAttachType() {
        return attachType;
    }

    public void setAttachType(int attachType) {
        this.attachType = attachType;
    }

    // attribute holds "width,height"
    public double[] getImageSize(){

        // Example: "640,480" sets width to 640.0 and height to 480.0. An empty value or one
        // without a comma leaves the cached numbers unchanged, which is 0 on a fresh object.
        if(!TextUtils.isEmpty(attribute) && attribute.contains(",")){
            String[] params = attribute.split(",");
            if(params != null && params.length>1){
                // If the first part parses and the second does not, width is updated while height
                // keeps its old value, and the exception is ignored.
                try{
                    width = Double.parseDouble(params[0]);
                    height = Double.parseDouble(params[1]);
                }catch (NumberFormatException e){
                }
            }
        }
        // Always a new two-element array, width first.
        return new double[]{width, height};
    }

    /**
     * Returns only the cached value, which stays 0 until getImageSize or getAspectRatio has run on
     * a valid attribute.
     */
    public double getHeight() {
        return height;
    }

    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VOICE = 1;
    public static final int TYPE_VIDEO = 2;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.localPath);
        dest.writeString(this.duration);
        dest.writeString(this.seconds);
        // Booleans travel as a single byte, 1 or 0, matched by readByte() != 0 in the Parcel
        // constructor.
        dest.writeByte((byte) (isPlaying ? 1 : 0));
        dest.writeInt(this.type);
        dest.writeInt(this.attachType);
        dest.writeString(this.fileName);
        dest.writeString(this.tall);
        dest.writeString(this.wide);
        dest.writeString(this.attribute);
    }

    /**
     * Re-parses attribute first. Example: "640,480" gives 1.333. When height is 0, the
     * previous ratio is returned, 1.0 on a fresh object.
     */
    public double getAspectRatio(){
        getImageSize();
        // The height != 0 test keeps a zero height from producing an infinite or NaN ratio.
        if((width>0 || height>0) && height != 0){
            aspectRatio = width/height;
        }
        return aspectRatio;
    }

}
