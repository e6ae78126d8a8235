package com.cyvotra.neighbor.activity.photo.util;

/** One picture of an ImageBucket; no member of it is read yet. */
public class ImageItem {
}
