// Stand-in for video_player's event bridge to Dart: the sink its queued events are sent to.
package player

import channel.EventSink

class VideoEventBridge(@JvmField val sink: EventSink)
