/*
 * Stand-in for Crashlytics Answers (an analytics service that is not rebuilt here): the rating
 * event that ReportLogger fills.
 */
package com.crashlytics.android.answers;

public class RatingEvent {
    private String contentName;
    private String contentId;
    private int rating;

    public RatingEvent putContentName(String name) {
        contentName = name;
        return this;
    }

    public RatingEvent putContentId(String id) {
        contentId = id;
        return this;
    }

    public RatingEvent putRating(int value) {
        rating = value;
        return this;
    }

    @Override
    public String toString() {
        return "RatingEvent{contentName=" + contentName + ", contentId=" + contentId + ", rating=" + rating + "}";
    }
}
