// Stand-in for the SuperPlayer module (not served): what to play, a URL or a cloud file id.
package com.tencent.liteav.demo.play;

public class SuperPlayerModel {
    public int appid;
    public String fileid;
    public String videoURL;
}
