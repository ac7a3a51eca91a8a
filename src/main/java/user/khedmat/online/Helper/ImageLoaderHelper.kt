package user.khedmat.online.Helper

import android.widget.ImageView
import coil.Coil
import coil.request.ImageRequest

/**
 * Loads an image URL into an ImageView with Coil, using crossfade and
 * placeholder/error drawables. Callable statically from Java.
 */
object ImageLoaderHelper {
    @JvmStatic
    fun loadImage(
        imageView: ImageView,
        url: String,
        placeholderRes: Int,
        errorRes: Int
    ) {
        // placeholderRes shows while loading; errorRes replaces it if the load fails.
        val request = ImageRequest.Builder(imageView.context)
            .data(url)
            .target(imageView)
            .crossfade(true)
            .placeholder(placeholderRes)
            .error(errorRes)
            .build()

        // Returns at once; the image is set on the view later.
        Coil.imageLoader(imageView.context).enqueue(request)
    }
}
