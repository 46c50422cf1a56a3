// Stand-in for the AppLovin SDK: AppLovinAdVideoPlaybackListener (only passed as null; no video is played).
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
}
