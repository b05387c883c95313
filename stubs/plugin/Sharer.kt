// Stand-in for share_plus's Share: opens the system share sheet for a text, from the plugin's coroutine scope.
package plugin

import android.content.Context
import android.content.Intent
import kotlinx.coroutines.CoroutineScope

class Sharer(@JvmField val context: Context, @JvmField val scope: CoroutineScope) {
    fun share(args: Map<*, *>) {
        val send = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, args["text"] as String?)
            .putExtra(Intent.EXTRA_SUBJECT, args["subject"] as String?)
        context.startActivity(Intent.createChooser(send, args["title"] as String?).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
