/*
 * Holds one chat attachment (image, voice clip or video) as a mutable bean that can travel between
 * Android components either as a Parcelable or through Java serialization. Most state is plain
 * strings moved through accessors. The image size is kept as text in attribute; getImageSize
 * parses it and caches the numbers in width and height, which getAspectRatio then divides. The
 * Parcel constructor and writeToParcel must keep the same field order, because a Parcel carries no
 * field names.
 */
package com.tencent.qcloud.uikit.common.Bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;

public class Attachment implements Parcelable, Serializable {

    private String title = "";
    private String url;//网络文件路径
    private String localPath;//本地文件路径
    private String duration;//视频时长
    private String seconds = "";//录音时长
    private boolean isPlaying;//播放录音的状态
    private int type;//附件类型
    private String fileName;
    private String tall;//文件的高
    private String wide;//文件的宽
    private String attribute;//文件属性，就是宽高（宽,高）
    private int attachType;
    private String videoUrl;//视频网络路径
    /**
     * Filled only by getImageSize and kept between calls: they stay 0 until a parse succeeds and
     * are not written to a Parcel.
     */
    private double width;
    private double height;
    /**
     * Last computed width/height ratio. In a copy rebuilt from a Parcel it falls back to its
     * initial 1, because it is not parceled.
     */
    private double aspectRatio = 1;
    //附件Type
    public static final int TYPE_IMAGE = 0;//图片
    public static final int TYPE_VOICE = 1;//语音
    public static final int TYPE_VIDEO = 2;//视频

    public Attachment() {
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, with type before attachType;
     * reordering either side shifts every later value. videoUrl and the size fields are not
     * carried, so they keep their declared defaults here.
     */
    protected Attachment(Parcel in) {
        title = in.readString();
        url = in.readString();
        localPath = in.readString();
        duration = in.readString();
        seconds = in.readString();
        isPlaying = in.readByte() != 0;
        type = in.readInt();
        attachType = in.readInt();
        fileName = in.readString();
        tall = in.readString();
        wide = in.readString();
        attribute = in.readString();
    }

    /**
     * Android finds this public static field by name to rebuild Attachment objects and arrays from
     * a Parcel.
     */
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


    /**
     * Splits attribute on commas and parses the first two parts, so "640,480" gives {640.0,
     * 480.0}. Empty text, text without a comma, or a single part leaves the fields unchanged. A
     * NumberFormatException is swallowed after any assignment already made, so "640,abc" sets
     * width to 640 but keeps the old height. Each call returns a new array.
     */
    public double[] getImageSize() {
        if (!TextUtils.isEmpty(attribute)) {
            if (attribute.contains(",")) {
                String[] split = attribute.split(",");
                if (split != null && split.length > 1) {
                    try {
                        width = Double.parseDouble(split[0]);
                        height = Double.parseDouble(split[1]);
                    } catch (NumberFormatException e) {
                    }
                }
            }
        }
        return new double[] {width, height};
    }

    public double getHeight() {
        return height;
    }

    /**
     * Refreshes the size from attribute, then returns width divided by height. For example
     * "640,480" gives about 1.333. When both width and height are 0 or less, or height is 0, it
     * returns the previous ratio, which is initially 1.
     */
    public double getAspectRatio(){
        getImageSize();
        if ((width > 0 || height > 0) && height != 0){
            aspectRatio = width / height;
        }
        return aspectRatio;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(localPath);
        dest.writeString(duration);
        dest.writeString(seconds);
        // isPlaying travels as a byte of 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte((byte) (isPlaying ? 1 : 0));
        dest.writeInt(type);
        dest.writeInt(attachType);
        dest.writeString(fileName);
        dest.writeString(tall);
        dest.writeString(wide);
        dest.writeString(attribute);
    }
}
