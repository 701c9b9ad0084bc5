/*
 * Parcelable record of a file path, a selection flag, a download state and a task id;
 * writeToParcel writes the four fields, and the Parcel constructor, reached through CREATOR, reads
 * them back in the same order.
 */
package com.ixroto.abortion.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FileBean implements Parcelable {
    private String filePath;
    private boolean isSelected;
    private int downloadState;
    private int taskId;

    /**
     * Leaves out downloadState and taskId.
     */
    @Override
    public String toString() {
        return "FileBean{" +
                "filePath=" + filePath +
                ", isSelected=" + isSelected +
                '}';
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public FileBean() {

    }

    /**
     * Reads must follow the write order in writeToParcel exactly; swapping either side would put
     * one int's value into the other field.
     */
    FileBean(Parcel in) {
        this.filePath=in.readString();
        // The flag is stored as one byte: 1 reads back as true, any other value as false.
        this.isSelected=in.readByte() == 1;
        this.downloadState=in.readInt();
        this.taskId=in.readInt();
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.filePath);
        parcel.writeByte((byte) (isSelected ? 1 : 0));
        parcel.writeInt(this.downloadState);
        parcel.writeInt(this.taskId);
    }

    public static final Creator<FileBean> CREATOR = new Creator<FileBean>() {
        @Override
        public FileBean createFromParcel(Parcel in) {
            return new FileBean(in);
        }

        @Override
        public FileBean[] newArray(int size) {
            // Returns an array of the requested size whose slots are all null.
            return new FileBean[size];
        }
    };
}
