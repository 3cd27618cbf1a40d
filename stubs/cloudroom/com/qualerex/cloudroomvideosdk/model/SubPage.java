// Stand-in for the video-meeting SDK's sub-board key: equal when the ids are equal.
package com.qualerex.cloudroomvideosdk.model;

public class SubPage {
    public final String id;

    public SubPage(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SubPage && id.equals(((SubPage) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    /** The id; it is used in file names. */
    @Override
    public String toString() {
        return id;
    }
}
