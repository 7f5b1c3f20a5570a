/*
 * Carries one category between the database, Firestore data and screens. The cursor constructor
 * fills only id, name and position, while the parcel round trip writes and reads all seven fields
 * in one fixed order. Apart from setCategoryId the fields are set only by the constructors.
 */
package com.selmevel.relaxingnaturesounds.models;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.selmevel.relaxingnaturesounds.database.DatabaseContract.CategoriesEntry;

/**
 * A sound category: a Firestore "Categories" document (the field names equal the property names), a
 * row of the categories table, or one of the fixed Home and Music categories.
 */
public class Category implements Parcelable {
    /**
     * Not set by the five-argument constructor; a caller adds it through setCategoryId.
     */
    private String categoryId;
    private String createdAt;
    private String keywords;
    private String name;
    private int position;
    private String updatedAt;
    /**
     * Only the Parcel constructor sets this, so a Category read from a cursor or built with the
     * five-argument constructor reports false.
     */
    private boolean status;

    public Category() {
    }

    public Category(String createdAt, String keywords, String name, int position, String updatedAt) {
        this.createdAt = createdAt;
        this.keywords = keywords;
        this.name = name;
        this.position = position;
        this.updatedAt = updatedAt;
    }

    /**
     * Copies the cursor's current row, read by column name; the cursor is not moved.
     */
    public Category(Cursor cursor) {
        // getColumnIndexOrThrow throws IllegalArgumentException when the query left a column out,
        // so the projection must include categoryId, name and position.
        categoryId = cursor.getString(cursor.getColumnIndexOrThrow(CategoriesEntry.categoryId));
        name = cursor.getString(cursor.getColumnIndexOrThrow(CategoriesEntry.name));
        position = cursor.getInt(cursor.getColumnIndexOrThrow(CategoriesEntry.position));
    }

    /**
     * Fields are read back in the exact order writeToParcel writes them; reordering one side alone
     * shifts every later value.
     */
    protected Category(Parcel in) {
        categoryId = in.readString();
        createdAt = in.readString();
        keywords = in.readString();
        name = in.readString();
        position = in.readInt();
        updatedAt = in.readString();
        // The boolean travels as one byte, and any non-zero byte reads as true.
        status = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(createdAt);
        dest.writeString(keywords);
        dest.writeString(name);
        dest.writeInt(position);
        dest.writeString(updatedAt);
        dest.writeByte((byte) (status ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public int getPosition() {
        return position;
    }

    public boolean getStatus() {
        return status;
    }
}
