/*
 * Carries one recommended lesson between Android components as a Parcelable. writeToParcel
 * flattens the six fields, and the Parcel constructor, reached through CREATOR, rebuilds them;
 * outside parceling the fields can only be read, through getters.
 */
package com.evdanix.living_sdk.living.cache;

import android.os.Parcel;
import android.os.Parcelable;

/** A recommended recorded lesson of a teacher. */
public class RecommendTeacherLesson implements Parcelable {
    private int id;
    private String courseId;
    private String courseTitle;
    private String courseCover;
    private String teacherNickName;
    private int wacthCount;

    public int getId() { return id; }
    public String getCourseId() { return courseId; }
    public String getCourseTitle() { return courseTitle; }
    public String getCourseCover() { return courseCover; }
    public String getTeacherNickName() { return teacherNickName; }
    public int getWacthCount() { return wacthCount; }

    public RecommendTeacherLesson() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, courseId, courseTitle, courseCover,
     * teacherNickName, wacthCount. Changing one order without the other shifts values into the
     * wrong fields.
     */
    protected RecommendTeacherLesson(Parcel in) {
        id = in.readInt();
        courseId = in.readString();
        courseTitle = in.readString();
        courseCover = in.readString();
        teacherNickName = in.readString();
        wacthCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(courseId);
        dest.writeString(courseTitle);
        dest.writeString(courseCover);
        dest.writeString(teacherNickName);
        dest.writeInt(wacthCount);
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to unparcel the type, so it must stay public,
     * static and named CREATOR.
     */
    public static final Creator<RecommendTeacherLesson> CREATOR = new Creator<RecommendTeacherLesson>() {
        @Override
        public RecommendTeacherLesson createFromParcel(Parcel in) {
            return new RecommendTeacherLesson(in);
        }

        @Override
        public RecommendTeacherLesson[] newArray(int size) {
            return new RecommendTeacherLesson[size];
        }
    };
}
