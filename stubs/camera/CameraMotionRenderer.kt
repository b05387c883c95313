// Stand-in for media3's CameraMotionRenderer.
package camera

import media.MediaRenderer

class CameraMotionRenderer : MediaRenderer
