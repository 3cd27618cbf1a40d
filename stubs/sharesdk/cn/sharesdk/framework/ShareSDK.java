// Stand-in for ShareSDK's entry point: one share platform per client app name.
package cn.sharesdk.framework;

public class ShareSDK {
    public static Platform getPlatform(String name) {
        return new Platform(name);
    }
}
