// Stand-in for video_player's platform events: a plain event, and an error carrying its message.
package events

open class VideoEvent

class VideoError(@JvmField val details: String?) : VideoEvent()
