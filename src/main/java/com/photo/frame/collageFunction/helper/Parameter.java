/*
 * A mutable value of three ints. It is copied with copyFrom or the copy constructor and compared
 * with isChanged. It travels through a Parcel in the fixed order id, textureId, overlayId, which
 * createFromParcel reads back in that same order.
 */
package com.photo.frame.collageFunction.helper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The settings of a filter effect: its id and the selected texture and light overlay (0 means none).
 */
public class Parameter implements Parcelable {
    public int id;
    public int textureId;
    public int overlayId;

    public Parameter() {
    }

    public Parameter(Parameter other) {
        copyFrom(other);
    }

    /**
     * Copies field by field, so other must not be null.
     */
    public void copyFrom(Parameter other) {
        id = other.id;
        textureId = other.textureId;
        overlayId = other.overlayId;
    }

    /** Whether these settings differ from the other ones. */
    public boolean isChanged(Parameter other) {
        // All three fields count, so a different id alone makes this report a change.
        return id != other.id || textureId != other.textureId || overlayId != other.overlayId;
    }

    /**
     * Keeps id; only the texture and overlay go back to none.
     */
    public void reset() {
        textureId = 0;
        overlayId = 0;
    }

    public int getId() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in createFromParcel, so adding a field means
        // changing both.
        dest.writeInt(id);
        dest.writeInt(textureId);
        dest.writeInt(overlayId);
    }

    public static final Creator<Parameter> CREATOR = new Creator<Parameter>() {
        @Override
        public Parameter createFromParcel(Parcel in) {
            Parameter parameter = new Parameter();
            parameter.id = in.readInt();
            parameter.textureId = in.readInt();
            parameter.overlayId = in.readInt();
            return parameter;
        }

        @Override
        public Parameter[] newArray(int size) {
            return new Parameter[size];
        }
    };
}
