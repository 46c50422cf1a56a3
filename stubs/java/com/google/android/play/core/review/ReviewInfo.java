// Stand-in for Play Core in-app review: ReviewInfo.
package com.google.android.play.core.review;

public class ReviewInfo {
}
