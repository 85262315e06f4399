/*
 * Picks where an incoming file is written, based on its category. Images, videos and audio go into
 * their matching MediaStore collection with a wildcard MIME type, while documents and APKs both go
 * to the downloads output.
 */
package com.prilavik.phonetransferassistant.transfer

import android.net.Uri
import android.provider.MediaStore
import com.prilavik.phonetransferassistant.model.DataCategoryType
import com.prilavik.phonetransferassistant.model.TransferFileItem

/**
 * The when is an expression with no else branch, so every category value must be listed here.
 */
internal suspend fun TransferEngine.resolveReceiveOutput(file: TransferFileItem): TransferEngine.ReceiveOutput =
    when (file.category) {
        DataCategoryType.Image ->
            openMediaStoreOutput(file, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")

        DataCategoryType.Video ->
            openMediaStoreOutput(file, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*")

        DataCategoryType.Audio ->
            openMediaStoreOutput(file, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, "audio/*")

        DataCategoryType.Document,
        DataCategoryType.Apk -> openDownloadOutput(file)
    }
