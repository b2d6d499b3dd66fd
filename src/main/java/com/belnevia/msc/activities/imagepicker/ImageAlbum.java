package com.belnevia.msc.activities.imagepicker;

/**
 * 图片文件夹
 */
public class ImageAlbum {
    public String name;//用这个当查询参数，去查询此文件下面所有的图片
    /**
     * Path of the folder's most recently taken image, used as the cover.
     */
    public String path;//用于在导航界面显示
    public int photoCount;//用于在导航界面显示
}
