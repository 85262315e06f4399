/*
 * Lists the transferable data categories, each with a display label and a relative storage folder;
 * SerialName maps each constant to its lowercase serialized name.
 */
package com.prilavik.phonetransferassistant.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 数据类型 —— 决定落地目录
 */
@Serializable
enum class DataCategoryType(val label: String, val saveFolder: String) {
    @SerialName("image")
    Image("图片", "Pictures/PhoneClone/"),

    @SerialName("video")
    Video("视频", "Movies/PhoneClone/"),

    @SerialName("audio")
    Audio("音频", "Music/PhoneClone/"),

    @SerialName("document")
    Document("文档", "Documents/PhoneClone/"),

    /**
     * APK files go in a subfolder of Download's PhoneClone folder.
     */
    @SerialName("apk")
    Apk("APK", "Download/PhoneClone/APK/")
}
