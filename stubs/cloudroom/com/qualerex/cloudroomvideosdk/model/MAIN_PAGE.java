// Stand-in for the video-meeting SDK's main-page kinds (notifySwitchToPage); no kind is used yet.
package com.qualerex.cloudroomvideosdk.model;

public enum MAIN_PAGE {
}
