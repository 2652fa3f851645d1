package com.mivinor.pmt.videoupload;

/**
 * What to upload: local file paths (no "file:" prefix) and the server-issued signature.
 */
public class UploadRequest {

    public String signature;
    public String videoPath;
    public String coverPath;
}
