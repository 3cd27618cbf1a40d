// Stand-in for the video-meeting SDK's mixer settings.
package com.qualerex.cloudroomvideosdk.model;

public class MixerCfg {
    public Size dstResolution;
}
