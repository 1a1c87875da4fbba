/*
 * Describes one file in a list: its server id and url, its local and compressed paths, text
 * fields, and UI state such as selection, upload and deletion flags. As a Parcelable, its Parcel
 * constructor reads fields in the same order writeToParcel writes them, and CREATOR uses that
 * constructor. Equality and hashing rely on the id and the local file path, so instances can be
 * matched in collections by the file they point to.
 */
package com.renrevia.app.folk.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FileBean implements Parcelable {
    private long id;
    private String name;
    private String url;
    private boolean isUpload;
    private String describe;
    private String filePath;
    private String compressPath;
    /**
     * Public as well as reachable through getCategory and setCategory; it is not carried through a
     * Parcel.
     */
    public FileInfo.FileCategory category;
    private boolean isDeleting;
    private String content;
    /**
     * Starts false; seconds below starts as an empty string rather than null.
     */
    private boolean isSelected = false;
    private String seconds = "";
    private int attachType;
    private long duration;
    private String attribute;
    private int drawableId;
    private boolean isPlaying;
    private String createdAt;
    private String videoImageurl;

    public FileBean() {
    }

    /**
     * Sets only the path and leaves id at 0, so two beans made this way from the same path compare
     * equal.
     */
    public FileBean(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Order must match writeToParcel field for field. category, attribute, drawableId, isPlaying,
     * createdAt and videoImageurl are not in the stream and come back as null, 0 or false.
     */
    protected FileBean(Parcel in) {
        id = in.readLong();
        name = in.readString();
        url = in.readString();
        attachType = in.readInt();
        // Booleans are stored as single bytes, with non-zero meaning true.
        isUpload = in.readByte() != 0;
        describe = in.readString();
        filePath = in.readString();
        compressPath = in.readString();
        isDeleting = in.readByte() != 0;
        content = in.readString();
        isSelected = in.readByte() != 0;
        seconds = in.readString();
        duration = in.readLong();
    }

    public static final Creator<FileBean> CREATOR = new Creator<FileBean>() {
        @Override
        public FileBean createFromParcel(Parcel in) {
            return new FileBean(in);
        }

        @Override
        public FileBean[] newArray(int size) {
            return new FileBean[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isUpload() {
        return isUpload;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public FileInfo.FileCategory getCategory() {
        return category;
    }

    public void setCategory(FileInfo.FileCategory category) {
        this.category = category;
    }

    public boolean isDeleting() {
        return isDeleting;
    }

    public void setDeleting(boolean deleting) {
        isDeleting = deleting;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getSeconds() {
        return seconds;
    }

    public void setSeconds(String seconds) {
        this.seconds = seconds;
    }

    public int getAttachType() {
        return attachType;
    }

    public void setAttachType(int attachType) {
        this.attachType = attachType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeInt(attachType);
        dest.writeByte((byte) (isUpload ? 1 : 0));
        dest.writeString(describe);
        dest.writeString(filePath);
        dest.writeString(compressPath);
        dest.writeByte((byte) (isDeleting ? 1 : 0));
        dest.writeString(content);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(seconds);
        dest.writeLong(duration);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) return false;

        FileBean fileBean = (FileBean) o;

        // Example: two beans with id 5 and path "/a" are equal; ids 5 and 6 with the same path are
        // not.
        if(id != fileBean.id) return false;

        // A null filePath makes the bean unequal to every other instance, even one whose path is
        // also null.
        return filePath != null && filePath.equals(fileBean.filePath);
    }

    @Override
    public int hashCode() {
        // The hash uses only the path, so beans that differ only in id share a hash. This still
        // agrees with equals, because equal beans have equal paths; a null path hashes to 0.
        return filePath != null ? filePath.hashCode() : 0;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setDrawableId(int drawableId) {
        this.drawableId = drawableId;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    public String getAttribute() {
        return attribute;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getVideoImageurl() {
        return videoImageurl;
    }

    public void setVideoImageurl(String videoImageurl) {
        this.videoImageurl = videoImageurl;
    }
}
