/*
 * Plain data holder for a named group of image items with a count.
 */
package com.cyvotra.neighbor.activity.photo.util;

import java.util.List;

public class ImageBucket {
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;
}
