package com.prilavik.phonetransferassistant.model

/**
 * The MediaStore collection a received file is written to; DOWNLOAD and NONE go to the Download
 * folder instead.
 */
enum class MediaStoreType { IMAGE, VIDEO, AUDIO, DOWNLOAD, NONE }

val DataCategoryType.mediaStoreType: MediaStoreType
    get() = when (this) {
        DataCategoryType.Image -> MediaStoreType.IMAGE
        DataCategoryType.Video -> MediaStoreType.VIDEO
        DataCategoryType.Audio -> MediaStoreType.AUDIO
        DataCategoryType.Document, DataCategoryType.Apk -> MediaStoreType.DOWNLOAD
    }
