/*
 * Describes one geofence: its id, name, shape type, point list, active time window, weekday bit
 * mask, switch value and text fields. It moves between Android components as a Parcelable and can
 * also go through Java serialization. writeToParcel writes the fields in a fixed order, and the
 * Parcel constructor reads them back in that same order.
 */
package cn.garlefen.inwatch.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class FenceData implements Parcelable, Serializable {
    /**
     * Weekday flags are single bits, so days combine with | and are tested with &; for example,
     * Monday | Friday = 0x2 | 0x20 = 34, and (34 & WEEK_FRIDAY) != 0 is true.
     */
    public static int WEEK_SUNDAY = 0x1;// 1
    public static int WEEK_MONDAY = 0x2;// 10
    public static int WEEK_TUESDAY = 0x4;// 100
    public static int WEEK_WEDNESDAY = 0x8;// 1000
    public static int WEEK_THURSDAY = 0x10;// 10000
    public static int WEEK_FRIDAY = 0x20;// 100000
    public static int WEEK_SATURDAY = 0x40;// 1000000
    /**
     * Evaluates to 1+2+4+8+16+32+64 = 127 (0x7F), every day set.
     */
    public static int WEEK_ALL = WEEK_MONDAY | WEEK_TUESDAY | WEEK_WEDNESDAY | WEEK_THURSDAY | WEEK_FRIDAY | WEEK_SATURDAY | WEEK_SUNDAY;
    /**
     * Monday through Friday: 2+4+8+16+32 = 62 (0x3E).
     */
    public static int WEEK_WORKING_DAY = WEEK_MONDAY | WEEK_TUESDAY | WEEK_WEDNESDAY | WEEK_THURSDAY | WEEK_FRIDAY;
    /**
     * Saturday plus Sunday: 64+1 = 65 (0x41).
     */
    public static int WEEK_WEEKEND = WEEK_SATURDAY | WEEK_SUNDAY;
    public static String FENCE_TYPE_CIRCLE="CIRCLE";
    public static String FENCE_TYPE_POLY="POLY";
    /**
     * Each read must match writeToParcel in type and position; if a field is added or moved in one
     * but not the other, every later field is read from the wrong place.
     */
    protected FenceData(Parcel in) {
        id = in.readInt();
        name = in.readString();
        type = in.readString();
        device_id = in.readString();
        start_time = in.readString();
        end_time = in.readString();
        // Each list element is rebuilt through Point.CREATOR, so Point has to be a Parcelable.
        points = in.createTypedArrayList(Point.CREATOR);
        extra = in.readString();
        week = in.readInt();
        description = in.readString();
        fence_switch = in.readInt();
    }

    /**
     * Android finds this static CREATOR by name when it rebuilds FenceData objects from a Parcel.
     */
    public static final Creator<FenceData> CREATOR = new Creator<FenceData>() {
        @Override
        public FenceData createFromParcel(Parcel in) {
            return new FenceData(in);
        }

        @Override
        public FenceData[] newArray(int size) {
            return new FenceData[size];
        }
    };

    public int getWeek() {
        return week;
    }

    /**
     * Expects an OR of the WEEK_* flags, e.g. WEEK_WEEKEND for 65; 0 means no day is selected.
     */
    public void setWeek(int week) {
        this.week = week;
    }

    private int id;
    private String name;
    /**
     * Defaults to CIRCLE only for objects made with the no-arg constructor; the Parcel constructor
     * replaces it with the value that was written, which may be null.
     */
    private String type = FENCE_TYPE_CIRCLE;
    private String device_id;

    private List<Point> points;
    private String extra;
    private String start_time;
    private String end_time;
    private int week;
    private String description;


    public String getType() {
        return type;
    }

    public List<Point> getPoints() {
        return points;
    }

    public String getExtra() {
        return extra;
    }

    public String getStart_time() {
        return start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPoints(List<Point> points) {
        this.points = points;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Leaves every field at its default: type CIRCLE, strings and points null, numbers 0.
     */
    public FenceData() {
    }

    private int fence_switch;

    public int getFence_switch() {
        return fence_switch;
    }

    public void setFence_switch(int fence_switch) {
        this.fence_switch = fence_switch;
    }

    /**
     * Returns 0 because the object holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in the same order that the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(device_id);
        dest.writeString(start_time);
        dest.writeString(end_time);
        dest.writeTypedList(points);
        dest.writeString(extra);
        dest.writeInt(week);
        dest.writeString(description);
        dest.writeInt(fence_switch);
    }

    @Override
    public String toString() {
        return "FenceData{" +
                "type='" + type + '\'' +
                ", name='" + name + '\'' +
                ", device_id='" + device_id + '\'' +
                ", points=" + points +
                ", extra='" + extra + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", id='" + id + '\'' +
                ", week=" + week +
                ", description='" + description + '\'' +
                ", fence_switch=" + fence_switch +
                '}';
    }
}
