/*
 * Describes one carousel entry and implements Parcelable by hand so it can travel in fragment
 * arguments. writeToParcel and CREATOR.createFromParcel must keep the same field order: three
 * strings, then the media type as its enum name, then the download flag as an int. Adding a field
 * means changing both in step.
 */
package gallery.carousel

import android.os.Parcel
import android.os.Parcelable

data class GalleryItem(
    val fileId: String,
    val thumbnailUrl: String,
    val mediaUrl: String,
    val mediaType: MediaType,
    val canDownload: Boolean,
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(fileId)
        dest.writeString(thumbnailUrl)
        dest.writeString(mediaUrl)
        // Stored as the constant's name so valueOf can rebuild it on read; a name that matches no
        // constant makes valueOf throw IllegalArgumentException.
        dest.writeString(mediaType.name)
        // The flag is written as 1 or 0, and the read side treats any nonzero int as true.
        dest.writeInt(if (canDownload) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GalleryItem> {
            override fun createFromParcel(parcel: Parcel): GalleryItem =
                GalleryItem(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    MediaType.valueOf(parcel.readString()!!),
                    parcel.readInt() != 0,
                )

            override fun newArray(size: Int): Array<GalleryItem?> = arrayOfNulls(size)
        }
    }
}
