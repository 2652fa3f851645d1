package com.sollavex.net.entity.publishdynamic;

/**
 * Element of PublishDynamicResult.imageUploadParam; no field of it is read.
 */
public class ImageUploadParam {
}
