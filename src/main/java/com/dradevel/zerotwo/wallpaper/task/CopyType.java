/*
 * Picks where CopyFileAsynctask writes its copy.
 */
package com.dradevel.zerotwo.wallpaper.task;

public enum CopyType {
    COPY_TEMP_FILE,
    COPY_TO_SDCARD
}
