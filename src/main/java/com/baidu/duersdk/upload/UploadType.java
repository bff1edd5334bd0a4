/*
 * Names the two kinds of data the SDK uploads: contacts and songs.
 */
package com.baidu.duersdk.upload;

public enum UploadType {
    CONTACTS, SONGS
}
