package app.main.community.util

import android.widget.ImageView
import app.community.util.EncryptLinkLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Renders this url into imageView through render: IM media urls ("/im-") go out as signed temp
 * links (EncryptLinkLambda), any other url as it is. An empty url renders nothing.
 */
fun String?.encryptUrl(render: (String) -> Unit, imageView: ImageView) {
    val block = EncryptLinkLambda(this, render, imageView)
    CoroutineScope(Dispatchers.Main).launch { block(imageView) }
}
